/*
 * Stand-in for the JPush push SDK (not served here): it connects to no push service; it keeps the state
 * the app sets and reads (started, stopped, debug mode).
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean debugMode;
    private static boolean initialised;
    private static boolean stopped;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialised = true;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static boolean getConnectionState(Context context) {
        return initialised && !stopped;
    }
}
