/*
 * Plain data holder for a user record, with nested holders for email, phone, profile info and
 * motorcycle details. Fields are public and in snake_case so that fastjson can fill them from the
 * matching JSON keys.
 */
package com.quarevel.mobile.common.bean;

import java.util.List;

public class UserBean {
    public String account;
    public String create_time;
    public String driver_city;
    public String driver_state;
    public InfoBean info;
    public EmailBean email;
    public PhoneBean phone;
    public String id;
    public String status;

    /**
     * Motorcycle details; every value, moto_made_year and moto_price included, is kept as a
     * String.
     */
    public MotoInfoBean moto_info;

    public static class EmailBean {
        public String email;
        public boolean is_virtual;
    }

    public static class PhoneBean {
        public String calling_code;
        public String phone;
    }

    public static class InfoBean {
        public String avatar;
        public String country_code;
        public String gender;
        public String name;
    }

    /*************************** 摩托车相关 *******************************/
    public static class MotoInfoBean {
        public String moto_id;
        public String moto_model;
        public String moto_memo;
        public List<MotoImgBean> moto_img;
        public String moto_color;
        public String license_plate;
        public String currency_name;
        public String moto_brand;
        public String moto_cc;
        public String moto_made_year;
        public String moto_price;

        public static class MotoImgBean {
            /**
             * Each image is a single URL string, held in the moto_img list.
             */
            public String oss_url;
        }
    }
}
