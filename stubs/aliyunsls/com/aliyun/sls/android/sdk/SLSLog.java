/*
 * Stand-in for the Aliyun log service SDK (see LOGClient): its own logging, off until enabled.
 */
package com.aliyun.sls.android.sdk;

import android.util.Log;

public class SLSLog {
    private static boolean enabled;

    public static void enableLog() {
        enabled = true;
    }

    static void log(String message) {
        if (enabled) {
            Log.d("SLS", message);
        }
    }
}
