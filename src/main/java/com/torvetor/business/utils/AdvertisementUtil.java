/*
 * Reads cached advertisement entries: a JSON array stored in AppPreference under a caller-given
 * key is parsed with fastjson into CommonData objects.
 */
package com.torvetor.business.utils;

import com.alibaba.fastjson.JSON;
import com.quarevel.mobile.common.config.AppPreference;
import com.torvetor.business.bean.CommonData;

import java.util.ArrayList;
import java.util.List;

public class AdvertisementUtil {
    private static AdvertisementUtil sInstance;

    private AdvertisementUtil() {
    }


    public static AdvertisementUtil getInstance() {
        if (sInstance == null) {
            sInstance = new AdvertisementUtil();
        }
        return sInstance;
    }

    /**
     * 从缓存中获取数据
     */
    public List<CommonData> getAdvertisementByCache(String key) {
        // Every path returns a new list, which is empty when the stored string has zero length, so
        // callers can iterate without a null check.
        List<CommonData> datas = new ArrayList<>();
        String jsonStr = AppPreference.getInstance().getValue(key);
        if (jsonStr.length() > 0) {
            datas.addAll(JSON.parseArray(jsonStr, CommonData.class));
            if (datas.size() > 0) {
                return datas;
            }
        }
        return datas;
    }
}
