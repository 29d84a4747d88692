/*
 * Sets up the process at startup and, on request, streams location updates to a background data
 * thread. onCreate initializes the database, image picker, ad SDK, image compression, HTTP client,
 * push and crash reporting. It also restores the saved merchant and topics into public static
 * fields and saves a startup log event. startLocation starts HandleDataThread and an AMap client
 * that reports every 30 seconds. onLocationChanged skips the first fix after each start and posts
 * each changed "longitude,latitude" string as message 1001 to that thread's handler, and
 * qiutLocation stops both so a later startLocation begins afresh.
 */
package com.sellevik.app;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.evsatro.application.HandleDataThread;
import com.evsatro.runfast.R;
import com.sellevik.http.ReloginInterceptor;
import com.sellevik.model.LogEvent;
import com.sellevik.model.Merchant;
import com.sellevik.utils.CommonUtils;
import com.sellevik.utils.GlideImageLoader;
import com.sellevik.utils.SharedPreferenceUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zxy.tiny.Tiny;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.litepal.LitePal;

public class RunFastApplication extends MultiDexApplication implements AMapLocationListener {
    /**
     * Assigned in onCreate only after most libraries are initialized, so getAppInstance returns
     * null until that point.
     */
    private static RunFastApplication mApp;
    public static Merchant mMerchant;
    public static String token = "";
    public static String userTel = "";
    public static String topics = "";
    public static List<String> delivery_area = new ArrayList<>();
    public static boolean showMTDialog = false;
    /**
     * Divisor for timingCount at the end of onLocationChanged. It starts at 30, is set to 12 by
     * init(), and must stay nonzero or that modulo throws ArithmeticException.
     */
    private int counts = 30;
    private int timingCount = 0;
    /**
     * onCreate copies whatever value this holds at startup into the startup log event.
     */
    public static String batteryLevel="";

    private DateFormat df;


    /**
     * Taken from HandleDataThread in init(), cleared by qiutLocation, and fetched again lazily in
     * onLocationChanged when null.
     */
    private Handler handleDataThreadHandler;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * Last coordinates forwarded to the handler; a fix equal to both is not sent again.
     * qiutLocation does not reset them, so after a restart an unchanged position is not resent.
     */
    private double lastedLongtitude = 0.0d;
    private double lastedLatitude = 0.0d;
    /**
     * True while a location session runs. It keeps startLocation from building a second client and
     * is cleared by qiutLocation.
     */
    private boolean isLocation = false;
    /**
     * Set on every start so that the first fix delivered after it is discarded.
     */
    private boolean isFirstObationLocation = true;

    public static RunFastApplication getAppInstance() {
        return mApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化Litepal
        LitePal.initialize(this);
        // Runs before the CommonUtils calls further down in onCreate.
        CommonUtils.init(this);


        // 配置 GalleryFinal
        ThemeConfig mThemeConfig = new ThemeConfig.Builder()
                .setCheckSelectedColor(0xFF228AFB)
                .setTitleBarBgColor(0xFF228AFB)
                .setFabNornalColor(0xFF228AFB)
                .build();

        GlideImageLoader mImageLoader = new GlideImageLoader();


        CoreConfig mCoreConfig = new CoreConfig.Builder(getApplicationContext(), mImageLoader, mThemeConfig)
                .build();
        GalleryFinal.init(mCoreConfig);


        // The ad SDK is initialized only when the oem string resource equals "0"; any other value
        // skips it.
        if(getString(R.string.oem).equals("0")){
            TTAdSdk.init(this,
                    new TTAdConfig.Builder()
                            .appId("YOUR_TT_AD_APP_ID")
                            .appName("快跑者商户端")
                            .build());
        }
        // 解决 FileUriExposedException
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // init Tiny
        Tiny.getInstance().init(this);

        // Assigned only after the initializers above have run.
        mApp = this;

        // Runs early in onCreate; see startPush for the volume rule.
        startPush();

        // Must run before the SharedPreferenceUtil reads below that restore the merchant and
        // topics.
        SharedPreferenceUtil.init(getApplicationContext());

        // Connect and read timeouts are 10 seconds each. Once installed through initClient, every
        // OkHttpUtils request passes through ReloginInterceptor.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new ReloginInterceptor())
                .build();
        OkHttpUtils.initClient(okHttpClient);

        // Restores the merchant saved as JSON under "merchant" and copies its phone number into
        // userTel. If the key is missing or empty, mMerchant stays null and userTel stays empty.
        if (!TextUtils.isEmpty(SharedPreferenceUtil.getString("merchant"))) {
            mMerchant = JSON.parseObject(SharedPreferenceUtil.getString("merchant"), Merchant.class);
            userTel = mMerchant.getTel();
        }
        // Topics are copied only when a non-empty value is stored; otherwise the static default is
        // kept.
        if (!TextUtils.isEmpty(SharedPreferenceUtil.getString("topics"))) {
            topics = SharedPreferenceUtil.getString("topics");
        }

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        // 获取当前包名
        String packageName = getPackageName();
        // 获取当前进程名
        String processName = CommonUtils.getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        // Crash reports are uploaded only from the main process, whose name equals the package
        // name, or when the process name cannot be determined (null).
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 初始化Bugly
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, strategy);

        // Built after the merchant and topics are restored, so the startup event carries the
        // current userTel and topics.
        LogEvent logEvent = new LogEvent();
        logEvent.setDeviceId(CommonUtils.getDeviceId());
        logEvent.setPhoneVersion(CommonUtils.getPhoneVersion());
        logEvent.setPhoneBattery(batteryLevel);
        logEvent.setAppFlag(CommonUtils.getAppFlag());
        logEvent.setAppInfo(CommonUtils.getAppInfo());
        logEvent.setUserTel(userTel);
        logEvent.setTopics(topics);
        logEvent.setEvent("Application onCreate");
        logEvent.setTime(CommonUtils.getTime());
        logEvent.setDate(CommonUtils.getDate());
        logEvent.save();

        // 清理压缩缓存
        Tiny.getInstance().clearCompressDirectory();
    }

    /**
     * HandleDataThread.startHandleDataThread runs on every call, but the rest runs only when no
     * session is active. Repeated calls while running therefore neither reset the first-fix skip
     * nor create a second client.
     */
    public void startLocation() {
        HandleDataThread.startHandleDataThread();
        if (!isLocation) {
            isFirstObationLocation = true;
            isLocation = true;
            init();
        }
    }

    /**
     * Raises the notification stream to half its maximum when it is below that, with flags 0 so no
     * volume UI is shown. Example: a maximum of 7 gives 7/2 = 3 by integer division, so a current
     * level of 2 becomes 3 and a level of 3 is left alone. Any exception from the audio service is
     * swallowed so it cannot abort onCreate.
     */
    public void startPush() {
        try {
            AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                //获取系统通知最大音量
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);

                //获取手机当前通知音量
               int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                if (currentVolume < maxVolume/2) {
                    //设置通知音量
                    audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, maxVolume/2,  0);
                }
            }
        }catch (Exception e) {

        }
    }

    /**
     * Each call sets counts to 12, creates df and fetches the handler, but a client is built and
     * started only when none exists. It uses high-accuracy mode and a 30000 ms interval;
     * qiutLocation nulls the client so the next start gets a new one.
     */
    private void init() {
        counts = 12;
        df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        handleDataThreadHandler = HandleDataThread.getHandler();
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this.getApplicationContext());
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为Hight_Accuracy高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(30000);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * Quits the data thread, drops its handler and clears isLocation so the next startLocation
     * rebuilds everything. The client is stopped before onDestroy and then nulled so init()
     * creates a new one.
     */
    public void qiutLocation() {
        HandleDataThread.quitHandleDataThread();
        handleDataThreadHandler = null;
        isLocation = false;
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // The first callback after each start is discarded without being checked or forwarded.
        if (isFirstObationLocation) {
            isFirstObationLocation = false;
            return;
        }

        // The handler can be null if the data thread was not ready when init() ran. It is fetched
        // again here, and if still missing a toast is shown and this fix is dropped.
        if (handleDataThreadHandler == null) {
            handleDataThreadHandler = HandleDataThread.getHandler();
            if (handleDataThreadHandler == null) {
                Toast.makeText(getApplicationContext(), "開始定位", Toast.LENGTH_SHORT).show();
                return;
            }
        }


        // Only fixes with error code 0 are forwarded; any other code is dropped, though
        // timingCount is still reduced below.
        int code = aMapLocation.getErrorCode();
        double longitude = aMapLocation.getLongitude();
        double latitude = aMapLocation.getLatitude();
        // Built with Double.toString formatting; for example, 113.25 and 23.1 give "113.25,23.1".
        StringBuffer stringBuffer = new StringBuffer(256).append(longitude).append(",").append(latitude);
        if (code == 0) {
            // Sent only if either coordinate differs from the last pair sent; the stored pair is
            // updated only after a send.
            if (longitude != lastedLongtitude || latitude != lastedLatitude) {
                Message msg = handleDataThreadHandler.obtainMessage();
                // Message code 1001 carries the coordinate string to the data thread.
                msg.what = 1001;
                msg.obj = stringBuffer.toString().trim();
                handleDataThreadHandler.sendMessage(msg);
                lastedLongtitude = longitude;
                lastedLatitude = latitude;
            }
        }
        // Reduces timingCount modulo counts (12 after init()), keeping it below counts.
        timingCount %= counts;
    }
}
