/*
 * Turns the platform's location updates into calls on one XLocationListener. startGetLocation
 * checks permission, drops any earlier request and registers each GPS or network provider that is
 * on, while stopGetLocation unregisters them. Fixes and failures both go to whatever listener
 * setLocationListener last stored, so it has to be set before starting to hear an early failure.
 */
package com.quarevel.mobile.lbs.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

/**
 * The device's own fixes, from the platform's GPS and network providers; they keep the platform's
 * provider names.
 */
public class GoogleLocationProvider implements LocationProvider {

    /**
     * Updates come at most about every 2000 ms, and a zero distance lets even a fix from an
     * unmoved device through.
     */
    private static final long MIN_TIME = 2000;
    private static final float MIN_DISTANCE = 0;

    private XLocationListener mListener;
    private LocationManager mLocationManager;

    private final LocationListener mPlatformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (mListener != null) {
                mListener.onLocation(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @SuppressLint("MissingPermission")
    @Override
    public void startGetLocation(Context context) {
        // Fails only when both fine and coarse permission are missing; either one is enough to go
        // on.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fail("no location permission");
            return;
        }
        // Clears a previous registration first, so calling start twice does not leave two sets of
        // updates running.
        stopGetLocation();
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        boolean started = false;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (mLocationManager.isProviderEnabled(provider)) {
                // Both enabled providers feed the same listener, so fixes from GPS and network
                // arrive interleaved, on the main thread.
                mLocationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, mPlatformListener, Looper.getMainLooper());
                started = true;
            }
        }
        if (!started) {
            fail("no location provider is enabled");
        }
    }

    /**
     * Failures are dropped when no listener is set.
     */
    private void fail(String message) {
        if (mListener != null) {
            mListener.onFail(message);
        }
    }

    @Override
    public void stopGetLocation() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mPlatformListener);
            mLocationManager = null;
        }
    }

    @Override
    public void setLocationListener(XLocationListener locationListener) {
        mListener = locationListener;
    }

    @Override
    public void removeLocationListener(XLocationListener locationListener) {
        // Clears the one stored listener, whatever listener is passed.
        mListener = null;
    }
}
