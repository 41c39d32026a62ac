/*
 * Defines the contract for a native plugin that H5 pages can call. handleEvent receives an H5Event
 * with a callback handler and returns false when it cannot process that event. onPrepare and
 * onRelease carry setup and teardown, while onGetResult and onPermissionsResult carry Android
 * activity and permission results. The nested CommonEvents class holds the event name strings for
 * the built-in events, which are the same kind of strings an H5PluginConfig lists in its
 * eventList.
 */
package com.quarevel.mobile.h5core.bridge.base;

import android.content.Intent;

import com.quarevel.mobile.h5core.bridge.jsbridge.H5CallBackHandler;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5Event;

public interface H5Plugin {

    /**
     * 处理特定事件(method)
     * @param event     H5事件
     * @param callback  处理回调
     * @return          返回false表示本次事件无法处理
     */
    boolean handleEvent(H5Event event, H5CallBackHandler callback);

    /**
     * 释放资源
     */
    void onRelease();

    /**
     * 初始化
     */
    void onPrepare();

    /**
     * 当通过Activity实现回调时,将调用该方法
     * 此接口用于回调外部的数据结果
     */
    void onGetResult(int requestCode, int resultCode, Intent intent);

    /**
     * Receives the outcome of a runtime permission request; permissions and grantResults are
     * parallel arrays, as in Android's own permission callback, so grantResults[i] belongs to
     * permissions[i].
     */
    void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    /**
     * 默认实现方案
     */
    final class CommonEvents{
        /**
         * 清除缓存
         */
        public static final String H5_CLEAR_CACHE = "clearCache";

        /**
         * 设置后退按钮交给H5控制
         */
        public static final String H5_HOOK_BACK_BTN = "hookBackBtn";

        /**
         * 绑定物理返回按钮
         */
        public static final String H5_HOOK_SYSBACK  = "hookSysBack";


        //======================================================================================
        //通用可能用到的
        //======================================================================================

        /**
         * actionSheet插件
         */
        public static final String H5_ACTION_SHEET = "actionSheet";
        /**
         * 横框弹出窗
         */
        public static final String H5_TOAST = "toast";

        /**
         * 系统弹出窗
         */
        public static final String H5_PROMPT = "prompt";

        /**
         * 弹出确认操作框
         */
        public static final String H5_CONFIRM = "confirm";

        /**
         * 日期选择器 返回年月日
         */
        public static final String H5_PICKDATE = "pickDate";

        /**
         * 日期选择器 返回时间
         */
        public static final String H5_PICKTIME = "pickTime";

        /**
         * 日期选择器 返回年月
         */
        public static final String H5_PICKMONTH = "pickMonth";

        /**
         * 日期选择器 返回年月日时间
         */
        public static final String H5_PICKDATETIME = "pickDateTime";

        /**
         * 打开文件
         */
        public static final String H5_SELECT_FILE = "selectFile";


        /**
         * 震动
         */
        public static final String H5_VIBRATE = "vibrate";

        /**
         * 打开扫一扫
         */
        public static final String H5_SCAN = "scan";

        /**
         * 打开剪切版
         */
        public static final String H5_CLIPBOARD = "clipboard";

        /**
         * Title bar events covering the title text, its colour, the left and right buttons, hiding
         * the back button and a multi-part title; each value is the bare method string without any
         * prefix.
         */
        public static final String H5_NAVIGATION_SET_TITLE = "setTitle";

        public static final String H5_NAVIGATION_SET_TITLE_COLOR = "setTitleColor";

        public static final String H5_NAVIGATION_SET_LEFT_BTN = "setLeftBtn";

        public static final String H5_NAVIGATION_SET_RIGHT_BTN = "setRightBtn";

        public static final String H5_NAVIGATION_HIDE_BACK_BTN = "hideBackBtn";

        public static final String H5_NAVIGATION_SET_MULTITITLE = "setMultiTitle";

        /**
         * H5_NAVIGATION_HIDE and H5_NAVIGATION_SHOW hold the plain strings hide and show, so the
         * navigation meaning lives only in the constant name and not in the event string itself.
         */
        public static final String H5_NAVIGATION_HIDE = "hide";

        //加载效果
        public static final String H5_SHOW_LOADING = "showLoading";

        /**
         * Pairs with H5_SHOW_LOADING; the two strings differ only in their first word, showLoading
         * versus hideLoading.
         */
        public static final String H5_HIDE_LOADING = "hideLoading";

        //页面关闭
        public static final String H5_PAGE_CLOSE = "popWindow";

        //页面打开
        public static final String H5_PAGE_OPEN = "pushWindow";

        //页面重载,页面重载也走此处
        public static final String H5_PAGE_RELOAD = "reload";


        public static final String H5_NAVIGATION_SHOW = "show";


        /**
         * openUrl is a separate event string from pushWindow (H5_PAGE_OPEN) and openLocal
         * (H5_PAGE_OPEN_LOCAL), so each must be registered on its own.
         */
        public static final String H5_OPEN_URL = "openUrl";

        /**
         * Status bar visibility events, paired with showStatusBar below.
         */
        public static final String H5_STATUS_HIDE = "hideStatusBar";

        public static final String H5_STATUS_SHOW = "showStatusBar";

        public static final String H5_HTTP_REQUEST = "httpRequest";

        public static final String H5_SELECT_IMAGE = "selectImage";

        public static final String H5_LAUNCH_APP = "launchApp";

        /**
         * errorReload is a separate string from reload, so a plugin that handles page reloads does
         * not receive error-page reloads unless it also lists this event.
         */
        public static final String H5_PAGE_ERROR_RELOAD = "errorReload";

        /**
         * getNetworkType here and getNetWorkInfo below differ in the capital W of Work, so each
         * must be sent and registered exactly as written.
         */
        public static final String H5_GET_NETWORK_TYPE = "getNetworkType";

        public static final String H5_PAGE_OPEN_LOCAL = "openLocal";

        public static final String H5_GET_APP_VERSION = "getAppVersion";

        public static final String H5_CLOSE_INPUT_KEYBOARD = "closeInputKeyboard";

        /**
         * openFile is a separate event from selectFile above.
         */
        public static final String H5_OPEN_FILE = "openFile";

        public static final String H5_GET_NETWORK_INFO = "getNetWorkInfo";
    }

}
