/*
 * Nothing loads on open; the button starts the first request. A successful CHECK_CANCEL reply
 * opens a confirmation dialog. Choosing 注销 there sends CANCEL_ACCOUNT, and its success calls
 * reLogin and closes the screen. Both replies pass through the same error checks in onHttpRequest.
 */
package com.velvefen.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.base.BaseActivity;
import com.velvefen.http.HttpMethod;
import com.velvefen.utils.CommonUtils;

/**
 * 注销账号: the server first checks that the account can go (no order under way, no reserve left);
 * once the merchant confirms, it cancels the account and the login ends with it.
 */
public class LogoutActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request flags that onHttpRequest compares against; they must stay distinct.
     */
    private final int CHECK_CANCEL = 1;
    private final int CANCEL_ACCOUNT = 2;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_logout);
        findViewById(R.id.btn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("注销账号");
        findViewById(R.id.btn_cancel_account).setOnClickListener(this);
    }

    @Override
    protected void initVariables() {

    }

    /**
     * Left empty on purpose: requests start only from the cancel button.
     */
    @Override
    protected void fetchData() {

    }

    @Override
    protected void onHttpRequest(int flag, JSONObject response) {
        // Closes the dialog opened by whichever request this reply answers.
        dismissProgressDialog();
        if (response == null) {
            CommonUtils.toast("网络异常");
            return;
        }
        // If the check fails, the server's message is shown instead of the dialog, so the account
        // can't be cancelled.
        if (response.getIntValue("code") != 200) {
            CommonUtils.toast(response.getString("message"));
            return;
        }
        if (flag == CHECK_CANCEL) {
            new AlertDialog.Builder(this)
                    .setTitle("确定注销账号？")
                    .setMessage("注销后账号将无法登录，且不可恢复")
                    .setPositiveButton("注销", (dialog, which) -> {
                        // The progress dialog is opened again here because onHttpRequest closed it
                        // before this dialog appeared.
                        showProgressDialog();
                        doHttp(CANCEL_ACCOUNT, HttpMethod.POST, UrlConstants.CANCEL_ACCOUNT, null, LogoutActivity.class);
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } else if (flag == CANCEL_ACCOUNT) {
            CommonUtils.toast("账号已注销");
            // reLogin runs before finish, so the new login is started before this screen closes.
            CommonUtils.reLogin();
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_cancel_account:
                showProgressDialog();
                // The check uses CHECK_COURIER_CANCEL; its success reply opens the confirmation.
                doHttp(CHECK_CANCEL, HttpMethod.GET, UrlConstants.CHECK_COURIER_CANCEL, null, LogoutActivity.class);
                break;
        }
    }
}
