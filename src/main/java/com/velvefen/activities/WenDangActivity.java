/*
 * Shows a full-screen WebView page picked by the boolean "isapi" extra. True loads a fixed page at
 * once; false first fetches JSON from UrlConstants.BASE_URL on a worker thread and then loads a
 * login page whose query string comes from that response. onCreate runs init, registerHandler and
 * setWebView in that order, because setWebView and the worker thread use the views, dialog and
 * handler the first two create. WebView callbacks and the connectivity receiver report through
 * handler messages, which show toasts or dismiss the busy dialog shown in init. Page file pickers
 * keep their callback in mUploadMessage and get the picked Uri back through onActivityResult.
 */
package com.velvefen.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velvefen.constants.Global;
import com.velvefen.http.HttpGetUtils;
import com.evsatro.runfast.R;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class WenDangActivity extends Activity implements View.OnClickListener {

    private WebView webView;
    private Handler handler;
    /**
     * Handler message codes. In registerHandler only LOAD_ERROR has an effect: it dismisses the
     * dialog and shows a toast. LOAD_ING and LOAD_COMPLETE fall to the default case.
     */
    final int LOAD_ING = 99;
    final int LOAD_COMPLETE = 100;
    final int LOAD_ERROR = 101;
    final int LOAD_REWORK = 102;
    private TextView headTextView;
    private ImageButton backButton;
    private Dialog mdialog;
    private String[] clearHisUrls;
    /**
     * Request code that ties the chooser started in openFileChooser to its result in
     * onActivityResult.
     */
    public final int FILECHOOSER_RESULTCODE = 5173;
    /**
     * Pending single-file callback. It is set when a chooser opens and cleared once a result is
     * delivered, so the same callback is not fed twice.
     */
    private ValueCallback<Uri> mUploadMessage;

    private final String netAction = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Written by NetChangeReceiver and read in shouldInterceptRequest. It starts true, so no
     * request is flagged until a broadcast reports that the network is gone.
     */
    private boolean haveNet = true;
    private boolean isApi = true;
    private final NetChangeReceiver netChangeReceiver = new NetChangeReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wendang);
        // Order matters: init sets isApi and creates webView and mdialog, registerHandler creates
        // handler, and setWebView needs all of them.
        init();
        registerHandler();
        try {
            setWebView();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void setWebView() throws PackageManager.NameNotFoundException {
        webView.setFadingEdgeLength(0);
        WebSettings WebSettings = webView.getSettings();
        WebSettings.setJavaScriptEnabled(true);
        WebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        WebSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NORMAL);
        WebSettings.setAppCacheEnabled(true);
        WebSettings.setAllowFileAccess(true);
        WebSettings.setDomStorageEnabled(true);
        WebSettings.setGeolocationEnabled(true);
        WebSettings.setDefaultTextEncodingName("UTF-8");
        WebSettings.setSaveFormData(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        String ua = WebSettings.getUserAgentString();
        WebSettings.setUserAgentString(ua + " /APPBT_ANDROID");//增添内核参数，方式直接使用浏览器
        WebSettings.setSupportZoom(false);
        WebSettings.setBuiltInZoomControls(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);//滚动条风格
        webView.setVerticalFadingEdgeEnabled(true);//需要显示上下边界渐变时
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        if (isApi) {
            webView.loadUrl("https://www.3cfood.com/mobile/velvefen/velvefen");//聚合平台
        } else {
            final WenDangActivity activity = WenDangActivity.this;
            // The blocking HTTP GET runs off the main thread. Results go back through
            // runOnUiThread or handler, because WebView and toasts must be used on the main
            // thread.
            new Thread(() -> {
                String url = UrlConstants.BASE_URL + "api/merchant/getYPrinterUrl";
                String json = HttpGetUtils.getRequestGet(url);
                // A null or empty response, or a JSONException, posts LOAD_ERROR to handler.
                if (json != null && !json.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int code = jsonObject.optInt("code");
                        // Only code 200 loads the page, with the "data" value appended after the
                        // "?". For example, data "k=v" ends the URL in "?k=v". A missing key gives
                        // null, which becomes the text "null".
                        if (code == 200) {
                            activity.runOnUiThread(() -> activity.webView.loadUrl("https://www.yprinter.com/mobile/login/apiLogin?" + jsonObject.opt("data")));//第三方对接
                        } else {
                            handler.sendEmptyMessage(LOAD_ERROR);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(LOAD_ERROR);
                    }
                } else {
                    handler.sendEmptyMessage(LOAD_ERROR);
                }
            }).start();
        }
        String name = "";
        name = getResources().getString(R.string.app_name);
        // Kept globally so the alert and confirm dialogs below use the app name as their title.
        Global.appName = name;

        String version = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            // These overloads carry no @Override because older platform WebViews call them by
            // name. Each passes its missing arguments as null into the three-argument form.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                openFileChooser(valueCallback, null, null);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                openFileChooser(valueCallback, acceptType, null);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                WenDangActivity.this.mUploadMessage = valueCallback;
                Intent fileChooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
                fileChooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
                // A null accept type lets the picker offer any MIME type.
                fileChooserIntent.setType(null == acceptType ? "*/*" : acceptType);
                startActivityForResult(Intent.createChooser(fileChooserIntent, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            @SuppressLint("NewApi")
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                String acceptType = acceptTypes != null && acceptTypes.length > 0 && !acceptTypes[0].isEmpty() ? acceptTypes[0] : null;
                openFileChooser(uri -> filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri}), acceptType, null);
                return true;
            }

            public ValueCallback<Uri> getValueCallback() {
                return WenDangActivity.this.mUploadMessage;
            }

            // Returning true tells WebView the app shows the dialog itself. The result must then
            // be confirmed or cancelled on every exit, through OK or through cancelling the
            // dialog, or the page's script stays blocked.
            @Override
            @SuppressLint("NewApi")
            public boolean onJsAlert(WebView view, String url,
                                     String message, JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), AlertDialog.THEME_HOLO_LIGHT);
                builder.setTitle(Global.appName).setMessage(message).setPositiveButton("确定", (dialog, which) -> {
                    // 点击“确认”后的操作
                    result.confirm();
                    dialog.dismiss();
                });
                builder.setOnCancelListener(dialog -> {
                    result.cancel();
                    dialog.dismiss();
                });
                builder.setIcon(R.mipmap.ic_launcher);
                builder.create().show();
                return true;
            }

            // 处理confirm弹出框
            @Override
            @SuppressLint("NewApi")
            public boolean onJsConfirm(WebView view, String url,
                                       String message, JsResult result) {
                // OK makes the page's confirm() return true; the neutral button and cancelling the
                // dialog both make it return false.
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), AlertDialog.THEME_HOLO_LIGHT);
                builder.setTitle(Global.appName)
                        .setMessage(message)
                        .setPositiveButton("确定",
                                (dialog, which) -> {
                                    result.confirm();
                                    dialog.dismiss();
                                })
                        .setNeutralButton("取消",
                                (dialog, which) -> {
                                    result.cancel();
                                    dialog.dismiss();
                                });
                builder.setOnCancelListener(dialog -> {
                    result.cancel();
                    dialog.dismiss();
                });
                builder.setIcon(R.mipmap.ic_launcher);
                builder.create().show();
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Runs for each resource request, off the main thread. It only posts message 2015
                // when haveNet is false, then returns the default null response, so the request
                // still proceeds.
                if (!haveNet) {
                    // 2015: 网络错误提示
                    handler.sendEmptyMessage(2015);
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                handler.sendEmptyMessage(LOAD_ING);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links open the dialer instead of loading in the page. True is returned even
                // when no dialer exists and the exception is swallowed.
                if (url.startsWith("tel:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                    }
                    return true;
                }
                // With no network the navigation is blocked and a 2015 toast is posted; returning
                // false lets WebView load the URL itself.
                if (!HttpGetUtils.isOpenNetwork(WenDangActivity.this)) {
                    handler.sendEmptyMessage(2015);
                    return true;
                }
                return false;
            }

            public void onPageFinished(WebView view, String url) {
                CookieSyncManager.getInstance().sync();

                super.onPageFinished(view, url);
                handler.sendEmptyMessage(LOAD_COMPLETE);

                if (clearHisUrls != null) {
                    for (String clearHisUrl : clearHisUrls) {
                        if (url.toLowerCase().matches(clearHisUrl)) {
                            webView.clearHistory();
                            break;
                        }
                    }
                }
                mdialog.dismiss();
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                handler.sendEmptyMessage(LOAD_ERROR);
                super.onReceivedError(view, errorCode, description,
                        failingUrl);
                mdialog.dismiss();
            }


        });
    }

    private void registerHandler() {
        final WenDangActivity activity = WenDangActivity.this;
        // The handler is built on the main thread during onCreate, so every posted message is
        // handled there. Returning false lets the Handler's own handleMessage run too.
        handler = new Handler(msg -> {
            switch (msg.what) {
                case LOAD_ERROR:
                    mdialog.dismiss();
                    // The toast text reflects connectivity at the time the message is handled, not
                    // when the error happened.
                    if (!HttpGetUtils.isOpenNetwork(activity)) {
                        Toast.makeText(activity, "没有网络连接，请连接网络", 0).show();
                    } else {
                        Toast.makeText(activity, "网络错误，请重试", 0).show();
                    }
                    break;
                // Unlike LOAD_ERROR, message 2015 leaves the busy dialog showing.
                case 2015:
                    Toast.makeText(activity, "网络错误，请重试", 0).show();
                    break;
                case LOAD_REWORK:
                    break;
                case 400:
                    break;
                case 20:
                    mdialog.dismiss();
                    break;

                default:
                    break;
            }
            return false;
        });

    }

    private void init() {
        isApi = getIntent().getBooleanExtra("isapi", true);
        backButton = (ImageButton) findViewById(R.id.head_back_button);
        headTextView = findViewById(R.id.head_titleView);
        backButton.setOnClickListener(this);
        if (isApi) {
            headTextView.setText("聚合接收平台订单");
        } else {
            headTextView.setText("第三方对接");
        }

        webView = (WebView) findViewById(R.id.wendang_webview);
        mdialog = new Dialog(this, R.style.mydialog);
        mdialog.setContentView(R.layout.mydialog);
        // Shown at once and dismissed by onPageFinished, onReceivedError, LOAD_ERROR or message
        // 20.
        mdialog.show();//耗时操作中，禁止屏幕干扰
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) {
                return;
            }
            // A null intent or a non-OK result code passes null, which WebView treats as a
            // cancelled pick. Clearing mUploadMessage afterwards keeps a later result from
            // reaching the same callback.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back_button:
                finish();
                break;

            default:
                break;
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so connectivity is tracked only while the
        // activity is in the foreground. The two calls must stay paired, because unregistering a
        // receiver that is not registered throws.
        registerReceiver(netChangeReceiver, new IntentFilter(netAction));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(netChangeReceiver);
    }

    private class NetChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context content, Intent intent) {
            // Each connectivity broadcast refreshes haveNet, and losing the network also posts a
            // 2015 toast.
            if (intent.getAction().equals(netAction)) {

                if (!HttpGetUtils.isOpenNetwork(WenDangActivity.this)) {
                    haveNet = false;
                    if (handler != null) {
                        handler.sendEmptyMessage(2015);
                    }
                } else {
                    haveNet = true;
                }

            }
        }

    }

}
