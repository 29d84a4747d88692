/*
 * Lets a signed-in user change their password, then forces them to log in again. A single click
 * listener serves both the back and confirm buttons. changePassword checks that the two
 * new-password fields match, then posts the old and new values. A code-200 reply triggers logout,
 * which clears the saved session, stops push if it is running, and opens LoginActivity as a new
 * task. onDestroy cancels any request still in flight that carries this class's tag.
 */
package com.velvefen.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.velvefen.base.BaseActivity;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.utils.CommonUtils;
import com.velvefen.utils.SharedPreferenceUtil;
import com.evsatro.runfast.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton btnBack;
    private TextView tvTitle;
    private EditText etOldPassword, etNewPassword, etNewPasswordRepeat;
    private Button btnConfirm;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_change_password);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etOldPassword = (EditText) findViewById(R.id.et_old_password);
        etNewPassword = (EditText) findViewById(R.id.et_new_password);
        etNewPasswordRepeat = (EditText) findViewById(R.id.et_new_password_repeat);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);

        tvTitle.setText("修改密码");
    }

    @Override
    protected void initVariables() {


    }

    @Override
    protected void fetchData() {

    }

    /**
     * 修改密码
     */
    private void changePassword() {
        // Both entries are trimmed before comparing, so "abc " and "abc" count as equal. A
        // mismatch stops here, before the progress dialog opens or any request is sent.
        if (!(etNewPassword.getText().toString().trim()).equals(etNewPasswordRepeat.getText().toString().trim())) {
            CommonUtils.toast("两次输入的新密码不相同");
            return;
        }
        showProgressDialog();
        HashMap<String,String> map=new HashMap<>();
        // The old and new passwords are sent trimmed, matching the comparison above. This code
        // does not check for empty values.
        map.put("old_password",etOldPassword.getText().toString().trim());
        map.put("new_password",etNewPassword.getText().toString().trim());
        OkHttpUtils
                .post()
                .url(UrlConstants.MODIFY_PASSWORD)
                .headers(CommonUtils.getHeader())
                .tag(ChangePasswordActivity.class)
                .params(map)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject object, int id) {
                        dismissProgressDialog();
                        if (object == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        // Any code other than 200 shows the server's message and keeps the user on
                        // this screen to try again.
                        if (object.getIntValue("code") != 200) {
                            CommonUtils.toast(object.getString("message"));
                        } else {
                            CommonUtils.toast("修改成功，请重新登录");
                            logout();
                        }
                    }
                });

    }

    /**
     * 退出登录
     */
    private void logout() {
        SharedPreferenceUtil.logout();
        // Push is stopped only when it is still running, so calling logout twice does not stop it
        // again.
        if (!JPushInterface.isPushStopped(getApplicationContext())) {
            JPushInterface.stopPush(getApplicationContext());
        }
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity of the signed-in session from
        // the back stack, so Back from the login screen cannot return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id, because this activity is the one listener for both the back and
        // confirm buttons.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_confirm:
                changePassword();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(ChangePasswordActivity.class);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
