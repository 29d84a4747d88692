/*
 * Form for creating or editing a delivery address, chosen by the int extra "type": 0 adds, and 1
 * edits a CommonAddress passed under "commonAddress". Text watchers copy each field into a String
 * member as it changes, and save and delete read those members, not the views. The address and its
 * tag come back through EventBus. Tapping the address row opens SearchAddressActivity, and a
 * MessageEvent with action "AddAddressActivity.setAddress" fills them in. A successful save or
 * delete posts "CommonAddressActivity.getAddresses" and closes the form.
 */
package com.velvefen.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvefen.app.RunFastApplication;
import com.velvefen.base.BaseActivity;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.model.CommonAddress;
import com.velvefen.model.MessageEvent;
import com.velvefen.utils.CommonUtils;
import com.evsatro.runfast.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加收货地址
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton btnBack;
    private TextView tvTitle;
    private Button btnDelete;
    private EditText etName;
    private EditText etTel;
    private TextView tvAddress;
    private LinearLayout llAddress;
    private EditText etAddressDetails;
    private Button btnSave;
    /**
     * These mirror the input fields and are kept current by the watchers. They start as empty
     * strings, so save can test them even if a field was never touched.
     */
    private String name = "";
    private String tel = "";
    private String address = "";
    /**
     * Set only from the loaded address or from an address-search event, never typed by the user;
     * it is sent as-is with the save request.
     */
    private String tag = "";
    private String detailAddress = "";
    /**
     * 0 is add mode with no delete button; 1 is edit mode, which loads the passed address.
     */
    private int type = 0;

    /**
     * Set only by loadAddress, i.e. in edit mode; delete and the edit branch of save read its id.
     */
    private CommonAddress commonAddress;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_address);
        // Registered here and unregistered in onDestroy, so setAddress receives events for the
        // activity's whole life.
        EventBus.getDefault().register(this);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        btnDelete = findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(this);
        etName = findViewById(R.id.et_name);
        etTel = findViewById(R.id.et_tel);
        tvAddress = findViewById(R.id.tv_address);
        llAddress = findViewById(R.id.ll_address);
        llAddress.setOnClickListener(this);
        etAddressDetails = findViewById(R.id.et_address_details);
        btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
    }

    @Override
    protected void initVariables() {
        type = getIntent().getIntExtra("type",0);
        btnDelete.setVisibility(type == 0 ? View.GONE:View.VISIBLE);
        tvTitle.setText(type == 0 ? "新增地址":"编辑地址");
        // The watchers must be attached before loadAddress runs. Its setText calls fire them, and
        // that is what fills name, tel, address and detailAddress in edit mode.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                name = s.toString();
            }
        });
        etTel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tel = s.toString();
            }
        });
        // tvAddress is filled only by code, through loadAddress or setAddress; this watcher
        // carries either change into address.
        tvAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                address = s.toString();
            }
        });
        etAddressDetails.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                detailAddress = s.toString();
            }
        });
        if (type == 1){
            loadAddress();
        }
    }

    @Override
    protected void fetchData() {

    }

    private void loadAddress() {
        // The cast expects the caller to have put a CommonAddress under "commonAddress". The tag
        // is copied directly because it has no input view.
        commonAddress = (CommonAddress) getIntent().getSerializableExtra("commonAddress");
        etName.setText(commonAddress.getContact_name());
        etTel.setText(commonAddress.getContact_tel());
        tvAddress.setText(commonAddress.getAddress());
        etAddressDetails.setText(commonAddress.getDetail());
        tag = commonAddress.getTag();
    }

    private void delete(){
        // The progress dialog is dismissed in both callbacks, so it closes on success, server
        // error and network failure alike.
        showProgressDialog();
        OkHttpUtils.post()
                .url(UrlConstants.DELETE_ADDRESS)
                .headers(CommonUtils.getHeader())
                .tag(AddAddressActivity.class)
                .addParams("id",commonAddress.getId())
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        dismissProgressDialog();
                        if (response == null){
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        // A non-200 code shows the server's message and keeps the form open. Only
                        // success notifies the address list and finishes.
                        if (response.getIntValue("code") != 200){
                            CommonUtils.toast(response.getString("message"));
                        }else {
                            CommonUtils.toast("删除成功");
                            EventBus.getDefault().post(new MessageEvent("CommonAddressActivity.getAddresses"));
                            finish();
                        }
                    }
                });
    }

    private void save(){
        // Only the address and phone are required; an empty name or detail is sent as an empty
        // string. With an address set but tel empty, this shows a toast and sends no request.
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(tel)){
            CommonUtils.toast("请补全信息");
            return;
        }
        HashMap<String,String> params = new HashMap<>();
        params.put("address",address);
        params.put("detail",detailAddress);
        params.put("contact_name",name);
        params.put("contact_tel",tel);
        params.put("tag",tag);
        // Only edit mode sends the id of the address being changed; add mode leaves it out.
        if (type == 1){
            params.put("id",commonAddress.getId());
        }
        showProgressDialog();
        OkHttpUtils.post()
                .url(UrlConstants.SAVE_ADDRESS)
                .headers(CommonUtils.getHeader())
                .tag(AddAddressActivity.class)
                .params(params)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        dismissProgressDialog();
                        if (response == null){
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        if (response.getIntValue("code") != 200){
                            CommonUtils.toast(response.getString("message"));
                        }else {
                            // Both modes use the same endpoint, so the toast text is picked from
                            // type.
                            CommonUtils.toast(type == 0 ? "新增成功":"编辑成功");
                            EventBus.getDefault().post(new MessageEvent("CommonAddressActivity.getAddresses"));
                            finish();
                        }
                    }
                });
    }

    /**
     * Runs on the main thread because it writes views. Setting tvAddress here also updates address
     * through its watcher. s0 is the address, s1 the detail and s2 the tag; events with other
     * actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setAddress(MessageEvent messageEvent){
        if ("AddAddressActivity.setAddress".equals(messageEvent.action)){
            tvAddress.setText(messageEvent.s0);
            etAddressDetails.setText(messageEvent.s1);
            tag = messageEvent.s2;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_delete:
                // Deletion asks for confirmation first; only the positive button calls delete.
                new AlertDialog.Builder(this)
                        .setMessage("确认删除这条地址吗？")
                        .setPositiveButton("确认",(DialogInterface dialog, int which) ->{
                            delete();
                        })
                        .setNegativeButton("取消",(DialogInterface dialog, int which) ->{
                            dialog.dismiss();
                        })
                        .show();
                break;
            case R.id.ll_address:
                Intent intent = new Intent(this, SearchAddressActivity.class);
                // The search screen gets the merchant's city name, except that the labels 市辖区 and
                // 县 are replaced by the province name. For example, city 市辖区 in province P sends
                // P.
                intent.putExtra("city",RunFastApplication.mMerchant.getCity_name().equals("市辖区")
                        || RunFastApplication.mMerchant.getCity_name().equals("县")
                        ? RunFastApplication.mMerchant.getProvince_name():RunFastApplication.mMerchant.getCity_name());
                intent.putExtra("type",1);
                intent.putExtra("from","AddAddressActivity");
                startActivity(intent);
                break;
            case R.id.btn_save:
                save();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels save or delete requests still in flight, found by their shared class tag, and
        // ends the EventBus registration made in initView.
        OkHttpUtils.getInstance().cancelTag(AddAddressActivity.class);
        EventBus.getDefault().unregister(this);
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
