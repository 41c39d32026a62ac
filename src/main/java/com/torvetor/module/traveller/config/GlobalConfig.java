package com.torvetor.module.traveller.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quarevel.mobile.common.config.AppConfigHelper;
import com.torvetor.module.traveller.user.User;

/**
 * The ride's settings, from the app's configuration (assets/config.properties, under the remote
 * configuration): the currency of the user's country, the fixed settings and the cancel reasons.
 */
public class GlobalConfig {

    public static class CurrencyConfig {
        public String symbol;
        public String name;
    }

    private static final GlobalConfig INSTANCE = new GlobalConfig();

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The currency of the user's country, else of the default country.
     */
    public CurrencyConfig getMyCurrencyConfig() {
        JSONObject currencies = JSON.parseObject(AppConfigHelper.getInstance().getConfig("currency_config"));
        String country = User.getInstance().getCountry();
        JSONObject mine = currencies.getJSONObject(TextUtils.isEmpty(country) ? "default" : country);
        return (mine == null ? currencies.getJSONObject("default") : mine).toJavaObject(CurrencyConfig.class);
    }

    public StaticConfig getStaticConfig() {
        return parse("static_config", StaticConfig.class);
    }

    public ReasonsConfig getReasonsConfig() {
        return parse("reasons_config", ReasonsConfig.class);
    }

    private static <T> T parse(String key, Class<T> type) {
        String json = AppConfigHelper.getInstance().getConfig(key);
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, type);
    }
}
