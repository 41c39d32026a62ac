/*
 * Base for map location sources that obtain fixes through a LocationProvider supplied by the
 * subclass.
 */
package com.quarevel.mobile.lbs.location;

import com.google.android.gms.maps.LocationSource;

public abstract class AbstractLocationSource implements LocationSource {

    protected abstract LocationProvider getLocationProvider();
}
