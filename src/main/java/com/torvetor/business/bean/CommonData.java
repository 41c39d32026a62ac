package com.torvetor.business.bean;

/**
 * One advertisement: its image and where a tap goes (redirect_type 2: the link is a whole URL,
 * else a path of the web pages).
 */
public class CommonData {
    public int redirect_type;
    public String redirect_link;
    public String display_image_url;
}
