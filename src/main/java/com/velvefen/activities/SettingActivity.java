/*
 * Shows the settings screen: initView inflates the layout, sets the title and registers the
 * activity itself as click listener for the back button, three setting rows and the logout button.
 * onClick then sends each view id to one of three outcomes: closing the screen, opening a
 * sub-screen, or the logout confirmation. Logging out goes through a yes/no dialog. On yes it
 * clears the stored session, stops push delivery if it is still running, and restarts on the login
 * screen in a fresh task.
 */
package com.velvefen.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.velvefen.base.BaseActivity;
import com.velvefen.utils.SharedPreferenceUtil;
import com.evsatro.runfast.R;

/**
 * 设置的页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btnBack;
    private TextView tvTitle;
    private LinearLayout llMsgRingSetting, llAccountAndSecurity;
    private Button btnLogout;
    private LinearLayout llAboutUs;

    /**
     * Nothing to prepare here; every field is a view reference filled in by initView.
     */
    @Override
    protected void initVariables() {

    }

    @Override
    protected void initView() {
        // The layout must be set before the lookups below, or findViewById returns null and the
        // setOnClickListener calls throw.
        setContentView(R.layout.activity_setting);

        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llMsgRingSetting = (LinearLayout) findViewById(R.id.ll_msg_ring_setting);
        llMsgRingSetting.setOnClickListener(this);
        btnLogout = (Button) findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(this);
        llAccountAndSecurity = (LinearLayout) findViewById(R.id.ll_account_and_security);
        llAccountAndSecurity.setOnClickListener(this);
        llAboutUs = (LinearLayout) findViewById(R.id.ll_about_us);
        llAboutUs.setOnClickListener(this);

        tvTitle.setText("软件设置");
    }

    /**
     * This screen loads no remote data.
     */
    @Override
    protected void fetchData() {

    }

    /**
     * Only reached from the logout button; nothing is cleared until the user confirms with the
     * positive button.
     */
    private void logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alert = builder.setTitle("确定退出登录？")
            .setPositiveButton("是", (dialog, which) -> {
                // 注销
                SharedPreferenceUtil.logout();
                // 停止极光推送
                if (!JPushInterface.isPushStopped(getApplicationContext())) {
                    // Stopping only when push is still running means a repeated logout does not
                    // call stopPush again.
                    JPushInterface.stopPush(getApplicationContext());
                }

                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back from the
                // login screen cannot return to screens of the logged-out session.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            })
            .setNegativeButton("否", (dialog, which) -> {
                // Choosing no only closes the dialog and leaves the session intact.
                dialog.cancel();
                dialog.dismiss();
            }).create();
        alert.show();
    }

    @Override
    public void onClick(View view) {
        // Each of the five views registered in initView has a case here; any other id falls
        // through and does nothing.
        switch (view.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.ll_msg_ring_setting:
                startActivity(new Intent(this, MsgRingSettingActivity.class));
                break;
            case R.id.ll_account_and_security:
                startActivity(new Intent(this, AccountAndSecurityActivity.class));
                break;
            case R.id.btn_logout:
                logout();
                break;
            case R.id.ll_about_us:
                startActivity(new Intent(this, AboutUsActivity.class));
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
