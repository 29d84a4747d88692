/*
 * Stand-in for the JPush push SDK (not served here): it connects to no push service; it keeps the state
 * the app sets and reads (started, stopped, debug mode, the device's tags) for the life of the process:
 * init, called once at the app's start, begins connected with no tags.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    private static boolean debugMode;
    private static boolean initialised;
    private static boolean stopped;
    private static final Set<String> tags = new LinkedHashSet<>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialised = true;
        stopped = false;
        tags.clear();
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

    /** Replaces the device's tags; refused (false) while not connected. */
    public static synchronized boolean setTags(Context context, int sequence, Set<String> newTags) {
        if (!getConnectionState(context)) {
            return false;
        }
        tags.clear();
        tags.addAll(newTags);
        return true;
    }

    public static synchronized Set<String> getAllTags(Context context, int sequence) {
        return new LinkedHashSet<>(tags);
    }
}
