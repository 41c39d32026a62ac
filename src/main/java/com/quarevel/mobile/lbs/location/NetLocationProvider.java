/*
 * Locates the device through a geolocation request: it collects nearby cell tower and Wi-Fi data
 * into a GeolocationPayload, sends it with GoogleApiService.geoLocation, and forwards the returned
 * Location or error message to one XLocationListener. The pending request is kept so
 * stopGetLocation can cancel it.
 */
package com.quarevel.mobile.lbs.location;

import android.content.Context;
import android.location.Location;
import android.support.annotation.WorkerThread;

import com.google.maps.PendingResult;
import com.google.maps.model.GeolocationPayload;
import com.google.maps.model.WifiAccessPoint;
import com.quarevel.mobile.common.log.Timber;
import com.quarevel.mobile.lbs.api.GoogleApiService;
import com.quarevel.mobile.lbs.api.MapApiCallback;
import com.quarevel.mobile.lbs.util.CellTowerUtil;
import com.quarevel.mobile.lbs.util.ScanWifiUtil;

import java.util.List;

public class NetLocationProvider implements LocationProvider {

    private static final String TAG = "NetLocationProvider";

    private XLocationListener mLocationListener;

    /**
     * Handle of the latest request; only the last one started is cancelled by stopGetLocation.
     */
    PendingResult request;

    @Override
    public void startGetLocation(Context context) {

        GeolocationPayload payload = getLocation(context);

        GoogleApiService googleApiService = new GoogleApiService();

        request = googleApiService.geoLocation(payload, new MapApiCallback<Location>() {
            @Override
            public void onResult(Location result) {
                // Null results are dropped without notifying the listener.
                if (result != null) {
                    if (mLocationListener != null) {
                        mLocationListener.onLocation(result);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // 定位失败
                if (mLocationListener != null) {
                    mLocationListener.onFail(e.getMessage());
                }
            }
        });
    }

    @Override
    public void stopGetLocation() {

        if (request != null) {
            request.cancel();
        }

        // Clearing the listener also silences any callback that still arrives after cancel, since
        // both callbacks check it first.
        this.mLocationListener = null;
    }

    @Override
    public void setLocationListener(XLocationListener locationListener) {
        this.mLocationListener = locationListener;
    }

    @Override
    public void removeLocationListener(XLocationListener locationListener) {
        this.mLocationListener = null;
    }

    @WorkerThread
    private GeolocationPayload getLocation(Context context) {

        // Starts as an empty payload so an object exists even when the cell tower lookup throws.
        GeolocationPayload geolocationPayload = new GeolocationPayload();

        try {
            // Get Location from cell tower
            geolocationPayload = CellTowerUtil.getCellInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e(TAG, "获取附近基站信息出现异常");
        }

        if (geolocationPayload == null) {            // 基站定位信息为空
            Timber.e(TAG, "获取基站信息失败");
            geolocationPayload = new GeolocationPayload();
        }

        // Get Location from WiFi
        try {
            List<WifiAccessPoint> accessPoints = ScanWifiUtil.getWifiInfo(context);
            // Wi-Fi data is attached only with at least two access points; a scan finding just one
            // is treated as a failure.
            if (accessPoints != null && accessPoints.size() > 1) {
                Timber.e(TAG, "获取WIFI数量" + accessPoints.size());
                geolocationPayload.wifiAccessPoints = accessPoints.toArray(new WifiAccessPoint[0]);
            } else {
                Timber.e(TAG, "获取WIFI失败");
            }
        } catch (Exception e) {
            // Scan errors are logged and swallowed, so the payload is still returned with whatever
            // cell data it holds.
            e.printStackTrace();
            Timber.e(TAG, "获取WIFI异常");
        }

        return geolocationPayload;
    }
}
