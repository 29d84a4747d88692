/*
 * Shows the settings screen and routes its taps. initView inflates the layout and registers this
 * activity as the single click listener for the back button, three rows and the logout button.
 * onClick maps each view id to one of three actions: finishing, opening a sub-screen, or showing
 * the logout confirmation. Confirming logout clears the stored session through
 * SharedPreferenceUtil, stops JPush if it is still running, and restarts the task at
 * LoginActivity.
 */
package com.sellevik.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evsatro.runfast.R;
import com.sellevik.base.BaseActivity;
import com.sellevik.utils.SharedPreferenceUtil;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btnBack;
    private TextView tvTitle;
    private LinearLayout llPushSetting;
    private LinearLayout llAccountAndSecurity;
    private LinearLayout llAboutUs;
    private Button btnLogout;

    @Override
    protected void initView() {
        // The layout must be set before the findViewById calls below, because every lookup and
        // listener registration depends on the views it inflates.
        setContentView(R.layout.activity_setting);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        llPushSetting = findViewById(R.id.ll_push_setting);
        llPushSetting.setOnClickListener(this);
        btnLogout = findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(this);
        llAccountAndSecurity = findViewById(R.id.ll_account_and_security);
        llAccountAndSecurity.setOnClickListener(this);
        llAboutUs = findViewById(R.id.ll_about_us);
        llAboutUs.setOnClickListener(this);


        // The title text is set in code on the shared title view, not taken from the layout.
        tvTitle.setText("软件设置");
    }

    @Override
    protected void fetchData() {

    }

    @Override
    protected void initVariables() {

    }

    /**
     * Nothing is cleared until the positive button is pressed; the negative button only closes the
     * dialog and leaves the user signed in.
     */
    private void logout() {
        // Holds the activity for the positive-button lambda, which runs later when the dialog
        // button is tapped.
        SettingActivity activity = this;

        new AlertDialog.Builder(this).setTitle("确定退出登录？")
                .setPositiveButton("是", (dialogInterface, i) -> {
                    SharedPreferenceUtil.logout();

                    //停止极光推送
                    if (!JPushInterface.isPushStopped(activity.getApplicationContext())) {
                        JPushInterface.stopPush(activity.getApplicationContext());
                    }
                    Intent intent = new Intent(activity, LoginActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes every activity in the current
                    // task, so Back from the login screen cannot return to settings or any other
                    // signed-in screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    finish();
                }).setNegativeButton("否", (dialogInterface, i) -> {
            dialogInterface.cancel();
            dialogInterface.dismiss();
        }).create().show();
    }

    @Override
    public void onClick(View view) {
        // Every listener registered in initView lands here; an id not listed falls through and
        // does nothing.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.ll_push_setting:
                startActivity(new Intent(SettingActivity.this, PushSettingActivity.class));
                break;
            case R.id.btn_logout:
                logout();
                break;
            case R.id.ll_account_and_security:
                startActivity(new Intent(SettingActivity.this, AccountAndSecurityActivity.class));
                break;
            case R.id.ll_about_us:
                startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));
                break;
        }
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
