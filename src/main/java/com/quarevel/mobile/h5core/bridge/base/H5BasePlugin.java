/*
 * Gives plugins empty release, prepare, activity-result and permission-result hooks, so a subclass
 * only has to implement handleEvent and override the hooks it needs.
 */
package com.quarevel.mobile.h5core.bridge.base;

import android.content.Intent;

public abstract class H5BasePlugin implements H5Plugin {
    /**
     * 默认实现为空
     */
    @Override
    public void onRelease(){

    }

    /**
     * 默认实现为空
     */
    @Override
    public void onPrepare(){

    }

    /**
     * 默认实现为空
     */
    @Override
    public void onGetResult(int requestCode, int resultCode, Intent data){

    }

    /**
     * 默认实现为空
     */
    @Override
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

    }


}
