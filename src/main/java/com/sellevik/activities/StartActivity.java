/*
 * Runs the launch screen that decides where the app goes first. onCreate starts a version check
 * and, alongside it, a request that stores the server's ad switch under "ad_state". A versionCode
 * above 295 opens an update dialog; any other result or failure goes to loadSplashAd, which either
 * shows a splash ad or moves on directly. Every successful path ends in launchActivity, which
 * opens LoginActivity or MainActivity based on the saved token and finishes this screen.
 * loadSplashAd reads whatever "ad_state" is stored at that moment, which may still be the value
 * from an earlier launch if the ad-state request has not returned yet.
 */
package com.sellevik.activities;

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
import com.evsatro.runfast.R;
import com.sellevik.http.JSONCallBack;
import com.sellevik.http.UrlConstants;
import com.sellevik.utils.CommonUtils;
import com.sellevik.utils.SharedPreferenceUtil;
import com.yanzhenjie.permission.AndPermission;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.Objects;

import okhttp3.Call;

public class StartActivity extends Activity {
    /**
     * Created in onCreate and used only by loadSplashAd to request the splash ad.
     */
    private TTAdNative mTTAdNative;

    FrameLayout flAd;

    /**
     * Ad container that stays hidden until a splash view is actually attached to flAd.
     */
    LinearLayout llAd;

    private ProgressDialog progressDialog = null; // 用来显示下载进度

    private android.app.AlertDialog.Builder alertDialogBuilder;

    /**
     * Set in onStop so that coming back to this screen, for example after an ad click opened
     * another screen, continues straight to launchActivity in onResume.
     */
    private boolean mForceGoMain = false;

    /**
     * Main-looper handler that carries the 3-second fallback after an ad is shown; clearing its
     * callbacks cancels that fallback.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_start);


        llAd = findViewById(R.id.ll_ad);
        flAd = findViewById(R.id.fl_ad);
        getNewVersion();
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);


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

    /**
     * Errors are ignored, so "ad_state" keeps its previous value, or the default "0" that disables
     * the ad in loadSplashAd.
     */
    private void getOpenAdState() {
        OkHttpUtils.get().url(UrlConstants.CHECK_OPEN_AD)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        if (response != null) {
                            if (response.getIntValue("code") == 200) {
                                JSONObject data = response.getJSONObject("data");
                                SharedPreferenceUtil.putString("ad_state", data.getString("state"));
                            }
                        }
                    }
                });
    }

    private void loadSplashAd() {
        // All three conditions must hold: ad_state is not "0" (a missing value counts as "0"), the
        // oem string resource is "0", and "show_ad_date" differs from
        // CommonUtils.getDateWithAMPM(). The last check limits the ad to one showing while that
        // helper keeps returning the same value.
        if (!Objects.equals(SharedPreferenceUtil.getString("ad_state", "0"), "0") && getString(R.string.oem).equals("0") && !Objects.equals(SharedPreferenceUtil.getString("show_ad_date"), CommonUtils.getDateWithAMPM())) {
            // The date is recorded before loading, so a failed or timed-out load still uses up the
            // showing for this period.
            SharedPreferenceUtil.putString("show_ad_date", CommonUtils.getDateWithAMPM());

            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId("YOUR_SPLASH_AD_CODE_ID")
                    .setImageAcceptedSize(1080, 1920)
                    .build();

            // The trailing 3000 is the load timeout in milliseconds; when it runs out, onTimeout
            // continues to launchActivity.
            mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                @Override
                public void onError(int code, String message) {
                    launchActivity();
                }

                @Override
                public void onTimeout() {
                    launchActivity();
                }

                @Override
                public void onSplashAdLoad(TTSplashAd ad) {
                    if (null == ad) {
                        launchActivity();
                        return;
                    }
                    //设置SplashView的交互监听器
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            // A click cancels the 3-second fallback so the app does not leave
                            // while the ad's target is open; mForceGoMain then moves on once the
                            // user returns.
                            mHandler.removeCallbacksAndMessages(null);
                        }

                        @Override
                        public void onAdShow(View view, int type) {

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
                    View topView = ad.getSplashView();
                    // The ad view is attached only while the activity is not finishing; otherwise
                    // the app goes straight on.
                    if (topView != null && !StartActivity.this.isFinishing()) {
                        llAd.setVisibility(View.VISIBLE);
                        flAd.removeAllViews();
                        flAd.addView(topView);

                        // The fallback moves on after 3000 ms even if neither onAdSkip nor
                        // onAdTimeOver fires.
                        mHandler.postDelayed(() -> launchActivity(), 3000);
                    } else {
                        launchActivity();
                    }

                }
            }, 3000);
        } else {
            launchActivity();
        }

    }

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
                        JSONObject version = null;
                        // When oem is "0" the version fields sit under "data"; for other builds
                        // the response itself is the version object.
                        if (getString(R.string.oem).equals("0")) {
                            version = response.getJSONObject("data");
                        } else {
                            version = response;
                        }

                        if (version != null) {
                            // A missing versionCode reads as 0 through getIntValue, so it behaves
                            // like an old version and goes to loadSplashAd.
                            if (version.getIntValue("versionCode") > 295) {
                                showUpdate(version);
                            } else {
                                loadSplashAd();
                            }
                        } else {
                            loadSplashAd();
                        }
                    }
                });
    }

    private void showUpdate(JSONObject version) {
        alertDialogBuilder = new android.app.AlertDialog.Builder(this, 5);
        alertDialogBuilder.setTitle("检测到新版本");
        if (!TextUtils.isEmpty(version.getString("description"))) {
            alertDialogBuilder.setMessage("更新内容如下:\n" + version.getString("description"));
        }

        // Upgrade starts the in-app download, while Cancel or dismissing the dialog go directly to
        // launchActivity and skip the splash ad.
        alertDialogBuilder.setPositiveButton("升级", (dialogInterface, i) -> downApkInApp(version.getString("downUrl"))).setNegativeButton("取消", (dialogInterface, i) -> launchActivity()).setOnCancelListener(dialogInterface -> launchActivity()).show();

    }

    /**
     * Saves the file as merchant.apk in the app's private files directory and tags the request so
     * onDestroy can cancel it. On failure the URL is opened with ACTION_VIEW and this activity
     * finishes without opening the login or main screen.
     */
    private void downApkInApp(final String url) {
        createProgressDialog();
        OkHttpUtils.get()
                .url(url)
                .tag(StartActivity.class)
                .build()
                .execute(new FileCallBack(getFilesDir().getAbsolutePath(), "merchant.apk") {
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // progress is a fraction from 0 to 1, so 0.42 becomes 42 on the 0–100 bar
                        // set up in createProgressDialog.
                        progressDialog.setProgress((int) (100 * progress));
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.dismiss();
                        CommonUtils.toast("下载失败");
                        Uri uri = Uri.parse(url);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                        finish();
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        progressDialog.dismiss();
                        //跳转到应用内部安装

                        try {
                            // The downloaded file goes to AndPermission's installer; if that
                            // throws, the same external-URL fallback as a failed download is used.
                            AndPermission.with(StartActivity.this)
                                    .install()
                                    .file(response)
                                    .start();
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtils.toast("安装失败");
                            Uri uri = Uri.parse(url);
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                            finish();
                        }
                    }
                });
    }

    private void createProgressDialog() {
        progressDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("app升级下载");
        progressDialog.setProgress(-progressDialog.getProgress());
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setMessage("下载中，请稍后...");
        progressDialog.show();
    }

    /**
     * An empty or missing token leads to LoginActivity, anything else to MainActivity. Pending
     * handler callbacks are then cleared so the 3-second fallback cannot start a second screen
     * later.
     */
    final void launchActivity() {
        startActivity(TextUtils.isEmpty(SharedPreferenceUtil.getString("token")) ? new Intent(StartActivity.this, LoginActivity.class) : new Intent(StartActivity.this, MainActivity.class));

        mHandler.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels the requests tagged with this class, the version check and the APK download, so
        // their callbacks do not run against a destroyed activity; the untagged ad-state request
        // is not covered.
        OkHttpUtils.getInstance().cancelTag(StartActivity.class);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
