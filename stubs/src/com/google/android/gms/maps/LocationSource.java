/*
 * Stand-in for Google Play services maps (the map is drawn by the Play services app, which these
 * machines lack). See GoogleMap.
 */
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
