/*
 * Fills in a pickup or delivery contact from pasted text. The text goes to a parsing endpoint, and
 * the returned name, phone and detail address fill the fields. Any returned location entries are
 * offered in a popup anchored below the tag-address view. Address details can also arrive as an
 * EventBus event handled by setAddress; either path sets the shared tag field. Confirm checks the
 * required fields, posts them as one EventBus event and closes. Registration in initVariables and
 * unregistration in onDestroy must stay paired.
 */
package com.evsatro.runfast.ui.sendOrder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;
import com.evsatro.runfast.base.BaseActivityNoP;
import com.evsatro.runfast.databinding.ParseInfosActivityBinding;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.activities.SearchAddressActivity;
import com.velvefen.app.RunFastApplication;
import com.velvefen.http.JSONCallBack;
import com.velvefen.model.MessageEvent;
import com.velvefen.utils.CommonUtils;
import com.velvefen.views.ParseInfosPopup;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.BasePopupWindow;

public class ParseInfosActivity extends BaseActivityNoP<ParseInfosActivityBinding> implements View.OnClickListener {

    /**
     * Comes from the "type" extra, defaulting to 0. A value of 1 labels the screen as delivery
     * info and any other value as pickup info; 2 also makes the name required on confirm.
     */
    private int type = 0;
    /**
     * A single popup created once and reused for every parse result, anchored below the
     * tag-address view.
     */
    private ParseInfosPopup parseInfosPopup;
    /**
     * Location of the chosen address, set by the popup callback or by setAddress. It stays empty
     * until a location is chosen and is posted as the last value on confirm.
     */
    private String tag = "";

    @Override
    protected ParseInfosActivityBinding getViewBinding() {
        return ParseInfosActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initVariables() {
        EventBus.getDefault().register(this);
        type = getIntent().getIntExtra("type", 0);
        binding.tvFrom.setText(type == 1 ? "送达信息" : "取货信息");
        parseInfosPopup = new ParseInfosPopup(this);
        parseInfosPopup.setPopupGravity(BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR, Gravity.BOTTOM);
    }

    @Override
    protected void initView() {
        binding.btnConfirm.setOnClickListener(this);
        binding.tvTagAddress.setOnClickListener(this);
        binding.tvParse.setOnClickListener(this);
        binding.tvTitle.setText("粘贴识别");
    }

    @Override
    protected void fetchData() {
        // Pasted text passed in the "info" extra is parsed at once. Without it, the user must
        // paste text and tap the parse view.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("info"))) {
            binding.etParse.setText(getIntent().getStringExtra("info"));
            parseInfos();
        }
    }

    private void parseInfos() {
        showProgressDialog();
        // The login header goes with it, as with every request of the velvefen screens.
        OkHttpUtils.get().url(UrlConstants.PARSE_CUSTOMER_INFOS)
                .headers(CommonUtils.getHeader())
                .addParams("info", binding.etParse.getText().toString())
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
                        // Any code other than 200 shows the server message and leaves every field
                        // untouched.
                        if (response.getIntValue("code") != 200) {
                            CommonUtils.toast(response.getString("message"));
                        } else {
                            JSONObject data = response.getJSONObject("data");
                            binding.etName.setText(data.getString("customer_name"));
                            binding.etTel.setText(data.getString("customer_tel"));
                            binding.etAddressDetail.setText(data.getString("customer_detail_address"));
                            JSONArray tags = data.getJSONArray("customer_tag");
                            // An empty entry list shows no popup, so the tag label and tag keep
                            // their previous values.
                            if (!tags.isEmpty()) {
                                parseInfosPopup.setInfos(tags);
                                // Runs when the user picks an entry, setting the visible label and
                                // the location together so the two stay in step.
                                parseInfosPopup.setIParseInfo(info -> {
                                    binding.tvTagAddress.setText(info.getString("name"));
                                    tag = info.getString("location");
                                });
                                parseInfosPopup.showPopupWindow(binding.tvTagAddress);
                            }
                        }
                    }
                });
    }

    /**
     * s0 is the address label, s1 the detail address and s2 the location, which is stored in tag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setAddress(MessageEvent event) {
        // Only this action string is handled; any other MessageEvent delivered to this subscriber
        // is ignored.
        if ("ParseInfosActivity.setAddress".equals(event.action)) {
            binding.tvTagAddress.setText(event.s0);
            binding.etAddressDetail.setText(event.s1);
            tag = event.s2;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                String address = binding.tvTagAddress.getText().toString();
                String name = TextUtils.isEmpty(binding.etName.getText().toString()) ? "" : binding.etName.getText().toString();
                String tel = binding.etTel.getText().toString();
                String detail = binding.etAddressDetail.getText().toString();
                // The address label and phone are always required, while the detail address is
                // optional.
                if (TextUtils.isEmpty(address)
                        || TextUtils.isEmpty(tel)) {
                    CommonUtils.toast("请将信息填写完整");
                    return;
                }
                // The name is required only when type is 2. For other types an empty name is
                // posted as an empty string.
                if (type == 2 && TextUtils.isEmpty(name)) {
                    CommonUtils.toast("请将信息填写完整");
                    return;
                }
                // Receivers read s0..s5 as type, name, tel, address, detail, tag. Detail is never
                // null here; tag is empty unless a location was chosen.
                EventBus.getDefault().post(new MessageEvent("ParseInfosActivity.setParseInfos", String.valueOf(type),
                        name, tel, address, TextUtils.isEmpty(detail) ? "" : detail, tag));
                finish();
                break;
            case R.id.tv_parse:
                parseInfos();
                break;
            case R.id.tv_tag_address:
                Intent intent = new Intent(this, SearchAddressActivity.class);
                // The search is scoped to the merchant's city name, but when that name is 市辖区 or 县
                // the province name is sent instead. For example, a merchant whose city_name is 县
                // searches within its province_name.
                intent.putExtra("city", RunFastApplication.mMerchant.getCity_name().equals("市辖区") || RunFastApplication.mMerchant.getCity_name().equals("县") ? RunFastApplication.mMerchant.getProvince_name() : RunFastApplication.mMerchant.getCity_name());
                intent.putExtra("type", type);
                intent.putExtra("from", "ParseInfosActivity");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super so that no event reaches setAddress once the screen is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
