/*
 * Stand-in for the Pangle ad SDK (not served here): an ad service is not rebuilt; every ad request
 * reports that there is no ad.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdConfig config;

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
