/*
 * Holds the list of points delivered by nearestRoads and snapToRoads callbacks.
 */
package com.quarevel.mobile.lbs.api;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class RoadResult {

    public List<LatLng> latLngs;
}
