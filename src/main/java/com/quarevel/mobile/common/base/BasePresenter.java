package com.quarevel.mobile.common.base;

import com.quarevel.mobile.common.net.BaseResponse;
import com.quarevel.mobile.common.net.NetCallBack;
import com.quarevel.mobile.common.net.NetException;
import com.quarevel.mobile.common.net.OnTaskCallback;

import java.lang.ref.WeakReference;

import retrofit2.Call;

/**
 * Holds its view weakly: getView() is null once the view is detached or gone, so late replies are
 * dropped.
 */
public class BasePresenter<V extends BaseContract.View> implements BaseContract.Presenter<V> {

    private WeakReference<V> mView;

    public BasePresenter(V view) {
        mView = new WeakReference<>(view);
    }

    public V getView() {
        return mView == null ? null : mView.get();
    }

    @Override
    public void detachView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    /**
     * Runs the call asynchronously; the envelope's data goes to onResponse, errors to onFailure.
     */
    @SuppressWarnings("unchecked")
    protected <T> void performRequest(Call<BaseResponse<T>> call, final OnTaskCallback<T> callback) {
        // NetCallBack is typed on the payload, not on the envelope it receives.
        ((Call) call).enqueue(new NetCallBack<T>() {
            @Override
            public boolean failure(NetException e) {
                return callback.onFailure(e);
            }

            @Override
            public void success(T data) {
                callback.onResponse(data);
            }
        });
    }
}
