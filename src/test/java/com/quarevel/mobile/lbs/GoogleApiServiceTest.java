package com.quarevel.mobile.lbs;

import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.model.DistanceMatrix;
import com.google.maps.model.GeocodingResult;
import com.google.maps.model.PlacesSearchResponse;
import com.quarevel.mobile.lbs.api.GoogleApiService;
import com.quarevel.mobile.lbs.api.MapApiCallback;
import com.quarevel.mobile.lbs.api.RouterResult;
import com.torvetor.TestNet;
import com.torvetor.standin.StandInServers;
import com.torvetor.utils.AddressComponentsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GoogleApiServiceTest {

    static class Result<T> implements MapApiCallback<T> {
        volatile T value;
        volatile Throwable error;

        @Override
        public void onResult(T result) {
            value = result;
        }

        @Override
        public void onFailure(Throwable e) {
            error = e;
        }

        Result<T> await() throws Exception {
            TestNet.await(() -> value != null || error != null);
            return this;
        }
    }

    private GoogleApiService service;

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        service = new GoogleApiService();
    }

    @Test
    public void theAddressOfAPointAndItsCountryAndCity() throws Exception {
        Result<GeocodingResult> result = new Result<>();
        service.geoEncoding(new LatLng(6.6141, 3.3580), result);

        GeocodingResult place = result.await().value;
        assertTrue(place.formattedAddress, place.formattedAddress.startsWith("Ikeja City Mall"));
        assertEquals("NG", AddressComponentsUtil.getCountry(place));
        assertEquals("Ikeja", AddressComponentsUtil.getCity(place));
    }

    @Test
    public void aPlaceThatCantBeFoundIsAFailure() throws Exception {
        Result<GeocodingResult> result = new Result<>();
        service.geoDecoding("Atlantis", result);

        assertNull(result.await().value);
        assertTrue(String.valueOf(result.error), result.error != null);
    }

    @Test
    public void textSearchPutsThePlacesOfTheCityFirst() throws Exception {
        Result<PlacesSearchResponse> result = new Result<>();
        JSONObject query = new JSONObject();
        query.put("query", "road in Lagos");
        service.textSearch(query, result);

        PlacesSearchResponse response = result.await().value;
        assertEquals(4, response.results.length);
        assertTrue(response.results[0].formattedAddress, response.results[0].formattedAddress.contains("Yaba"));
        assertTrue(response.results[3].formattedAddress, response.results[3].formattedAddress.contains("Airport Road"));
    }

    @Test
    public void distanceAndTimeFollowTheStreets() throws Exception {
        Result<DistanceMatrix> result = new Result<>();
        JSONObject query = new JSONObject();
        query.put("origins", "6.6142,3.3581");
        query.put("destinations", "6.4474,3.4719");
        query.put("units", "metric");
        service.distanceMatrix(query, result);

        DistanceMatrix matrix = result.await().value;
        long metres = matrix.rows[0].elements[0].distance.inMeters;
        assertTrue(String.valueOf(metres), metres > 30000 && metres < 32500);
        assertEquals(metres / (25 / 3.6), matrix.rows[0].elements[0].duration.inSeconds, 1);
    }

    @Test
    public void theRouteRunsFromStartToDestination() throws Exception {
        Result<RouterResult> result = new Result<>();
        LatLng from = new LatLng(6.6142, 3.3581);
        LatLng to = new LatLng(6.4474, 3.4719);
        service.getRouter(from, to, result);

        RouterResult route = result.await().value;
        assertEquals(from.latitude, route.routes.get(0).latitude, 1e-5);
        assertEquals(to.longitude, route.routes.get(route.routes.size() - 1).longitude, 1e-5);
        assertTrue(route.routes.size() > 2);
    }
}
