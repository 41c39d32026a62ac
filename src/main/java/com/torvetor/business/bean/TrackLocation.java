/*
 * Holds one position report as public fields, which are read and written directly without checks.
 */
package com.torvetor.business.bean;

/**
 * A driver's position report.
 */
public class TrackLocation {
    public int status;
    public int type_id;
    public double rotate;
    public String order_id;
    public double lat;
    public double lng;
    public String imei;
}
