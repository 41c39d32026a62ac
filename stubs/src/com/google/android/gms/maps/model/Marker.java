/*
 * Stand-in for Google Play services maps (the map is drawn by the Play services app, which these
 * machines lack). See com.google.android.gms.maps.GoogleMap.
 */
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A marker on the map, until it is removed; its title, snippet and icon are drawn by no one here.
 */
public final class Marker {

    private final List<Marker> mMap;
    private LatLng mPosition;

    public Marker(MarkerOptions options, List<Marker> map) {
        mMap = map;
        mPosition = options.position;
    }

    public void remove() {
        mMap.remove(this);
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public void setTitle(String title) {
    }

    public void setSnippet(String snippet) {
    }

    public void setIcon(BitmapDescriptor icon) {
    }
}
