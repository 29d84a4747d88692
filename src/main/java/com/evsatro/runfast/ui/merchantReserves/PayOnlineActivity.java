/*
 * Takes an amount from the "money" extra, lets the user pick one of the payment channels the
 * merchant's team allows, and pays through a WebView. pay() asks the server for a pay URL and a
 * log id, loads the URL in the WebView and sets goToPay; the WebViewClient hands app schemes to
 * external apps through intents. When the user comes back and onResume sees goToPay,
 * checkPayLogStatus queries the log id after a delay and, if it is paid, opens PaySuccessActivity,
 * whose RESULT_OK is passed back to the caller as this screen finishes. pay_type, log_id, goToPay
 * and firstVisitWXH5PayUrl are shared by the click handlers, the network callbacks and the
 * WebViewClient.
 */
package com.evsatro.runfast.ui.merchantReserves;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;
import com.evsatro.runfast.base.BaseActivityNoP;
import com.evsatro.runfast.databinding.PayOnlineActivityBinding;
import com.evsatro.runfast.global.GlobalVariables;
import com.evsatro.runfast.network.okhttpUtils.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.evsatro.runfast.utils.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class PayOnlineActivity extends BaseActivityNoP<PayOnlineActivityBinding> implements View.OnClickListener {
    /**
     * Created in initVariables on the main looper, so delayed status checks run on the UI thread;
     * onDestroy empties its queue so a pending check never runs after the screen is destroyed.
     */
    private Handler mHandler;
    /**
     * Amount string exactly as the caller passed it; it is shown in the amount and button text and
     * sent unchanged as the price parameter.
     */
    private String money = "";
    private String pay_type = "1";//1微信2支付宝
    /**
     * pay() sets this back to true for each new pay_type "1" order; the WebViewClient clears it
     * after it rewrites the first wx.tenpay.com load on Android 4.4.3 and 4.4.4.
     */
    boolean firstVisitWXH5PayUrl = true;//初次访问微信支付链接标识
    private boolean goToPay = false;//返回页面时去检查支付情况标识
    /**
     * Filled from the pay response and cleared in the status check's onAfter, so each check sends
     * the id of the latest order.
     */
    private String log_id = "";//支付记录id

    @Override
    protected PayOnlineActivityBinding getViewBinding() {
        return PayOnlineActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        binding.rlHead.tvTitle.setText("订单支付");
        binding.btnPay.setOnClickListener(this);
        binding.llWxpay.setOnClickListener(this);
        binding.llAlipay.setOnClickListener(this);

        // The WebView settings and client must be in place before pay() calls loadUrl; otherwise
        // redirects to app schemes would not be intercepted.
        setWebViewPay();
    }

    @Override
    protected void initVariables() {
        mHandler = new Handler(Looper.getMainLooper());
        money = getIntent().getStringExtra("money");
        binding.tvMoney.setText("￥"+money);
        binding.btnPay.setText("立即支付￥"+money);
        // Needs the binding, because it shows or hides the channel rows and sets the first
        // selection.
        setPayType();
    }

    @Override
    protected void fetchData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        //延迟两秒检查支付情况
        if (goToPay){
            // goToPay is only true after pay() has loaded a pay URL, and the check's onAfter
            // clears it, so a later resume without a new payment posts nothing.
            mHandler.postDelayed(() -> checkPayLogStatus(),2000);
        }
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message, including a status check posted
        // by onResume.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Maps the team's system_pay code to the channels offered. "1" shows only the type 1 row, "2"
     * only the type 2 row, and "3" shows both with type 1 preselected. "0" and any other value
     * keep the layout's default visibility and pay_type "1".
     */
    private void setPayType() {
        switch (GlobalVariables.INSTANCE.getMerchant().getTeam().getSystem_pay()){
            case "0":
                break;
            case "1":
                binding.llWxpay.setVisibility(View.VISIBLE);
                binding.llAlipay.setVisibility(View.GONE);
                binding.ivWxpay.setImageResource(R.drawable.select_on);
                pay_type = "1";
                break;
            case "2":
                binding.llWxpay.setVisibility(View.GONE);
                binding.llAlipay.setVisibility(View.VISIBLE);
                binding.ivAlipay.setImageResource(R.drawable.select_on);
                pay_type = "2";
                break;
            case "3":
                binding.llWxpay.setVisibility(View.VISIBLE);
                binding.llAlipay.setVisibility(View.VISIBLE);
                binding.ivWxpay.setImageResource(R.drawable.select_on);
                binding.ivAlipay.setImageResource(R.drawable.select_off);
                pay_type = "1";
                break;
        }
    }

    /**
     * Asks the server whether the order for log_id was paid. A data.status of "-1" gives an
     * "unpaid" toast; any other status opens PaySuccessActivity for a result. onAfter then resets
     * log_id and goToPay, so each payment is checked once per return to the screen.
     */
    private void checkPayLogStatus() {
        OkHttpUtils.get()
                .url(UrlConstants.CHECK_PAY_LOG_STATUS)
                .addParams("log_id",log_id)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // The progress dialog shown by pay() stays up while the user is in the
                        // external app, and it is dismissed here.
                        dismissProgressDialog();
                        log_id = "";
                        goToPay = false;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        if (response==null){
                            dismissProgressDialog();
                            CommonUtils.toast("网络异常");
                            return;
                        }

                        if (response.getIntValue("code")!=200){
                            dismissProgressDialog();
                            CommonUtils.toast(response.getString("message"));
                            return;
                        }

                        JSONObject object = response.getJSONObject("data");
                        if (object.getString("status").equals("-1")){
                            CommonUtils.toast("未支付");
                        }else {
                            Intent intent = new Intent(PayOnlineActivity.this, PaySuccessActivity.class);
                            // Uses the same request code the caller used, so onActivityResult
                            // below can recognise the success screen's result and forward it.
                            startActivityForResult(intent, PaySuccessActivity.PAY);
                        }
                    }
                });
    }


    /**
     * Requests a pay URL for the current money and pay_type. When this succeeds, the progress
     * dialog is left showing. checkPayLogStatus dismisses it once goToPay is set and the screen
     * resumes.
     */
    private void pay() {
        showProgressDialog();
        OkHttpUtils.get()
                .url(UrlConstants.GET_APP_PAY_URL)
                .addParams("price",money)
                .addParams("pay_type",pay_type)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        if (response==null){
                            dismissProgressDialog();
                            CommonUtils.toast("网络异常");
                            return;
                        }

                        if (response.getIntValue("code")!=200){
                            dismissProgressDialog();
                            CommonUtils.toast(response.getString("message"));
                            return;
                        }

                        JSONObject object = response.getJSONObject("data");
                        CommonUtils.tag("pay_Url",object.getString("pay_url"));
                        if (pay_type.equals("1")){
                            // Reset for every new order of type "1", so the 4.4.3/4.4.4 branch in
                            // the WebViewClient rewrites the first tenpay URL of that order again.
                            firstVisitWXH5PayUrl = true;
                        }
                        // Set before loading, so leaving for the payment app and coming back
                        // triggers the delayed check in onResume.
                        goToPay = true;
                        binding.wvPay.loadUrl(object.getString("pay_url"));
                        // Kept for checkPayLogStatus, which sends it as the log_id query
                        // parameter.
                        log_id = object.getString("log_id");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK under the PAY request code closes this screen, and it passes RESULT_OK on
        // to the activity that started it.
        if (resultCode==RESULT_OK&&requestCode==PaySuccessActivity.PAY){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Tapping a channel row only swaps the two check icons and pay_type. No request is sent
        // until the pay button is pressed.
        switch (view.getId()) {
            case R.id.btn_pay:
                pay();
                break;
            case R.id.ll_wxpay:
                binding.ivWxpay.setImageResource(R.drawable.select_on);
                binding.ivAlipay.setImageResource(R.drawable.select_off);
                pay_type = "1";
                break;
            case R.id.ll_alipay:
                binding.ivWxpay.setImageResource(R.drawable.select_off);
                binding.ivAlipay.setImageResource(R.drawable.select_on);
                pay_type = "2";
                break;
        }
    }

    //支付
    private void setWebViewPay() {
        // 设置webview属性
        WebSettings webSettings = binding.wvPay.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);//支持DOM storage
        webSettings.setAllowContentAccess(true);//允许访问content URL
        webSettings.setSupportZoom(true);//支持缩放
        webSettings
                .setUserAgentString(webSettings.getUserAgentString() + " /APPBT_ANDROID");// 设置user
        // agent的后缀

        //支持内置缩放
        webSettings.setBuiltInZoomControls(true);
        //不显示webview缩放按钮
        webSettings.setDisplayZoomControls(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 允许https+http
            // 在Android5.0以上加载wap的需要处理https+http混合问题
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Routes each navigation by URL. App schemes go to external apps, and wx.tenpay.com URLs
        // get a redirect_url pointing back to the app. http(s) pages stay in the WebView, and any
        // other scheme is tried as an intent.
        binding.wvPay.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                CommonUtils.tag("shouldOverrideUrlLoading", url);
                // Returning true in both outcomes keeps the WebView from trying to load the scheme
                // itself. If no activity handles the intent, startActivity throws and only a toast
                // is shown.
                if (url.startsWith("weixin://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        Toast.makeText(PayOnlineActivity.this, "该手机没有安装微信", Toast.LENGTH_SHORT)
                                .show();
                        return true;
                    }
                } else if (url.startsWith("alipays://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        Toast.makeText(PayOnlineActivity.this, "该手机没有安装支付宝", Toast.LENGTH_SHORT)
                                .show();
                        return true;
                    }
                } else if (url.contains("wx.tenpay.com")) {
                    // The pay_url string resource is appended with "&", so url must already carry
                    // a query. For example, "…?prepay_id=x" becomes "…?prepay_id=x&redirect_url="
                    // followed by that resource.
                    String redirectUrl = getString(R.string.pay_url);//跳转回app的url
                    // 4.4 特殊处理
                    if ("4.4.3".equals(Build.VERSION.RELEASE)
                            || "4.4.4".equals(Build.VERSION.RELEASE)) {
                        // On these releases the redirect is done by a small HTML page whose script
                        // navigates to the rewritten URL, using the redirect URL as its base. The
                        // flag keeps later matching loads of the same order from being wrapped
                        // again, and the method then returns false so the WebView loads them
                        // itself.
                        if (firstVisitWXH5PayUrl) {//只加载一次
                            String newUrl = redirectUrl;
                            String data = "<script>window.location.href=\"" + url + "&redirect_url=" + newUrl + "\";</script>";
                            view.loadDataWithBaseURL(newUrl, data, "text/html", "utf-8", null);//加载跳转页面
                            firstVisitWXH5PayUrl = false;
                        }
                    } else {
                        // On other releases the rewritten URL is loaded with the redirect URL as
                        // Referer, and true is returned so the WebView drops the original request.
                        Map<String, String> extraHeaders = new HashMap<String, String>(1);
                        extraHeaders.put("Referer", redirectUrl);
                        view.loadUrl(url + "&redirect_url=" + redirectUrl, extraHeaders);
                        return true;
                    }
                    return false;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    // Any other scheme is offered to the system. If no app accepts it, the default
                    // handling is used instead.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // API 24+ entry point; it delegates to the string overload so both API levels
                // share one routing.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (Build.VERSION.SDK_INT >= 23) {
                }
            }

            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时终止加载
                handler.cancel();
            }
        });
    }


}
