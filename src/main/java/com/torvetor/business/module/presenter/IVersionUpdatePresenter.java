/*
 * Contract for the version check: updateVersion starts the request, and the view receives either a
 * VersionBo or the failure message and code.
 */
package com.torvetor.business.module.presenter;

import com.quarevel.mobile.common.base.BaseContract;
import com.torvetor.business.bean.VersionBo;

public interface IVersionUpdatePresenter {
    /**
     * 版本更新
     */
    void updateVersion();

    interface View extends BaseContract.View {
        void versionUpdateSuccess(VersionBo versionUpdateData);

        void versionUpdateFailed(String message, String code);
    }
}
