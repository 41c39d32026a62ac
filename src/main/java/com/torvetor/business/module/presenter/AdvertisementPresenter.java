/*
 * Requests the configuration image for a code and section through NetAPI and passes the result to
 * the attached view. On failure the view gets the error message and code instead. Both outcomes
 * arrive through performRequest from BasePresenter.
 */
package com.torvetor.business.module.presenter;

import com.quarevel.mobile.common.base.BasePresenter;
import com.quarevel.mobile.common.net.NetException;
import com.quarevel.mobile.common.net.OnTaskCallback;
import com.quarevel.mobile.common.net.RetrofitClient;
import com.torvetor.business.bean.ConfigImage;
import com.torvetor.business.net.NetAPI;

public class AdvertisementPresenter extends BasePresenter<IAdvertisementPresenter.View> implements IAdvertisementPresenter {

    public AdvertisementPresenter(IAdvertisementPresenter.View view) {
        super(view);
    }

    @Override
    public void tryGetConfigImageRequest(String code, String sec) {
        // getList receives sec before code, which is the reverse of this method's parameter order.
        performRequest(RetrofitClient.getInstance().create(NetAPI.class).getList(sec, code), new OnTaskCallback<ConfigImage>() {
            @Override
            public void onResponse(ConfigImage configImage) {
                // The view can be gone by the time the response arrives, and the result is then
                // dropped.
                if (getView() == null) {
                    return;
                }
                getView().handleGetConfigImageSuccess(configImage);
            }

            @Override
            public boolean onFailure(NetException error) {
                if (getView() != null) {
                    getView().handleGetConfigImageFailed(error.getMessage(), error.code);
                }
                // The inherited failure handling still runs after the view is told, and its result
                // is what this callback returns.
                return super.onFailure(error);
            }
        });
    }
}
