/*
 * An IPermissionListener whose two callbacks do nothing, letting a subclass override just the one
 * it needs.
 */
package com.quarevel.mobile.common.permission;

import java.util.List;

public class DefaultPermissionListener implements IPermissionListener {
    @Override
    public void granted(List<String> permissions) {

    }

    @Override
    public void denied(List<String> denied, List<String> shouldRationale) {

    }
}
