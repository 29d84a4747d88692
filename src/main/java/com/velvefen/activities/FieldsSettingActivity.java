/*
 * Lets the user turn seven optional order fields on or off, each as a toggle button backed by a
 * boolean shared preference. initView finds the buttons and routes all their clicks to onClick.
 * fetchData calls setFields, which reads every stored flag into its button's selected state. Each
 * click flips one button and writes the new state back at once, so the screen and storage stay in
 * step without a separate save step.
 */
package com.velvefen.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvefen.base.BaseActivity;
import com.velvefen.utils.SharedPreferenceUtil;
import com.evsatro.runfast.R;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 字段设置
 */
public class FieldsSettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btnBack;
    private TextView tvTitle;

    /**
     * Each of these seven buttons mirrors one boolean preference key, and its selected state is
     * the saved value for that field.
     */
    private Button btnCustomerName;
    private Button btnOrderContent;
    private Button btnOrderNote;
    private Button btnOrderFrom;
    private Button btnOrderMark;
    private Button btnOrderNo;
    private Button btnAddPic;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_fields_setting);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnCustomerName = (Button) findViewById(R.id.btn_customer_name);
        btnOrderContent = (Button) findViewById(R.id.btn_order_content);
        btnOrderNote = (Button) findViewById(R.id.btn_order_note);
        btnOrderFrom = (Button) findViewById(R.id.btn_order_from);
        btnOrderMark = (Button) findViewById(R.id.btn_order_mark);
        btnOrderNo = (Button) findViewById(R.id.btn_order_no);
        // The add-picture toggle is found under the iv_add_pic id, and onClick matches that same
        // id to handle it.
        btnAddPic = (Button) findViewById(R.id.iv_add_pic);
        // The back button and all seven field buttons share this activity as their click listener,
        // so onClick tells them apart by view id.
        btnBack.setOnClickListener(this);
        tvTitle.setText("字段设置");
        btnCustomerName.setOnClickListener(this);
        btnOrderContent.setOnClickListener(this);
        btnOrderNote.setOnClickListener(this);
        btnOrderFrom.setOnClickListener(this);
        btnOrderMark.setOnClickListener(this);
        btnOrderNo.setOnClickListener(this);
        btnAddPic.setOnClickListener(this);
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void fetchData() {
        setFields();
    }

    /**
     * 按已保存的设置刷新各字段按钮的选中状态
     */
    private void setFields() {

        btnCustomerName.setSelected(SharedPreferenceUtil.getBoolean("field_customer_name", false));
        btnOrderContent.setSelected(SharedPreferenceUtil.getBoolean("field_order_content", false));
        btnOrderNote.setSelected(SharedPreferenceUtil.getBoolean("field_order_note", false));
        btnOrderFrom.setSelected(SharedPreferenceUtil.getBoolean("field_order_from", false));
        btnOrderMark.setSelected(SharedPreferenceUtil.getBoolean("field_order_mark", false));
        btnOrderNo.setSelected(SharedPreferenceUtil.getBoolean("field_order_no", false));
        btnAddPic.setSelected(SharedPreferenceUtil.getBoolean("field_add_pic", false));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_customer_name:
                // Flip the state first, then store the value read back from the button, so the
                // stored flag always equals what is shown. For example, an unselected button
                // becomes selected and writes true under field_customer_name. A second click
                // writes false again.
                btnCustomerName.setSelected(!btnCustomerName.isSelected());
                SharedPreferenceUtil.putBoolean("field_customer_name",btnCustomerName.isSelected());
                break;
            case R.id.btn_order_content:
                btnOrderContent.setSelected(!btnOrderContent.isSelected());
                SharedPreferenceUtil.putBoolean("field_order_content",btnOrderContent.isSelected());
                break;
            case R.id.btn_order_note:
                btnOrderNote.setSelected(!btnOrderNote.isSelected());
                SharedPreferenceUtil.putBoolean("field_order_note",btnOrderNote.isSelected());
                break;
            case R.id.btn_order_from:
                btnOrderFrom.setSelected(!btnOrderFrom.isSelected());
                SharedPreferenceUtil.putBoolean("field_order_from",btnOrderFrom.isSelected());
                break;
            case R.id.btn_order_mark:
                btnOrderMark.setSelected(!btnOrderMark.isSelected());
                SharedPreferenceUtil.putBoolean("field_order_mark",btnOrderMark.isSelected());
                break;
            case R.id.btn_order_no:
                btnOrderNo.setSelected(!btnOrderNo.isSelected());
                SharedPreferenceUtil.putBoolean("field_order_no",btnOrderNo.isSelected());
                break;
            case R.id.iv_add_pic:
                btnAddPic.setSelected(!btnAddPic.isSelected());
                SharedPreferenceUtil.putBoolean("field_add_pic",btnAddPic.isSelected());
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any OkHttp requests tagged with this class once the screen is destroyed.
        OkHttpUtils.getInstance().cancelTag(FieldsSettingActivity.class);
    }
}
