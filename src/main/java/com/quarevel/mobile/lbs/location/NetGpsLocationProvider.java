/*
 * Runs a GoogleLocationProvider and a NetLocationProvider at the same time and merges their fixes
 * into one listener. Both report to the shared locationListener, which drops network-tagged fixes
 * that are too coarse and, as soon as a fix arrives from any other provider, stops the network
 * provider. A timer also stops the network provider 30 seconds after start, leaving the other
 * provider running until stopGetLocation.
 */
package com.quarevel.mobile.lbs.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.text.TextUtils;

import com.quarevel.mobile.common.log.Timber;

public class NetGpsLocationProvider implements LocationProvider {

    private static final String TAG = "NetGpsLocationProvider";

    /**
     * Accuracy limit in metres, as Location.getAccuracy reports it; a google_network fix with
     * accuracy 800 is dropped, one with 300 is forwarded.
     */
    private static final float ACCURACY_OUT = 500;
    private static final long TIME_OUT = 30 * 1000; //超时时间30s


    private XLocationListener listener;

    /**
     * Created with no Looper argument, so it binds to the constructing thread's looper; this
     * object must be constructed on a thread that has one.
     */
    private Handler handler = new Handler();


    private XLocationListener locationListener = new XLocationListener() {
        @Override
        public void onLocation(Location location) {

            if(location == null || listener == null){
                return;
            }

            // Fixes from any other provider skip the accuracy check entirely.
            if(TextUtils.equals(location.getProvider(), GOOGLE_NETWORK_PROVIDER)){  // 来自网络位置提供者
                if(location.getAccuracy() > ACCURACY_OUT){                          // 误差太大
                    Timber.d(TAG, "误差太大：" + location.getAccuracy() + ":最大偏差：" + ACCURACY_OUT);
                    return;
                }
            }else{
                // 关闭网络位置提供器
                netProvider.stopGetLocation();
            }

            if(!TextUtils.isEmpty(location.getProvider())){
                Timber.d(TAG, "定位provider" + location.getProvider());
            }
            listener.onLocation(location);
        }

        @Override
        public void onFail(String errorMsg) {
            if(listener != null){
                listener.onFail(errorMsg);
            }
        }
    };


    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (netProvider != null) {
                netProvider.stopGetLocation();
            }
        }
    };

    LocationProvider googleProvider;
    LocationProvider netProvider;

    public NetGpsLocationProvider() {

        if (googleProvider == null) {
            googleProvider = new GoogleLocationProvider();
        }

        if (netProvider == null) {
            netProvider = new NetLocationProvider();
        }
    }

    @Override
    public void startGetLocation(Context context) {

        googleProvider.setLocationListener(locationListener);
        netProvider.setLocationListener(locationListener);

        // 同时启动google定位和网络定位
        googleProvider.startGetLocation(context);
        netProvider.startGetLocation(context);

        // Removed again in stopGetLocation, so a stop before 30 s cancels the pending network
        // shutdown.
        handler.postDelayed(runnable, TIME_OUT);
    }

    @Override
    public void stopGetLocation() {
        if (googleProvider != null) {
            googleProvider.stopGetLocation();
        }

        if (netProvider != null) {
            netProvider.stopGetLocation();
        }

        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void setLocationListener(XLocationListener listener) {
        this.listener = listener;
    }

    @Override
    public void removeLocationListener(XLocationListener locationListener) {
        // Ignores its argument and clears whatever listener is currently set.
        this.listener = null;
    }
}
