/*
 * Adapts a NetGpsLocationProvider to the map's LocationSource contract: activate starts the
 * provider and forwards each fix to the map's listener after passing its coordinates through
 * MapFixUtil.transform; deactivate stops and discards the provider. The context is held weakly so
 * this source does not keep it alive.
 */
package com.quarevel.mobile.lbs.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.LocationSource;
import com.quarevel.mobile.common.log.Timber;
import com.quarevel.mobile.lbs.util.MapFixUtil;

import java.lang.ref.WeakReference;

/**
 * Google 位置回调
 */
public class GoogleLocationSource extends AbstractLocationSource {

    private static final String TAG = "GoogleLocationSource";

    private LocationProvider mLocationProvider;
    private WeakReference<Context> weakReference;

    public GoogleLocationSource(Context context) {
        this.weakReference = new WeakReference<>(context);
    }

    @Override
    protected LocationProvider getLocationProvider() {

        // Created lazily; deactivate clears it, so each activation after a deactivate gets a new
        // provider.
        if (mLocationProvider == null) {
            mLocationProvider = new NetGpsLocationProvider();
        }
        return mLocationProvider;
    }

    @Override
    public void activate(final LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // If the context has been collected, nothing is started and the map receives no fixes.
        if (weakReference == null || weakReference.get() == null) {
            // 上下文丢失
        } else {

            getLocationProvider().setLocationListener(new XLocationListener() {
                @Override
                public void onLocation(Location location) {
                    if (location != null) {

                        // The Location object is changed in place: the first array element becomes
                        // the latitude, the second the longitude.
                        double[] fix = MapFixUtil.transform(location.getLatitude(), location.getLongitude());

                        location.setLatitude(fix[0]);
                        location.setLongitude(fix[1]);

                        onLocationChangedListener.onLocationChanged(location);
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    Timber.e(TAG, errorMsg);
                }
            });

            // The listener is set before starting so no early fix is missed; the field is non-null
            // here because getLocationProvider just filled it.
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
