package com.velvefen.utils;

import android.os.SystemClock;
import android.util.SparseLongArray;

/**
 * Guards buttons against double taps: a second tap on a view with the same id within
 * MIN_CLICK_DELAY_TIME of the first one is a fast click and is dropped.
 */
public class NoFastClickUtils {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static final SparseLongArray lastClickTimes = new SparseLongArray();

    public static boolean isFastClick(int viewId) {
        long now = SystemClock.elapsedRealtime();
        long last = lastClickTimes.get(viewId, -MIN_CLICK_DELAY_TIME);
        if (now - last < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTimes.put(viewId, now);
        return false;
    }
}
