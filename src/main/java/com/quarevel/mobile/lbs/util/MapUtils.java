/*
 * Computes distances and headings between latitude/longitude points, all on a sphere of radius
 * 6378137 metres. getDis unpacks two LatLng values into getDistance, which turns each point into
 * polar angles, then into Cartesian coordinates, and converts the straight chord between them into
 * an arc length. computeAzimuth finds a heading with spherical trigonometry and returns 9999 when
 * the points are too close to compare. getAngle finds a heading from the flat lat/lng slope that
 * getSlope supplies. No mutable state is shared, so the methods can be called in any order.
 */
package com.quarevel.mobile.lbs.util;

import com.google.android.gms.maps.model.LatLng;
import com.quarevel.mobile.common.log.Timber;

/**************************************************
 * 地图工具类
 */
public class MapUtils {
    private static final String TAG = "MapUtils";

    public static double getDistance(double lat_a, double lng_a, double lat_b, double lng_b) {
        double radLat1 = rad(lat_a);
        double radLat2 = rad(lat_b);
        double radLng1 = rad(lng_a);
        double radLng2 = rad(lng_b);
        double x1,x2,y1,y2,z1,z2;
        // Converts latitude to the angle measured from the north pole, which gives π/2 − lat in
        // both branches; for example −30° becomes π/2 + π/6 = 2π/3.
        if(radLat1<0){
            radLat1 = Math.abs(radLat1);
            radLat1 = Math.PI/2 + radLat1;
        } else if(radLat1>=0){
            radLat1 = Math.abs(radLat1);
            radLat1 = Math.PI/2 - radLat1;
        }
        // Moves a negative longitude into [0, 2π); sin and cos are periodic, so the Cartesian
        // point is unchanged.
        if(radLng1<0){
            radLng1 = Math.abs(radLng1);
            radLng1 = Math.PI*2 - radLng1;
        }
        if(radLat2<0){
            radLat2 = Math.abs(radLat2);
            radLat2 = Math.PI/2 + radLat2;
        } else if(radLat2>=0){
            radLat2 = Math.abs(radLat2);
            radLat2 = Math.PI/2 - radLat2;
        }
        if(radLng2<0){
            radLng2 = Math.abs(radLng2);
            radLng2 = Math.PI*2 - radLng2;
        }
        // 球半径6378137, 球坐标的距离公式
        x1 = Math.sin(radLat1) * 6378137 * Math.cos(radLng1);
        y1 = Math.sin(radLat1) * 6378137 * Math.sin(radLng1);
        z1 = Math.cos(radLat1) * 6378137;
        x2 = Math.sin(radLat2) * 6378137 * Math.cos(radLng2);
        y2 = Math.sin(radLat2) * 6378137 * Math.sin(radLng2);
        z2 = Math.cos(radLat2) * 6378137;
        // This is the chord length between the two points, not the distance along the surface.
        double dis = Math.sqrt((x2-x1)*(x2-x1) + (y2-y1)*(y2-y1) + (z2-z1)*(z2-z1));
        // 余弦定理
        double h = (dis*dis)/(2*6378137*6378137);
        return Math.acos(1-h) * 6378137;
    }
    /**
     * Converts degrees to radians; used only by getDistance.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * 获取两个经纬度之间的距离
     *
     * @param fromLatLng
     * @param toLatLng
     * @return
     */
    public static double getDis(LatLng fromLatLng, LatLng toLatLng) {
        // Reads the fields directly, so a null argument throws NullPointerException.
        double lng_a = fromLatLng.longitude;
        double lat_a = fromLatLng.latitude;
        double lng_b = toLatLng.longitude;
        double lat_b = toLatLng.latitude;
        return getDistance(lat_a, lng_a, lat_b, lng_b);
    }

    /**
     * Equatorial radius in metres, the same value that getDistance writes out as a literal.
     */
    private final static double earthRadius = 6378137.0; //地球半径，米  赤道
    /**
     * Half the equatorial circumference, πR, about 20037508 m.
     */
    private static double originShift = 2 * Math.PI * earthRadius / 2; //周长一半


    /**
     * 计算方位角
     * @param fromLatLng
     * @param toLatLng
     * @return
     */
    public static double computeAzimuth(LatLng fromLatLng, LatLng toLatLng) {
        double lng_start = fromLatLng.longitude;
        double lat_start = fromLatLng.latitude;
        double lng_end = toLatLng.longitude;
        double lat_end = toLatLng.latitude;
        //两点过近时不计算
        if (Math.abs(lat_end - lat_start) * 100000 > 10 || Math.abs(lng_end - lng_start) * 100000 > 10) {
            Timber.v(TAG, "开始计算角度");
        } else {
            return 9999;
        }
        double result;
        // Integer coordinates in units of 1/360000 degree, used only for the equality and ordering
        // tests below; the trig uses the radian values.
        int iLat1 = (int) (lat_start * 360000 + 0.5);
        int iLat2 = (int) (lat_end * 360000 + 0.5);
        int iLon1 = (int) (lng_start * 360000 + 0.5);
        int iLon2 = (int) (lng_end * 360000 + 0.5);
        lat_start = Math.toRadians(lat_start);
        lng_start = Math.toRadians(lng_start);
        lat_end = Math.toRadians(lat_end);
        lng_end = Math.toRadians(lng_end);
        result = 0;

        // 两经纬度在同一位置
        if (iLat1 == iLat2 && iLon1 == iLon2) {
            Timber.v(TAG, "原地");
            return result;
        }
        //两点经度相同：向北为0，向南为180
        if (iLon1 == iLon2) {
            result = 0;
            if (iLat1 > iLat2) {   //下方
                result = 180;
            }
            return result;
        }
        //两点对应的球心角
        double result1 = Math.sin(lat_end) * Math.sin(lat_start) + Math.cos(lat_end) * Math.cos(lat_start) * Math.cos(lng_end - lng_start);
        result1 = Math.acos(result1);
        //以纬度来区分 因为进行了经纬度精度变换，所以对角度有一定影响
        if (iLat1 > iLat2) { //点1纬度大于点2纬度
            // asin yields −90..90; when point 1 lies south of point 2 this value is returned as
            // is, and otherwise both longitude branches replace it with 180 − result. Headings
            // therefore range from −90 to 270; for example, a southeast bearing gives asin 45,
            // then 135.
            result = Math.asin(Math.cos(lat_end) * Math.sin(lng_end - lng_start) / Math.sin(result1));
            result = Math.toDegrees(result);
            if (iLon2 > iLon1) {//点2经度大于点1经度
                result = 180 - result;
            } else {
                if (iLon2 < iLon1) {//点2经度小于点1经度
                    result = 180 - result;
                }
            }
        } else { //点1纬度不大于点2纬度
            result = Math.asin(Math.cos(lat_end) * Math.sin(lng_end - lng_start) / Math.sin(result1));
            result = Math.toDegrees(result);
        }
        return result;
    }

    /**
     * 获取 角度
     *
     * @return
     */
    public static double getAngle(LatLng fromLatLng, LatLng toLatLng) {
        // getSlope returns Double.MAX_VALUE for equal longitudes, which is handled here as due
        // north (0) or otherwise 180.
        double slope = getSlope(fromLatLng, toLatLng);
        if (slope == Double.MAX_VALUE) {
            if (toLatLng.latitude > fromLatLng.latitude) {
                return 0;
            }
            return 180;
        }
        float deltAngle = 0;
        // atan only covers −90..90, so a 180° shift is added when the latitude change and the
        // slope have opposite signs. For example, (0,0)→(1,1) gives 45 + 0 − 90 = −45, and
        // (0,0)→(−1,−1) gives 45 + 180 − 90 = 135.
        if ((toLatLng.latitude - fromLatLng.latitude) * slope < 0) {
            deltAngle = 180;
        }
        double radio = Math.atan(slope);
        double angpivot = (radio / Math.PI) * 180 + deltAngle - 90;
        return angpivot;
    }


    /***
     * 获取斜率
     *
     * @return
     */
    private static double getSlope(LatLng fromLatLng, LatLng toLatLng) {
        // Exact equality test; the MAX_VALUE sentinel stands for an infinite slope and avoids
        // dividing by zero.
        if (toLatLng.longitude == fromLatLng.longitude) {
            return Double.MAX_VALUE;
        }
        return (toLatLng.latitude - fromLatLng.latitude) / (toLatLng.longitude - fromLatLng.longitude);
    }


}
