/*
 * Sets up process-wide libraries when the app process starts and keeps static session state that
 * other code reads. It holds the restored merchant, login topics, the user's phone, the token and
 * delivery areas. onCreate runs in a fixed order: local database and CommonUtils, gallery picker,
 * optional ad SDK, VM policy, image compression, notification volume, preferences, the shared HTTP
 * client, restoring the saved merchant and topics, push, crash reporting, and finally a startup
 * LogEvent before clearing the compression directory. Preferences must be initialised before the
 * merchant and topics are read back from them.
 */
package com.velvefen.app;

import android.content.Context;
import android.media.AudioManager;
import android.os.StrictMode;
import androidx.multidex.MultiDexApplication;
import android.text.TextUtils;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.velvefen.http.ReloginInterceptor;
import com.velvefen.model.LogEvent;
import com.evsatro.runfast.model.Merchant;
import com.velvefen.utils.CommonUtils;
import com.velvefen.utils.GlideImageLoader;
import com.velvefen.utils.SharedPreferenceUtil;
import com.evsatro.runfast.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zxy.tiny.Tiny;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.litepal.LitePal;

/**
 * class RunFastApplication
 * 应用
 **/

public class RunFastApplication extends MultiDexApplication {
    /**
     * Restored from the "merchant" preference in onCreate; stays null when nothing was saved, so
     * readers must check for null.
     */
    public static Merchant mMerchant;
    /**
     * Starts empty and is never assigned in this class.
     */
    public static String token = "";
    public static String topics = "";
    public static String userTel = "";//当前登录用户的电话
    /**
     * Shared mutable list that starts empty and is not filled here.
     */
    public static List<String> delivery_area = new ArrayList<>();

    /*--Init Logs variable--*/
    public static String batteryLevel = "";
    /*--End-- Init Logs variable--*/

    public static boolean showMTDialog = false;

    //APPLICATION单例
    private static RunFastApplication instance;

    //GET INSTANCE
    public static RunFastApplication getAppInstance() {
        // Returns null until onCreate has reached the point where instance is assigned.
        return instance;
    }

    /**
     * 应用创建
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
        CommonUtils.init(this);

        //配置相册
        ThemeConfig theme = new ThemeConfig.Builder()
                .setCheckSelectedColor(0xFF228AFB)
                .setTitleBarBgColor(0xFF228AFB)
                .setFabNornalColor(0xFF228AFB)
                .build();
        CoreConfig coreConfig = new CoreConfig.Builder(getApplicationContext(), new GlideImageLoader(), theme)
                .build();
        GalleryFinal.init(coreConfig);

        String oem = getString(R.string.oem);
        // The ad SDK is only initialised when the oem string resource is exactly "0"; for any
        // other value it is never started.
        if (oem.equals("0")) {
            //初始化穿山甲广告SDK
            TTAdSdk.init(this, new TTAdConfig.Builder()
                    .appId("YOUR_TTAD_APP_ID")
                    .appName("快跑者商户端")
                    .build());
        }

        //设置空的VM策略，不检测文件URI暴露
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // The policy is built from a fresh builder and applied at once, replacing the VM checks
        // that were active before.
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        //图片压缩库初始化
        Tiny.getInstance().init(this);
        // Assigned before the later setup steps, so code they run can already reach
        // getAppInstance.
        instance = this;

        //调整通知音量
        startPush();

        //先进行SP库的初始化
        SharedPreferenceUtil.init(getApplicationContext());

        //OKHTTP初始化
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new ReloginInterceptor())
                .build();
        // Every OkHttpUtils request in the base classes goes through this client, with 10 s
        // connect and read timeouts and the relogin interceptor.
        OkHttpUtils.initClient(okHttpClient);

        if (!TextUtils.isEmpty(SharedPreferenceUtil.getString("merchant"))) {
            // The preference holds merchant JSON; userTel is taken from it, so it stays "" when no
            // merchant is stored.
            mMerchant = JSON.parseObject(SharedPreferenceUtil.getString("merchant"), Merchant.class);
            userTel = mMerchant.getTel();
        }
        if (!TextUtils.isEmpty(SharedPreferenceUtil.getString("topics"))) {
            topics = SharedPreferenceUtil.getString("topics");
        }

        //JPUSH初始化
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        //崩溃上报bugly
        String packageName = getPackageName();
        String processName = CommonUtils.getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        // Crash uploads are enabled only in the main process, whose name equals the package name,
        // or when the process name can't be found.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, strategy);

        //应用启动日志
        LogEvent logEvent = new LogEvent();
        logEvent.setDeviceId(CommonUtils.getDeviceId());
        logEvent.setPhoneVersion(CommonUtils.getPhoneVersion());
        // batteryLevel starts as an empty string, so it is logged as empty unless something
        // assigned it before this point.
        logEvent.setPhoneBattery(batteryLevel);
        logEvent.setAppFlag(CommonUtils.getAppFlag());
        logEvent.setAppInfo(CommonUtils.getAppInfo());
        logEvent.setUserTel(userTel);
        logEvent.setTopics(topics);
        logEvent.setEvent("Application onCreate");
        logEvent.setTime(CommonUtils.getTime());
        logEvent.setDate(CommonUtils.getDate());
        // The event is written with the device, app and user fields gathered above, including
        // userTel and topics restored earlier.
        logEvent.save();

        //清除图片压缩目录
        Tiny.getInstance().clearCompressDirectory();
    }

    //通知音量低于最大值一半时，调到最大值的一半
    public void startPush() {
        // Any exception is swallowed, so a volume failure never stops onCreate.
        try {
            AudioManager maudio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (maudio != null) {
                int maxVolume = maudio.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
                int currentVolume = maudio.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                // Integer division: with a maximum of 15 the floor is 7, so a volume of 5 is
                // raised to 7 and a volume of 9 is left alone; flag 0 shows no volume UI.
                if (currentVolume < (maxVolume / 2)) {
                    maudio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, (maxVolume / 2), 0);
                }
            }
        } catch (Exception e) {

        }
    }
}
