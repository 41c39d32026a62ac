/*
 * Carries a getRouter result: route points, the northeast and southwest bounding corners, and one
 * DirectionsLeg.
 */
package com.quarevel.mobile.lbs.api;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.model.DirectionsLeg;

import java.util.List;

public class RouterResult {

    public LatLng northeast, southwest;

    public List<LatLng> routes;

    public DirectionsLeg directionsLeg;
}
