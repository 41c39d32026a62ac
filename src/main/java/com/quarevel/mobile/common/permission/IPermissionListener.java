/*
 * Receives a permission request's outcome, split into granted and denied lists.
 */
package com.quarevel.mobile.common.permission;

import java.util.List;

public interface IPermissionListener {

    void granted(List<String> permissions);

    void denied(List<String> denied, List<String> shouldRationale);
}
