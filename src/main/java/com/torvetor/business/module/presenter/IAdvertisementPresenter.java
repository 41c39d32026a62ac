/*
 * Contract between the advertisement image presenter and its view: one request method, and two
 * callbacks carrying either the ConfigImage or the failure message and code.
 */
package com.torvetor.business.module.presenter;

import com.quarevel.mobile.common.base.BaseContract;
import com.torvetor.business.bean.ConfigImage;

public interface IAdvertisementPresenter {
    /**
     * 获取广告图片
     */
    void tryGetConfigImageRequest(String code, String sec);

    interface View extends BaseContract.View {
        void handleGetConfigImageSuccess(ConfigImage configImage);

        void handleGetConfigImageFailed(String message, String code);
    }
}
