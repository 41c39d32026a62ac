/*
 * Wraps Wi-Fi scan entries as records keyed by MAC and signal strength, which compare strongest
 * first. getWifiInfo asks WifiManager to scan, then reads the results it currently holds without
 * waiting for that scan. It drops entries whose frequency has no channel number and converts the
 * rest into WifiAccessPoint objects with an uppercased MAC, signal level and channel. It returns
 * null, rather than an empty list, when the service or the results are unavailable.
 */
package com.quarevel.mobile.lbs.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.google.maps.model.WifiAccessPoint;
import com.quarevel.mobile.common.log.Timber;

import java.util.ArrayList;
import java.util.List;

public class ScanWifiUtil implements Comparable<ScanWifiUtil> {

    private static final String TAG = "ScanWifiUtil";

    public final int dBm;
    public final String ssid;
    public final String mac;
    /**
     * Set to −1 by getChannelByFrequency for unmapped frequencies; the four-argument constructor
     * leaves it at 0.
     */
    public short channel;

    public ScanWifiUtil(final ScanResult sr) {
        this.dBm = sr.level;
        this.ssid = sr.SSID;
        this.mac = sr.BSSID;
        // Frequency is in MHz, as getChannelByFrequency expects.
        channel = getChannelByFrequency(sr.frequency);
    }

    public ScanWifiUtil(String tag, int level, String ssid, String mac) {
        this.dBm = level;
        this.ssid = ssid;
        this.mac = mac;
    }


    /**
     * Descending by signal: with this at −40 dBm and o at −70, the result is −30, so the stronger
     * entry sorts first.
     */
    @Override
    public int compareTo(final ScanWifiUtil o) {
        return o.dBm - this.dBm;
    }

    /**
     * Equality uses only MAC and dBm, matching hashCode; ssid and channel are ignored.
     */
    @Override
    public boolean equals(final Object obj) {

        if (obj == this) {
            // quick check to see if the obj is the same object as I
            return true;
        } else if (obj instanceof ScanWifiUtil) {
            final ScanWifiUtil sw = (ScanWifiUtil) obj;
            return sw.dBm == this.dBm && sw.mac.equals(this.mac);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.mac.hashCode() ^ this.dBm;
    }

    /**
     * 扫描附近的wifi热点
     *
     * @param context
     * @return
     */
    public static List<WifiAccessPoint> getWifiInfo(Context context) {
        // Callers must check for null, which is returned here and when getScanResults gives null.
        WifiManager wifiManager = (WifiManager) context.getSystemService( Context.WIFI_SERVICE );
        if (wifiManager == null) {
            return null;
        }
        Timber.i(TAG, "准备开始扫描附近wifi");
        wifiManager.startScan();
        List<ScanWifiUtil> wifiList = new ArrayList<>();
        List<ScanResult> results = wifiManager.getScanResults();
        if (results == null) {
            Timber.i(TAG, "搜索附近wifi热点失败");
            return null;
        }

        for (ScanResult sr : results) {
            Timber.i(TAG, "发现一个附近的wifi::" + sr.SSID + "  mac地址是" + sr.BSSID + "   信号强度是" + sr.level);
            if (sr == null) {
                continue;
            }
            // Entries whose frequency maps to no channel (−1) are skipped and never reach the
            // returned list.
            ScanWifiUtil scanWifiUtil = new ScanWifiUtil(sr);
            if (scanWifiUtil.channel == -1) {
                continue;
            }
            wifiList.add(scanWifiUtil);
        }
        final List<WifiAccessPoint> wiFiAccessPoints = new ArrayList<>(wifiList.size());

        for (ScanWifiUtil scanWifiUtil : wifiList) {
            if (scanWifiUtil == null) {
                continue;
            }
            WifiAccessPoint wifiAccessPoint = new WifiAccessPoint();
            wifiAccessPoint.macAddress = scanWifiUtil.mac.toUpperCase();
            wifiAccessPoint.signalStrength = scanWifiUtil.dBm;
            wifiAccessPoint.channel = (int) scanWifiUtil.channel;
            wiFiAccessPoints.add(wifiAccessPoint);
        }
        return wiFiAccessPoints;
    }

    /**
     * 根据频率判断这个信号的频道
     *
     * @param frequency
     * @return
     */
    public static short getChannelByFrequency(final int frequency) {
        // Looks up 2.4 GHz channels 1–14 and listed 5 GHz channels by exact frequency; any other
        // 2.4 GHz value returns −1.
        switch (frequency) {
            case 2412:
                return 1;
            case 2417:
                return 2;
            case 2422:
                return 3;
            case 2427:
                return 4;
            case 2432:
                return 5;
            case 2437:
                return 6;
            case 2442:
                return 7;
            case 2447:
                return 8;
            case 2452:
                return 9;
            case 2457:
                return 10;
            case 2462:
                return 11;
            case 2467:
                return 12;
            case 2472:
                return 13;
            case 2484:
                return 14;
            case 5745: // UNII-3
                return 149;
            case 5760: // UNII-3
                return 152;
            case 5765: // UNII-3
                return 153;
            case 5785: // UNII-3
                return 157;
            case 5800: // UNII-3
                return 160;
            case 5805: // UNII-3
                return 161;
            case 5825: // UNII-3
                return 165;
            case 5180: // UNII-1
                return 36;
            case 5200: // UNII-1
                return 40;
            case 5210: // UNII-1
                return 42;
            case 5220: // UNII-1
                return 44;
            case 5240: // UNII-1
                return 48;
            case 5250:
                return 50;
            case 5260: // UNII-2
                return 52;
            case 5280: // UNII-2
                return 56;
            case 5290: // UNII-2
                return 58;
            case 5300: // UNII-2
                return 60;
            case 5320: // UNII-2
                return 64;
            // The listed 5 GHz cases agree with this formula, e.g. 5745 → 149. Integer division
            // truncates, so 5502 → 100, and anything outside (5000, 5900) returns −1.
            default:
                // Other 5 GHz channels lie 5 MHz apart from 5000 MHz.
                return frequency > 5000 && frequency < 5900 ? (short) ((frequency - 5000) / 5) : -1;
        }
    }


}
