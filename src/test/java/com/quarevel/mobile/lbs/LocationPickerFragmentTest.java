/*
 * Checks that LocationPickerFragment centres its map on the first location fix and ignores a later
 * one. Permission is granted before the fragment is added, and the fragment is committed at once.
 * The map is then fetched from its child SupportMapFragment, and two GPS fixes are simulated
 * before the main looper runs. The camera must show the first fix at zoom 16.
 */
package com.quarevel.mobile.lbs;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.quarevel.mobile.lbs.fragment.LocationPickerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationPickerFragmentTest {

    @Test
    public void theFirstFixCentresTheMap() {
        // Granted before the fragment exists, so it can ask for location updates as soon as it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LocationPickerFragment picker = new LocationPickerFragment();
        // commitNow runs the transaction immediately, so the child map fragment can be found on
        // the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, picker).commitNow();
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) picker.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // getMapAsync hands over the map through the main looper, so the looper runs before map[0]
        // is used.
        shadowOf(Looper.getMainLooper()).idle();

        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(fix(6.4507, 3.3915));
        // The second fix is at a different point; the assertion below shows the camera stayed on
        // the first.
        shadowOf(locations).simulateLocation(fix(6.4600, 3.4000));
        shadowOf(Looper.getMainLooper()).idle();

        CameraPosition camera = map[0].getCameraPosition();
        assertEquals(new LatLng(6.4507, 3.3915), camera.target);
        assertEquals(16, camera.zoom, 0);
    }

    private static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        return location;
    }
}
