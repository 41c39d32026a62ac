/*
 * Declares the asynchronous map web-service operations, each handing its outcome to a
 * MapApiCallback typed by the result it produces, plus access to the shared GeoApiContext.
 */
package com.quarevel.mobile.lbs.api;

import android.location.Location;

import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.GeoApiContext;
import com.google.maps.PendingResult;
import com.google.maps.model.AutocompletePrediction;
import com.google.maps.model.DistanceMatrix;
import com.google.maps.model.GeocodingResult;
import com.google.maps.model.GeolocationPayload;
import com.google.maps.model.PlacesSearchResponse;

import java.util.List;

public interface MapApiService {

    GeoApiContext getGeoApiContext();

    void nearestRoads(LatLng latLng, MapApiCallback<RoadResult> callback);

    void snapToRoads(List<LatLng> latLngs, MapApiCallback<RoadResult> callback);

    void geoDecoding(String address, MapApiCallback<GeocodingResult> callback);

    void geoEncoding(LatLng latLng, MapApiCallback<GeocodingResult> callback);

    void distanceMatrix(JSONObject param, MapApiCallback<DistanceMatrix> callback);

    void autoComplete(JSONObject param, MapApiCallback<AutocompletePrediction[]> callback);

    void textSearch(JSONObject param, MapApiCallback<PlacesSearchResponse> callback);

    /**
     * Unlike the other calls, returns the PendingResult so the caller can cancel it;
     * NetLocationProvider keeps it for exactly that.
     */
    PendingResult geoLocation(GeolocationPayload payload, MapApiCallback<Location> callback);

    void getRouter(LatLng origin, LatLng des, MapApiCallback<RouterResult> callback);

    /**
     * Same operation as the LatLng overload, with origin and destination given as strings.
     */
    void getRouter(String origin, String des, MapApiCallback<RouterResult> callback);
}
