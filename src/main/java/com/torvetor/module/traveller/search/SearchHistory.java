/*
 * Persistent list of geocoding results, held as a lazily loaded singleton that is serialized whole
 * to JSON under one cache key. get() loads or creates it, and add() appends a place not yet stored
 * and rewrites the cache.
 */
package com.torvetor.module.traveller.search;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.maps.model.GeocodingResult;
import com.quarevel.mobile.common.service.DBService;
import com.quarevel.mobile.common.service.impl.DBServiceImpl;

import java.util.ArrayList;
import java.util.List;

public final class SearchHistory {
    private static final String SEARCH_HISTORY = "SEARCH_HISTORY";
    private static DBService dbService;
    private static SearchHistory searchHistory;
    public List<GeocodingResult> results;

    private static DBService getDbService() {
        if (dbService == null) {
            dbService = new DBServiceImpl();
        }
        return dbService;
    }

    /**
     * An empty or missing cache gives a fresh instance, and results is made non-null so add can
     * iterate it.
     */
    public static SearchHistory get() {
        if (searchHistory == null) {
            String json = getDbService().getCache(SEARCH_HISTORY);
            if (!TextUtils.isEmpty(json)) {
                searchHistory = JSONObject.parseObject(json, SearchHistory.class);
            }
        }
        if(searchHistory == null){
            searchHistory = new SearchHistory();
        }
        if (searchHistory.results == null) {
            searchHistory.results = new ArrayList<>();
        }
        return searchHistory;
    }

    private void writeToCache() {
        String json = JSONObject.toJSONString(this);
        getDbService().setCache(SEARCH_HISTORY, json);
    }

    /**
     * Duplicates are found by place id; a repeated place changes nothing and skips the write.
     * Returns this so calls can be chained.
     */
    public SearchHistory add(GeocodingResult result) {
        boolean had = false;
        for (GeocodingResult stored : results) {
            if (stored.placeId.equals(result.placeId)) {
                had = true;
                break;
            }
        }
        if (!had) {
            results.add(result);
            writeToCache();
        }
        return this;
    }
}
