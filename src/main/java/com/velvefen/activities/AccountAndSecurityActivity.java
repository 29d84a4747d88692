/*
 * Account and security menu: a back button and three rows that open separate activities for
 * changing the password, changing the phone number, or logging out. A single click listener, this
 * activity itself, serves all four views.
 */
package com.velvefen.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvefen.base.BaseActivity;
import com.evsatro.runfast.R;

/**
 * 账号与安全
 */
public class AccountAndSecurityActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton btnBack;
    private TextView tvTitle;
    private LinearLayout llChangePassword;
    private LinearLayout llChangeTel;
    private LinearLayout llLogout;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_account_and_security);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        llChangePassword = findViewById(R.id.ll_change_password);
        llChangePassword.setOnClickListener(this);
        llChangeTel = findViewById(R.id.ll_change_tel);
        llChangeTel.setOnClickListener(this);
        llLogout = findViewById(R.id.ll_logout);
        llLogout.setOnClickListener(this);
        tvTitle.setText("账号与安全");
    }

    /**
     * Nothing to prepare or load: the screen holds no data of its own.
     */
    @Override
    protected void initVariables() {

    }

    @Override
    protected void fetchData() {

    }

    /**
     * Dispatches on the clicked view's id; any id not listed falls through and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Back only finishes this screen; no state is kept here to save.
            case R.id.btn_back:
                finish();
                break;
            case R.id.ll_change_password:
                startActivity(new Intent(this,ChangePasswordActivity.class));
                break;
            case R.id.ll_change_tel:
                startActivity(new Intent(this,ChangeTelActivity.class));
                break;
            case R.id.ll_logout:
                startActivity(new Intent(this,LogoutActivity.class));
                break;
        }
    }
}
