/*
 * Login screen for a merchant account. It collects a phone number and password and, when the phone
 * belongs to several teams, a team login name as well. It posts these and, on success, stores the
 * token, merchant and topics before opening MainActivity. fetchData requests the agreement list,
 * and the agreement dialog is shown the first time that list loads. Requests sent through doHttp
 * come back to onHttpRequest carrying the LOGIN or GET_AGREEMENTS code, which picks the branch.
 * The team check uses its own OkHttp callback and only toggles the login-name field.
 */
package com.velvefen.activities;

import android.content.Intent;
import androidx.appcompat.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvefen.app.RunFastApplication;
import com.velvefen.base.BaseActivity;
import com.velvefen.http.HttpMethod;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.model.Agreement;
import com.evsatro.runfast.model.Merchant;
import com.velvefen.utils.CommonUtils;
import com.velvefen.utils.SharedPreferenceUtil;
import com.velvefen.views.AgreementDialog;
import com.evsatro.runfast.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private AppCompatEditText etPhone;
    private AppCompatEditText etPassword;
    private Button btnFindPassword;
    private Button btnLogin;
    private Button btnRegister;
    private AppCompatEditText etLoginName;
    private Button btnFindLoginName;

    /**
     * Request codes passed to doHttp and matched in onHttpRequest to tell the two responses apart.
     */
    private final int LOGIN = 1;
    private final int GET_AGREEMENTS = 2;

    /**
     * Filled from the GET_AGREEMENTS response. The dialog's click handlers search it at click
     * time, so with an empty list AgreementActivity opens without an agreement extra.
     */
    private List<Agreement> agreements = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
        etPhone = (AppCompatEditText) findViewById(R.id.et_phone);
        etPassword = (AppCompatEditText) findViewById(R.id.et_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        btnFindPassword = (Button) findViewById(R.id.btn_find_password);
        btnFindPassword.setOnClickListener(this);
        btnRegister = (Button) findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);

        etLoginName = (AppCompatEditText) findViewById(R.id.et_login_name);
        btnFindLoginName = (Button) findViewById(R.id.btn_find_login_name);
        btnFindLoginName.setOnClickListener(this);
        // The team check runs when the phone field loses focus, and only when the oem string
        // resource equals "0"; otherwise this code never toggles the login-name field.
        etPhone.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && getString(R.string.oem).equals("0")) {
                checkLoginMultiTeam();
            }
        });
    }

    @Override
    protected void initVariables() {
        // Shows the expired-session notice when the screen is launched with flag "reLogin"; any
        // exception here is swallowed so the screen still opens.
        try {
            String flag = getIntent().getStringExtra("flag");
            if ("reLogin".equals(flag)) CommonUtils.toast("登录失效，请重新登录");
        } catch (Exception e) {

        }
    }

    @Override
    protected void fetchData() {
        getAgreements();
    }

    /**
     * Asks the server which teams use the phone number currently typed.
     */
    private void checkLoginMultiTeam() {
        GetBuilder url = OkHttpUtils
                .get()
                .url(UrlConstants.CHECK_MULTI_TEAM);
        url
                .headers(CommonUtils.getHeader())
                .addParams("tel", etPhone.getText().toString())
                .build()
                .execute(new JSONCallBack() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loginLoginNameState(false);
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        if (response == null) {
                            loginLoginNameState(false);
                            return;
                        }
                        // A non-200 code, an error or a null response all hide the login-name
                        // field.
                        if (response.getInteger("code") != 200) {
                            loginLoginNameState(false);
                        } else {
                            JSONArray data = response.getJSONArray("data");
                            // The login-name field appears only when more than one team matches; a
                            // single match or an empty list hides it.
                            loginLoginNameState(data.size() > 1);
                        }
                    }
                });
    }

    private void loginLoginNameState(boolean isVisibility) {
        if (isVisibility) {
            etLoginName.setVisibility(View.VISIBLE);
            btnFindLoginName.setVisibility(View.VISIBLE);
        } else {
            etLoginName.setVisibility(View.GONE);
            btnFindLoginName.setVisibility(View.GONE);
        }
        // The text is cleared on every call, so changing the phone number never carries an old
        // team name into the login request.
        etLoginName.setText("");
    }

    @Override
    protected void onHttpRequest(int requestCode, JSONObject response) {
        // Runs for every response, including the agreements request, so the login button is
        // re-enabled whichever call finished.
        resetLoginBtn();
        // A null response is reported with the generic network message and nothing else happens.
        if (response == null) {
            CommonUtils.toast("网络异常");
            return;
        }
        // Any non-200 code shows the server's message and skips both branches.
        if (response.getIntValue("code") != 200) {
            CommonUtils.toast(response.getString("message"));
            return;
        }
        switch (requestCode) {
            case LOGIN:
                // data arrives as a JSON string and is parsed a second time; it must contain
                // token, merchant and topics.
                JSONObject data = JSON.parseObject(response.getString("data"));
                String token = data.getString("token");
                // The token is kept both in the application static and in SharedPreferences just
                // below.
                RunFastApplication.token = token;

                RunFastApplication.mMerchant = JSON.parseObject(data.getString("merchant"), Merchant.class);

                SharedPreferenceUtil.putString("merchant", data.getString("merchant"));
                SharedPreferenceUtil.putString("token", token);
                // The phone number is saved exactly as typed, without any "@team" suffix.
                SharedPreferenceUtil.putString("shouji", etPhone.getText().toString());
                JSONArray topics_obj = data.getJSONArray("topics");
                SharedPreferenceUtil.putString("topics", topics_obj.toString());
                RunFastApplication.topics = topics_obj.toString();
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("isFromLogin", true);
                // topics is passed to MainActivity as the raw string, with the same content that
                // was saved above.
                intent.putExtra("topics", data.getString("topics"));
                startActivity(intent);
                // finish removes the login screen from the back stack, so Back from MainActivity
                // does not return here.
                finish();
                break;
            case GET_AGREEMENTS:
                // The raw agreement JSON is cached before it is parsed into the list.
                SharedPreferenceUtil.putString("agreements", response.getString("data"));
                agreements = JSON.parseArray(response.getString("data"), Agreement.class);
                // show_agreement defaults to false, so the dialog appears on the first load only.
                // It is set to true straight after show, so the dialog never returns even if it
                // was just dismissed.
                boolean showAgreement = SharedPreferenceUtil.getBoolean("show_agreement", false);
                if (!showAgreement) {
                    AgreementDialog agreementDialog = AgreementDialog.newInstance(null);
                    agreementDialog.setOnClick(new AgreementDialog.OnClick() {
                        @Override
                        public void onClickUserAgreement() {
                            Intent intent = new Intent(LoginActivity.this, AgreementActivity.class);
                            // Looks for an agreement of type "2". If several match, the last one
                            // wins, because each match overwrites the extra.
                            for (Agreement agreement : agreements)
                                if (agreement.getAgreement_type().equals("2"))
                                    intent.putExtra("agreement", agreement);
                            startActivity(intent);
                        }

                        @Override
                        public void onClickPrivacyPolicy() {
                            Intent intent = new Intent(LoginActivity.this, AgreementActivity.class);
                            // Same search as above, for type "4".
                            for (Agreement agreement : agreements)
                                if (agreement.getAgreement_type().equals("4"))
                                    intent.putExtra("agreement", agreement);
                            startActivity(intent);
                        }
                    });
                    agreementDialog.show(getSupportFragmentManager(), "AgreementDialog");
                    SharedPreferenceUtil.putBoolean("show_agreement", true);
                }
                break;
        }
    }

    private void getAgreements() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "2");
        doHttp(GET_AGREEMENTS, HttpMethod.GET, UrlConstants.GET_AGREEMENTS, params, LoginActivity.class);
    }

    private void login() {
        if (!TextUtils.isEmpty(etPhone.getText().toString()) && !TextUtils.isEmpty(etPassword.getText().toString())) {
            // A visible team field must be filled in; a hidden one is ignored.
            if (etLoginName.getVisibility() == View.VISIBLE && TextUtils.isEmpty(etLoginName.getText().toString())) {
                CommonUtils.toast("请输入团队标识");
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            // The team name is appended after "@". Phone "123" with team "abc" sends tel
            // "123@abc", and an empty team field sends the phone alone.
            params.put("tel", TextUtils.isEmpty(etLoginName.getText().toString()) ? etPhone.getText().toString() : etPhone.getText().toString() + "@" + etLoginName.getText().toString());
            params.put("password", etPassword.getText().toString());
            doHttp(LOGIN, HttpMethod.POST, UrlConstants.LOGIN, params, LoginActivity.class);
            // The button stays disabled until onHttpRequest resets it, which blocks repeated
            // submits.
            btnLogin.setText("正在登录中...");
            btnLogin.setClickable(false);
        } else
            CommonUtils.toast("请输入账号密码");
    }

    private void resetLoginBtn() {
        btnLogin.setText("登录");
        btnLogin.setClickable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_find_login_name:
                // Opens the team-name lookup for the phone currently typed, even when that field
                // is empty.
                Intent intent = new Intent(this, CheckMultiTeamActivity.class);
                intent.putExtra("tel", etPhone.getText().toString());
                startActivity(intent);
                break;
            case R.id.btn_find_password:
                startActivity(new Intent(this, FindPwdActivity.class));
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending requests tagged with this class.
        OkHttpUtils.getInstance().cancelTag(LoginActivity.class);
    }
}
