/*
 * Merchant registration screen: the user loads an image captcha, uses its answer with a phone
 * number to request an SMS code, then submits the phone number, SMS code and password. All three
 * server calls go through BaseActivity's doHttp with a request code, and each response comes back
 * to onHttpRequest, which checks for null and code 200 before branching on that code. The captcha
 * response supplies vid, and sendMessage refuses to run while vid is empty. Agreement texts are
 * read first from the SharedPreferences cache and then refreshed from the server, so the agreement
 * links can still work when the refresh fails. Requests tagged with this class are cancelled in
 * onDestroy.
 */
package com.velvefen.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvefen.base.BaseActivity;
import com.velvefen.http.HttpMethod;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.model.Agreement;
import com.velvefen.utils.Base64BitmapUtil;
import com.velvefen.utils.CommonUtils;
import com.velvefen.utils.SharedPreferenceUtil;
import com.velvefen.views.TimeView;
import com.evsatro.runfast.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{

    private EditText etTel;
    private EditText etVerify;
    private ImageView ivImageVerify;
    private EditText etMessageCode;
    private TimeView tvSendMessage;
    private EditText etPassword;
    private EditText etPasswordConfirm;
    private Button btnRegister;
    private Button btnGoToLogin;

    private ImageButton btnBack;
    private TextView tvTitle;

    private TextView tvUserAgreement;
    private TextView tvPrivacyPolicy;
    private CheckBox cbAgreement;

    /**
     * Request codes telling onHttpRequest which call a response belongs to.
     */
    private final int GET_IMAGE_VERIFY = 1;
    private final int SEND_MESSAGE = 2;
    private final int REGISTER = 3;

    /**
     * Id of the captcha currently shown; replaced on each reload and sent with the SMS request.
     */
    private String vid = "";

    /**
     * Starts empty, is filled from the cache and then from the network, and is searched when an
     * agreement link is clicked.
     */
    private List<Agreement> agreements = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_register);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);

        etTel = findViewById(R.id.et_tel);
        etVerify = findViewById(R.id.et_verify);
        ivImageVerify = findViewById(R.id.iv_image_verify);
        ivImageVerify.setOnClickListener(this);
        etMessageCode = findViewById(R.id.et_message_code);
        tvSendMessage = findViewById(R.id.tv_send_message);
        tvSendMessage.setOnClickListener(this);
        etPassword = findViewById(R.id.et_password);
        etPasswordConfirm = findViewById(R.id.et_password_confirm);
        btnRegister = findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);
        btnGoToLogin = findViewById(R.id.btn_go_to_login);
        btnGoToLogin.setOnClickListener(this);
        tvUserAgreement = findViewById(R.id.tv_user_agreement);
        tvUserAgreement.setOnClickListener(this);
        tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);
        tvPrivacyPolicy.setOnClickListener(this);
        cbAgreement = findViewById(R.id.cb_agreement);

        tvTitle.setText("商户注册");

    }


    @Override
    protected void initVariables() {
        // Cached JSON saved by an earlier successful getAgreements.
        if(!TextUtils.isEmpty(SharedPreferenceUtil.getString("agreements"))){
            agreements = JSON.parseArray(SharedPreferenceUtil.getString("agreements"),Agreement.class);
        }


        getAgreements();
    }

    @Override
    protected void fetchData() {
        // The first captcha loads without a progress dialog; tapping the image reloads it with
        // one.
        getImageVerify();
    }

    @Override
    protected void onHttpRequest(int requestCode, JSONObject requestResult) {
        // Runs before the early returns, so a null or failed register response also re-enables the
        // button.
        if(requestCode==REGISTER) resetRegisterBtn();

        // Called for every response, which covers the dialogs shown by the captcha reload and the
        // SMS send.
        dismissProgressDialog();
        if(requestResult==null){
            CommonUtils.toast("网络异常");
            return;
        }

        // Any code other than 200 shows the server's message and stops before the switch.
        if(requestResult.getIntValue("code")!=200) {
            CommonUtils.toast(requestResult.getString("message"));
            return;
        }

        switch (requestCode){
            case GET_IMAGE_VERIFY:
                // The data field is read as a string and parsed again as its own object.
                JSONObject data = JSON.parseObject(requestResult.getString("data"));
                String image = data.getString("image");
                if(!TextUtils.isEmpty(image)){
                    // 去掉 data URI 前缀
                    image = image.substring(22,image.length());
                    ivImageVerify.setImageBitmap(Base64BitmapUtil.base64ToBitmap(image));
                }
                // Stored even when image is empty, so an SMS request can go out with a captcha the
                // user never saw.
                vid = data.getString("vid");
                break;
            case SEND_MESSAGE:
                CommonUtils.toast("发送成功");
                // The countdown on the send button starts only after the server confirms the SMS
                // was sent.
                tvSendMessage.daoJiShi();
                break;
            case REGISTER:
                CommonUtils.toast("注册成功");
                finish();
                break;
                default:
                    break;
        }
    }


    /**
     * Fetches agreements of type "2"; on a 200 response it updates both the cache and the list,
     * and errors leave the cached list in place.
     */
    private void getAgreements(){
        OkHttpUtils.get().url(UrlConstants.GET_AGREEMENTS).headers(CommonUtils.getHeader()).tag(RegisterActivity.class)
                .addParams("type","2").build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                if(response!=null && response.getIntValue("code")==200){
                    SharedPreferenceUtil.putString("agreements",response.getString("data"));
                    agreements = JSON.parseArray(response.getString("data"), Agreement.class);
                }
            }
        });
    }


    private void getImageVerify(){
        doHttp(GET_IMAGE_VERIFY, HttpMethod.GET, UrlConstants.GET_IMAGE_VERIFY, null, RegisterActivity.class);
    }

    /**
     * Checks the phone number, then the captcha answer, then vid, showing one toast at the first
     * missing item.
     */
    private void sendMessage(){
        String tel = etTel.getText().toString();
        String imageVerify = etVerify.getText().toString();
        if(TextUtils.isEmpty(tel)){
            CommonUtils.toast("请填写手机号码");
            return;
        }
        if(TextUtils.isEmpty(imageVerify)){
            CommonUtils.toast("请填写图形验证码");
            return;
        }
        if(TextUtils.isEmpty(vid)){
            CommonUtils.toast("请重新获取图形验证码");
            return;
        }

        HashMap<String,String> params = new HashMap<>();
        params.put("tel",tel);
        params.put("vid",vid);
        params.put("image_code",imageVerify);
        params.put("mess_type","1");
        params.put("login_terminal","2");
        showProgressDialog();
        doHttp(SEND_MESSAGE, HttpMethod.POST, UrlConstants.SEND_MESSAGE, params, RegisterActivity.class);
    }

    /**
     * Checks in this order: agreement checkbox, empty fields, password length, password match; the
     * first failure toasts and returns.
     */
    private void register(){
        String tel = etTel.getText().toString();
        String code = etMessageCode.getText().toString();
        String password = etPassword.getText().toString();
        String passwordConfirm = etPasswordConfirm.getText().toString();

        if(!cbAgreement.isChecked()){
            CommonUtils.toast("请勾选同意用户协议和隐私政策");
            return ;
        }

        if(TextUtils.isEmpty(tel) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(passwordConfirm)){
            CommonUtils.toast("请填写完整信息");
            return;
        }

        // A 5-character password is rejected; 6 characters pass.
        if(password.length()<6){
            CommonUtils.toast("密码长度需大于6位！");
            return;
        }

        if(!password.equals(passwordConfirm)){
            CommonUtils.toast("两次密码不匹配，请重新输入！");
            return;
        }

        HashMap<String,String> params = new HashMap<>();
        params.put("tel",tel);
        params.put("password",password);
        params.put("code",code);
        // Disabling the button blocks double submission until onHttpRequest calls
        // resetRegisterBtn.
        btnRegister.setText("正在注册中...");
        btnRegister.setClickable(false);
        doHttp(REGISTER, HttpMethod.POST, UrlConstants.REGISTER, params, RegisterActivity.class);

    }



    private void resetRegisterBtn(){
        btnRegister.setText("注册");
        btnRegister.setClickable(true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
            case R.id.btn_go_to_login:
                this.finish();
                break;
            case R.id.btn_register:
                register();
                break;
            case R.id.iv_image_verify:
                showProgressDialog();
                getImageVerify();
                break;
            case R.id.tv_privacy_policy: //隐私政策
                Intent intent2 = new Intent(this,AgreementActivity.class);
                // Takes the agreement whose type is "4"; if several match, the last one wins, and
                // if none match the activity starts with no extra.
                for (Agreement agreement:agreements){
                    if(agreement.getAgreement_type().equals("4"))
                        intent2.putExtra("agreement",agreement);
                }
                startActivity(intent2);
                break;
            case R.id.tv_send_message:
                sendMessage();
                break;
            case R.id.tv_user_agreement: //用户协议
                Intent intent = new Intent(this,AgreementActivity.class);
                // Same lookup as the privacy link, using type "2".
                for (Agreement agreement:agreements){
                    if(agreement.getAgreement_type().equals("2"))
                        intent.putExtra("agreement",agreement);
                }
                startActivity(intent);
                break;
                default:
                    break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also cancels a pending getAgreements call, which uses the same tag.
        OkHttpUtils.getInstance().cancelTag(RegisterActivity.class);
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
