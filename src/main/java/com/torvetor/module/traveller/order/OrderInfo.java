/*
 * Serializable record for one order as returned by getOrderInfo: ids, status codes, start and end
 * points, times, prices and a nested DriverInfo. Coordinates, prices, distances and times are
 * Strings, so callers parse them; it has the fields of CompletedOrderInfo plus standard_price,
 * standard_km, km_price and is_in_operation_area.
 */
package com.torvetor.module.traveller.order;

import java.io.Serializable;

public class OrderInfo implements Serializable {

    private static final long serialVersionUID = 1;

    public String id;

    public int order_id;

    public int driver_u_id;

    public int passenger_u_id;

    public String voice_id;

    public int status;

    public int exception; // 是否异常 1：异常 0：无异常

    public String abnormal_type;

    public String starting_point;

    public String starting_point_lat;

    public String starting_point_lng;

    public String terminal_point;

    public String terminal_point_lat;

    public String terminal_point_lng;

    public String expect_time;

    public String expect_distance;

    public String expect_price;

    public String actual_distance;

    public String price;

    public String rate;

    public String is_sys_auto_finished;

    public String platform_profit;

    public String currency;

    /**
     * Unlike the time fields, travel_time is an int.
     */
    public int travel_time;

    public String achieve_time;

    public String accept_time;

    public String arrive_sp_time;

    public String end_time;

    public String pay_status;

    public int pay_type;

    public String add_time;

    public String standard_price;

    public String standard_km;

    public String km_price;

    public String is_in_operation_area;

    public DriverInfo driver_info;
}
