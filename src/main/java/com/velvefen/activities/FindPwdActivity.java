/*
 * Resets a forgotten password in three steps: fetch an image captcha, request an SMS code with it,
 * then submit the phone, SMS code and new password. Clicks post message codes to a main-looper
 * Handler, and the handler calls the matching request method. The image request stores a vid that
 * the SMS request sends back. When the phone field loses focus and the oem string resource is "0",
 * a team lookup decides whether to show an extra team-name field. A non-empty team name is
 * appended to the phone as "tel@name" in both the SMS and reset requests.
 */
package com.velvefen.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvefen.base.BaseActivity;
import com.velvefen.http.HttpGetUtils;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.utils.CommonUtils;
import com.velvefen.views.TimeView;
import com.evsatro.runfast.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;

public class FindPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText phonenuber;
    private EditText yanzhengEditText;
    private Button zhaohui;
    private Button btnGoToLogin;
    private EditText duanxin;
    private EditText mima;
    private EditText chongfumima;
    private TimeView sendduanxin;
    private ImageButton backButton;
    private ImageView codeButton;

    private String phoneNumber;
    private String jiaoYanMa;
    private String shortMessage;
    private String passWord;
    private String getCode = null;
    private String getcode;

    /**
     * Set from each image-captcha response and sent with the SMS request alongside the typed image
     * code. It starts empty until the first captcha arrives.
     */
    private String vid = "";

    private EditText etLoginName;
    private Button btnFindLoginName;

    /**
     * Built on the main looper so its handler code can touch views, whichever thread posts to it.
     */
    private Handler mHandler;
    /**
     * Message codes for the handler: 101 loads the captcha, 102 sends the SMS and 104 submits the
     * reset. A literal 520 restores the reset button.
     */
    private final int GET_JIAOYAN = 101;
    private final int GET_MESSAGE = 102;
    private final int GET_ZHUCHE = 104;

    @Override
    protected void initView() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_findpwd);
        init();
        inithandler();
        // The first captcha is requested one second after the layout is set, and the handler must
        // already exist, which is why inithandler runs just before this line.
        mHandler.sendEmptyMessageDelayed(GET_JIAOYAN, 1000);
    }

    @Override
    protected void initVariables() {
        final Activity aty = this;
        // The check only runs when focus leaves the phone field, so the team field updates after
        // the user finishes typing the number.
        phonenuber.setOnFocusChangeListener( (v, hasFocus) -> {
            if(!hasFocus){
                if(aty.getString(R.string.oem).equals("0")) {
                    checkResetMultiTeam();
                }
            }
        });
    }

    /**
     * Asks the server which teams the typed phone belongs to. Any error, null body or non-200 code
     * hides the team-name field. A success with more than one team shows it.
     */
    private void checkResetMultiTeam(){
        GetBuilder builder = ((GetBuilder) OkHttpUtils.get().url(UrlConstants.CHECK_MULTI_TEAM))
                .headers(CommonUtils.getHeader());

        builder.addParams("tel",phonenuber.getText().toString())
                .build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                resetLoginNameState(false);
            }

            @Override
            public void onResponse(JSONObject data, int id) {
                if(data == null){
                    resetLoginNameState(false);
                    return;
                }
                final int code = data.getInteger("code");
                if(code != 200) {
                    resetLoginNameState(false);
                } else {
                    JSONArray teams = data.getJSONArray("data");
                    // With exactly one team, or none, the field stays hidden. For example, a data
                    // array of size 2 makes it visible.
                    resetLoginNameState(teams.size() > 1 ? true : false);
                }
            }
        });
    }

    private void resetLoginNameState(boolean isVisible){
        if (isVisible) {
            etLoginName.setVisibility(View.VISIBLE);
            btnFindLoginName.setVisibility(View.VISIBLE);
        } else {
            etLoginName.setVisibility(View.GONE);
            btnFindLoginName.setVisibility(View.GONE);
        }
        // The text is cleared whether the field is shown or hidden. A hidden field is therefore
        // empty, and the later "append @name if not empty" checks add nothing for it.
        etLoginName.setText("");
    }

    private void init() {

        backButton = (ImageButton) findViewById(R.id.find_back);
        codeButton = (ImageView) findViewById(R.id.find_code);
        backButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        phonenuber = (EditText) findViewById(R.id.find_phone);
        yanzhengEditText = (EditText) findViewById(R.id.find_jiaoyan);
        zhaohui = (Button) findViewById(R.id.find);
        zhaohui.setOnClickListener(this);
        duanxin = (EditText) findViewById(R.id.find_duanxin);
        mima = (EditText) findViewById(R.id.find_mima);
        chongfumima = (EditText) findViewById(R.id.find_chongfu);
        sendduanxin = (TimeView) findViewById(R.id.find_sendmessage);
        sendduanxin.setOnClickListener(this);
        // Masks both password inputs as password text.
        mima.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        chongfumima.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // 去登录
        btnGoToLogin = findViewById(R.id.btn_go_to_login);
        btnGoToLogin.setOnClickListener(this);

        etLoginName = findViewById(R.id.et_login_name);
        btnFindLoginName = findViewById(R.id.btn_find_login_name);
        btnFindLoginName.setOnClickListener(this);

    }

    private void inithandler() {
        mHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case GET_JIAOYAN:
                        sendJiaoYanMa();
                        break;
                    case GET_MESSAGE:
                        sendShortMessage();
                        break;
                    case GET_ZHUCHE:
                        findPwd();
                        break;
                    // Sent from every finishing path of findPwd to put back the button label and
                    // clickability that the reset click disabled.
                    case 520:
                        zhaohui.setText("重置密码");
                        zhaohui.setClickable(true);
                        break;
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_back:
                finish();
                break;
            case R.id.find_code:
                mHandler.sendEmptyMessage(GET_JIAOYAN);
                break;
            case R.id.find_sendmessage:
                mHandler.sendEmptyMessage(GET_MESSAGE);
                duanxin.requestFocus();
                break;

            //找回密码
            case R.id.find:
                // The button is disabled here and re-enabled only through message 520, which
                // blocks duplicate submits while a reset is running.
                zhaohui.setText("正在重置中...");
                zhaohui.setClickable(false);
                mHandler.sendEmptyMessage(GET_ZHUCHE);
                break;
            case R.id.btn_go_to_login:
                finish();
                break;
            case R.id.btn_find_login_name:
                Intent intent = new Intent(FindPwdActivity.this, CheckMultiTeamActivity.class);
                // Passes the trimmed phone number to the team lookup screen.
                intent.putExtra("tel",phonenuber.getText().toString().trim());
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取图形验证码
     */
    private void sendJiaoYanMa() {
        // Without a connection no request is made and only a toast is shown.
        if (HttpGetUtils.isOpenNetwork(FindPwdActivity.this)) {
            GetBuilder builder = ((GetBuilder) OkHttpUtils.get()
                    .url(UrlConstants.BASE_URL + "Api/Verify/getImageVerify"))
                    .headers(CommonUtils.getHeader())
                    .tag(FindPwdActivity.class);
            // 图形验证码接口
            builder.build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    CommonUtils.toast("\u6c92\u6709\u83b7\u53d6\u6570\u636e\uff0c\u8bf7\u91cd\u65b0\u83b7\u53d6\uff01");
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        // Expects a JSON body whose data object holds an image string and a vid. A
                        // parse failure is only printed, so the old captcha and vid stay in place.
                        org.json.JSONObject object = new org.json.JSONObject(response);
                        org.json.JSONObject code = object.getJSONObject("data");
                        if (code != null) {
                            String codePic = code.getString("image");
                            if (!TextUtils.isEmpty(codePic)) {
                                // 去掉 data URI 前缀，只保留 Base64 内容
                                String codePicSub = codePic.substring(22, codePic.length());
                                getPic(codePicSub);
                            }
                            // The vid is replaced even when the image string is empty.
                            vid = "";
                            vid = code.getString("vid");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            CommonUtils.toast("无网络连接，请连接网络后重试！");
        }
    }

    @SuppressLint("NewApi")
    private void getPic(String code) {
        // Turns the Base64 text into bytes and then into a Bitmap.
        byte[] decode = Base64.decode(code, Base64.DEFAULT);
        final Bitmap bitmap = BitmapFactory.decodeByteArray(
                decode, 0, decode.length);
        // Posts the image update to the UI thread, so it works whichever thread the callback runs
        // on.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                codeButton.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * 获取短信验证码
     */

    private void sendShortMessage() {
        if (HttpGetUtils.isOpenNetwork(this)) {
            String tel = phonenuber.getText().toString().trim();
            final String imageCode = yanzhengEditText.getText()
                    .toString()
                    .trim();

            // When the team field is shown it must be filled before an SMS is requested.
            if (etLoginName.getVisibility() == View.VISIBLE && TextUtils.isEmpty(etLoginName.getText().toString())) {
                Toast.makeText(FindPwdActivity.this, "请输入团队标识", Toast.LENGTH_SHORT).show();
                return;
            }
            // For example, phone "5551234" with team "abc" is sent as tel "5551234@abc".
            if (!TextUtils.isEmpty(etLoginName.getText().toString())) {
                tel += "@" + etLoginName.getText().toString();
            }
            PostFormBuilder builder = ((PostFormBuilder) (OkHttpUtils.post()
                    .url(UrlConstants.BASE_URL + "Api/Verify/sendMessage")))
                    .headers(CommonUtils.getHeader());

            builder.addParams("tel", tel)
                    .addParams("vid", vid)
                    .addParams("image_code", imageCode)
                    .addParams("mess_type", "2")
                    .addParams("login_terminal", "2")
                    .tag(FindPwdActivity.class)
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                org.json.JSONObject object = new org.json.JSONObject(response);
                                int code = object.getInt("code");
                                if (code == 200) {
                                    Toast.makeText(FindPwdActivity.this, "短信发送成功", Toast.LENGTH_SHORT).show();
                                    // Only a 200 code starts the TimeView countdown. Any other
                                    // code shows the server's message instead.
                                    sendduanxin.daoJiShi();
                                } else {
                                    String messag = object.getString("message");
                                    Toast.makeText(FindPwdActivity.this, messag, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }
                    });
        } else {
            CommonUtils.toast("没有网络连接，请连接网络");
        }
    }

    private void findPwd() {
        if (HttpGetUtils.isOpenNetwork(FindPwdActivity.this)) {
            final Activity aty = this;
            // The reset runs on a new thread because HttpGetUtils.getURLResponsePost is called
            // here directly rather than through an async callback.
            new Thread(() -> {
                // Gives this thread its own Looper so that Toast can be shown from it.
                Looper.prepare();
                String yanZhengMa = yanzhengEditText.getText().toString().trim();
                String phoneNumber = phonenuber.getText().toString().trim();
                String duanxinyan = duanxin.getText().toString().trim();
                String password = mima.getText().toString().trim();
                String repeatPassword = chongfumima.getText().toString().trim();
                // Checks run in order: any empty field, then a password mismatch, then length.
                // Each failure sends 520 to re-enable the button and shows a toast.
                if (yanZhengMa.equals("") || phoneNumber.equals("")
                        || duanxinyan.equals("") || password.equals("")
                        || repeatPassword.equals("")) {
                    mHandler.sendEmptyMessage(520);
                    Toast.makeText(aty, "请把信息填写完整", Toast.LENGTH_SHORT).show();
                } else if (!password.equals(repeatPassword)) {
                    mHandler.sendEmptyMessage(520);
                    Toast.makeText(aty, "两次密码不匹配，请重新输入！",
                            Toast.LENGTH_SHORT).show();
                } else if (password.length() < 6) {
                    mHandler.sendEmptyMessage(520);
                    Toast.makeText(aty, "密码长度需大于6位！", Toast.LENGTH_SHORT).show();
                } else {
                    // Same team-field rule as sendShortMessage. The early return leaves the lambda
                    // before Looper.loop is reached.
                    if (etLoginName.getVisibility() == View.VISIBLE && TextUtils.isEmpty(etLoginName.getText().toString())) {
                        mHandler.sendEmptyMessage(520);
                        Toast.makeText(aty, "请把信息填写完整", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!TextUtils.isEmpty(etLoginName.getText().toString())) {
                        phoneNumber += "@" + etLoginName.getText().toString();
                    }
                    // A form-encoded body built by hand from the validated fields, with the team
                    // suffix already added to the phone.
                    String data = "tel=" + phoneNumber
                            + "&password=" + password
                            + "&code=" + duanxinyan
                            + "&login_terminal=2";
                    String json = HttpGetUtils.getURLResponsePost(UrlConstants.BASE_URL + "Api/Auth/forgetPassword", data);
                    if (json != "") {
                        try {
                            final org.json.JSONObject object = new org.json.JSONObject(json);
                            int code = object.getInt("code");
                            // On success the button is restored, a toast is shown and the activity
                            // finishes. Otherwise the server's message is shown.
                            if (code == 200) {
                                mHandler.sendEmptyMessage(520);
                                Toast.makeText(aty, "密码重置成功！", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                mHandler.sendEmptyMessage(520);
                                Toast.makeText(aty,
                                        object.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Runs this thread's message loop so the toasts queued above can be shown.
                Looper.loop();
            }).start();
        } else {
            // Without a network the button is restored at once, and the toast is shown on the UI
            // thread.
            mHandler.sendEmptyMessage(520);
            final Activity aty = this;
            this.runOnUiThread(() -> Toast.makeText(aty, "没有网络连接，请连接网络", Toast.LENGTH_LONG).show());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the captcha and SMS requests, which are the ones tagged with this class.
        OkHttpUtils.getInstance().cancelTag(FindPwdActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void fetchData() {

    }
}
