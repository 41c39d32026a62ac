/*
 * Serializable holder for a push message: a type code, a level, message text, a link and a
 * free-form data string, all kept as strings. A nested class lists the known type codes.
 */
package com.torvetor.module.traveller.data;

import java.io.Serializable;

public class FCMMessage implements Serializable {
  private static final long serialVersionUID = 1L;

  public String type_id;
  public String level;
  public String msg;
  public String url;
  public String data;

  /**
   * Known type_id values are kept as strings, so callers must compare them with equals, not ==.
   */
  public static class TypeId {
  public static final String driver_accepted_order = "100001";
  public static final String driver_arrived_original = "100002";
  public static final String driver_go_to_pick_up_trail = "100003";
  public static final String driver_go_to_destination_trail = "100004";
  public static final String driver_completed = "100005";
  public static final String driver_has_pick_up_passenger = "100006";
  public static final String driver_cancel_order = "100008";

  public static final String your_coupons_is_going_to_expire = "100013";
}
}
