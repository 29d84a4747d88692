/*
 * Base fragment that builds its view once, shows a loading dialog, and sends GET or POST requests
 * whose results reach onHttpRequest with the caller's flag. It also tracks whether it is visible
 * to the user. That tracking is delegated to a FragmentUserVisibleController created in the
 * constructor. onResume, onPause, setUserVisibleHint and onHiddenChanged all feed the controller,
 * and the fragment serves as its callback.
 */
package com.sellevik.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;
import com.sellevik.http.HttpMethod;
import com.sellevik.utils.CommonUtils;
import com.sellevik.views.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

public abstract class BaseFragment extends Fragment implements FragmentUserVisibleController.UserVisibleCallback {
    /**
     * Created in the constructor with this fragment as both target and callback; every visibility
     * query below goes through it.
     */
    private FragmentUserVisibleController userVisibleController;
    /**
     * Set in onAttach and used as the loading dialog's context.
     */
    public Activity mActivity;
    protected View view;
    protected ProgressDialog loadingDialog;

    public BaseFragment() {
        this.userVisibleController = new FragmentUserVisibleController(this, this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must assign view, after which initVariables and fetchData run. On later calls
        // the cached view is removed from its old parent and returned without rerunning the hooks.
        if (null == view) {
            initViews(inflater, container, savedInstanceState);
            initVariables();
            fetchData();
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (null != parent) {
                parent.removeView(view);
            }
        }

        return view;
    }

    /**
     * 初始化布局
     */
    protected abstract void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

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
    public void showProgressDialog() {
        if (null == loadingDialog) {
            // Created with mActivity as context, so call only after onAttach; reused on later
            // calls.
            loadingDialog = new LoadingDialog(mActivity, R.style.loading_dialog);
        }

        loadingDialog.show();
        // Touch-outside cancel is re-applied on every show, after the dialog is displayed.
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 关闭载入窗口
     */
    public void dismissProgressDialog() {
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
    protected void doHttp(final int flag, HttpMethod method, String url, HashMap<String, String> params, Class tag) {
        // Routes like BaseActivity.doHttp, but the body is read as a string and parsed here. A
        // method other than GET or POST sends nothing.
        switch (method) {
            case GET:
                OkHttpUtils
                        .get()
                        .url(url)
                        .headers(CommonUtils.getHeader())
                        .params(params)
                        .tag(tag)
                        .build()
                        .execute(new StringCallback() {

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                BaseFragment.this.onHttpRequest(flag, null);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    // Text that is not valid JSON throws JSONException, which is
                                    // caught and reported as a null response, the same as a
                                    // network error.
                                    JSONObject data = JSON.parseObject(response);
                                    BaseFragment.this.onHttpRequest(flag, data);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    BaseFragment.this.onHttpRequest(flag, null);
                                }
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
                        .execute(new StringCallback() {

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                BaseFragment.this.onHttpRequest(flag, null);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    // Same parsing rule as the GET branch: invalid JSON becomes a
                                    // null response.
                                    BaseFragment.this.onHttpRequest(flag, JSON.parseObject(response));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    BaseFragment.this.onHttpRequest(flag, null);
                                }
                            }
                        });
        }
    }

    /**
     * 处理Http请求
     */
    protected void onHttpRequest(int flag, JSONObject response) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding maps to a false hint and showing to a true one, so the controller also hears
        // about add + hide switches.
        super.onHiddenChanged(hidden);
        // 配合View隐藏与显示, 因为使用add + hide的方式Fragment生命周期并不完整
        setUserVisibleHint(!hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the resume to the controller, which is also told of pause below and of hint
        // changes.
        this.userVisibleController.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.userVisibleController.pause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fragment's own hint is updated first, then the controller is told.
        this.userVisibleController.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Empty by default; subclasses override it to react to visibility changes reported by the
     * controller.
     */
    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {

    }

    @Override
    public void setWaitingShowToUser(boolean waitingShowToUser) {
        // Delegates to the controller, which holds this flag.
        this.userVisibleController.setWaitingShowToUser(waitingShowToUser);
    }

    @Override
    public boolean isWaitingShowToUser() {
        return this.userVisibleController.isWaitingShowToUser();
    }

    @Override
    public boolean isVisibleToUser() {
        return userVisibleController.isVisibleToUser();
    }

    @Override
    public void callSuperSetUserVisibleHint(boolean isVisibleToUser) {
        // Sets only Fragment's hint, bypassing this class's override, so the controller is not
        // notified again.
        super.setUserVisibleHint(isVisibleToUser);
    }
}
