/*
 * Looks up ban information for a phone number and picks the driver or traveller endpoint from the
 * configured server host. It forwards the BanInfo, or the failure message and code, to the
 * attached view.
 */
package com.torvetor.business.module.presenter;

import com.quarevel.mobile.common.base.BasePresenter;
import com.quarevel.mobile.common.net.NetException;
import com.quarevel.mobile.common.net.OnTaskCallback;
import com.quarevel.mobile.common.net.RetrofitClient;
import com.torvetor.business.bean.BanInfo;
import com.torvetor.business.net.NetAPI;

public class ProhibitPresenter extends BasePresenter<IProhibitPresenter.View> implements IProhibitPresenter {
    public ProhibitPresenter(IProhibitPresenter.View view) {
        super(view);
    }

    @Override
    public void tryGetProhibitRequest(String phone) {
        // The choice depends on the base URL host of the shared Retrofit client. A host containing
        // "driver" selects getDriverBanInfo, and any other host selects getTravellerBanInfo.
        NetAPI netAPI = RetrofitClient.getInstance().create(NetAPI.class);
        //获取服务器地址
        String serverHost = RetrofitClient.getInstance().getRetrofit().baseUrl().host();

        //司机端 / 乘客端
        performRequest(serverHost.contains("driver")
                ? netAPI.getDriverBanInfo(phone) : netAPI.getTravellerBanInfo(phone), new OnTaskCallback<BanInfo>() {

            @Override
            public void onResponse(BanInfo banCheckData) {
                // Responses that arrive after the view is gone are dropped instead of delivered.
                if (getView() == null) {
                    return;
                }
                getView().handleGetProhibitSuccess(banCheckData);
            }

            @Override
            public boolean onFailure(NetException error) {
                if (getView() != null) {
                    getView().handleGetProhibitFailed(error.getMessage(), error.code);
                }
                // Returns whatever the inherited failure handling returns, so that handling still
                // runs after the view is notified.
                return super.onFailure(error);
            }
        });
    }
}
