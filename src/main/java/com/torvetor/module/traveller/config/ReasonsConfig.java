package com.torvetor.module.traveller.config;

import com.torvetor.module.traveller.reason.Reason;

import java.util.List;

/**
 * The reasons offered for a cancel; the last one is "other", its message the hint of the free text.
 */
public class ReasonsConfig {
    public List<Reason> cancelReasons;
}
