/*
 * Tests GoogleLocationSource's two ways of producing a fix. A platform GPS fix is passed to the
 * activate listener as it is. With only Wi-Fi scan results present, the source reports a position
 * for those access points with the provider "google_network". setUp starts StandInServers, grants
 * fine location and makes a fresh source; each test activates it, waits for an entry in fixes,
 * then deactivates it. Calling deactivate on sources that were never activated is checked too.
 */
package com.quarevel.mobile.lbs;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.quarevel.mobile.lbs.location.GoogleLocationSource;
import com.quarevel.mobile.lbs.location.NetLocationSource;
import com.torvetor.TestNet;
import com.torvetor.standin.StandInServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the listener given to activate; the tests read only its first entry.
     */
    private final List<Location> fixes = new ArrayList<>();
    private GoogleLocationSource source;

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        // Granted in setUp, so activate can register for location updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        source = new GoogleLocationSource(context);
    }

    @Test
    public void aPlatformFixReachesTheMapAsItIs() throws Exception {
        source.activate(location -> fixes.add(location));
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(6.5244);
        gps.setLongitude(3.3792);
        gps.setAccuracy(8);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(gps);
        // The fix may reach the listener after simulateLocation returns, so the test waits for it
        // before deactivating.
        TestNet.await(() -> !fixes.isEmpty());
        source.deactivate();

        // Provider, latitude and longitude match the simulated fix exactly, so the source passes
        // platform fixes on without changing them.
        assertEquals(LocationManager.GPS_PROVIDER, fixes.get(0).getProvider());
        assertEquals(6.5244, fixes.get(0).getLatitude(), 1e-9);
        assertEquals(3.3792, fixes.get(0).getLongitude(), 1e-9);
    }

    @Test
    public void theNetworkPathLocatesByTheWifiAround() throws Exception {
        // Two access points, at -50 and -61 dBm, identified by their BSSIDs. No platform fix is
        // simulated in this test.
        List<ScanResult> scan = Arrays.asList(accessPoint("02:00:00:00:01:01", -50), accessPoint("02:00:00:00:01:02", -61));
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setScanResults(scan);

        source.activate(location -> fixes.add(location));
        TestNet.await(() -> !fixes.isEmpty());
        source.deactivate();

        // The stand-in knows where both access points are: the fix is between them.
        assertEquals("google_network", fixes.get(0).getProvider());
        assertEquals(6.6143, fixes.get(0).getLatitude(), 1e-6);
        assertEquals(3.3580, fixes.get(0).getLongitude(), 1e-6);
        // The accuracy is 30 metres, give or take 0.1.
        assertEquals(30, fixes.get(0).getAccuracy(), 0.1);
    }

    @Test
    public void aSourceThatNeverStartedStopsQuietly() {
        // The map may stop a source whose activate found its screen already gone.
        source.deactivate();
        // NetLocationSource must also accept deactivate without any activate first; neither call
        // may throw.
        new NetLocationSource(context).deactivate();
    }

    private static ScanResult accessPoint(String mac, int level) {
        ScanResult result = new ScanResult();
        result.BSSID = mac;
        result.SSID = "cafe";
        result.level = level;
        // 2437 MHz is channel 6 of the 2.4 GHz band.
        result.frequency = 2437;
        return result;
    }
}
