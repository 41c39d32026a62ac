/*
 * Turns system connectivity and location broadcasts into shared state and UI feedback, and passes
 * a custom ban broadcast on to a listener. On each event it sets the static BusinessManager flags
 * that TokenInterceptor reads and shows or hides the error layout, then calls the OnStateListener
 * if one was given. A receiver built without a listener still updates the flags and layout.
 */
package com.torvetor.business.net.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

import com.torvetor.business.R;
import com.torvetor.business.module.BusinessManager;

/**
 * 网络与GPS状态变化接收
 */
public class NetWorkAndGPSChangedReceiver extends BroadcastReceiver {
    /**
     * Last connection state reported to the listener. Starting at true means a first broadcast
     * that says connected is not reported, while one that says disconnected is.
     */
    private boolean isNetAvailable = true;

    public NetWorkAndGPSChangedReceiver(OnStateListener l) {
        mListen = l;
    }

    public NetWorkAndGPSChangedReceiver() {
    }

    public interface OnStateListener {
        void onNetworkChanged(boolean isConnected);

        void onGPSChanged(boolean isOpen);

        /**
         * 禁用弹窗
         *
         * @param code
         */
        void onShowProhibitDialog(String code);
    }

    private OnStateListener mListen;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    //支持H5监听变化
                    tryH5FireBasePlugin(context, info);
                    // The web-page broadcast above goes out for every connectivity broadcast, even
                    // when the state has not changed.
                    boolean isConnected = info.isConnected();
                    if (!isConnected) {
                        BusinessManager.sNetWorkConnectingStatus = false;
                        BusinessManager.getInstance().showErrorLayout(context.getResources().getString(R.string.toast_error_network), 0);
                    } else {
                        BusinessManager.sNetWorkConnectingStatus = true;
                        BusinessManager.getInstance().hideErrorLayout();
                    }
                    // The flags and layout above are set on every broadcast, but the listener
                    // hears only changes. For example, disconnected, then connected, then
                    // connected again calls it twice, first with false and then with true.
                    if (isNetAvailable != isConnected) {
                        if (mListen != null) {
                            isNetAvailable = isConnected;
                            mListen.onNetworkChanged(isNetAvailable);
                        }
                    }

                }
            } else if (action.equals(LocationManager.MODE_CHANGED_ACTION) || action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                // Mode and provider broadcasts both land here. The state is read afresh from
                // LocationManager, and the listener is called on every such broadcast even when
                // nothing changed.
                boolean openStatus = gpsIsOpen(context);
                if (!openStatus) {
                    BusinessManager.sGpsStatus = false;
                    BusinessManager.getInstance().showErrorLayout(context.getResources().getString(R.string.toast_error_gps), 0);
                } else {
                    BusinessManager.sGpsStatus = true;
                    BusinessManager.getInstance().hideErrorLayout();
                }

                if (mListen != null) {
                    mListen.onGPSChanged(openStatus);
                }
            }
            /**
             * 禁用状态变化
             */
            else if ("KEY_PROHIBIT".equals(action) && mListen != null) {
                // The ban code comes in the "code" extra and is null if the sender left that extra
                // out.
                String code = intent.getStringExtra("code");
                mListen.onShowProhibitDialog(code);
            }
        }
    }


    /**
     * 尝试是否需要支持H5监听变化
     *
     * @param context
     * @param info
     */
    private void tryH5FireBasePlugin(Context context, NetworkInfo info) {
        //支持H5监听变化， 通知H5当前网络状态
        Intent it = new Intent("com.torvetor.network");
        // Listeners of the local broadcast get 1 for connected and 0 otherwise under the "state"
        // extra.
        it.putExtra("state", info.isConnected() ? 1 : 0);
        LocalBroadcastManager.getInstance(context).sendBroadcast(it);
    }

    /***
     * 判断GPS是否开启
     * @param context Context
     * @return 是否开启
     */
    private boolean gpsIsOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts, so location from network providers alone reads as off.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
