/*
 * Shows the order-receiving setup guide, picking the layout by comparing Build.MANUFACTURER
 * case-insensitively against a fixed set of maker strings. Two strings share one layout, and any
 * unmatched maker falls back to the second branch's layout. All setup happens in onCreate, which
 * leaves the BaseActivity hooks empty. Every chosen layout must contain tv_title and btn_back,
 * because both are looked up after setContentView.
 */
package com.velvefen.activities;

import android.os.Build;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvefen.base.BaseActivity;
import com.evsatro.runfast.R;

/**
*
* @Description: 手机设置页面，设置接单权限等
 */
public class PhoneSetUpActivity extends BaseActivity{

    private ImageButton btnBack;
    private TextView tvTitle;
    private String phoneManu = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //获取手机厂商
        phoneManu = android.os.Build.MANUFACTURER;

        //根据手机厂商加载不同的布局
        if(phoneManu.equalsIgnoreCase("HUAWEI")){
            setContentView(R.layout.activity_phonesetup_huawei);
        }else if (phoneManu.equalsIgnoreCase("OPPO")){
            setContentView(R.layout.activity_phontsetup_oppo);
        }else if (phoneManu.equalsIgnoreCase("VIVO")){
            setContentView(R.layout.activity_phonesetup_vivo);
        }else if (phoneManu.equalsIgnoreCase("Xiaomi")) {
            setContentView(R.layout.activity_phonesetup_xiaomi);
        }else if (phoneManu.equalsIgnoreCase("Meizu")) {
            setContentView(R.layout.activity_phonesetup_meizu);
        }else if(phoneManu.equalsIgnoreCase("三星") || phoneManu.equalsIgnoreCase("SAMSUNG")){
            setContentView(R.layout.activity_phonesetup_sansung);
        }else{
            setContentView(R.layout.activity_phontsetup_oppo);
        }

        // The views are looked up only after the layout is chosen, since each layout supplies its
        // own copies.
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("接单设置");

        // 返回
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v -> PhoneSetUpActivity.this.finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Left empty because onCreate already sets the layout and wires the views.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void fetchData() {

    }
}
