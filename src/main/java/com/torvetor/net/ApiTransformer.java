package com.torvetor.net;

import android.text.TextUtils;

import com.quarevel.mobile.common.net.NetCode;
import com.quarevel.mobile.common.utils.NumberUtil;
import com.torvetor.net.excepiton.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ApiTransformer {

    /**
     * The request runs on the io threads and its result comes back on the main thread.
     */
    public static <T> ObservableTransformer<ApiResponse<T>, ApiResponse<T>> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the envelope's data when its code is 0, else fails with the ApiException of the code.
     * A success without data completes with no item, and ApiObserver then reports it as null.
     */
    public static <T> ObservableTransformer<ApiResponse<T>, T> handleResult() {
        return upstream -> upstream.flatMap(response -> {
            if (!TextUtils.equals(response.code, NetCode.NET_API_SUCCESS)) {
                return Observable.error(ApiException.from((long) NumberUtil.parseDouble(response.code), response.msg, response.reqid));
            }
            return response.data == null ? Observable.<T>empty() : Observable.just(response.data);
        });
    }
}
