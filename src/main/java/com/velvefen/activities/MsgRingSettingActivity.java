/*
 * Lets a merchant see and change two server-side push switches, and shows a push health label.
 * fetchData asks the push helper for all tags and loads the switch states from the server. A tap
 * on either switch waits 700 ms, posts both current states, then reloads them, so after a
 * successful reload the switches show what the server holds. The status label is changed only by
 * MessageEvents with action "setPushState", received through the EventBus registration made in
 * initVariables and undone in onDestroy.
 */
package com.velvefen.activities;

import android.content.Intent;
import android.os.Handler;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvefen.app.RunFastApplication;
import com.velvefen.base.BaseActivity;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.jpush.TagAliasOperatorHelper;
import com.velvefen.model.MessageEvent;
import com.velvefen.utils.CommonUtils;
import com.evsatro.runfast.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MsgRingSettingActivity extends BaseActivity {
    private ImageButton btnBack;
    private TextView tvTitle;
    private ConstraintLayout clPushSetting;
    private TextView tvPushTitle;
    private TextView tvPushStatus;
    private ImageView ivPushArrow;
    private Switch switchM1;
    private Switch switchM2M3M4;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_msg_ring_setting);
        btnBack = findViewById(R.id.btn_back);
        tvTitle = findViewById(R.id.tv_title);
        clPushSetting = findViewById(R.id.cl_push_setting);
        tvPushTitle = findViewById(R.id.tv_push_title);
        tvPushStatus = findViewById(R.id.tv_push_status);
        ivPushArrow = findViewById(R.id.iv_push_arrow);
        switchM1 = findViewById(R.id.switch_m1);
        switchM2M3M4 = findViewById(R.id.switch_m2m3m4);

        btnBack.setOnClickListener(view -> finish());
        tvTitle.setText("消息与铃声设置");
        clPushSetting.setOnClickListener(view -> goToPushSetting());
    }

    @Override
    protected void initVariables() {
        EventBus.getDefault().register(this);
        // addListeners uses switchM1 and switchM2M3M4, so it needs initView to have assigned them
        // first.
        addListeners();
    }

    @Override
    protected void fetchData()
    {
        getAllTags();
        getPushConfig();
    }

    private void getAllTags() {
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        // action 5: query all tags
        tagAliasBean.action = 5;
        tagAliasBean.isAliasAction = false;
        TagAliasOperatorHelper.getInstance().handleAction(RunFastApplication.getAppInstance(),100,tagAliasBean);
    }

    private void getPushConfig() {
        // The request is tagged with the activity class; the progress dialog shown in onBefore is
        // dismissed in onAfter, which the library calls after both onResponse and onError.
        OkHttpUtils.get()
                .url(UrlConstants.GET_MERCHANT_PUSH_CONFIG)
                .headers(CommonUtils.getHeader())
                .tag(MsgRingSettingActivity.class)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        showProgressDialog();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        if (response == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        // getIntValue yields 0 when "code" is absent, so a body without a code is
                        // handled as a failure and its message is shown.
                        int code = response.getIntValue("code");
                        if (code != 200)
                            CommonUtils.toast(response.getString("message"));
                        else {
                            loadSwitchStatus(response.getJSONObject("data"));
                        }
                    }
                });
    }

    /**
     * Both flags are read from the switches at the moment this runs, so each request sends the
     * full pair, e.g. M1 on and M2M3M4 off gives tp_create_order=1 and order_status_change=0.
     */
    private void setPushConfig() {
        String m1 = switchM1.isChecked() ? "1" : "0";
        String m2m3m4 = switchM2M3M4.isChecked() ? "1" : "0";

        Map<String, String> params = new HashMap<>();
        params.put("tp_create_order", m1);
        params.put("order_status_change", m2m3m4);

        OkHttpUtils.post()
                .url(UrlConstants.SET_MERCHANT_PUSH_CONFIG)
                .headers(CommonUtils.getHeader())
                .params(params)
                .tag(MsgRingSettingActivity.class)
                .build()
                .execute(new JSONCallBack() {

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // Reloading after every attempt, success or error, resets the switches to
                        // the server's values, so a toggle the server rejected is undone on
                        // screen; this reload's own onAfter also dismisses the dialog shown by the
                        // switch listener.
                        getPushConfig();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        if (response == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        int code = response.getIntValue("code");
                        if (code != 200)
                            CommonUtils.toast(response.getString("message"));
                        else {
                            CommonUtils.toast("修改成功");
                        }
                    }
                });

    }

    private void goToPushSetting() {
        // Navigation is refused while the status text contains 检测; neither text set by
        // setPushState contains it, so once such an event arrives the push settings screen can
        // open.
        if (tvPushStatus.getText().toString().contains("检测"))
            CommonUtils.toast("正在检测中...");
        else {
            Intent intent = new Intent(MsgRingSettingActivity.this, PushSettingActivity.class);
            startActivity(intent);
        }
    }

    private void loadSwitchStatus(JSONObject jsonObject) {
        // Objects.equals treats a missing key (null) as off: "1" checks the switch, while "0", any
        // other value, or absence unchecks it.
        switchM1.setChecked(Objects.equals(jsonObject.getString("tp_create_order"), "1"));
        switchM2M3M4.setChecked(Objects.equals(jsonObject.getString("order_status_change"), "1"));
    }

    private void addListeners() {
        switchM1.setOnClickListener(view -> {
            showProgressDialog();
            // A Switch has already flipped its checked state when its click listener runs, so
            // setPushConfig reads the new value; the 700 ms delay runs it on this thread's looper
            // after the dialog is shown, and two quick taps each schedule their own request.
            new Handler().postDelayed(this::setPushConfig, 700);
        });
        switchM2M3M4.setOnClickListener(view -> {
            showProgressDialog();
            new Handler().postDelayed(this::setPushConfig, 700);
        });
    }

    /**
     * MAIN thread mode lets the label be changed directly; events with any other action are
     * ignored, and event.b picks the green or the red text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setPushState(MessageEvent event) {
        if (event.action.equals("setPushState")) {
            if (event.b) {
                tvPushStatus.setText("正常");
                tvPushStatus.setTextColor(getResources().getColor(R.color.text_green));
            } else {
                tvPushStatus.setText("异常");
                tvPushStatus.setTextColor(getResources().getColor(R.color.text_red));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here balances the register in initVariables, so setPushState is not
        // delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
