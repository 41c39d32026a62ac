/*
 * Stand-in for Google Play services maps (the map is drawn by the Play services app, which these
 * machines lack). See GoogleMap.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean mMyLocationButtonEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }
}
