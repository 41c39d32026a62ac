package com.torvetor.net;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.quarevel.mobile.common.base.BaseContract;
import com.quarevel.mobile.common.config.LoginConfig;
import com.quarevel.mobile.common.net.NetCode;
import com.quarevel.mobile.common.utils.AppUtil;
import com.torvetor.net.excepiton.ApiException;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Receives the result of an Rx call: the data in onSuccess (null when a success had none), and any
 * failure as an ApiException in onFailed. It may show the view's loading dialog meanwhile.
 */
public abstract class ApiObserver<T> implements Observer<T> {

    private final BaseContract.View mView;
    private final boolean mShowLoading;
    private boolean mReceived;

    public ApiObserver() {
        this(null, false);
    }

    public ApiObserver(BaseContract.View view, boolean showLoading) {
        mView = view;
        mShowLoading = showLoading && view != null;
    }

    protected abstract void onSuccess(T data);

    protected abstract void onFailed(ApiException e);

    @Override
    public void onSubscribe(Disposable d) {
        if (mShowLoading) {
            mView.showLoadDialog();
        }
    }

    @Override
    public void onNext(T t) {
        mReceived = true;
        onSuccess(t);
    }

    /**
     * Transport errors take the HTTP status, or the network or unknown code of NetCode.NetError.
     * A ban or a token code is broadcast first, as NetCallBack.handleError does.
     */
    @Override
    public void onError(Throwable e) {
        hideLoading();
        if (e instanceof ApiException) {
            ApiException error = (ApiException) e;
            long code = error.getCode();
            if (code == ApiException.PROHIBIT_ERROR01 || code == ApiException.PROHIBIT_ERROR02 || code == ApiException.PROHIBIT_ERROR03) {
                broadcast(new Intent("KEY_PROHIBIT").putExtra("code", String.valueOf(code)));
            } else if (error.tokenError() || error.sessionError()) {
                LoginConfig.getInstance().logout();
                broadcast(new Intent("KEY_LOGIN"));
            }
            onFailed(error);
            return;
        }
        String code = e instanceof IOException ? NetCode.NetError.NETWORK_ERROR : NetCode.NetError.UNKNOWN;
        if (e instanceof HttpException) {
            code = String.valueOf(((HttpException) e).code());
        }
        onFailed(ApiException.from(Long.parseLong(code), e.getMessage(), null));
    }

    @Override
    public void onComplete() {
        hideLoading();
        if (!mReceived) {
            onSuccess(null);
        }
    }

    private static void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(AppUtil.getContext()).sendBroadcast(intent);
    }

    private void hideLoading() {
        if (mShowLoading) {
            mView.hideLoadDialog();
        }
    }
}
