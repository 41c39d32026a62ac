/*
 * Presenter for the place search screen: it runs text searches through a Google API service and is
 * itself the callback for them. It also reverse-geocodes coordinates for a callback the caller
 * supplies. It fetches nearby drivers from the backend and records in BusinessManager whether the
 * start area is allowed. Search results and failures go back to the view tagged with this
 * presenter's searchId, and each step checks first that the view is still attached.
 */
package com.torvetor.module.traveller.search;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.model.GeocodingResult;
import com.google.maps.model.PlacesSearchResponse;
import com.quarevel.mobile.common.base.BasePresenter;
import com.quarevel.mobile.common.log.Timber;
import com.quarevel.mobile.common.net.RetrofitClient;
import com.quarevel.mobile.lbs.api.GoogleApiService;
import com.quarevel.mobile.lbs.api.MapApiCallback;
import com.torvetor.business.module.BusinessManager;
import com.torvetor.net.ApiObserver;
import com.torvetor.net.ApiTransformer;
import com.torvetor.net.excepiton.ApiException;

import java.util.List;

public class PlacesSearchPresenter extends BasePresenter<PlacesSearchContract.View> implements PlacesSearchContract.Presenter, MapApiCallback<PlacesSearchResponse> {
    private static final String TAG = "SSSS_PSPresenter";
    /**
     * Passed back with every search result or failure so the view can tell which search answered;
     * -1 when the one-argument constructor is used.
     */
    private final int searchId;
    private GoogleApiService apiService;


    public PlacesSearchPresenter(PlacesSearchContract.View view) {
        super(view);
        searchId = -1;
        apiService = new GoogleApiService();
    }

    public PlacesSearchPresenter(PlacesSearchContract.View view, int searchId) {
        super(view);
        this.searchId = searchId;
        apiService = new GoogleApiService();
    }

    @Override
    public void textSearchPlaces(JSONObject params) {
        if (apiService == null || getView() == null) {
            if (apiService == null) {
                Timber.i(TAG, "apiService == null");
            }
            if (getView() == null) {
                Timber.i(TAG, "textSearchPlaces getView == null");
            }
            return;
        }
        // Results arrive in onResult or onFailure below, because this presenter is the callback.
        apiService.textSearch(params, this);
    }


    @Override
    public void onResult(PlacesSearchResponse response) {
        if (getView() == null) {
            return;
        }
        // A detached view drops the response silently.
        getView().showSearchPlaces(response, searchId);
    }

    @Override
    public void onFailure(Throwable e) {
        if (getView() == null) {
            return;
        }
        getView().onSearchFail(searchId);
    }

    @Override
    public void getGeoCoding(@NonNull LatLng latLng, MapApiCallback<GeocodingResult> callBack) {
        // Unlike text search, the answer goes straight to the caller's callback rather than to the
        // view, and there is no view check here.
        apiService.geoEncoding(latLng, callBack);
    }


    // NEARBY_DRIVER
    @Override
    public void getNearbyCars(double latitude, double longitude, int radius, String region, String country) {
        if (getView() != null) {
            // The request is sent only while a view is attached, so the area flag keeps its old
            // value otherwise.
            RetrofitClient.getInstance().create(PlacesSearchAPI.class)
                    .getNearbyCars(latitude, longitude, radius, region, country)
                    .compose(ApiTransformer.applySchedulers())
                    .compose(ApiTransformer.handleResult())
                    .subscribe(new ApiObserver<List<NearbyDriver>>() {
                        @Override
                        protected void onSuccess(List<NearbyDriver> data) {
                            // Any successful answer marks the start area as allowed, before and
                            // independent of whether the view is still attached.
                            BusinessManager.sAllowAreaByTraveller = true;
                            if (PlacesSearchPresenter.this.getView() != null) {
                                PlacesSearchPresenter.this.getView().showNearbyCars(data);
                            }
                        }

                        @Override
                        protected void onFailed(ApiException e) {
                            // A refusal for the start's area is what disallows it.
                            if (e.getCode() == ApiException.AREA_OVERSTEP_ERROR || e.getCode() == ApiException.AREA_OVERSTEP_ERROR1) {
                                // Other failure codes leave the flag as it was, and no failure
                                // reaches the view.
                                BusinessManager.sAllowAreaByTraveller = false;
                            }
                        }
                    });
        }
    }


}
