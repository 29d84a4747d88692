/*
 * Abstract fragment base that combines cached-view setup, a loading dialog, JSON HTTP calls and
 * tracking of whether the user can see the fragment. onCreateView runs initViews, initVariables
 * and fetchData only when no view is cached, and otherwise detaches and returns the cached view.
 * doHttp reads responses as text and parses them with fastjson before calling onHttpRequest with
 * the caller's flag. onResume, onPause, onHiddenChanged and setUserVisibleHint all feed one
 * FragmentUserVisibleController. That controller holds the visibility state and reports changes
 * through onVisibleToUserChanged, which subclasses override.
 */
package com.velvefen.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvefen.http.HttpMethod;
import com.velvefen.utils.CommonUtils;
import com.velvefen.views.LoadingDialog;
import com.evsatro.runfast.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

/**
 * class BaseFragment
 **/
public abstract class BaseFragment extends Fragment implements FragmentUserVisibleController.UserVisibleCallback{
    /**
     * Built with mActivity, so it can only be shown after onAttach has run.
     */
    protected ProgressDialog loadingDialog;
    protected View view;
    public Activity mActivity;


    /**
     * This fragment is passed in both as the fragment and as the callback that receives visibility
     * changes.
     */
    private FragmentUserVisibleController userVisibleController = new FragmentUserVisibleController(this, this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must assign view; if it leaves view null, null is returned and the whole setup
        // repeats on the next call.
        if (view == null) {
            initViews(inflater, container, savedInstanceState);
            initVariables();
            fetchData();
        } else {
            // The cached view may still sit in its previous container, which would reject adding
            // it to a new one, so it is detached first.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }

        return view;
    }

    protected abstract void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected abstract void initVariables();

    protected abstract void fetchData();

    /**
     * 显示进度对话框
     */
    public void showProgressDialog() {
        if (loadingDialog == null) {
            // Uses the attached activity as the dialog's context and reuses the dialog on later
            // calls.
            loadingDialog = new LoadingDialog(mActivity, R.style.loading_dialog);
        }
        loadingDialog.show();
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 隐藏进度对话框
     */
    public void dismissProgressDialog() {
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
    protected void doHttp(final int flag, HttpMethod type, String url, HashMap<String, String> params, Class tag) {
        // Unlike the activity version, the body is taken as a String and parsed here, so parse
        // failures can be caught.
        switch (type) {
            case GET:
                ((GetBuilder) ((GetBuilder) OkHttpUtils
                        .get()
                        .url(url))
                        .headers(CommonUtils.getHeader()))
                        .params(params)
                        .tag(tag)
                        .build()
                        .execute(new StringCallback() {

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                onHttpRequest(flag, null);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    // A body such as {"code":0} yields a JSONObject, while text
                                    // like "oops" throws JSONException and is reported as null.
                                    JSONObject jsonObject = JSON.parseObject(response);
                                    onHttpRequest(flag, jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Parse errors are reported the same way as network errors,
                                    // with a null response and the same flag.
                                    onHttpRequest(flag, null);
                                }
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
                        .execute(new StringCallback() {

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // Network failures also give a null response, so overrides must
                                // check for null.
                                onHttpRequest(flag, null);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    // Same parsing as the GET branch: valid JSON is passed on, and
                                    // a JSONException becomes a null response.
                                    JSONObject jsonObject = JSON.parseObject(response);
                                    onHttpRequest(flag, jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    onHttpRequest(flag, null);
                                }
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
    protected void onHttpRequest(int flag, JSONObject response) {
    }

    /**
     * 隐藏状态变化时同步用户可见状态
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment sets the hint to false, and showing it sets it to true, through the
        // override below so the controller is told too.
        setUserVisibleHint(!hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The controller is told about resume so it can work out visibility together with the
        // user-visible hint.
        userVisibleController.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The matching pause notice lets the controller treat the fragment as no longer visible.
        userVisibleController.pause();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fragment's own hint is updated first, then the controller gets the new value.
        userVisibleController.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 把setUserVisibleHint置为一个外部可以访问的方法
     */
    @Override
    public void callSuperSetUserVisibleHint(boolean isVisibleToUser) {
        // Calls Fragment's setUserVisibleHint directly, skipping this class's override, so the
        // controller can set the hint without its own handler being called again.
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 可见状态变化的回调，子类按需重写
     *
     * @param visible 当前fragment是否可见
     */
    @Override
    public void onVisibleToUserChanged(boolean visible, boolean invokeInternal) {

    }

    @Override
    public void setWaitingShowToUser(boolean waitingShowToUser) {
        // The waiting flag is stored in the controller, not in the fragment.
        userVisibleController.setWaitingShowToUser(waitingShowToUser);
    }

    @Override
    public boolean isWaitingShowToUser() {
        return userVisibleController.isWaitingShowToUser();
    }

    @Override
    public boolean isVisibleToUser() {
        // Reads the visibility the controller has worked out from the resume, pause, hidden and
        // hint events.
        return userVisibleController.isVisibleToUser();
    }
}
