/*
 * Same LocationSource adapter as GoogleLocationSource, also backed by a lazily created
 * NetGpsLocationProvider and also rewriting each fix through MapFixUtil.transform before handing
 * it to the map. Provider failures are ignored here rather than logged.
 */
package com.quarevel.mobile.lbs.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.LocationSource;
import com.quarevel.mobile.lbs.util.MapFixUtil;

import java.lang.ref.WeakReference;

/**
 * 网络位置源
 */
public class NetLocationSource extends AbstractLocationSource {

    private LocationProvider mLocationProvider;
    private WeakReference<Context> weakReference;

    public NetLocationSource(Context context) {
        this.weakReference = new WeakReference<>(context);
    }

    @Override
    protected LocationProvider getLocationProvider() {

        // Cleared in deactivate, so the next activate builds a fresh provider.
        if (mLocationProvider == null) {
            mLocationProvider = new NetGpsLocationProvider();
        }
        return mLocationProvider;
    }

    @Override
    public void activate(final LocationSource.OnLocationChangedListener onLocationChangedListener) {

        // With the weakly held context gone, activation does nothing and no fixes reach the map.
        if (weakReference == null || weakReference.get() == null) {
            // 上下文丢失
        } else {

            getLocationProvider().setLocationListener(new XLocationListener() {
                @Override
                public void onLocation(Location location) {
                    if (location != null) {

                        // Coordinates are overwritten on the same Location object the provider
                        // delivered.
                        double[] fix = MapFixUtil.transform(location.getLatitude(), location.getLongitude());

                        location.setLatitude(fix[0]);
                        location.setLongitude(fix[1]);

                        onLocationChangedListener.onLocationChanged(location);
                    }
                }

                @Override
                public void onFail(String errorMsg) {

                }
            });

            // The field was just filled by getLocationProvider, and the listener is set before
            // starting so the first fix is not lost.
            mLocationProvider.startGetLocation(weakReference.get());
        }
    }

    @Override
    public void deactivate() {
        // activate made no provider when its context was already gone.
        if (mLocationProvider != null) {
            mLocationProvider.stopGetLocation();
        }
        mLocationProvider = null;
    }
}
