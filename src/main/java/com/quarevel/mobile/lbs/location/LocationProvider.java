/*
 * Common start/stop contract for location back ends that report through a single
 * XLocationListener.
 */
package com.quarevel.mobile.lbs.location;

import android.content.Context;

public interface LocationProvider {

    /**
     * NetGpsLocationProvider compares each fix's provider name with this tag to recognise network
     * fixes.
     */
    String GOOGLE_NETWORK_PROVIDER = "google_network";


    void startGetLocation(Context context);

    void stopGetLocation();


    void setLocationListener(XLocationListener locationListener);

    void removeLocationListener(XLocationListener locationListener);


}
