package com.torvetor.module.traveller.order;

import java.io.Serializable;

/**
 * Shared by CompletedOrderInfo and OrderInfo, so changing a field affects both payloads.
 */
public class DriverInfo implements Serializable {

    private static final long serialVersionUID = 1;

    /**
     * "driver_info": {
     * "phone": "...",//司机联系方式
     * "calling_code": "+86" // 区号
     * "avatar": "", //  司机头像
     * "sex": "1", //1 男 2 女
     * "driver_name": "...", // 司机姓名
     * "license_plate": "...", //  车牌号
     * "sale_count": "10" //  司机当次接单量（年）
     * },
     */
    public String phone;

    public String calling_code;

    public String avatar;

    public String sex;

    public String driver_name;

    public String license_plate;

    /**
     * The server sample sends "10" as a string, and this int relies on the JSON parser coercing
     * it.
     */
    public int sale_count;
}
