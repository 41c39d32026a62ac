/*
 * Stand-in for Google Play services maps (the map is drawn by the Play services app, which these
 * machines lack). See com.google.android.gms.maps.GoogleMap.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
