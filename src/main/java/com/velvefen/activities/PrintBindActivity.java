/*
 * Hosts a WebView that loads the printer-binding page whose address arrives as the "url" intent
 * extra, under a back button and a fixed title. initWebView configures the settings and installs
 * two clients. The chrome client turns page alerts, confirms, location prompts and file pickers
 * into native dialogs and chooser activities. The view client routes tel:, sms: and other non-web
 * schemes to outside apps. A file pick is parked in one of two callback fields and answered in
 * onActivityResult when the chooser returns; the back key walks the page history before closing,
 * and onDestroy tears the WebView down.
 */
package com.velvefen.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvefen.base.BaseActivity;
import com.velvefen.utils.CommonUtils;
import com.evsatro.runfast.R;

public class PrintBindActivity extends BaseActivity {

    private WebView webView;
    private ImageButton btnBack;
    private TextView tvTitle;

    /**
     * Request code used by every chooser launch; onActivityResult matches it to know a result
     * belongs to a pending page upload.
     */
    public static final int FILECHOOSER_RESULTCODE = 5173;
    /**
     * Pending single-URI callback set by the openFileChooser overloads; onActivityResult delivers
     * a value to it and then clears it.
     */
    private ValueCallback mUploadMessage;
    /**
     * Pending multi-URI callback set by onShowFileChooser; it takes priority over mUploadMessage
     * when a result arrives, and is cleared after delivery.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    private String url = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_print_bind);
        webView = (WebView) findViewById(R.id.web_view);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v -> finish());
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("绑定打印机");
    }

    @Override
    protected void initVariables() {
        // Settings have to be in place before fetchData loads the page, and initWebView uses
        // webView, so initView must already have run.
        initWebView();
        // PrintSettingActivity fills this extra with the binding link that the server returns.
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void fetchData() {
        // The progress dialog stays up until onProgressChanged reports more than 70 percent.
        showProgressDialog();
        webView.loadUrl(url);
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setDatabaseEnabled(true);
        // A private app directory holds the page's geolocation database.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSaveFormData(false);
        String userAgent = webSettings.getUserAgentString();
        // Appends a marker to the default user agent, so every request from this WebView carries
        // it.
        webSettings.setUserAgentString(userAgent + " /APPBT_ANDROID");
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, a secure page may not load insecure sub-resources.
            webSettings.setMixedContentMode( WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setVerticalFadingEdgeEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Dismisses once progress passes 70, so the page shows before loading fully
                // finishes; each later progress event repeats the dismiss call.
                if(newProgress>70){
                    dismissProgressDialog();
                }
                super.onProgressChanged(view, newProgress);
            }

            // All three openFileChooser overloads store a single-URI callback and launch the same
            // any-type content chooser; the accept type and capture arguments go unused.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                mUploadMessage = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                PrintBindActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                mUploadMessage = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                PrintBindActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                mUploadMessage = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                PrintBindActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);

            }

            // Returning true tells the WebView the app owns filePathCallback, which must later
            // receive a value; onActivityResultAboveL supplies one even when the pick is
            // cancelled.
            @TargetApi(21)
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                // Callback used when FileChooser result is received
                mUploadCallbackAboveL = filePathCallback;

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                // Create the Intent that will be passed to the Android built-in FileChooser
                PrintBindActivity.this.startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);

                return true;
            }

            public ValueCallback<Uri> getValueCallback() {

                return mUploadMessage;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning true means the app shows the alert itself. The JsResult must then be
                // confirmed or cancelled, or the page's script stays waiting, so both the button
                // and the back-cancel paths resolve it.
                new AlertDialog.Builder(PrintBindActivity.this)
                        .setTitle(getResources().getString(R.string.app_name))
                        .setMessage(message)
                        .setPositiveButton("确定",
                                (dialog, which) -> {
                                    result.confirm();
                                    dialog.dismiss();
                                })
                        .setOnCancelListener(dialog -> {
                            result.cancel();
                            dialog.dismiss();
                        }).show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // Same contract as onJsAlert: the positive button confirms, while the negative
                // button and cancelling the dialog both cancel, so the page's confirm() gets
                // false.
                new AlertDialog.Builder(PrintBindActivity.this)
                        .setTitle(getResources().getString(R.string.app_name))
                        .setMessage(message)
                        .setPositiveButton("确定",
                                (dialog, which) -> {
                                    result.confirm();
                                    dialog.dismiss();
                                })
                        .setNegativeButton("取消",
                                (dialog, which) -> {
                                    result.cancel();
                                    dialog.dismiss();
                                })
                        .setOnCancelListener(dialog -> {
                            result.cancel();
                            dialog.dismiss();
                        }).show();
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Each choice invokes the callback with retain set to false, so the answer is not
                // remembered and the prompt appears again on the next request.
                new AlertDialog.Builder(PrintBindActivity.this)
                        .setTitle(getResources().getString(R.string.app_name))
                        .setMessage(origin + " 请求获取您的位置信息，是否允许？")
                        .setPositiveButton("确定", (dialog, which) -> callback.invoke(origin, true, false))
                        .setNegativeButton("取消", (dialog, which) -> callback.invoke(origin, false, false))
                        .setOnCancelListener(dialog -> callback.invoke(origin, false, false)).show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                CommonUtils.tag("shouldOverrideUrlLoading", url);
                // Dial links open the dialer with the number filled in; true is returned even when
                // no dialer exists, so the WebView never tries to load tel: itself.
                if(url.startsWith("tel:")) {
                    try {
                        Intent intent = new Intent("android.intent.action.DIAL");
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch(ActivityNotFoundException e){}
                    return true;
                }
                if(url.startsWith("sms:")){
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if(url.contains("body")) {
                            // When a body is present, the number lies between the colon and the
                            // question mark, and the text follows the first equals sign:
                            // "sms:12345?body=hi" gives phone "12345" and content "hi".
                            String phone = url.substring(url.indexOf(":") + 1, url.indexOf("?"));
                            String content = url.substring(url.indexOf("=") + 1);
                            intent.setData(Uri.parse("smsto:" + phone));
                            intent.putExtra("sms_body", content);
                        } else{
                            intent.setData(Uri.parse("smsto:" + url.substring(url.indexOf(":") + 1)));
                        }
                        startActivity(intent);
                        return true;
                    } catch(Exception e){}
                }
                // A URL that does not start with "http" is handed to any app that can view it as
                // browsable content; if the launch throws, handling falls back to the default.
                if(!url.startsWith("http")&&!url.startsWith("https")){
                    try{
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        startActivity(intent);
                        return true;
                    } catch(Exception e){
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // With no callback pending there is nothing to answer, so the result is dropped.
            if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
            // A cancelled pick or a missing intent yields null, which is still passed to the page
            // callback.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            // The array callback wins when both are set, because its own parsing also reads
            // multi-select ClipData.
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (mUploadMessage != null) {
                // Cleared after delivery, so a later result cannot answer a finished request a
                // second time.
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
            return;
        }

        Uri[] results = null;
        // A cancelled or empty result leaves results null, which still releases the page's file
        // input.
        if (resultCode == RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            // Multi-select picks arrive as ClipData items with one URI each; if the intent also
            // carries a data string, that single URI replaces the list below.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
        }
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first; only when there is no history does the
        // default handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && webView.canGoBack()) {
            webView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are detached before the WebView is destroyed, so it releases its resources
        // together with the activity.
        webView.removeAllViews();
        webView.destroy();
    }
}
