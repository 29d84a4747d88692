/*
 * A settings screen that keeps each of seven toggle buttons equal to one boolean preference. On
 * fetch, it reads each key, defaulting to false, into its button's selected state. Each tap flips
 * a button and writes the new state back under the same key. The key strings are the only link
 * between these toggles and any code that reads the flags. When the screen is destroyed, OkHttp
 * requests tagged with this class are cancelled.
 */
package com.evsatro.runfast.ui.sendOrder;

import android.view.View;

import com.evsatro.runfast.R;
import com.evsatro.runfast.base.BaseActivityNoP;
import com.evsatro.runfast.databinding.FieldsSettingActivityBinding;
import com.evsatro.runfast.storage.SharedPreferenceUtil;
import com.zhy.http.okhttp.OkHttpUtils;

public class FieldsSettingActivity extends BaseActivityNoP<FieldsSettingActivityBinding> implements View.OnClickListener {
    @Override
    protected FieldsSettingActivityBinding getViewBinding() {
        return FieldsSettingActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initView() {
        binding.btnCustomerName.setOnClickListener(this);
        binding.btnOrderContent.setOnClickListener(this);
        binding.btnOrderNote.setOnClickListener(this);
        binding.btnOrderFrom.setOnClickListener(this);
        binding.btnOrderMark.setOnClickListener(this);
        binding.btnOrderNo.setOnClickListener(this);
        binding.btnAddPic.setOnClickListener(this);
        binding.rlHead.tvTitle.setText("字段设置");
    }

    @Override
    protected void fetchData() {
        // Restores the toggles from preferences, so the screen opens showing the choices saved on
        // earlier visits.
        setFields();
    }

    /**
     * Each key defaults to false, so a field that was never set shows as unselected. The keys must
     * match, character for character, the ones written in onClick, or a saved choice would never
     * be read back.
     */
    private void setFields() {
        binding.btnCustomerName.setSelected(SharedPreferenceUtil.getBoolean("field_customer_name", false));
        binding.btnOrderContent.setSelected(SharedPreferenceUtil.getBoolean("field_order_content", false));
        binding.btnOrderNote.setSelected(SharedPreferenceUtil.getBoolean("field_order_note", false));
        binding.btnOrderFrom.setSelected(SharedPreferenceUtil.getBoolean("field_order_from", false));
        binding.btnOrderMark.setSelected(SharedPreferenceUtil.getBoolean("field_order_mark", false));
        binding.btnOrderNo.setSelected(SharedPreferenceUtil.getBoolean("field_order_no", false));
        binding.btnAddPic.setSelected(SharedPreferenceUtil.getBoolean("field_add_pic", false));
    }

    @Override
    public void onClick(View v) {
        // Each case flips the button first and then saves its new isSelected value, so the stored
        // flag always equals what the user sees. For example, a button shown unselected (false)
        // becomes selected, and true is written under its key.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_customer_name:
                binding.btnCustomerName.setSelected(!binding.btnCustomerName.isSelected());
                SharedPreferenceUtil.putBoolean("field_customer_name",binding.btnCustomerName.isSelected());
                break;
            case R.id.btn_order_content:
                binding.btnOrderContent.setSelected(!binding.btnOrderContent.isSelected());
                SharedPreferenceUtil.putBoolean("field_order_content",binding.btnOrderContent.isSelected());
                break;
            case R.id.btn_order_note:
                binding.btnOrderNote.setSelected(!binding.btnOrderNote.isSelected());
                SharedPreferenceUtil.putBoolean("field_order_note",binding.btnOrderNote.isSelected());
                break;
            case R.id.btn_order_from:
                binding.btnOrderFrom.setSelected(!binding.btnOrderFrom.isSelected());
                SharedPreferenceUtil.putBoolean("field_order_from",binding.btnOrderFrom.isSelected());
                break;
            case R.id.btn_order_mark:
                binding.btnOrderMark.setSelected(!binding.btnOrderMark.isSelected());
                SharedPreferenceUtil.putBoolean("field_order_mark",binding.btnOrderMark.isSelected());
                break;
            case R.id.btn_order_no:
                binding.btnOrderNo.setSelected(!binding.btnOrderNo.isSelected());
                SharedPreferenceUtil.putBoolean("field_order_no",binding.btnOrderNo.isSelected());
                break;
            case R.id.btn_add_pic:
                binding.btnAddPic.setSelected(!binding.btnAddPic.isSelected());
                SharedPreferenceUtil.putBoolean("field_add_pic",binding.btnAddPic.isSelected());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any in-flight OkHttp request that carries this class as its tag, so no callback
        // arrives after the screen is gone.
        OkHttpUtils.getInstance().cancelTag(FieldsSettingActivity.class);
    }
}
