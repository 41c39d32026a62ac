/*
 * Maps each kind of web page to the preference key holding its base address. getUrl reads
 * AppPreference on every call, so a changed value applies from the next call.
 */
package com.torvetor.module.traveller.web;

import com.quarevel.mobile.common.config.AppConfig;
import com.quarevel.mobile.common.config.AppPreference;

/**
 * The addresses of the web pages: the app's pages, the wallet and the activities.
 */
public class H5Browser {

    public enum ACTION {
        BASE(AppConfig.KEY_H5_URL),
        WALLET(AppConfig.KEY_TRAVELLER_WALLET_HOST),
        ACTIVITY(AppConfig.KEY_ACTIVITY_HOST);

        /**
         * The AppPreference key whose value is this page's address.
         */
        private final String key;

        ACTION(String key) {
            this.key = key;
        }
    }

    private static final H5Browser INSTANCE = new H5Browser();

    public static H5Browser getInstance() {
        return INSTANCE;
    }

    public String getUrl(ACTION action) {
        return AppPreference.getInstance().getValue(action.key);
    }
}
