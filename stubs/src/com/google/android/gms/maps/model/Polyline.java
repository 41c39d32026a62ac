/*
 * Stand-in for Google Play services maps (the map is drawn by the Play services app, which these
 * machines lack). See com.google.android.gms.maps.GoogleMap.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A line on the map, until it is removed.
 */
public final class Polyline {

    private final List<Polyline> mMap;
    private List<LatLng> mPoints;

    public Polyline(PolylineOptions options, List<Polyline> map) {
        mMap = map;
        mPoints = new ArrayList<>(options.points);
    }

    public void remove() {
        mMap.remove(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(mPoints);
    }

    public void setPoints(List<LatLng> points) {
        mPoints = new ArrayList<>(points);
    }
}
