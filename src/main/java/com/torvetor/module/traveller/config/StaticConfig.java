package com.torvetor.module.traveller.config;

/**
 * Fixed settings: how long a cancel limit locks the user out (seconds), and the service number.
 */
public class StaticConfig {
    public int lock_time;
    public String service_phone;

    public String phone() {
        return service_phone;
    }
}
