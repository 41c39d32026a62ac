package com.quarevel.mobile.h5core.core.util.common;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class H5Utils {

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    /**
     * Runs the work on a background thread when called on the main thread, else right here.
     */
    public static void runNotOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            WORKER.execute(runnable);
        } else {
            runnable.run();
        }
    }
}
