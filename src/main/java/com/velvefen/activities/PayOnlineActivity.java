/*
 * Pays an amount passed in the "money" intent extra. The payment methods offered are limited by
 * the merchant team's payment_type. pay() asks the server for a payment URL and a log_id, then
 * loads that URL into wvPay. The WebViewClient hands app schemes to external activities and
 * rewrites one payment host's URLs with a redirect_url. When the activity resumes after a payment
 * was started, it checks the payment status once by log_id. A paid status opens
 * PaySuccessActivity, and its RESULT_OK closes this screen with RESULT_OK. pay_type, goToPay,
 * log_id and firstVisitWXH5PayUrl are shared between the click handler, the network callbacks,
 * onResume and the WebViewClient.
 */
package com.velvefen.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import androidx.appcompat.widget.LinearLayoutCompat;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvefen.app.RunFastApplication;
import com.velvefen.base.BaseActivity;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.utils.CommonUtils;
import com.evsatro.runfast.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class PayOnlineActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btnBack;
    private TextView tvTitle;
    private TextView tvMoney;
    private LinearLayoutCompat llWxpay;
    private ImageView ivWxpay;
    private LinearLayoutCompat llAlipay;
    private ImageView ivAlipay;
    private Button btnPay;

    private String money = "";
    // 微信支付:1;支付宝:2;微信和支付宝支持:3
    private String pay_type = "1";

    private WebView wvPay;
    /**
     * Guards the one-time script redirect used on releases 4.4.3 and 4.4.4. pay() sets it back to
     * true for each pay_type "1" request, so each such payment gets one rewrite. Later loads of
     * that host are left to the WebView.
     */
    boolean firstVisitWXH5PayUrl = true;
    /**
     * Set once a payment URL has been loaded. onResume polls only while it is true, and
     * checkPayLogStatus clears it, so each pay attempt gets at most one status check.
     */
    private boolean goToPay = false;
    /**
     * Server id of the current payment attempt, filled in by pay(). It is sent to the status check
     * and emptied when that check ends.
     */
    private String log_id = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pay_online);

        btnBack = (ImageButton) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        llWxpay = (LinearLayoutCompat) findViewById(R.id.ll_wxpay);
        ivWxpay = (ImageView) findViewById(R.id.iv_wxpay);
        llAlipay = (LinearLayoutCompat) findViewById(R.id.ll_alipay);
        ivAlipay = (ImageView) findViewById(R.id.iv_alipay);
        btnPay = (Button) findViewById(R.id.btn_pay);
        wvPay = (WebView) findViewById(R.id.wv_pay);

        tvTitle.setText("订单支付");
        btnBack.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        llWxpay.setOnClickListener(this);
        llAlipay.setOnClickListener(this);

        setWebViewPay();
    }

    @Override
    protected void initVariables() {
        // onResume and onDestroy both use mHandler, so it must exist before the first onResume.
        mHandler = new Handler(Looper.getMainLooper());
        money = getIntent().getStringExtra("money");
        tvMoney.setText("￥" + money);
        btnPay.setText("立即支付￥" + money);

        setPayType();
    }

    private Handler mHandler;

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs when the screen is first shown. goToPay stays false until pay()
        // succeeds, so only a return after a started payment schedules the check, 2000 ms later.
        if (goToPay) {
            mHandler.postDelayed(this::checkPayLogStatus, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a pending status check so it cannot run after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void setPayType() {
        // "1" shows only the first method row and "2" only the second, each preselected. "3" shows
        // both with the first selected. Any other value leaves the rows as the layout defines
        // them, and pay_type stays "1".
        switch (RunFastApplication.mMerchant.getTeam().getPayment_type()) {
            case "1": // wx
                llWxpay.setVisibility(View.VISIBLE);
                llAlipay.setVisibility(View.GONE);
                ivWxpay.setImageResource(R.drawable.select_on);
                pay_type = "1";
                break;
            case "2": // ali
                llWxpay.setVisibility(View.GONE);
                llAlipay.setVisibility(View.VISIBLE);
                ivAlipay.setImageResource(R.drawable.select_on);
                pay_type = "2";
                break;
            case "3":
                llWxpay.setVisibility(View.VISIBLE);
                llAlipay.setVisibility(View.VISIBLE);
                ivWxpay.setImageResource(R.drawable.select_on);
                ivAlipay.setImageResource(R.drawable.select_off);
                pay_type = "1";
                break;
        }
    }

    /**
     * Makes a single GET with log_id. Status "-1" only shows an "unpaid" toast; any other status
     * counts as paid and opens PaySuccessActivity. onAfter runs after both success and error: it
     * closes the progress dialog left open by pay() and resets the state, so a new check needs a
     * new pay().
     */
    private void checkPayLogStatus() {
        OkHttpUtils.get().url(UrlConstants.CHECK_PAY_LOG_STATUS)
                .headers(CommonUtils.getHeader())
                .addParams("log_id", log_id)
                .build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                if (jsonObject == null) {
                    dismissProgressDialog();
                    CommonUtils.toast("网络异常");
                    return;
                }
                int code = jsonObject.getIntValue("code");
                if (code != 200) {
                    dismissProgressDialog();
                    CommonUtils.toast(jsonObject.getString("message"));
                    return;
                }
                JSONObject json = jsonObject.getJSONObject("data");
                String status = json.getString("status");
                if (status.equals("-1")) {
                    CommonUtils.toast("未支付");
                } else {
                    Intent intent = new Intent(PayOnlineActivity.this, PaySuccessActivity.class);
                    // The PAY request code lets onActivityResult recognise the result coming from
                    // the success screen.
                    startActivityForResult(intent, PaySuccessActivity.PAY);
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                dismissProgressDialog();
                log_id = "";
                goToPay = false;
            }
        });
    }

    /**
     * Shows the progress dialog and requests a payment URL for price = money and the selected
     * pay_type. On success the dialog is deliberately left showing; it is closed by the status
     * check that runs when the user returns.
     */
    private void pay() {
        showProgressDialog();
        OkHttpUtils.get().url(UrlConstants.GET_APP_PAY_URL)
                .headers(CommonUtils.getHeader())
                .addParams("price", money)
                .addParams("pay_type", pay_type) // 1微信 2支付宝
                .build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                if (jsonObject == null) {
                    dismissProgressDialog();
                    CommonUtils.toast("网络异常");
                    return;
                }

                int code = jsonObject.getIntValue("code");
                if (code != 200) {
                    dismissProgressDialog();
                    CommonUtils.toast(jsonObject.getString("message"));
                    return;
                }

                JSONObject data = jsonObject.getJSONObject("data");
                CommonUtils.tag("pay_Url", data.getString("pay_url"));
                // Only the "1" method's host uses the one-time redirect guard in
                // shouldOverrideUrlLoading, so the guard is reset just for that method.
                if (pay_type.equals("1")) {
                    firstVisitWXH5PayUrl = true;
                }
                goToPay = true;
                // loadUrl only starts the navigation, so log_id is assigned before any redirect
                // from the page can send the user out of the app.
                wvPay.loadUrl(data.getString("pay_url"));

                log_id = data.getString("log_id");
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                CommonUtils.toast("网络异常");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for the PAY request closes this screen, and it passes RESULT_OK on to the
        // caller.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PaySuccessActivity.PAY) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void fetchData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_pay:
                pay();
                break;
            case R.id.ll_wxpay:
                // The rows hidden by setPayType cannot be tapped, so pay_type only switches
                // between the methods the team allows.
                ivWxpay.setImageResource(R.drawable.select_on);
                ivAlipay.setImageResource(R.drawable.select_off);
                pay_type = "1";
                break;
            case R.id.ll_alipay:
                ivWxpay.setImageResource(R.drawable.select_off);
                ivAlipay.setImageResource(R.drawable.select_on);
                pay_type = "2";
                break;
        }
    }


    /**
     * Enables JavaScript, DOM storage, window opening and zoom (with the on-screen controls
     * hidden) for the payment pages. It also appends a " /APPBT_ANDROID" marker to the user agent
     * string.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewPay() {
        WebSettings settings = wvPay.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setSupportZoom(true);
        String appAgent = settings.getUserAgentString();
        settings.setUserAgentString(appAgent + " /APPBT_ANDROID");
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);// 是否隐藏缩放工具
        // The mixed-content setting exists only from API 21, hence the guard.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        wvPay.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                CommonUtils.tag("shouldOverrideUrlLoading", url);
                if (url.startsWith("weixin://")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    } catch (Exception e) {
                        Toast.makeText(PayOnlineActivity.this, "该手机没有安装微信", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                } else if (url.startsWith("alipays://")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    } catch (Exception e) {
                        Toast.makeText(PayOnlineActivity.this, "该手机没有安装支付宝", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                } else if (url.contains("wx.tenpay.com")) {    // 微信支付判断.
                    String extraHeadersKey = getString(R.string.pay_url);
                    if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
                        if (firstVisitWXH5PayUrl) {
                            String data = "<script>window.location.href=\"" + url + "&redirect_url=" + extraHeadersKey + "\";</script>";
                            view.loadDataWithBaseURL(extraHeadersKey, data, "text/html", "utf-8", null);
                            firstVisitWXH5PayUrl = false;
                        }
                        return false;
                    } else {
                        Map<String, String> extraHeaders = new HashMap<>(1);
                        extraHeaders.put("Referer", extraHeadersKey);
                        view.loadUrl(url + "&redirect_url=" + extraHeadersKey, extraHeaders);
                        return true;
                    }
                } else if (!url.startsWith("http") && !url.startsWith("https")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    } catch (Exception e) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }


            @TargetApi(21)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // On API 21+ this overload forwards to the String version, so both paths share one
                // routing.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Each finished page switches the WebView to a hardware layer.
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (Build.VERSION.SDK_INT >= 23) {
                    return;
                }
            }

            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                request.isForMainFrame();
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
                // Reject pages whose certificate fails validation
                handler.cancel();
            }
        });
    }
}
