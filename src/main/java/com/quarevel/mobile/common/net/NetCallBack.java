/*
 * Retrofit callback base that turns replies into success or failure calls on a subclass. A
 * successful HTTP reply whose body is a BaseResponse records the server time, then passes data to
 * success when the code is "0" and goes through handleError otherwise; other bodies go straight to
 * success. Failed HTTP replies and transport errors are mapped by handleNetException to a
 * NetException and passed to failure. handleError first sends local broadcasts for some codes,
 * then always calls failure.
 */
package com.quarevel.mobile.common.net;

import android.content.Intent;
import android.net.ParseException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.quarevel.mobile.common.R;
import com.quarevel.mobile.common.config.AppCache;
import com.quarevel.mobile.common.config.AppConfig;
import com.quarevel.mobile.common.config.LoginConfig;
import com.quarevel.mobile.common.log.Timber;
import com.quarevel.mobile.common.utils.AppUtil;
import com.quarevel.mobile.common.utils.TimeUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public abstract class NetCallBack<T> implements Callback<T> {
    private static final String TAG = "NetCallBack";

    public NetCallBack() {
    }


    /**
     * 记录服务器时间, 成功时派发data, 否则按错误码处理
     *
     * @param t
     */
    @Override
    public void onResponse(Call<T> call, Response<T> t) {
        if(t.isSuccessful()) {
            Timber.d(TAG, "onNext");
            if (t.body() instanceof BaseResponse) {
                BaseResponse baseResponse = (BaseResponse) t.body();
                // The server time is cached for every BaseResponse body before the code is
                // checked, so error replies update it too.
                AppCache.getInstance().setCache(AppConfig.KEY_SERVER_TIME, TimeUtil.dateUTC2TimeStamp(baseResponse.timestamp));

                if (TextUtils.equals(baseResponse.code, NetCode.NET_API_SUCCESS)) {
                    try {
                        // Exceptions thrown by the subclass's success are caught and printed, so
                        // they do not leave the callback.
                        success((T) baseResponse.data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Business errors carry isServerFail true and the server's reqid, unlike
                        // the transport errors built by handleNetException.
                        handleError(new NetException(baseResponse.code, true, baseResponse.msg, baseResponse.reqid));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Bodies of other types reach success unwrapped and without the try/catch used
                // above.
                success(t.body());
            }
        }else{
            // The HTTP status is kept, so handleNetException makes it the error code.
            Timber.d(TAG, "onError" + new Throwable(t.message()));
            failure(handleNetException(new HttpException(t)));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Timber.d(TAG, "onError" + t);
        // The mapped exception goes to failure directly, skipping the broadcasts in handleError.
        failure(handleNetException(t));
    }

    /**
     * 发送账号被禁用的广播
     *
     * @param code 错误码
     */
    private void sendBroadcastByProhibit(String code) {
        Intent intent = new Intent("KEY_PROHIBIT");
        intent.putExtra("code", code);
        LocalBroadcastManager.getInstance(AppUtil.getContext()).sendBroadcast(intent);
    }

    public void handleError(NetException e) {

        // Codes not listed get no broadcast; three codes send KEY_PROHIBIT with the code attached,
        // one group logs out and sends KEY_LOGIN, and one sends KEY_QUALIFIED_DRIVER.
        switch (e.code) {
            case "111004001":
                sendBroadcastByProhibit(e.code);
                break;
            case "111004002":
                sendBroadcastByProhibit(e.code);
                break;
            case "111004003":
                sendBroadcastByProhibit(e.code);
                break;
            case "109001010":
            case "109001011":
            case "109001012":
            case "109001013":
            case "109001014":
            case "109001015":
            case "111001004":
            case "112001002":
                // Logout runs before the KEY_LOGIN broadcast is sent.
                LoginConfig.getInstance().logout();
                Intent intent = new Intent("KEY_LOGIN");
                LocalBroadcastManager.getInstance(AppUtil.getContext()).sendBroadcast(intent);

                break;

            case "111001005":
                Intent qualificationIntent = new Intent("KEY_QUALIFIED_DRIVER");
                LocalBroadcastManager.getInstance(AppUtil.getContext()).sendBroadcast(qualificationIntent);

                break;
        }


        // Reached for every code, after any broadcast.
        failure(e);
    }

    public abstract boolean failure(NetException e);

    public abstract void success(T data);


    //处理异常
    public NetException handleNetException(Throwable e) {
        // Checks run in order and the first match wins; e.g. an HttpException for status 404 gives
        // code "404", and a SocketTimeoutException gives NETWORK_ERROR.
        if (e instanceof HttpException) {
            HttpException httpEx = (HttpException) e;
            return new NetException(httpEx.code() + "", AppUtil.getContext().getResources().getString(R.string.net_error_http));
        } else if (e instanceof JSONException || e instanceof ParseException) {
            return new NetException(NetCode.NetError.PARSE_ERROR, AppUtil.getContext().getResources().getString(R.string.net_error_parse));
        } else if (e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
            return new NetException(NetCode.NetError.NETWORK_ERROR, AppUtil.getContext().getResources().getString(R.string.net_error_unknownHost));
        } else if (e instanceof SSLHandshakeException) {
            return new NetException(NetCode.NetError.SSL_ERROR, AppUtil.getContext().getResources().getString(R.string.net_error_sslHandshake));
        } else {
            return new NetException(NetCode.NetError.UNKNOWN, AppUtil.getContext().getResources().getString(R.string.net_error_unknown));
        }
    }

}
