/*
 * Stand-in for Google Play services maps (the map is drawn by the Play services app, which these
 * machines lack). See com.google.android.gms.maps.GoogleMap.
 */
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A line on the map, until it is removed; its points are drawn by no one here.
 */
public final class Polyline {

    private final List<Polyline> mMap;

    public Polyline(PolylineOptions options, List<Polyline> map) {
        mMap = map;
    }

    public void remove() {
        mMap.remove(this);
    }

    public void setPoints(List<LatLng> points) {
    }
}
