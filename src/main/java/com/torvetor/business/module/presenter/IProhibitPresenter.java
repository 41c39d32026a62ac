/*
 * Contract for looking up ban information by phone number. The presenter side starts the lookup,
 * and the view side receives either the BanInfo or the failure message and code.
 */
package com.torvetor.business.module.presenter;

import com.quarevel.mobile.common.base.BaseContract;
import com.torvetor.business.bean.BanInfo;

public interface IProhibitPresenter {
    /**
     * 获取屏蔽信息
     *
     * @param phone 手机号
     */
    void tryGetProhibitRequest(String phone);

    interface View extends BaseContract.View {
        /**
         * 获取封号信息成功
         *
         * @param banCheckData 封号信息
         */
        void handleGetProhibitSuccess(BanInfo banCheckData);

        void handleGetProhibitFailed(String message, String code);
    }
}
