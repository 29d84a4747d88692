/*
 * Static helpers that all use one Context stored by init, so init must run before any other call
 * touches the context. getHeader builds the header map sent with requests and refills an empty
 * token from preferences first. reLogin clears the stored login, stops push and restarts the login
 * screen on a fresh task. The remaining helpers wrap toasts, logging, dialing, unit conversion,
 * package and device queries and date formatting.
 */
package com.velvefen.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.velvefen.activities.LoginActivity;
import com.velvefen.app.RunFastApplication;
import com.evsatro.runfast.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * App-wide helpers: request headers, toasts, device and app facts for the logs, dates.
 */
public class CommonUtils {
    /**
     * Held for the app's whole lifetime, so it should be the application context rather than an
     * activity that would outlive its screen.
     */
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    /**
     * Headers every request to the app's server carries; the token is reloaded from preferences
     * when it is empty, as HttpGetUtils does.
     */
    public static Map<String, String> getHeader() {
        // An in-memory token is reused as is; only an empty one costs a preferences read.
        if (TextUtils.isEmpty(RunFastApplication.token)) {
            RunFastApplication.token = SharedPreferenceUtil.getString("token");
        }
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", "Bearer " + RunFastApplication.token);
        header.put("Device", "Android");
        // If the package lookup fails, getVersionName gives an empty string, so the Version header
        // is still present, just blank.
        header.put("Version", getVersionName());
        header.put("OEM", context.getString(R.string.oem));
        header.put("PackageName", getPackageName());
        return header;
    }

    public static void toast(String msg) {
        // Toast.makeText needs a thread with a Looper, so this must be called from the main
        // thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void centerToast(String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void tag(String msg) {
        Log.d("runfast", msg);
    }

    public static void tag(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void call(Context context, String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        // NEW_TASK lets a non-activity context start the dialer. ACTION_DIAL only fills in the
        // number, so no call permission is needed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static int dp2px(int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5, which truncates to 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Drops the trailing zeros of a decimal and then a trailing dot: "12.50" gives "12.5", "12.00"
     * gives "12".
     */
    public static String subZeroAndDot(String s) {
        // indexOf > 0 needs a dot after at least one character. So "100" keeps its zeros, ".5"
        // comes back unchanged, and null passes straight through.
        if (s != null && s.indexOf('.') > 0) {
            s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return s;
    }

    public static String getVersionName() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    public static String getProcessName(int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null, and on newer Android it lists only this app's
        // own processes. If no pid matches, the method returns null.
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        // ANDROID_ID differs per signing key and user on Android 8 and later, and a factory reset
        // changes it.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPhoneVersion() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static String getAppFlag() {
        return context.getString(R.string.app_name);
    }

    public static String getAppInfo() {
        return getPackageName() + " " + getVersionName();
    }

    public static String getTime() {
        // A new SimpleDateFormat is built on each call, since that class isn't thread-safe. The
        // time zone is the device default; Locale.CHINA affects only formatting.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * The day an ad was last shown is kept under this key, so the splash ad shows once a day.
     */
    public static String getAdShowTime() {
        // Returns today's date, so a stored day equal to it shows the ad was already displayed
        // today.
        return getDate();
    }

    /**
     * Ends the login on this device as the settings' log-out does: the stored login is cleared, push
     * stops and the login screen opens on a fresh task.
     */
    public static void reLogin() {
        SharedPreferenceUtil.logout();
        // The check keeps stopPush from running when push is already stopped.
        if (!JPushInterface.isPushStopped(context)) {
            JPushInterface.stopPush(context);
        }
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so Back can't
        // return to a logged-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static boolean isAvilible(String packageName) {
        try {
            // A missing package throws NameNotFoundException, which is turned into false. On
            // Android 11 and later, package visibility rules can also hide an installed app unless
            // the manifest declares it.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
