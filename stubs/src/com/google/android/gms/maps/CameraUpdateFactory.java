/*
 * Stand-in for Google Play services maps (the map is drawn by the Play services app, which these
 * machines lack). See GoogleMap.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(new CameraPosition(target, zoom));
    }

    /**
     * The centre of the bounds, at the zoom whose 256-pixel world shows the larger span in the
     * given size less the padding.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        double latSpan = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, 1e-6);
        double lngSpan = Math.max(bounds.northeast.longitude - bounds.southwest.longitude, 1e-6);
        double zoomLng = Math.log((width - 2 * padding) * 360 / (256 * lngSpan)) / Math.log(2);
        double zoomLat = Math.log((height - 2 * padding) * 180 / (256 * latSpan)) / Math.log(2);
        float zoom = (float) Math.max(2, Math.min(21, Math.min(zoomLng, zoomLat)));
        LatLng centre = new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
                (bounds.northeast.longitude + bounds.southwest.longitude) / 2);
        return new CameraUpdate(new CameraPosition(centre, zoom));
    }
}
