/*
 * Singleton that runs an app's start-up sequence and holds shared UI state. The sequence covers
 * guide screens on first run, a start-page advertisement, a permission check, binding a WebSocket
 * service and an advertisement service, and listening for network and location changes. The
 * start-page and permission steps either call their listener at once or launch an activity that
 * gets the listener through a static setter, so the caller moves to the next step from those
 * callbacks. Most methods overwrite mContext with the latest context, and the location observer
 * later reads it. Pop-up advertisement and ban dialogs are reused while the same activity asks and
 * are shown on its UI thread.
 */
package com.torvetor.business.module;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarevel.mobile.common.config.AppPreference;
import com.quarevel.mobile.common.utils.AppUtil;
import com.torvetor.business.R;
import com.torvetor.business.bean.BanInfo;
import com.torvetor.business.module.ui.activity.AdvertisementActivity;
import com.torvetor.business.module.ui.activity.GuideActivity;
import com.torvetor.business.module.ui.activity.PermissionActivity;
import com.torvetor.business.module.ui.service.AdvertisementService;
import com.torvetor.business.module.ui.service.WebSocketService;
import com.torvetor.business.net.receiver.NetWorkAndGPSChangedReceiver;
import com.torvetor.business.utils.AdvertisementUtil;
import com.torvetor.business.utils.widget.AdvertisementDialog;
import com.torvetor.business.utils.widget.ProhibitDialog;

public class BusinessManager {
    /**
     * Created lazily by getInstance and kept for the life of the process; because the instance
     * holds a Context in mContext, the lint static-field-leak warning is suppressed here.
     */
    @SuppressLint("StaticFieldLeak")
    private static BusinessManager sInstance;

    /**
     * Only mGpsMonitor writes this flag: false when no location provider is allowed, true
     * otherwise; the other flags below start true and this class never writes them.
     */
    public static boolean sGpsStatus = true;
    public static boolean sNetWorkConnectingStatus = true;
    public static boolean sAllowArea = true;
    public static boolean sAllowAreaByTraveller = true;
    public static boolean sAllowAreaDestinationByTraveller = true;

    public static final String DRIVER_APP_ID = "1002";
    public static final String TRAVELLER_APP_ID = "1001";

    /**
     * Last context passed to most public methods; mGpsMonitor uses it for settings and resources,
     * so it must stay usable while the observer is registered.
     */
    private Context mContext;

    /**
     * Set together with mReceiver so that repeated start calls register the receivers and the
     * observer only once, and a stop call unregisters them only once.
     */
    private boolean mReceiverTag = false;
    private LinearLayout mErrorLayout;
    /**
     * True while a delayed auto-hide of the error layout is queued, so that at most one such hide
     * is pending at a time.
     */
    private boolean mWaitHide = false;
    private WebSocketService.WebSocketBinder mWebSocketBinder;
    private NetWorkAndGPSChangedReceiver mReceiver;

    /**
     * mDialog serves the overload that reads cached "pops" advertisements and mNewDialog serves
     * the URL overload; each is rebuilt only when a different activity asks for it.
     */
    private AdvertisementDialog mDialog;
    private AdvertisementDialog mNewDialog;
    private ProhibitDialog mProhibitDialog;
    /**
     * Builds the instance on the first call and returns that same instance on every later call.
     */
    public static BusinessManager getInstance() {
        if (sInstance == null) {
            sInstance = new BusinessManager();
        }
        return sInstance;
    }

    /**
     * 引导页第一步
     */
    public void initGuideStep(Context context, int[] drawables) {
        this.mContext = context;
        // 判断是否第一次运行
        String judge = AppPreference.getInstance().getValue("first");
        // An empty stored "first" value counts as a first run; in that case the guide image
        // resources are passed to GuideActivity as an int array extra, and otherwise nothing
        // happens.
        if (judge.length() == 0) {
            Intent intent = new Intent(context, GuideActivity.class);
            intent.putExtra("guideImages", drawables);
            context.startActivity(intent);
        }
    }

    /**
     * 欢迎广告页（启动页）第二步
     */
    public void initStartPageAdvertisementStep(Context context) {
        this.mContext = context;
        // The context must implement AdvertisementActivity.AdvertisementListen, or this cast
        // throws ClassCastException.
        AdvertisementActivity.AdvertisementListen listen = (AdvertisementActivity.AdvertisementListen) context;
        String startPageStr = AppPreference.getInstance().getValue("start_page");
        // A non-empty cached "start_page" value opens the advertisement screen, which receives the
        // listener statically; an empty value calls onAdvertisementActivityFinish synchronously,
        // so the caller's next step runs before this method returns.
        if (startPageStr.length() > 0) {
            AdvertisementActivity.setAdvertisementListen(listen);
            Intent intent = new Intent(context, AdvertisementActivity.class);
            context.startActivity(intent);
        } else {
            listen.onAdvertisementActivityFinish();
        }
    }

    /**
     * 权限第三步
     */

    public void initPermissionStep(Activity context, PermissionActivity.IPermissionListen listen) {
        this.mContext = context;
        int fineLocationState = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationState = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        int phoneState = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        int storageState = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // onAllowAllPermission runs only when all four permissions are granted; if any one is
        // missing, PermissionActivity is opened and reports back through the statically set
        // listener.
        if (fineLocationState == PackageManager.PERMISSION_GRANTED && coarseLocationState == PackageManager.PERMISSION_GRANTED
                && phoneState == PackageManager.PERMISSION_GRANTED && storageState == PackageManager.PERMISSION_GRANTED) {
            listen.onAllowAllPermission();
        } else {
            PermissionActivity.setListener(listen);
            Intent intent = new Intent(context, PermissionActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 显示弹窗广告
     */
    public void showPopAdvertisementDialog(final Activity context, String imgUrl, View.OnClickListener listener) {
        if (context == null) {
            return;
        }
        this.mContext = context;
        // The dialog is built once for each activity; later calls from it reuse it with the first
        // image URL and listener, and ignore the new arguments.
        if (mNewDialog == null || mNewDialog.getOwnerActivity() != context) {
            mNewDialog = new AdvertisementDialog(context, imgUrl, listener);
            mNewDialog.setOwnerActivity(context);
        }
        // The Handler is bound to the calling thread's Looper, so that thread needs one; after
        // 2000 ms the show step is still routed through runOnUiThread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have finished in the meantime.
                        if (!mNewDialog.isShowing() && !context.isFinishing()){
                            mNewDialog.show();
                        }
                    }
                });
            }
        }, 2000);

    }

    /**
     * 显示弹窗广告
     */
    public void showPopAdvertisementDialog(final Activity context) {
        if (context == null) {
            return;
        }
        this.mContext = context;
        // Nothing is shown unless the advertisement cache holds at least one "pops" entry, and
        // this overload shows without any delay.
        if (AdvertisementUtil.getInstance().getAdvertisementByCache("pops").size() > 0) {
            if (mDialog == null || mDialog.getOwnerActivity() != context) {
                mDialog = new AdvertisementDialog(context);
                mDialog.setOwnerActivity(context);
            }
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Unlike the URL overload, this one does not check isFinishing before showing.
                    if (!mDialog.isShowing()){
                        mDialog.show();
                    }
                }
            });
        }
    }

    /**
     * 结束弹窗广告
     */
    public void hidePopAdvertisementDialog(final Activity context) {
        if (context == null) {
            return;
        }
        this.mContext = context;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is dismissed but kept in mDialog, so a later show from the same
                // activity reuses it.
                if (mDialog != null && !context.isFinishing()) {
                    mDialog.dismiss();
                }
            }
        });

    }

    /**
     * 结束弹窗广告
     */
    public void hideNewPopAdvertisementDialog(final Activity context) {
        if (context == null) {
            return;
        }
        this.mContext = context;
        // Same as hidePopAdvertisementDialog, but for the dialog built by the URL overload.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mNewDialog != null && !context.isFinishing()) {
                    mNewDialog.dismiss();
                }
            }
        });

    }

    /**
     * WebSocket第四步
     */
    public void initWebSocketServiceStep(final Context context, String appId, final ServiceConnection connection) {
        // The app id reaches WebSocketService as the "appId" extra. This method does not update
        // mContext.
        Intent intent = new Intent(context, WebSocketService.class);
        intent.putExtra("appId", appId);
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is stored before the caller's connection is notified, so
                // getWebSocketBinder already returns it inside that callback; a null connection is
                // allowed.
                mWebSocketBinder = (WebSocketService.WebSocketBinder) service;
                if (connection != null) {
                    connection.onServiceConnected(name, service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mWebSocketBinder = null;
                if (connection != null) {
                    connection.onServiceDisconnected(name);
                }
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * Returns null before the service connects and again after it disconnects.
     */
    public WebSocketService.WebSocketBinder getWebSocketBinder() {
        return mWebSocketBinder;
    }


    /**
     * 广告服务第五步：当经纬度没有时不走这一步
     */
    public void initAdvertisementServiceStep(final Context context, String lng, String lat) {
        // With either coordinate missing, the step is skipped entirely and mContext stays
        // unchanged.
        if (lng == null || lat == null) {
            return;
        }
        this.mContext = context;
        // The context must implement AdvertisementService.AdvertisementListen, which is set
        // statically on the service before the bind.
        AdvertisementService.AdvertisementListen listen = (AdvertisementService.AdvertisementListen) context;
        AdvertisementService.setAdvertisementListen(listen);
        Intent intent = new Intent(context, AdvertisementService.class);
        intent.putExtra("lng", lng);
        intent.putExtra("lat", lat);
        // The connection callbacks do nothing; BIND_AUTO_CREATE creates the service, which gets
        // the coordinates from the "lng" and "lat" intent extras.
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            }
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * 状态变化监听第六步(WIFI,Location)
     */
    public void startListenNetWorkAndGpsStatus(Context context) {
        this.mContext = context;
        // Both guards must show an unregistered state; after a stop call resets them, a new start
        // call registers everything again.
        if (mReceiver == null && !mReceiverTag) {
            mReceiverTag = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
            filter.addAction(LocationManager.MODE_CHANGED_ACTION);
            // The context must implement NetWorkAndGPSChangedReceiver.OnStateListener. One
            // receiver handles the system connectivity, Wi-Fi and location actions.
            mReceiver = new NetWorkAndGPSChangedReceiver((NetWorkAndGPSChangedReceiver.OnStateListener) context);
            context.registerReceiver(mReceiver, filter);

            IntentFilter prohibitFilter = new IntentFilter();
            prohibitFilter.addAction("KEY_PROHIBIT");
            // The same receiver is also registered locally for "KEY_PROHIBIT", using the
            // application context instead of the passed one.
            LocalBroadcastManager.getInstance(AppUtil.getContext()).registerReceiver(mReceiver, prohibitFilter);
            // The observer watches the allowed-location-providers setting without descendants; it
            // reports through mGpsMonitor, which reads mContext as set above.
            context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, mGpsMonitor);

        }
    }

    public void stopListenNetWorkAndGpsStatus(Context context) {
        if (mReceiver != null && mReceiverTag) {
            // The passed context should be the one used at registration, because
            // Context.unregisterReceiver throws for a receiver that context never registered.
            context.unregisterReceiver(mReceiver);
            context.getContentResolver().unregisterContentObserver(mGpsMonitor);
            LocalBroadcastManager.getInstance(AppUtil.getContext()).unregisterReceiver(mReceiver);
            mReceiver = null;
            mReceiverTag = false;
        }
    }

    /**
     * 注册网络异常布局
     */
    public void initErrorLayout(LinearLayout item) {
        // The layout's context must be an Activity, because showErrorLayout and hideErrorLayout
        // cast it to one.
        mErrorLayout = item;
    }

    /**
     * 弹出网络异常布局
     */
    public void showErrorLayout(final String errorMsg, final int delayMillis) {
        if (mErrorLayout == null) {
            return;
        }
        // The cast throws ClassCastException if the layout was inflated with a context that is not
        // an Activity.
        final Activity context = (Activity) mErrorLayout.getContext();
        if (context == null) {
            return;
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView tvMsg = (TextView) mErrorLayout.findViewById(R.id.tv_msg);
                final AppCompatImageView icRightRed = (AppCompatImageView) mErrorLayout.findViewById(R.id.ic_right_red);
                // The red arrow icon appears only for the network and GPS messages. Those same two
                // messages make a tap open wireless or location settings, and any other text makes
                // the tap do nothing.
                if (context.getString(R.string.toast_error_network).equals(errorMsg) || mErrorLayout.getResources().getString(R.string.toast_error_gps).equals(errorMsg)) {
                    icRightRed.setVisibility(View.VISIBLE);
                } else {
                    icRightRed.setVisibility(View.GONE);
                }

                tvMsg.setText(errorMsg);
                mErrorLayout.setVisibility(View.VISIBLE);
                mErrorLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context.getString(R.string.toast_error_network).equals(errorMsg)) {
                            context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        } else if (mErrorLayout.getResources().getString(R.string.toast_error_gps).equals(errorMsg)) {
                            context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }

                    }
                });
                // A delay of 0 keeps the layout visible until hideErrorLayout. While a timed hide
                // is pending, later calls change the text but keep the first timer: show("A",
                // 3000) at 0 ms and show("B", 3000) at 1000 ms hides at 3000 ms, so "B" shows for
                // 2 s.
                if (delayMillis > 0 && !mWaitHide) {
                    mWaitHide = true;
                    mErrorLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mErrorLayout.setVisibility(View.GONE);
                            mWaitHide = false;
                        }
                    }, delayMillis);
                }
            }
        });
    }

    /**
     * 隐藏网络异常布局
     */
    public void hideErrorLayout() {
        if (mErrorLayout == null) {
            return;
        }
        Activity context = (Activity) mErrorLayout.getContext();
        if (context == null) {
            return;
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This hides whichever message is showing, including a network message, so a GPS
                // recovery also clears it.
                mErrorLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Built without a Handler, so onChange is not posted to a chosen looper; showErrorLayout and
     * hideErrorLayout switch to the UI thread themselves.
     */
    private final ContentObserver mGpsMonitor = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (mContext != null) {
                String allowedLocationProviders =
                        Settings.Secure.getString(mContext.getContentResolver(),
                                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                // An empty provider list means location is off; the GPS error is then shown with
                // delay 0, so it stays up until location is turned back on.
                if (allowedLocationProviders.length() == 0) {
                    sGpsStatus = false;
                    BusinessManager.getInstance().showErrorLayout(mContext.getResources().getString(R.string.toast_error_gps), 0);
                } else {
                    sGpsStatus = true;
                    BusinessManager.getInstance().hideErrorLayout();
                }
            }
        }
    };

    /**
     * info must be non-null, because its fields are read inside the UI-thread runnable.
     */
    public void tryShowProhibitDialog(final Activity context, final BanInfo info, final String servicePhone) {

        if (context == null) {
            return;
        }

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is created inside the UI-thread runnable and then reused while the
                // same activity asks again.
                if (mProhibitDialog == null || mProhibitDialog.getOwnerActivity() != context) {
                    mProhibitDialog = new ProhibitDialog(context);
                    mProhibitDialog.setOwnerActivity(context);
                }

                // The ban data is applied after show() on every call, so a reused dialog also
                // shows the newest ban details and service phone.
                mProhibitDialog.show();

                mProhibitDialog.setData(info.forever,
                        info.ban_expired,
                        info.tips,
                        info.reason,
                        servicePhone);


            }
        });

    }
}
