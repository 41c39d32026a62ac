/*
 * Wraps the Google Maps web-service client for the app. It covers geocoding, driving directions,
 * road snapping, text search, distance matrix, autocomplete and geolocation. The request methods
 * build requests on the single GeoApiContext created in the constructor and attach a callback, so
 * each call returns before the request completes. Results are converted into app types, such as
 * Android LatLng, RouterResult, RoadResult or Location, and handed to the caller's MapApiCallback.
 * Several methods turn empty answers into failures. Failures are logged and forwarded, and a null
 * callback drops the outcome.
 */
package com.quarevel.mobile.lbs.api;

import android.location.Location;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.DirectionsApi;
import com.google.maps.DirectionsApiRequest;
import com.google.maps.DistanceMatrixApi;
import com.google.maps.DistanceMatrixApiRequest;
import com.google.maps.GeoApiContext;
import com.google.maps.GeocodingApi;
import com.google.maps.GeocodingApiRequest;
import com.google.maps.GeolocationApi;
import com.google.maps.GeolocationApiRequest;
import com.google.maps.PendingResult;
import com.google.maps.PlaceAutocompleteRequest;
import com.google.maps.PlacesApi;
import com.google.maps.RoadsApi;
import com.google.maps.TextSearchRequest;
import com.google.maps.errors.ZeroResultsException;
import com.google.maps.model.AutocompletePrediction;
import com.google.maps.model.DirectionsResult;
import com.google.maps.model.DistanceMatrix;
import com.google.maps.model.GeocodingResult;
import com.google.maps.model.GeolocationPayload;
import com.google.maps.model.GeolocationResult;
import com.google.maps.model.PlacesSearchResponse;
import com.google.maps.model.SnappedPoint;
import com.google.maps.model.TravelMode;
import com.quarevel.mobile.common.log.Timber;
import com.quarevel.mobile.common.utils.AppUtil;
import com.quarevel.mobile.lbs.location.LocationProvider;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiService implements MapApiService {
    private static final String TAG = "GoogleApiService";
    /**
     * All directions requests from this class use driving mode.
     */
    private static final TravelMode TRAVEL_MODE = TravelMode.DRIVING;
    /**
     * Sent with geocoding and directions requests only; the place, distance and geolocation calls
     * do not set a language.
     */
    private static String LANGUAGE = "en";

    /**
     * Package-private, so code in the same package can use it directly as well as through
     * getGeoApiContext.
     */
    GeoApiContext geoApiContext;

    public GoogleApiService() {
        // The key comes from the manifest meta-data entry com.google.android.geo.API_KEY. The
        // context built here is shared by every request this instance makes.
        String key = AppUtil.getMetaData(AppUtil.getContext(), "com.google.android.geo.API_KEY");
        geoApiContext = new GeoApiContext.Builder().apiKey(key).build();
    }

    @Override
    public GeoApiContext getGeoApiContext() {
        return geoApiContext;
    }

    @Override
    public void geoEncoding(@NonNull LatLng location, final MapApiCallback<GeocodingResult> callback) {
        // Converts coordinates to an address. The Android LatLng is copied into the web-service
        // LatLng type, and only the first element of the result array reaches the callback.
        GeocodingApiRequest request = GeocodingApi.newRequest(geoApiContext);
        request.latlng(new com.google.maps.model.LatLng(location.latitude, location.longitude));
        request.language(LANGUAGE);
        // Setting the callback starts the request asynchronously. A null or empty array becomes a
        // ZeroResultsException carrying the coordinates as text.
        request.setCallback(new PendingResult.Callback<GeocodingResult[]>() {
            @Override
            public void onResult(GeocodingResult[] result) {
                if (result != null && result.length > 0) {
                    Timber.d(TAG, result[0].formattedAddress);
                    if (callback != null) {
                        callback.onResult(result[0]);
                    }
                } else if (callback != null) {
                    callback.onFailure(new ZeroResultsException(location.toString()));
                }
            }

            @Override
            public void onFailure(Throwable e) {
                Timber.e(TAG, e.getMessage());
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    @Override
    public void geoDecoding(@NonNull String name, final MapApiCallback<GeocodingResult> callback) {
        // Converts address text to coordinates with the same flow as geoEncoding: only the first
        // result is used, and an empty answer fails with a ZeroResultsException naming the
        // address.
        GeocodingApiRequest request = GeocodingApi.newRequest(geoApiContext);
        request.language(LANGUAGE);
        request.address(name);
        request.setCallback(new PendingResult.Callback<GeocodingResult[]>() {
            @Override
            public void onResult(GeocodingResult[] result) {
                if (result != null && result.length > 0) {
                    Timber.d(TAG, result[0].formattedAddress);

                    if (callback != null) {
                        callback.onResult(result[0]);
                    }
                } else if (callback != null) {
                    callback.onFailure(new ZeroResultsException(name));
                }
            }

            @Override
            public void onFailure(Throwable e) {
                Timber.e(TAG, e.getMessage());
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    @Override
    public void getRouter(@NonNull LatLng origin, @NonNull LatLng destination, final MapApiCallback<RouterResult> callback) {
        // Gets a driving route between two coordinates. Only the first route of the answer is
        // converted.
        DirectionsApiRequest request = DirectionsApi.newRequest(geoApiContext);
        request.origin(new com.google.maps.model.LatLng(origin.latitude, origin.longitude));
        request.destination(new com.google.maps.model.LatLng(destination.latitude, destination.longitude));
        request.language(LANGUAGE);
        request.mode(TRAVEL_MODE);
        request.setCallback(new PendingResult.Callback<DirectionsResult>() {
            @Override
            public void onResult(DirectionsResult result) {
                // An empty answer calls this callback's own onFailure, so it is logged and
                // forwarded the same way as a request error.
                if (result == null || result.routes == null || result.routes.length <= 0) {
                    onFailure(new Throwable("result is empty"));
                    return;
                }

                if (callback != null) {
                    RouterResult res = new RouterResult();
                    // Bounds are optional; without them, northeast and southwest stay unset.
                    if (result.routes[0].bounds != null) {
                        res.northeast = new LatLng(result.routes[0].bounds.northeast.lat, result.routes[0].bounds.northeast.lng);
                        res.southwest = new LatLng(result.routes[0].bounds.southwest.lat, result.routes[0].bounds.southwest.lng);
                    }

                    // The overview polyline is decoded and its points copied in order, so a
                    // polyline of three points gives a routes list of three Android LatLng values.
                    List<com.google.maps.model.LatLng> ll = result.routes[0].overviewPolyline.decodePath();
                    res.routes = new ArrayList<>();
                    for (com.google.maps.model.LatLng tmp : ll) {
                        res.routes.add(new LatLng(tmp.lat, tmp.lng));
                    }

                    // Only the first leg is kept, and a route with no legs leaves directionsLeg
                    // unset.
                    if (result.routes[0].legs.length > 0) {
                        res.directionsLeg = result.routes[0].legs[0];
                    }

                    callback.onResult(res);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                Timber.e(TAG, e.getMessage());
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    @Override
    public void getRouter(@NonNull String origin, @NonNull String destination, final MapApiCallback<RouterResult> callback) {
        // Works like the coordinate version but takes place text for origin and destination. Its
        // result carries only bounds and points, never directionsLeg.
        DirectionsApiRequest request = DirectionsApi.newRequest(geoApiContext);
        request.origin(origin);
        request.destination(destination);
        request.language(LANGUAGE);
        request.mode(TRAVEL_MODE);
        request.setCallback(new PendingResult.Callback<DirectionsResult>() {
            @Override
            public void onResult(DirectionsResult result) {
                if (result == null || result.routes == null || result.routes.length <= 0) {
                    onFailure(new Throwable("result is empty"));
                    return;
                }

                Timber.d(TAG, result.routes[0].toString());

                if (result != null && result.routes != null && result.routes.length > 0) {
                    if (callback != null) {
                        RouterResult res = new RouterResult();
                        if (result.routes[0].bounds != null) {
                            res.northeast = new LatLng(result.routes[0].bounds.northeast.lat, result.routes[0].bounds.northeast.lng);
                            res.southwest = new LatLng(result.routes[0].bounds.southwest.lat, result.routes[0].bounds.southwest.lng);
                        }

                        List<com.google.maps.model.LatLng> ll = result.routes[0].overviewPolyline.decodePath();
                        res.routes = new ArrayList<>();
                        for (com.google.maps.model.LatLng tmp : ll) {
                            res.routes.add(new LatLng(tmp.lat, tmp.lng));
                        }

                        callback.onResult(res);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                Timber.e(TAG, e.getMessage());
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    @Override
    public void nearestRoads(@NonNull LatLng location, final MapApiCallback<RoadResult> callback) {
        // Finds the nearest roads for one point. Each snapped point becomes one LatLng in answer
        // order, and an empty answer fails with a ZeroResultsException.
        com.google.maps.model.LatLng loc = new com.google.maps.model.LatLng(location.latitude, location.longitude);
        PendingResult<SnappedPoint[]> results = RoadsApi.nearestRoads(geoApiContext, loc);
        results.setCallback(new PendingResult.Callback<SnappedPoint[]>() {
            @Override
            public void onResult(SnappedPoint[] result) {
                Timber.d(TAG, (result == null ? 0 : result.length) + "");
                if (result != null && result.length > 0) {
                    if (callback != null) {
                        RoadResult res = new RoadResult();
                        res.latLngs = new ArrayList<>();
                        for (SnappedPoint tmp : result) {
                            res.latLngs.add(new LatLng(tmp.location.lat, tmp.location.lng));
                        }

                        callback.onResult(res);
                    }
                } else if (callback != null) {
                    callback.onFailure(new ZeroResultsException("no road"));
                }
            }

            @Override
            public void onFailure(Throwable e) {
                Timber.e(TAG, e.getMessage());
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    @Override
    public void snapToRoads(@NonNull List<LatLng> locationList, final MapApiCallback<RoadResult> callback) {
        List<com.google.maps.model.LatLng> locations = new ArrayList<>();
        // A null or empty list still sends a request, with an empty path. Input order is kept when
        // converting to the web-service type.
        if (locationList != null && !locationList.isEmpty()) {
            for (LatLng tmp : locationList) {
                locations.add(new com.google.maps.model.LatLng(tmp.latitude, tmp.longitude));
            }
        }

        com.google.maps.model.LatLng[] locationsObject = locations.toArray(new com.google.maps.model.LatLng[0]);
        PendingResult<SnappedPoint[]> results = RoadsApi.snapToRoads(geoApiContext, locationsObject);
        results.setCallback(new PendingResult.Callback<SnappedPoint[]>() {
            @Override
            public void onResult(SnappedPoint[] result) {
                Timber.d(TAG, (result == null ? 0 : result.length) + "");
                if (result != null && result.length > 0) {
                    if (callback != null) {
                        // Snapped points are converted the same way as in nearestRoads, one LatLng
                        // per point in order.
                        RoadResult res = new RoadResult();
                        res.latLngs = new ArrayList<>();
                        for (SnappedPoint tmp : result) {
                            res.latLngs.add(new LatLng(tmp.location.lat, tmp.location.lng));
                        }

                        callback.onResult(res);
                    }
                } else if (callback != null) {
                    callback.onFailure(new ZeroResultsException("no road"));
                }
            }

            @Override
            public void onFailure(Throwable e) {
                Timber.e(TAG, e.getMessage());
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    @Override
    public void textSearch(JSONObject jsonObject, final MapApiCallback<PlacesSearchResponse> callback) {
        // The request starts with an empty query. Each key of the JSON object is then added
        // through custom with its value read by getString, so {"query":"cafe","radius":500} adds
        // query with cafe and radius with 500.
        TextSearchRequest request = PlacesApi.textSearchQuery(geoApiContext, "");
        if (jsonObject != null) {
            for (String key : jsonObject.keySet()) {
                request.custom(key, jsonObject.getString(key));
            }
        }
        request.setCallback(new PendingResult.Callback<PlacesSearchResponse>() {
            @Override
            public void onResult(PlacesSearchResponse placesSearchResponse) {
                Timber.d(TAG, placesSearchResponse.toString());
                if (callback != null) {
                    callback.onResult(placesSearchResponse);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Timber.e(TAG, throwable.getMessage());
                if (callback != null) {
                    callback.onFailure(throwable);
                }
            }
        });
    }

    @Override
    public void distanceMatrix(JSONObject jsonObject, final MapApiCallback<DistanceMatrix> callback) {
        // All parameters come from the JSON object, added as in textSearch; the class's language
        // and travel mode are not applied here.
        DistanceMatrixApiRequest request = DistanceMatrixApi.newRequest(geoApiContext);
        if (jsonObject != null) {
            for (String key : jsonObject.keySet()) {
                request.custom(key, jsonObject.getString(key));
            }
        }
        request.setCallback(new PendingResult.Callback<DistanceMatrix>() {
            @Override
            public void onResult(DistanceMatrix result) {
                Timber.d(TAG, result.toString());
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                Timber.e(TAG, e.getMessage());
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    @Override
    public void autoComplete(JSONObject jsonObject, final MapApiCallback<AutocompletePrediction[]> callback) {
        PendingResult<AutocompletePrediction[]> queryAutocompleteRequest = PlacesApi.queryAutocomplete(geoApiContext, "");
        queryAutocompleteRequest.setCallback(new PendingResult.Callback<AutocompletePrediction[]>() {
            @Override
            public void onResult(AutocompletePrediction[] result) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });

        // Each call creates a new session token. The input starts empty, and the JSON keys supply
        // the parameters the same way as in textSearch.
        PlaceAutocompleteRequest request = PlacesApi.placeAutocomplete(geoApiContext, "", new PlaceAutocompleteRequest.SessionToken());
        if (jsonObject != null) {
            for (String key : jsonObject.keySet()) {
                request.custom(key, jsonObject.getString(key));
            }
        }
        request.setCallback(new PendingResult.Callback<AutocompletePrediction[]>() {
            @Override
            public void onResult(AutocompletePrediction[] result) {
                Timber.d(TAG, result.toString());
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Timber.e(TAG, throwable.getMessage());
                if (callback != null) {
                    callback.onFailure(throwable);
                }
            }
        });
    }

    @Override
    public PendingResult geoLocation(GeolocationPayload geolocationPayload, final MapApiCallback<Location> callback) {
        final GeolocationApiRequest request = GeolocationApi.newRequest(geoApiContext);
        if (geolocationPayload != null) {
            // The payload is set before CreatePayload is called. A null payload skips both steps
            // and the callback, so no request is started here.
            request.Payload(geolocationPayload);
            request.CreatePayload();
            request.setCallback(new PendingResult.Callback<GeolocationResult>() {
                @Override
                public void onResult(GeolocationResult result) {
                    Timber.e(TAG, result.toString());
                    if (callback != null) {
                        // The result becomes an Android Location with provider
                        // LocationProvider.GOOGLE_NETWORK_PROVIDER. Accuracy is narrowed from
                        // double to float, so 25.0 becomes 25.0f.
                        Location location = new Location(LocationProvider.GOOGLE_NETWORK_PROVIDER);
                        location.setLatitude(result.location.lat);
                        location.setLongitude(result.location.lng);
                        location.setAccuracy((float) result.accuracy);

                        callback.onResult(location);
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    Timber.e(TAG, e.getMessage());
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                }
            });
        }

        return request;
    }
}
