/*
 * Serves location features to web pages: place text search and distance matrix queries forwarded
 * to a GoogleApiService, and the user's stored position. handleEvent picks the path by action
 * name. The two search paths answer later through a MapApiCallback, while getLocation answers at
 * once from User. Every answer uses the same envelope: code 0 with the result under data, or code
 * 1 with an error message under data.error.
 */
package com.torvetor.h5.plugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.maps.model.DistanceMatrix;
import com.google.maps.model.PlacesSearchResponse;
import com.quarevel.mobile.h5core.bridge.base.H5BasePlugin;
import com.quarevel.mobile.h5core.bridge.base.H5PluginConfig;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5CallBackHandler;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5Event;
import com.quarevel.mobile.lbs.api.GoogleApiService;
import com.quarevel.mobile.lbs.api.MapApiCallback;
import com.torvetor.h5.JsEvents;
import com.torvetor.module.traveller.user.User;

import java.math.BigDecimal;

/**
 *  LBS定位以及查询插件
 */
public class H5LBSPlugin extends H5BasePlugin {

    /**
     *  注册方法
     */
    public static H5PluginConfig getConfig() {
        H5PluginConfig h5PluginConfig = new H5PluginConfig(); //返回结果对象
        h5PluginConfig.className = H5LBSPlugin.class.getName(); //类名称：string类型
        h5PluginConfig.eventList.add(JsEvents.H5_LBS_TEXT_SEARCH); //添加约定给web页面调用的方法：String类型
        h5PluginConfig.eventList.add(JsEvents.H5_LBS_DISTANCE_MATRIX); //添加约定给web页面调用的方法：String类型
        h5PluginConfig.eventList.add("getLocation"); //添加约定给web页面调用的方法：String类型
        return h5PluginConfig; //返回结果对象
    }

    /**
     *  处理方法
     *  @param event h5事件对象，包含事件信息
     *  @param handler h5方法执行完毕后回调web界面
     */
    @Override
    public boolean handleEvent(H5Event event, H5CallBackHandler handler) {
        String eventType = event.getAction(); //事件类型
        // Actions outside the three registered names fall through, and the page gets no callback.
        switch (eventType) {
            case JsEvents.H5_LBS_TEXT_SEARCH: { //执行googlemap-lbs的textsearch
                // The page's parameters are passed on unchanged, so their shape is whatever
                // GoogleApiService reads from them.
                this.textSearch(event.getParam(), handler);
                break;
            }
            case JsEvents.H5_LBS_DISTANCE_MATRIX: {
                this.distanceMatrix(event.getParam(), handler);
                break;
            }
            case "getLocation": {
                this.getLocation(handler);
                break;
            }
        }
        return false;
    }


    /**
     *  googlemap-lbs的textsearch搜索service，用于地点关键字搜索
     * @param params 查询参数
     * @param callBackHandler 返回参数
     */
    private void textSearch(JSONObject params, final H5CallBackHandler callBackHandler) {
        // A new GoogleApiService is built for each call, and the handler is held in the callback
        // until the result or the failure arrives.
        new GoogleApiService().textSearch(params, new MapApiCallback<PlacesSearchResponse>() {
            @Override
            public void onResult(PlacesSearchResponse response) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", 0);
                // JSON.toJSON turns the response object into fastjson's tree form, so it nests
                // inside the envelope rather than going in as a quoted string.
                jsonObject.put("data", JSON.toJSON(response));
                if (callBackHandler != null)
                    callBackHandler.onCallBack(jsonObject);
            }

            @Override
            public void onFailure(Throwable e) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", 1);
                JSONObject error = new JSONObject();
                // Only the exception's message reaches the page, under data.error; its type and
                // stack are dropped.
                error.put("error", e.getMessage());
                jsonObject.put("data", error);
                if (callBackHandler != null)
                    callBackHandler.onCallBack(jsonObject);
            }
        });
    }

    private void distanceMatrix(JSONObject params, final H5CallBackHandler callBackHandler) {

        // Uses the same request and envelope pattern as textSearch, with a DistanceMatrix as the
        // result.
        new GoogleApiService().distanceMatrix(params, new MapApiCallback<DistanceMatrix>() {
            @Override
            public void onResult(DistanceMatrix response) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", 0);
                jsonObject.put("data", JSON.toJSON(response));
                if (callBackHandler != null)
                    callBackHandler.onCallBack(jsonObject);
            }

            @Override
            public void onFailure(Throwable e) {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", 1);
                JSONObject error = new JSONObject();
                error.put("error", e.getMessage());
                jsonObject.put("data", error);
                if (callBackHandler != null)
                    callBackHandler.onCallBack(jsonObject);
            }
        });


    }

    /**
     *  获取位置
     */
    private void getLocation(H5CallBackHandler handler) {
        double latitude = User.getInstance().getLatitude();
        double longitude = User.getInstance().getLongitude();
        // Exactly 0,0 is read as no stored position, so a real position at that point would also
        // be reported as missing.
        if(latitude == 0 && longitude == 0){
            // No fix yet: the page is told so, as for a failed search.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", 1);
            JSONObject error = new JSONObject();
            error.put("error", "no location");
            jsonObject.put("data", error);
            handler.onCallBack(jsonObject);
            return;
        }

        // Rounds half-up to six decimals, so 1.23456789 becomes 1.234568. BigDecimal(double) keeps
        // the double's exact binary value, so ties are judged on that value.
        double roundedLatitude = new BigDecimal(latitude).setScale(6,BigDecimal.ROUND_HALF_UP).doubleValue();
        double roundedLongitude = new BigDecimal(longitude).setScale(6,BigDecimal.ROUND_HALF_UP).doubleValue();

        JSONObject jsonObject = new JSONObject();

        JSONObject data = new JSONObject();
        data.put("longitude",roundedLongitude);
        data.put("latitude",roundedLatitude);
        // Country and city come straight from User and are not checked, unlike the coordinates.
        data.put("country",User.getInstance().getCountry());
        data.put("city",User.getInstance().getCity());

        jsonObject.put("code", 0);
        jsonObject.put("data",data);

        handler.onCallBack(jsonObject);



    }

}
