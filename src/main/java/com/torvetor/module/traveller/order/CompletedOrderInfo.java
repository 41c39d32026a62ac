package com.torvetor.module.traveller.order;

import java.io.Serializable;

public class CompletedOrderInfo implements Serializable {

    /**
     * Serialized into Intents or Bundles, so renaming or retyping a field breaks reading old
     * serialized data unless this UID changes too.
     */
    private static final long serialVersionUID = 1;

    /**
     * "id": "130",
     * "order_id": 20045,
     * "driver_u_id": 10062, // 接单司机
     * "passenger_u_id": 10376, // 乘客id
     * "voice_id": "", // 借用手机ID
     * "status": 4, // 0.取消 1.等待接单 2.接单-汽车前往起始点 3.开始行程 4.行程结束
     * "exception": 0, //  0.无异常 1.取消服务
     * "abnormal_type": "", // 异常类型
     * "starting_point": "...", //  起始点
     * "starting_point_lat": "...", //  起始点纬度
     * "starting_point_lng": "...", // 起始点经度
     * "terminal_point": "...", // 终点
     * "terminal_point_lat": "...", //  终点纬度
     * "terminal_point_lng": "...", //  终点经度
     * "expect_time": "2017-10-21 23:59:59", //  预期时间
     * "expect_distance": "", // 预期距离(km)
     * "expect_price": "40.00", //  预期金额
     * "actual_distance": "11.00", //  实际距离
     * "price": "50.09", // 实际价格(元)
     * "rate": "", // 费率(比例)
     * "is_sys_auto_finished": "2",//是否系统自动完成
     * "platform_profit": "", // 平台收益
     * "currency": "CNY", // 币种
     * "travel_time": 1076, // 行驶时长(s)
     * "achieve_time": "2017-10-15 14:00:10", // 预计到达时间
     * "accept_time": "2017-10-15 14:00:10", // 接单时间
     * "arrive_sp_time": "2017-10-15 14:00:16", // 到达起始点时间
     * "end_time": "2017-10-15 14:20:00", // 完成时间
     * "pay_status": "2", //支付状态  0，未支付（欠费） 1，已经支付 2会退
     * "pay_type": 1, // 支付方式
     * "add_time": "2017-10-15 14:00:07", // 添加时间
     * "driver_info": {
     * "phone": "...",//司机联系方式
     * "calling_code": "+86" // 区号
     * "avatar": "", //  司机头像
     * "sex": "1", //1 男 2 女
     * "driver_name": "...", // 司机姓名
     * "license_plate": "...", //  车牌号
     * "sale_count": "10"  //  司机当次接单量（年）
     * },
     */

    public String id;

    /**
     * Field names match the server's JSON keys exactly, so renaming one silently leaves it at its
     * default after parsing.
     */
    public int order_id;

    public int driver_u_id;

    public int passenger_u_id;

    public String voice_id;

    /**
     * Same codes as Status.Order: 0 canceled, 1 waiting, 2 accepted, 3 started, 4 completed.
     */
    public int status;

    public int exception;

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

    /**
     * Money and distances arrive as decimal strings such as "50.09", so they must be parsed before
     * any arithmetic.
     */
    public String price;

    public String rate;

    public String is_sys_auto_finished;

    public String platform_profit;

    public String currency;

    /**
     * Travel duration in seconds, for example 1076 is about 17.9 minutes.
     */
    public int travel_time;

    public String achieve_time;

    public String accept_time;

    public String arrive_sp_time;

    public String end_time;

    /**
     * Kept as a string here, although Status.pay_status holds the same 0/1/2 codes as an int.
     */
    public String pay_status;

    public int pay_type;

    public String add_time;

    /**
     * Nested object, may be null when no driver has accepted yet.
     */
    public DriverInfo driver_info;
}
