/*
 * Shows a captcha image on open and again on each tap, keeping its vid. Asking for the SMS code
 * needs both a typed captcha answer and a loaded vid. The code goes to the account's current
 * phone, not to the new one. Confirming posts the new phone and the SMS code. Every reply comes
 * back through onHttpRequest, which uses the request flag to choose the step to run.
 */
package com.velvefen.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.app.RunFastApplication;
import com.velvefen.base.BaseActivity;
import com.velvefen.http.HttpMethod;
import com.velvefen.utils.Base64BitmapUtil;
import com.velvefen.utils.CommonUtils;
import com.velvefen.views.TimeView;

import java.util.HashMap;

/**
 * 更换手机号: moves the account (its login name) to a new phone. The SMS code, asked for behind an
 * image captcha, goes to the phone now on the account; on success the login ends and the merchant
 * logs in with the new phone.
 */
public class ChangeTelActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request flags: onHttpRequest switches on these, so each one must stay distinct.
     */
    private final int GET_IMAGE_VERIFY = 1;
    private final int SEND_MESSAGE = 2;
    private final int UPDATE_ACCOUNT = 3;

    private TextView tvAccount;
    private EditText etVerify;
    private ImageView ivImageVerify;
    private EditText etMessageCode;
    /**
     * Send-code button; after a successful send it runs daoJiShi.
     */
    private TimeView tvSendMessage;
    private EditText etTel;

    /** Id of the image captcha shown; the SMS code can be asked for once one has loaded. */
    private String vid = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_change_tel);
        findViewById(R.id.btn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("更换手机号");
        tvAccount = findViewById(R.id.tv_account);
        etVerify = findViewById(R.id.et_verify);
        ivImageVerify = findViewById(R.id.iv_image_verify);
        ivImageVerify.setOnClickListener(this);
        etMessageCode = findViewById(R.id.et_message_code);
        tvSendMessage = findViewById(R.id.tv_send_message);
        tvSendMessage.setOnClickListener(this);
        etTel = findViewById(R.id.et_tel);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    protected void initVariables() {
        // Reads RunFastApplication.mMerchant with no null check, so a merchant must already be
        // loaded. It also needs initView to have run first, since tvAccount is set there.
        tvAccount.setText(RunFastApplication.mMerchant.getTel());
    }

    @Override
    protected void fetchData() {
        // A captcha request with no parameters and no progress dialog; the reply fills
        // ivImageVerify and vid.
        doHttp(GET_IMAGE_VERIFY, HttpMethod.GET, UrlConstants.GET_IMAGE_VERIFY, null, ChangeTelActivity.class);
    }

    private void sendMessage() {
        // vid stays "" until a captcha reply has been handled, so the SMS code can't be asked for
        // before an image has loaded.
        if (TextUtils.isEmpty(etVerify.getText()) || TextUtils.isEmpty(vid)) {
            CommonUtils.toast("请填写图形验证码");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The code goes to the phone on the account now, not to the one typed into etTel.
        params.put("tel", RunFastApplication.mMerchant.getTel());
        params.put("vid", vid);
        params.put("image_code", etVerify.getText().toString());
        params.put("mess_type", "3");
        params.put("login_terminal", "2");
        showProgressDialog();
        doHttp(SEND_MESSAGE, HttpMethod.POST, UrlConstants.SEND_MESSAGE, params, ChangeTelActivity.class);
    }

    private void updateAccount() {
        // Both values are trimmed, so input of only spaces counts as empty and is rejected below.
        String tel = etTel.getText().toString().trim();
        String code = etMessageCode.getText().toString().trim();
        if (TextUtils.isEmpty(tel) || TextUtils.isEmpty(code)) {
            CommonUtils.toast("请填写完整信息");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("tel", tel);
        params.put("code", code);
        showProgressDialog();
        doHttp(UPDATE_ACCOUNT, HttpMethod.POST, UrlConstants.UPDATE_ACCOUNT, params, ChangeTelActivity.class);
    }

    @Override
    protected void onHttpRequest(int flag, JSONObject response) {
        // Runs for every flag, including captcha loads that showed no dialog.
        dismissProgressDialog();
        if (response == null) {
            CommonUtils.toast("网络异常");
            return;
        }
        // Any code other than 200 shows the server's message and skips the switch, so on a failed
        // captcha load vid keeps its old value.
        if (response.getIntValue("code") != 200) {
            CommonUtils.toast(response.getString("message"));
            return;
        }
        switch (flag) {
            case GET_IMAGE_VERIFY:
                JSONObject data = response.getJSONObject("data");
                // Keeps only the text after the first comma. For example, in
                // "data:image/png;base64,AAAA" the comma is at index 21, so decoding starts at
                // "AAAA". With no comma, indexOf gives -1 and substring(0) keeps the whole string.
                String image = data.getString("image");
                // 去掉 data URI 前缀
                ivImageVerify.setImageBitmap(Base64BitmapUtil.base64ToBitmap(image.substring(image.indexOf(',') + 1)));
                // The new vid replaces the old one, so a captcha answer typed for an earlier image
                // no longer matches.
                vid = data.getString("vid");
                break;
            case SEND_MESSAGE:
                CommonUtils.toast("发送成功");
                tvSendMessage.daoJiShi();
                break;
            case UPDATE_ACCOUNT:
                CommonUtils.toast("修改成功，请重新登录");
                // reLogin runs before finish, so the new login is started before this screen
                // closes.
                CommonUtils.reLogin();
                finish();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_image_verify:
                // Tapping the image loads a fresh captcha and a new vid.
                doHttp(GET_IMAGE_VERIFY, HttpMethod.GET, UrlConstants.GET_IMAGE_VERIFY, null, ChangeTelActivity.class);
                break;
            case R.id.tv_send_message:
                sendMessage();
                break;
            case R.id.btn_confirm:
                updateAccount();
                break;
        }
    }
}
