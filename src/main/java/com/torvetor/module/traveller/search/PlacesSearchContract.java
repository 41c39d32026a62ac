/*
 * Defines the MVP contract for place search. The presenter runs text searches from a JSON
 * parameter object, looks up nearby cars and reverse-geocodes a coordinate through a callback. The
 * view receives search results or failures tagged with a search id, a route made of two items, and
 * nearby drivers.
 */
package com.torvetor.module.traveller.search;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.model.GeocodingResult;
import com.google.maps.model.PlacesSearchResponse;
import com.quarevel.mobile.common.base.BaseContract;
import com.quarevel.mobile.lbs.api.MapApiCallback;

import java.util.List;

public class PlacesSearchContract {
    public interface Presenter extends BaseContract.Presenter<View> {

        void textSearchPlaces(JSONObject parameter);

        void getNearbyCars(double lat,double lng,int radius,String region,String country);

        void getGeoCoding(@NonNull LatLng latLng, MapApiCallback<GeocodingResult> callback);
    }

    public interface View extends BaseContract.View {

        /**
         * searchId tells the view which search produced the response, since one view can be served
         * by several presenters.
         */
        void showSearchPlaces(PlacesSearchResponse response, int searchId);

        void onSearchFail(int searchId);

        void setRoute(PlacesSearchItem originals, PlacesSearchItem destination);

        void showNearbyCars(List<NearbyDriver> nearbyDrivers);
    }
}
