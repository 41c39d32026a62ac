/*
 * Declares page and app lifecycle notifications for H5 pages, with pageResume and pagePause as the
 * event names for the page pair.
 */
package com.quarevel.mobile.h5core.bridge.callback;

public interface H5BaseCallback {
    String H5_PAGE_RESUME = "pageResume";
    String H5_PAGE_PAUSE = "pagePause";
    /**
     * 在H5页面恢复时调用
     */
    void onPageResume();

    /**
     * 在H5页面暂停后调用
     */
    void onPagePause();

    /**
     * 程序转入后台
     */
    void onAppPause();


    /**
     * 程序回到前台
     */
    void onAppResume();
}
