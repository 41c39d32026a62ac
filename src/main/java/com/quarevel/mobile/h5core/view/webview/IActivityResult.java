/*
 * Receives forwarded activity results and permission-request results for dispatch.
 */
package com.quarevel.mobile.h5core.view.webview;

import android.content.Intent;

public interface IActivityResult {
    void onResult(int requestCode, int resultCode, Intent data);

    void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
