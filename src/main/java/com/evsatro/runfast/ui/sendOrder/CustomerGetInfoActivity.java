/*
 * Edits one customer contact, made of name, phone, address text and a hidden tag, for the side
 * chosen by the "from" extra. Fields start from intent extras and can be replaced in four ways. A
 * clipboard paste is sent to a server parser and applied from a dialog, PasteInfoActivity and
 * SearchAddressActivity return values through EventBus events, and clear empties everything.
 * Confirm packs the current values into a list, posts them on EventBus and closes the screen. The
 * activity registers with EventBus in initVariables and unregisters in onDestroy, so both
 * subscriber methods are live only between those two calls.
 */
package com.evsatro.runfast.ui.sendOrder;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.base.BaseActivityNoP;
import com.evsatro.runfast.databinding.CustomerGetInfoActivityBinding;
import com.evsatro.runfast.global.EventAction;
import com.evsatro.runfast.global.GlobalVariables;
import com.evsatro.runfast.model.MessageEvent;
import com.evsatro.runfast.network.okhttpUtils.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.evsatro.runfast.ui.searchAddress.SearchAddressActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerGetInfoActivity extends BaseActivityNoP<CustomerGetInfoActivityBinding> {
    private int from;           //0是取单地址、1是送达地址
    /**
     * Inserted into the clipboard prompt text. A from of 1 selects the delivery wording, and any
     * other value selects the pickup wording.
     */
    private String fromStr = "";

    private String name;
    private String tel;
    private String address;
    /**
     * The tag has no view of its own but travels with the address. It is set from extras, the
     * paste dialog, clear and both event handlers, and is sent on confirm.
     */
    private String tag;

    @Override
    protected CustomerGetInfoActivityBinding getViewBinding() {
        return CustomerGetInfoActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        binding.tvAddress.setOnClickListener(v -> searchAddress());
        binding.tvPaste.setOnClickListener(v -> paste());
        binding.tvClear.setOnClickListener(v -> clear());
        binding.btnConfirm.setOnClickListener(v -> confirm());
    }

    @Override
    protected void initVariables() {
        // Registration is paired with unregister in onDestroy, so events are delivered even while
        // the screen is paused.
        EventBus.getDefault().register(this);
        from = getIntent().getIntExtra("from", 0);
        fromStr = from == 1 ? "送达" : "取单";

        name = getIntent().getStringExtra("name");
        tel = getIntent().getStringExtra("tel");
        address = getIntent().getStringExtra("address");
        tag = getIntent().getStringExtra("tag");
    }

    @Override
    protected void fetchData() {
        binding.rlHead.tvTitle.setText(from==1?"送达信息":"取单信息");
        binding.etName.setHint(from==1?"送达名称":"商户名称");
        binding.etTel.setText(TextUtils.isEmpty(tel)?"":tel);
        binding.etName.setText(TextUtils.isEmpty(name)?"":name);
        // The address is shown only when both address and tag are non-empty. An address without a
        // tag shows blank, although the tag field still holds the extra's value.
        binding.tvAddress.setText(TextUtils.isEmpty(address) || TextUtils.isEmpty(tag)?"":address);
    }

    /**
     * 粘贴
     */
    private void paste() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Each step is null-checked, so a missing clipboard service, clip, item or text all end as
        // a null pastedInfo, which leads to the prompt dialog.
        ClipData clipData = clipboard != null ? clipboard.getPrimaryClip():null;
        ClipData.Item item = clipData != null ? clipData.getItemAt(0) : null;
        CharSequence text = item != null ? item.getText():null;
        String pastedInfo = text != null ? text.toString():null;
        if(TextUtils.isEmpty(pastedInfo)){
            new AlertDialog.Builder(this).setTitle("智能识别")
                    .setMessage("请复制" + fromStr + "信息（" + fromStr + "人姓名，电话，地址）再点击粘贴地址")
                    .setPositiveButton("粘贴地址", (dialog, which) -> {
                        Intent intent = new Intent(this, PasteInfoActivity.class);
                        // PasteInfoActivity receives from + 1, so from 0 becomes type 1 and from 1
                        // becomes type 2.
                        intent.putExtra("type", from +1);
                        startActivity(intent);
                    }).show();
        }else{
            showProgressDialog();
            // The request is tagged with this class so it can be found by that tag. Only the
            // trimmed text is sent, while the "info" extra below passes the untrimmed clipboard
            // text.
            OkHttpUtils.get().url(UrlConstants.PARSE_CUSTOMER_INFO).tag(CustomerGetInfoActivity.class)
                    .addParams("info", pastedInfo.trim()).build()
                    .execute(new JSONCallBack() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissProgressDialog();
                            new AlertDialog.Builder(CustomerGetInfoActivity.this).setTitle("智能识别")
                                    .setMessage("请复制" + fromStr + "信息（" + fromStr + "人姓名，电话，地址）再点击粘贴地址")
                                    .setPositiveButton("粘贴地址", (dialog, which) -> {
                                        Intent intent = new Intent(CustomerGetInfoActivity.this, PasteInfoActivity.class);
                                        intent.putExtra("type", from + 1);
                                        startActivity(intent);
                                    }).show();
                        }

                        @Override
                        public void onResponse(JSONObject response, int id) {
                            dismissProgressDialog();
                            if(response == null){
                                new AlertDialog.Builder(CustomerGetInfoActivity.this).setTitle("智能识别")
                                        .setMessage("请复制" + fromStr + "信息（" + fromStr + "人姓名，电话，地址）再点击粘贴地址")
                                        .setPositiveButton("粘贴地址", (dialog, which) -> {
                                            Intent intent = new Intent(CustomerGetInfoActivity.this, PasteInfoActivity.class);
                                            intent.putExtra("type", from + 1);
                                            startActivity(intent);
                                        }).show();
                                return;
                            }
                            // fastjson's getIntValue returns 0 for a missing code, so a response
                            // without a code is treated like any other non-200 reply.
                            if(response.getIntValue("code") != 200){
                                new AlertDialog.Builder(CustomerGetInfoActivity.this).setTitle("智能识别")
                                        .setMessage("请复制" + fromStr + "信息（" + fromStr + "人姓名，电话，地址）再点击粘贴地址")
                                        .setPositiveButton("粘贴地址", (dialog, which) -> {
                                            Intent intent = new Intent(CustomerGetInfoActivity.this, PasteInfoActivity.class);
                                            intent.putExtra("type", from + 1);
                                            startActivity(intent);
                                        }).show();
                                return;
                            }
                            // "data" is read as a string and parsed again. A missing customer_
                            // field yields null, which string concatenation prints as "null" in
                            // the dialog.
                            JSONObject data = JSON.parseObject(response.getString("data"));
                            String tag = data.getString("customer_tag");
                            String name = data.getString("customer_name");
                            String tel = data.getString("customer_tel");
                            String address = data.getString("customer_address");
                            new AlertDialog.Builder(CustomerGetInfoActivity.this).setTitle("智能识别")
                                    .setMessage("名称：" + name + "\n\n电话：" + tel + "\n\n地址：" + address + "\n")
                                    .setPositiveButton("完善地址", (dialog, which) -> {
                                        Intent intent = new Intent(CustomerGetInfoActivity.this, PasteInfoActivity.class);
                                        intent.putExtra("info", pastedInfo);
                                        intent.putExtra("type", from + 1);
                                        startActivity(intent);
                                    }).setNegativeButton("确认使用", (dialog, which) -> {
                                binding.etName.setText(name);
                                binding.etTel.setText(tel);
                                binding.tvAddress.setText(address);
                                // The qualified reference is needed because the local tag declared
                                // above shadows the field.
                                CustomerGetInfoActivity.this.tag = tag;
                            }).show();
                        }
                    });
        }

    }

    /**
     * 清空
     */
    private void clear() {
        binding.etTel.setText("");
        binding.etName.setText("");
        binding.tvAddress.setText("");
        // Resetting the tag keeps confirm from sending a stale tag with an empty address.
        tag = "";
    }

    /**
     * 搜索地址
     */
    private void searchAddress() {
        Intent intent = new Intent(this, SearchAddressActivity.class);
        String city = GlobalVariables.INSTANCE.getMerchant().getCity_name();
        // When the merchant's city name is one of these two generic administrative names, the
        // province name is sent as the search city instead.
        if(GlobalVariables.INSTANCE.getMerchant().getCity_name().equals("市辖区")
                || GlobalVariables.INSTANCE.getMerchant().getCity_name().equals("县")){
            city = GlobalVariables.INSTANCE.getMerchant().getProvince_name();
        }
        intent.putExtra("city", city);
        // Passes from unchanged, unlike the paste flow, which passes from + 1.
        intent.putExtra("type", from);
        intent.putExtra("from", "CustomerGetInfoActivity");
        startActivity(intent);
    }

    /**
     * 确定
     */
    private void confirm() {
        // The list order is fixed as from, tel, name, address, tag, and the receiver must read it
        // in that order. Phone comes before name here, while setPasteInfo expects name before
        // phone.
        List<String> list = new ArrayList<>();
        list.add(String.valueOf(from));
        list.add(binding.etTel.getText().toString());
        list.add(binding.etName.getText().toString());
        list.add(binding.tvAddress.getText().toString());
        list.add(tag);
        EventBus.getDefault().post(new MessageEvent<>(EventAction.SEND_IMAGE_ORDER_FRAGMENT_SET_CUSTOMER_GET_INFO, list));
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setPasteInfo(MessageEvent<List<String>> event){
        // Both subscriber methods receive every MessageEvent posted on the bus, so each one
        // filters by action before touching the list.
        if(EventAction.SET_PASTE_INFO != event.getAction()){
            return;
        }
        // Only lists whose first entry is "2" or "3" are applied. The expected layout is type,
        // name, tel, address, tag.
        if(!event.getValue().get(0).equals("2") && !event.getValue().get(0).equals("3")){
            return;
        }
        binding.etName.setText(event.getValue().get(1));
        binding.etTel.setText(event.getValue().get(2));
        binding.tvAddress.setText(event.getValue().get(3));
        tag = event.getValue().get(4);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setAddress(MessageEvent<List<String>> event){
        if(EventAction.CUSTOMER_GET_INFO_ACTIVITY_SET_ADDRESS != event.getAction()){
            return;
        }
        // The first two entries are joined with no separator; for example "XX Road" and "No. 8"
        // become "XX RoadNo. 8". The third entry becomes the tag.
        binding.tvAddress.setText(String.format("%s%s", event.getValue().get(0), event.getValue().get(1)));
        tag = event.getValue().get(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
