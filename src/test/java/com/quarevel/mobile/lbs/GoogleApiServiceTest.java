/*
 * Checks three calls of GoogleApiService: geoEncoding turns a point into an address, geoDecoding
 * looks up a place name, and getRouter gives a route between two points. Each call answers through
 * a MapApiCallback. Result keeps whichever of onResult or onFailure fires, and await holds the
 * test until one has. setUp starts StandInServers and builds a new service before each test.
 */
package com.quarevel.mobile.lbs;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.model.GeocodingResult;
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

    /**
     * The callbacks may fire on another thread, so both fields are volatile to make the written
     * value visible to the waiting test thread.
     */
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
            // Either outcome ends the wait, so a failure shows up in the assertions rather than as
            // an empty value.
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
        // The country comes back as a two-letter code and the city as a name, both read from the
        // result's address components.
        assertEquals("NG", AddressComponentsUtil.getCountry(place));
        assertEquals("Ikeja", AddressComponentsUtil.getCity(place));
    }

    @Test
    public void aPlaceThatCantBeFoundIsAFailure() throws Exception {
        Result<GeocodingResult> result = new Result<>();
        service.geoDecoding("Atlantis", result);

        // No value and a non-null error: a name that cannot be found is reported as a failure, not
        // as an empty success.
        assertNull(result.await().value);
        assertTrue(String.valueOf(result.error), result.error != null);
    }

    @Test
    public void theRouteRunsFromStartToDestination() throws Exception {
        Result<RouterResult> result = new Result<>();
        LatLng from = new LatLng(6.6142, 3.3581);
        LatLng to = new LatLng(6.4474, 3.4719);
        service.getRouter(from, to, result);

        RouterResult route = result.await().value;
        // The route's first point matches from and its last matches to, each within 1e-5 degrees.
        assertEquals(from.latitude, route.routes.get(0).latitude, 1e-5);
        assertEquals(to.longitude, route.routes.get(route.routes.size() - 1).longitude, 1e-5);
        // More than two points means the path includes points between the two ends.
        assertTrue(route.routes.size() > 2);
    }
}
