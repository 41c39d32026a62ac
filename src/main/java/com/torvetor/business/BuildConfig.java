package com.torvetor.business;

/**
 * The business module's build settings.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}
