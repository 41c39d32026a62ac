/*
 * Serializable record of a finished order, holding ids and status codes as ints and distance,
 * travel time and price as strings.
 */
package com.torvetor.module.traveller.data;

import java.io.Serializable;

public class OrderCompletedData implements Serializable {
  private static final long serialVersionUID = 1L;

  public int status;
  public int order_id;
  public int exception;
  public String actual_distance;
  public String travel_time;
  public String price;
}
