/*
 * Keeps a socket.io connection open for a driver app and reports driver location and order status
 * over it. A client binds or starts the service with an "appId" extra, gets the instance through
 * WebSocketBinder, sets a WebSocketListener and calls initConnect. On connect the service sends an
 * "auth" event with the app id and login token, and the server's "auth" reply sets the connected
 * flag. After that, pollingTaskByDriver sends "driver.report" events and listenSocketTask forwards
 * "notice" events. Every outcome reaches the single listener as one of the CODE_ constants with an
 * optional payload.
 */
package com.torvetor.business.module.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.quarevel.mobile.common.config.LoginConfig;
import com.torvetor.business.BuildConfig;
import com.torvetor.business.bean.TrackLocation;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebSocket service
 */
public class WebSocketService extends Service {
    private static final String TAG = WebSocketService.class.getSimpleName();

    private WebSocketBinder mWebSocketBinder;
    private Socket mSocket;
    private String mAppId;
    /**
     * Read by hasConnected. It is true only between an accepted auth reply and the next error,
     * disconnect or close.
     */
    private boolean mHasConnected = false;
    /**
     * Debug timer used only by pollingTaskByDriver in non-release builds. A value of 0 means not
     * started, and open and close both reset it.
     */
    private long mTime = 0;
    private WebSocketListener mListener;
    /**
     * Holds the error listener added by the latest report, so the next report can remove it.
     */
    private Emitter.Listener mReportErrorListener;

    /**
     * 连接状态
     **/
    public static final int CODE_CONNECT_SUCCESS = 1;
    public static final int CODE_CONNECT_FAILED = -1;
    public static final int CODE_DRIVER_REPORT_FAILED = -2;//上报失败
    public static final int CODE_NOTICE_SUCCESS = 0;
    public static final int CODE_NOTICE_FAILED = -3;

    public boolean hasConnected(){
        Log.d("SUBSTRING","hasConnected "+mHasConnected);
        return mHasConnected;
    }

    public void setListener(WebSocketListener listener) {
        this.mListener = listener;
    }

    public WebSocketService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mWebSocketBinder = new WebSocketBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (null != intent) {
            // Binding and starting both set mAppId, and the later call wins. A null intent leaves
            // the value unchanged.
            mAppId = intent.getStringExtra("appId");
        }
        return mWebSocketBinder;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null == intent)
            return super.onStartCommand(null, flags, startId);
        mAppId = intent.getStringExtra("appId");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns an empty object, not null, when the token is null or empty or mAppId is unset. The
     * two fields are only ever added together.
     */
    private JSONObject getAuthParam() {
        JSONObject auth = new JSONObject();
        String token = LoginConfig.getInstance().getToken();
        if (null != token && token.length() > 0 && null != mAppId) {
            try {
                auth.put("appId", mAppId);
                auth.put("token", token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return auth;
    }

    public class WebSocketBinder extends Binder {
        public WebSocketService getService() {
            return WebSocketService.this;
        }
    }

    /**
     * Receives every outcome as one of the CODE_ constants. The object is null for connect results
     * and notice errors, the TrackLocation for report failures, and the raw event arguments for
     * notices.
     */
    public interface WebSocketListener {
        void onCallBack(int code, Object object);
    }

    /**
     * 创建Socket连接，并添加连接回调事件
     */
    public void initConnect() {
        try {
            // Only the websocket transport is listed, so no other transport is tried. forceNew
            // makes each call build a new connection, which replaces mSocket.
            String[] transports = {"websocket"};
            // 配置项
            IO.Options options = new IO.Options();
            options.path = "/io";
            options.forceNew = true;
            options.transports = transports;
            mSocket = IO.socket("https://socket.example", options);
            // The handlers are registered before connect() so that the connect event cannot be
            // missed.
            mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        JSONObject data = getAuthParam();
                        if (null == data)
                            return;
                        mSocket.emit("auth", data);
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                }
            }).on("auth", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    JSONObject data = (JSONObject) args[0];
                    boolean isSucc = false;
                    try {
                        Object code = data.get("code");
                        // The code is compared as text, so both a numeric 0 and the string "0"
                        // count as success.
                        isSucc = "0".equals(code.toString());
                        // mHasConnected turns true only after the server accepts auth, not when
                        // the transport connects. Any socket error or disconnect resets it.
                        mHasConnected = isSucc;
                        if (null != mListener) {
                            mListener.onCallBack(mHasConnected ? CODE_CONNECT_SUCCESS : CODE_CONNECT_FAILED, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (null != mListener) {
                            mListener.onCallBack(CODE_CONNECT_FAILED, null);
                        }
                    }
                }
            }).on(Socket.EVENT_ERROR, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // A transport error reports a failed connection to the listener as well as
                    // clearing the flag.
                    mHasConnected = false;
                    if (null != mListener) {
                        mListener.onCallBack(CODE_CONNECT_FAILED, null);
                    }
                }
            }).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // A disconnect only clears the flag and does not call the listener, so callers
                    // see it only through hasConnected.
                    mHasConnected = false;
                }
            });
            mSocket.connect();
        } catch (Exception e) {
            // Setup failures, such as a bad URI thrown by IO.socket, reach the listener as
            // CODE_CONNECT_FAILED.
            Log.d(TAG, e.toString());
            if (null != mListener) {
                mListener.onCallBack(CODE_CONNECT_FAILED, null);
            }
        }
    }

    /**
     * 司机抢单过程上报数据
     */
    public void pollingTaskByDriver(final TrackLocation data) {
        // Builds {"type":"driver.report","param":[{...}]}, a one-element array. It holds the
        // fields of data, the driver id from the login and the current time in milliseconds.
        JSONObject event = new JSONObject();
        JSONArray params = new JSONArray();
        JSONObject param = new JSONObject();
        try {
            param.put("status", data.status);
            // If the user bean is null, this throws and the catch below handles it the same way as
            // a JSON failure.
            param.put("driver_id", LoginConfig.getInstance().getUserBean().id);
            param.put("type_id", data.type_id);
            param.put("rotate", data.rotate);
            param.put("order_id", data.order_id);
            param.put("lat", data.lat);
            param.put("lng", data.lng);
            param.put("imei", data.imei);
            param.put("timestamp", new Date().getTime());

            params.put(param);
            event.put("type", "driver.report");
            event.put("param", params);
        } catch (Exception e) {
            /**上报异常，返回错误码**/
            Log.d(TAG, "pollingTaskException " + e.toString());
            if (null != mListener)
                mListener.onCallBack(CODE_DRIVER_REPORT_FAILED, data);
        }
        // Before initConnect there is no socket, so nothing is sent and no error is reported.
        if (null != mSocket) {
            Log.d("SUBSTRING","JSON "+ event +" Socket连接状态："+mSocket.connected());
            // Each report replaces the error listener of the report before, so one error fires
            // CODE_DRIVER_REPORT_FAILED once, for the last report.
            if (null != mReportErrorListener) {
                mSocket.off(Socket.EVENT_ERROR, mReportErrorListener);
            }
            mReportErrorListener = new Emitter.Listener() {
                @Override
                public void call(Object... objects) {
                    if (null != mListener) {
                        mListener.onCallBack(CODE_DRIVER_REPORT_FAILED, data);
                    }
                }
            };
            // The event is emitted whatever the connection state is; the log line above records
            // that state.
            mSocket.emit("event", event).on(Socket.EVENT_ERROR, mReportErrorListener);
        }
        /**调试**/
        if (!BuildConfig.BUILD_TYPE.equals("release")) {
            // The first report after open or close stores the current time. The next report stores
            // the gap in milliseconds: reports at 10000 and 15000 leave 5000, which passes the
            // 4000 check.
            if (mTime == 0)
                mTime = new Date().getTime();
            else {
                mTime = new Date().getTime() - mTime;
                if (mTime > 4000) {
                    if (null != mListener) {
                    }
                }
            }
        }
    }

    /**
     * 监听Socket任务
     */
    public void listenSocketTask() {
        // Does nothing before initConnect. Each call adds another pair of handlers, so calling it
        // twice delivers every notice twice. These error handlers are never removed, unlike the
        // ones added by reports.
        if (null != mSocket) {
            mSocket.on("notice", new Emitter.Listener() {
                @Override
                public void call(Object... objects) {
                    if (null != mListener) {
                        mListener.onCallBack(CODE_NOTICE_SUCCESS, objects);
                    }
                }
            }).on(Socket.EVENT_ERROR, new Emitter.Listener() {
                @Override
                public void call(Object... objects) {
                    if (null != mListener) {
                        mListener.onCallBack(CODE_NOTICE_FAILED, null);
                    }
                }
            });
        }
    }

    public void open() {
        mTime = 0;
        // Reopens the existing socket only when it is not connected. Before initConnect there is
        // nothing to open.
        if (null != mSocket && !mSocket.connected())
            mSocket.open();
    }

    public void close() {
        mTime = 0;
        // The flag is cleared at once rather than waiting for the disconnect event. The socket
        // object is kept so that open can reuse it.
        mHasConnected = false;
        if (null != mSocket) {
            mSocket.close();
        }
    }

    public void disconnect() {
        if (null != mSocket) {
            mSocket.disconnect();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the socket when the service is destroyed, so the connection does not outlive the
        // service.
        disconnect();
        super.onDestroy();
    }
}
