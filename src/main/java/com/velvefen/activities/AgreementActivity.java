/*
 * Detail page for one agreement. It reads the Agreement passed as a serializable extra under
 * "agreement", as AboutUsActivity's list sends it, and shows its title as the page title and its
 * content as body text.
 */
package com.velvefen.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvefen.base.BaseActivity;
import com.velvefen.model.Agreement;
import com.evsatro.runfast.R;

/**
 * 协议详情
 */
public class AgreementActivity extends BaseActivity{

    private ImageButton btnBack;
    private TextView tvTitle;
    private TextView tvContent;

    private Agreement agreement;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_agreement);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener((View v) ->{
            finish();
        });
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
    }

    @Override
    protected void initVariables() {
        // Depends on initView having already found tvTitle and tvContent.
        agreement = (Agreement) getIntent().getSerializableExtra("agreement");
        tvTitle.setText(agreement.getTitle());
        tvContent.setText(agreement.getContent());
    }

    @Override
    protected void fetchData() {

    }
}
