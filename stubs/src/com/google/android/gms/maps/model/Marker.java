/*
 * Stand-in for Google Play services maps (the map is drawn by the Play services app, which these
 * machines lack). See com.google.android.gms.maps.GoogleMap.
 */
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A marker on the map, until it is removed.
 */
public final class Marker {

    private final List<Marker> mMap;
    private LatLng mPosition;
    private String mTitle;
    private String mSnippet;
    private BitmapDescriptor mIcon;

    public Marker(MarkerOptions options, List<Marker> map) {
        mMap = map;
        mPosition = options.position;
        mTitle = options.title;
        mSnippet = options.snippet;
        mIcon = options.icon;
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
        mTitle = title;
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }
}
