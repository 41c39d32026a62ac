/*
 * Stand-in for Google Play services maps (the map is drawn by the Play services app, which these
 * machines lack). See GoogleMap.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Where a camera move ends.
 */
public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
