/*
 * Runs the launch screen: onCreate starts an update check and an ad-switch fetch, and the update
 * check decides what follows. A newer server version shows an upgrade dialog that downloads and
 * installs a package; otherwise, or on any failure, loadSplashAd either continues at once or shows
 * a splash ad. Almost every path ends in launchActivity, which picks the login or main screen from
 * the stored token, clears pending handler posts and finishes. loadSplashAd reads whatever
 * ad_state the preferences hold at that moment, which may still be the value from an earlier
 * launch.
 */
package com.velvefen.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.utils.CommonUtils;
import com.velvefen.utils.SharedPreferenceUtil;
import com.velvefen.utils.ThreadManager;
import com.evsatro.runfast.R;
import com.yanzhenjie.permission.AndPermission;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;

public class StartActivity extends Activity {
    private AlertDialog.Builder alertDialogBuilder;
    /**
     * Created only when a download starts; the download callbacks dismiss and update it.
     */
    private ProgressDialog progressDialog = null;
    LinearLayout llAd;
    FrameLayout flAd;

    /**
     * Posts run on the main thread; it holds the three-second auto-advance after an ad is shown,
     * cleared by launchActivity, onAdClicked and onDestroy.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    private TTAdNative mTTAdNative;
    /**
     * Set once the activity stops, for example when an ad click or the installer covers it; the
     * next onResume then moves on instead of leaving the user on this screen.
     */
    private boolean mForceGoMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_start);
        llAd = findViewById(R.id.ll_ad);
        flAd = findViewById(R.id.fl_ad);

        // Starts the chain that ends either in the upgrade dialog or in loadSplashAd.
        getNewVersion();
        // loadSplashAd uses this instance to request the splash ad.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        // The result is only written to preferences; nothing here waits for it.
        getOpenAdState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mForceGoMain) {
            launchActivity();
        }
    }

    @Override
    protected void onStop() {
        mForceGoMain = true;
        super.onStop();
    }

    private void getOpenAdState() {
        OkHttpUtils.get()
                .url(UrlConstants.CHECK_OPEN_AD)
                .build()
                .execute(new JSONCallBack() {
                    // Failures are ignored and leave any previously stored ad_state in place.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        if (response == null) {
                            return;
                        }
                        // Only a 200 code stores the state, read from the state field of the data
                        // object.
                        if (response.getIntValue("code") == 200) {
                            SharedPreferenceUtil.putString("ad_state", response.getJSONObject("data").getString("state"));
                        }
                    }
                });


    }

    /**
     * Either continues at once or requests a splash ad; the skip checks and every ad callback end
     * in launchActivity, apart from onAdShow and onAdClicked.
     */
    private void loadSplashAd() {
        // Hours run 0 to 23 and the comparisons are strict, so for example hour 12 or 19 skips the
        // ad, while hour 11, 14, 17 or 20 goes on to the checks below.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // 11点到14点 和17点到20点之间不打开广告页
        if ((hour > 11 && hour < 14) || (hour > 17 && hour < 20)) {
            launchActivity();
            return;
        }
        // Skips the ad when the stored switch is "0" (also the default when unset), when the oem
        // resource is not "0", or when an ad was already recorded for the current getAdShowTime
        // value.
        if (Objects.equals(SharedPreferenceUtil.getString("ad_state", "0"), "0") ||
            !getString(R.string.oem).equals("0") ||
            Objects.equals(SharedPreferenceUtil.getString("show_ad_date"), CommonUtils.getAdShowTime())) {
            launchActivity();
            return;
        }
        // Recorded before loading, so a failed or timed-out request still counts and the next
        // launch with the same value skips the ad.
        SharedPreferenceUtil.putString("show_ad_date", CommonUtils.getAdShowTime());

        // The trailing 3000 passed to loadSplashAd below is the load timeout, after which
        // onTimeout continues to the next screen.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_SPLASH_CODE_ID")
                .setImageAcceptedSize(1080, 1920)
                .build();
        //加载
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // Each failure path both reports a code and moves on; -1000, -1001 and -1002 mark
                // timeout, a null ad and a null view.
                launchActivity();
                adCount(code, message);
            }

            @Override
            public void onTimeout() {
                launchActivity();
                adCount(-1000, "timeout");
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                if (ad == null) {
                    adCount(-1001, "ad is null");
                    launchActivity();
                    return;
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        // Cancels the three-second auto-advance so the click is not cut off; once
                        // the click leaves this screen, onStop and onResume take over.
                        mHandler.removeCallbacksAndMessages(null);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        // Code 200 is reported as a successful show.
                        adCount(200, "ad show");
                    }

                    @Override
                    public void onAdSkip() {
                        launchActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        launchActivity();
                    }
                });

                View adView = ad.getSplashView();
                // The view is attached only while the activity is alive; the frame is emptied
                // first so only one ad view is shown.
                if (adView != null && !isFinishing()) {
                    llAd.setVisibility(View.VISIBLE);
                    flAd.removeAllViews();
                    flAd.addView(adView);
                    // Moves on after three seconds even if the ad never reports skip or time over;
                    // launchActivity removes this post if it runs first.
                    mHandler.postDelayed(() -> launchActivity(), 3000);
                } else {
                    adCount(-1002, "adView is null");
                    launchActivity();
                }
            }
        }, 3000);
    }

    /**
     * Tagged with the class so onDestroy can cancel it.
     */
    private void getNewVersion() {
        OkHttpUtils.get()
                .url(getString(R.string.url_updata))
                .tag(StartActivity.class)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadSplashAd();
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        if (response == null) {
                            loadSplashAd();
                            return;
                        }

                        // When the oem resource is "0" the version fields sit under data;
                        // otherwise they are read from the top-level object.
                        if (getString(R.string.oem).equals("0")) {
                            response = response.getJSONObject("data");
                        }

                        if (response != null) {
                            int versionCode = response.getIntValue("versionCode");
                            // Only a server versionCode above 298 shows the dialog; for example
                            // 299 prompts, while 298 continues to the ad step.
                            if (versionCode > 298) {
                                showUpdate(response);
                            } else {
                                loadSplashAd();
                            }
                        } else {
                            loadSplashAd();
                        }
                    }
                });
    }

    /**
     * Cancel and dismissal by back both continue to launchActivity, while upgrade hands navigation
     * to the download callbacks.
     */
    private void showUpdate(final JSONObject jsonObject) {
        alertDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        alertDialogBuilder.setTitle("检测到新版本");
        // The message is omitted when description is null or empty.
        if (!TextUtils.isEmpty(jsonObject.getString("description"))) {
            alertDialogBuilder.setMessage("更新内容如下:\n" + jsonObject.getString("description"));
        }
        alertDialogBuilder.setPositiveButton("升级", (dialog, which) -> downApkInApp(jsonObject.getString("downUrl")))
                .setNegativeButton("取消", (dialog, which) -> launchActivity())
                .setOnCancelListener(dialog -> launchActivity())
                .show();
    }

    /**
     * Saves to merchant.apk in the app's private files directory; on download or install failure
     * it opens downUrl in an external viewer and closes this screen without going to login or
     * main.
     */
    private void downApkInApp(final String downUrl) {
        createProgressDialog();
        OkHttpUtils.get()
                .url(downUrl)
                .tag(StartActivity.class)
                .build()
                .execute(new FileCallBack(getFilesDir().getAbsolutePath(), "merchant.apk") {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.dismiss();
                        CommonUtils.toast("下载失败");
                        Uri uri = Uri.parse(downUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        progressDialog.dismiss();
                        try {
                            AndPermission.with(StartActivity.this).install().file(response).start();
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtils.toast("安装失败");
                            Uri uri = Uri.parse(downUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // progress is a fraction from 0 to 1 scaled to the dialog's 0 to 100
                        // range, e.g. 0.42 becomes 42.
                        progressDialog.setProgress((int) (100 * progress));
                    }
                });
    }

    private void createProgressDialog() {
        this.progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        this.progressDialog.setMax(100);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialog.setTitle("app升级下载");
        this.progressDialog.setProgress(-this.progressDialog.getProgress());
        // Neither back nor a touch outside closes the dialog; only the download callbacks dismiss
        // it.
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setIcon(R.mipmap.ic_launcher);
        this.progressDialog.setMessage("下载中，请稍后...");
        this.progressDialog.show();
    }

    /**
     * Several callbacks can reach this, so removing handler posts here keeps the three-second
     * timer from starting a second screen after this one.
     */
    final void launchActivity() {
        Intent intent;
        // A missing or empty stored token sends the user to login.
        if (TextUtils.isEmpty(SharedPreferenceUtil.getString("token"))) {
            intent = new Intent(StartActivity.this, LoginActivity.class);
        } else {
            intent = new Intent(StartActivity.this, MainActivity.class);
        }
        startActivity(intent);
        mHandler.removeCallbacksAndMessages(null);
        finish();
    }

    /**
     * The post runs on a pool thread because execute() here blocks until the response arrives; the
     * body is closed unread and IO errors are only printed.
     */
    final void adCount(int code, String message) {
        Map<String, String> params = new HashMap<>();
        params.put("app_name", "快跑者商户端");
        params.put("code", String.valueOf(code));
        params.put("error_info", message);

        ThreadManager.getThreadPollProxy().execute(() -> {
            try {
                OkHttpUtils.post()
                        .url(UrlConstants.UPLOAD_ADVERTISEMENT_COUNT)
                        .params(params)
                        .build()
                        .execute()
                        .close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the update check and the download through their shared tag; the ad-switch
        // request and ad reports carry no tag and keep running.
        OkHttpUtils.getInstance().cancelTag(StartActivity.class);
        // Drops the pending auto-advance so it cannot start a screen after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
