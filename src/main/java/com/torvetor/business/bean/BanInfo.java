package com.torvetor.business.bean;

/**
 * Why and how long the account is banned.
 */
public class BanInfo {
    public boolean forever;
    public String ban_expired;
    public String tips;
    public String reason;
}
