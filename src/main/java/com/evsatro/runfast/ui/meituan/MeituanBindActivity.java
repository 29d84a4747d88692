/*
 * initView wires the back and bind buttons and the two inputs. bind checks both fields and posts
 * them through BaseActivity's doHttp, and the answer comes back in onHttpRequest. There a null
 * response shows as a network failure, and a code other than 200 shows the server's message and
 * keeps the screen open for another try. A 200 answer closes the screen. initVariables and
 * fetchData do nothing here.
 */
package com.evsatro.runfast.ui.meituan;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.base.BaseActivity;
import com.velvefen.http.HttpMethod;
import com.velvefen.utils.CommonUtils;

import java.util.HashMap;

/**
 * Binds the merchant's platform shop account: its login name and password go to the server
 * (UPDATE_MERCHANT_MT_TOKEN), which signs in to the platform and keeps the token for this merchant.
 * MeituanBindSettingActivity reads the new binding when it comes back to the front.
 */
public class MeituanBindActivity extends BaseActivity {
    /**
     * The flag doHttp carries; bind is the only place that calls doHttp, so onHttpRequest does not
     * check it.
     */
    private final int BIND = 1;

    private EditText etAccount;
    private EditText etPassword;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_meituan_bind);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText("授权绑定");
        etAccount = findViewById(R.id.et_account);
        etPassword = findViewById(R.id.et_password);
        findViewById(R.id.btn_bind).setOnClickListener(v -> bind());
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void fetchData() {

    }

    private void bind() {
        // The account is trimmed but the password is not, so spaces in the password are sent as
        // typed.
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            CommonUtils.toast("请输入商家账号密码");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        // The progress dialog shown here is dismissed first in onHttpRequest, whatever the answer.
        showProgressDialog();
        doHttp(BIND, HttpMethod.POST, UrlConstants.UPDATE_MERCHANT_MT_TOKEN, params, MeituanBindActivity.class);
    }

    @Override
    protected void onHttpRequest(int flag, JSONObject response) {
        dismissProgressDialog();
        if (response == null) {
            CommonUtils.toast("网络异常");
            return;
        }
        if (response.getIntValue("code") != 200) {
            CommonUtils.toast(response.getString("message"));
            return;
        }
        CommonUtils.toast("绑定成功");
        finish();
    }
}
