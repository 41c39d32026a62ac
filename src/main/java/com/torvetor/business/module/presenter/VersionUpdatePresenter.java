/*
 * Asks the server for version information through NetAPI.updateVersion. It passes the VersionBo,
 * or the failure message and code, to the attached view.
 */
package com.torvetor.business.module.presenter;

import com.quarevel.mobile.common.base.BasePresenter;
import com.quarevel.mobile.common.net.NetException;
import com.quarevel.mobile.common.net.OnTaskCallback;
import com.quarevel.mobile.common.net.RetrofitClient;
import com.torvetor.business.bean.VersionBo;
import com.torvetor.business.net.NetAPI;

/**
 * 版本更新的P
 */
public class VersionUpdatePresenter extends BasePresenter<IVersionUpdatePresenter.View> implements IVersionUpdatePresenter {
    public VersionUpdatePresenter(IVersionUpdatePresenter.View view) {
        super(view);
    }

    @Override
    public void updateVersion() {
        performRequest(RetrofitClient.getInstance().create(NetAPI.class).updateVersion(), new OnTaskCallback<VersionBo>() {

            @Override
            public void onResponse(VersionBo versionUpdateData) {
                // A null view means the screen has gone, so the result is discarded rather than
                // delivered.
                if (getView() == null) {
                    return;
                }
                getView().versionUpdateSuccess(versionUpdateData);
            }

            @Override
            public boolean onFailure(NetException error) {
                if (getView() != null) {
                    getView().versionUpdateFailed(error.getMessage(), error.code);
                }
                // The inherited failure handling still runs, and its result is what this callback
                // returns.
                return super.onFailure(error);
            }
        });
    }
}
