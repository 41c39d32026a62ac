package com.quarevel.mobile.h5core.core.install;

/**
 * Told of the end of an offline app's install.
 */
public interface H5AppInstallCallback {
}
