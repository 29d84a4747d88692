/*
 * Shows the disclaimer page in a WebView with the title set in initView. initVariables configures
 * the WebView settings and loads the page address from the disclaimer_url string resource.
 * JavaScript, DOM storage and pinch zoom are enabled, while mixed content is blocked where the
 * platform supports it. fetchData does nothing because the page loads itself.
 */
package com.evsatro.runfast.ui.agreement;

import android.annotation.SuppressLint;
import android.os.Build;
import android.webkit.WebSettings;

import com.evsatro.runfast.R;
import com.evsatro.runfast.base.BaseActivityNoP;
import com.evsatro.runfast.databinding.DisclaimerNoticeActivityBinding;

public class DisclaimerNoticeActivity extends BaseActivityNoP<DisclaimerNoticeActivityBinding> {
    private WebSettings webSettings;
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initVariables() {
        webSettings = binding.webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays on through the built-in controls, but the on-screen zoom buttons are
        // hidden.
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // setMixedContentMode exists only from API 21, so older devices keep the WebView default.
        if (Build.VERSION.SDK_INT >= 21){
            // An HTTPS page may not load HTTP sub-resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        binding.webView.loadUrl(getString(R.string.disclaimer_url));
    }

    @Override
    protected DisclaimerNoticeActivityBinding getViewBinding() {
        return DisclaimerNoticeActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        binding.rlHead.tvTitle.setText("免责声明");
    }

    @Override
    protected void fetchData() {

    }
}
