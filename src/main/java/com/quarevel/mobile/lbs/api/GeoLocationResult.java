/*
 * Holds a latitude/longitude pair with its accuracy in metres, printed as "location, accuracy=N
 * m".
 */
package com.quarevel.mobile.lbs.api;

public class GeoLocationResult {
    public GeoLatLng location;
    public double accuracy;

    @Override
    public String toString() {
        return String.format("%s, accuracy=%s m", location, accuracy);
    }

    public static class GeoLatLng {
        public double lat;
        public double lng;
    }
}
