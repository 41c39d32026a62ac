/*
 * Computes a rotation in degrees from one LatLng to another and prints it, together with 360 minus
 * it, for two sample points.
 */
package com.quarevel.mobile.lbs.util;

import com.google.android.gms.maps.model.LatLng;

public class Test {

    /**
     * 计算从A到B的旋转角度（度）
     *
     * @param A
     * @param B
     * @return
     */
    public static float getRotate(LatLng A, LatLng B) {
        if (A == null || B == null) return 0;
        // atan2(Δlat, −Δlng) in degrees, range −180..180: a target due west gives 0, due north 90,
        // and due east 180.
        return (float) (Math.atan2(
                B.latitude - A.latitude,
                A.longitude - B.longitude
        ) / Math.PI * 180);
    }


    public static void main(String[] args) {
        LatLng la1 = new LatLng(23.1237, 113.374131);
        LatLng la2 = new LatLng(23.12404, 113.373522);
        float rotate = getRotate(la1, la2);
        System.out.println(rotate);
        System.out.println(360f - rotate);
    }

}
