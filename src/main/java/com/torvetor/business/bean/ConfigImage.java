package com.torvetor.business.bean;

import java.util.List;

/**
 * The operation ads: start page, activity and pop-up.
 */
public class ConfigImage {
    public List<CommonData> startPage;
    public List<CommonData> activity;
    public List<CommonData> popsUp;
}
