/*
 * Base for activities. onCreate runs initView, initVariables and fetchData in that order, and a
 * lazily built LoadingDialog is shown and hidden on demand. doHttp sends GET or POST requests
 * through OkHttpUtils and hands each result to onHttpRequest with the caller's flag, passing null
 * on failure. onDestroy hides the dialog and cancels requests tagged with the activity's runtime
 * class.
 */
package com.sellevik.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;
import com.sellevik.http.HttpMethod;
import com.sellevik.http.JSONCallBack;
import com.sellevik.utils.CommonUtils;
import com.sellevik.views.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Created on the first showProgressDialog and reused afterwards; null until then.
     */
    protected ProgressDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order is fixed: initView, then initVariables, then fetchData. This lets fetchData
        // use anything the first two set up.
        initView();
        initVariables();
        fetchData();
    }

    /**
     * 初始化布局
     */
    protected abstract void initView();

    /**
     * 初始化成员变量
     */
    protected abstract void initVariables();

    /**
     * 初始化数据
     */
    protected abstract void fetchData();

    /**
     * 显示载入窗口
     */
    protected void showProgressDialog() {
        // Built once with touch-outside cancel disabled; later calls show the same instance.
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(this, R.style.loading_dialog);
            loadingDialog.setCanceledOnTouchOutside(false);
        }

        loadingDialog.show();
    }

    /**
     * 关闭载入窗口
     */
    public void dismissProgressDialog() {
        // Does nothing if the dialog was never shown.
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    /**
     * @param flag   请求到后Callback会发过来
     * @param method 请求方法
     * @param url    请求URL
     * @param params 参数
     * @param tag    传入当前类的字节码对象
     */
    protected void doHttp(final int flag, HttpMethod method, String url, @Nullable HashMap<String, String> params, Class tag) {
        // A method other than GET or POST sends nothing and never calls onHttpRequest.
        switch (method) {
            case GET:
                // Pass the activity's own class as tag, because onDestroy cancels only requests
                // tagged with getClass().
                OkHttpUtils
                        .get()
                        .url(url)
                        .headers(CommonUtils.getHeader())
                        .params(params)
                        .tag(tag)
                        .build()
                        .execute(new JSONCallBack() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // Failures arrive as a null response, so onHttpRequest must
                                // null-check before reading it.
                                BaseActivity.this.onHttpRequest(flag, null);
                            }

                            @Override
                            public void onResponse(JSONObject response, int id) {
                                BaseActivity.this.onHttpRequest(flag, response);
                            }
                        });
                break;
            case POST:
                OkHttpUtils
                        .post()
                        .url(url)
                        .headers(CommonUtils.getHeader())
                        .params(params)
                        .tag(tag)
                        .build()
                        .execute(new JSONCallBack() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                BaseActivity.this.onHttpRequest(flag, null);
                            }

                            @Override
                            public void onResponse(JSONObject response, int id) {
                                BaseActivity.this.onHttpRequest(flag, response);
                            }
                        });
        }
    }

    /**
     * 在页面关闭是取消所有带有tag的http请求
     */
    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so a showing dialog is not left attached to a destroyed
        // window.
        dismissProgressDialog();
        super.onDestroy();
        // Requests tagged with any other value keep running and can still reach onHttpRequest
        // after destruction.
        OkHttpUtils.getInstance().cancelTag(this.getClass());
    }

    /**
     * 处理Http请求
     */
    protected void onHttpRequest(int flag, @Nullable JSONObject response) {
    }
}
