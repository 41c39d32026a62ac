/*
 * Callback pair through which providers deliver either a fix or an error message.
 */
package com.quarevel.mobile.lbs.location;

import android.location.Location;

public interface XLocationListener {

    void onLocation(Location location);

    void onFail(String errorMsg);
}
