/*
 * Holds one nearby driver's id, distance and coordinates, all as strings.
 */
package com.torvetor.module.traveller.search;

public class NearbyDriver {

    public String driver_id;
    public String distance;
    public String lat;
    public String lng;

}
