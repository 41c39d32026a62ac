package com.quarevel.mobile.h5core.core.bean;

/**
 * The record of an offline H5 app.
 */
public class AppInfo {
    public String app_id;
}
