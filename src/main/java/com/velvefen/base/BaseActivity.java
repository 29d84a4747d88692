/*
 * Abstract base activity that runs a fixed setup order and wraps HTTP calls. onCreate calls
 * initView, initVariables and fetchData in that order. doHttp sends a GET or POST through
 * OkHttpUtils with the common headers, and both outcomes reach onHttpRequest with the caller's
 * flag. onDestroy closes the loading dialog and cancels the requests tagged with the concrete
 * activity class.
 */
package com.velvefen.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.velvefen.http.HttpMethod;
import com.velvefen.http.JSONCallBack;
import com.velvefen.utils.CommonUtils;
import com.velvefen.views.LoadingDialog;
import com.evsatro.runfast.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.HashMap;

import okhttp3.Call;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Created lazily on the first showProgressDialog call and reused afterwards.
     */
    protected ProgressDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, so subclasses set their content view here before
        // initVariables and fetchData touch views.
        initView();
        initVariables();
        fetchData();
    }

    protected abstract void initView();

    protected abstract void initVariables();

    protected abstract void fetchData();

    /**
     * 显示进度对话框
     */
    protected void showProgressDialog() {
        // A single LoadingDialog instance is kept, so repeated calls just show the same dialog
        // again.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, R.style.loading_dialog);
            loadingDialog.setCanceledOnTouchOutside(false);
        }

        loadingDialog.show();
    }

    /**
     * 隐藏进度对话框
     */
    public void dismissProgressDialog() {
        // Does nothing if the dialog was never created.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * HTTP请求
     *
     * @param flag   标志
     * @param type   类型：POST或GET
     * @param url    URL
     * @param params 参数
     * @param tag    TAG
     */
    protected void doHttp(final int flag, HttpMethod type, String url, @Nullable HashMap<String, String> params, Class tag) {
        // The flag is handed back unchanged, so one onHttpRequest override can tell concurrent
        // requests apart; the tag decides which requests onDestroy can cancel.
        switch (type) {
            case GET:
                ((GetBuilder) ((GetBuilder) OkHttpUtils
                        .get()
                        .url(url))
                        .headers(CommonUtils.getHeader()))
                        .params(params)
                        .tag(tag)
                        .build()
                        .execute(new JSONCallBack() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // Network or callback errors arrive as a null response, so
                                // overrides must check for null before reading it.
                                onHttpRequest(flag, null);
                            }

                            @Override
                            public void onResponse(JSONObject response, int id) {
                                // JSONCallBack supplies the parsed body, which is passed on with
                                // the same flag.
                                onHttpRequest(flag, response);
                            }
                        });
                break;
            case POST:
                ((PostFormBuilder) ((PostFormBuilder) OkHttpUtils
                        .post()
                        .url(url))
                        .headers(CommonUtils.getHeader()))
                        .params(params)
                        .tag(tag)
                        .build()
                        .execute(new JSONCallBack() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // As in the GET branch, failure is reported as a null response.
                                onHttpRequest(flag, null);
                            }

                            @Override
                            public void onResponse(JSONObject response, int id) {
                                onHttpRequest(flag, response);
                            }
                        });
                break;
        }
    }

    /**
     * HTTP请求
     *
     * @param flag     标志
     * @param response 返回的数据
     */
    protected void onHttpRequest(int flag, @Nullable JSONObject response) {
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left attached to a window that is
        // going away.
        dismissProgressDialog();
        super.onDestroy();
        //取消网络请求
        OkHttpUtils.getInstance().cancelTag(getClass());
    }
}
