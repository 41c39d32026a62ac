/*
 * Serializable snapshot of an order: its id and status, the user ids involved, named start and end
 * points with coordinates, expected distance and price, a currency and a time value.
 */
package com.torvetor.module.traveller.data;

import java.io.Serializable;

public class OrderStatusData implements Serializable {
  private static final long serialVersionUID = 1L;

  public int order_id;
  public int status;
  public int passenger_u_id;
  public int driver_u_id;
  public int traveller_u_id;
  public String starting_point;
  public double starting_point_lng;
  public double starting_point_lat;
  public String terminal_point;
  public double terminal_point_lng;
  public double terminal_point_lat;
  public String voice_id;
  public String expect_distance;
  public int expect_price;
  public String currency;
  public long current_time;

  /**
   * Treats 0 as an unset id, so an id of 0 on either side never matches: order_id 0 with orderId 0
   * gives false, while 7 with 7 gives true.
   */
  public boolean isTheSameOrder(int orderId) {
    if (order_id == 0 || orderId == 0) return false;
    return order_id == orderId;
  }
}
