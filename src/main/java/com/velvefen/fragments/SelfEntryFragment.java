/*
 * Builds an order from form fields, with the pickup side starting from the merchant. Either side
 * can be filled by typing, a tel lookup, the address search, a server parse of the clipboard or
 * EventBus events, and every fill goes through fill, which asks for the fee again. Each request
 * goes through doHttp with a flag constant, and onHttpRequest switches on that flag. The fee, the
 * chosen coupon's log id and the discount call are kept in step. A successful send clears the
 * customer side and posts a refresh to the orders page.
 */
package com.velvefen.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;
import com.evsatro.runfast.image.imageGetter.IGetImage;
import com.evsatro.runfast.image.imageGetter.ImageGetterFactory;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.evsatro.runfast.ui.sendOrder.ParseInfosActivity;
import com.velvefen.activities.CalcRuleActivity;
import com.velvefen.activities.FieldsSettingActivity;
import com.velvefen.activities.NoContactOrderNoteActivity;
import com.velvefen.activities.PasteInfoActivity;
import com.velvefen.activities.SearchAddressActivity;
import com.velvefen.activities.SelectCouponActivity;
import com.velvefen.app.RunFastApplication;
import com.velvefen.base.BaseFragment;
import com.velvefen.http.HttpMethod;
import com.velvefen.model.MessageEvent;
import com.velvefen.model.UserTelInfo;
import com.velvefen.utils.CommonUtils;
import com.velvefen.utils.SharedPreferenceUtil;
import com.velvefen.views.UserPopWindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 手动输入: the order form of the send page. Pickup (the merchant by default) and customer come from
 * typing, a tel hint, the address search, pasted text or the parse screen; the fee from CALC (less the
 * chosen coupon); the optional fields show as FieldsSettingActivity's field_* prefs say. Sending posts
 * CREATE_ORDER and refreshes the orders page's 待接单 tab.
 */
public class SelfEntryFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request flags handed to doHttp and matched in onHttpRequest, so each value must differ from
     * the others.
     */
    private final int GET_CALC_RULE = 1;
    private final int CALC = 2;
    private final int GET_DISCOUNT_FEE = 3;
    private final int CREATE_ORDER = 4;
    private final int GET_HINT_BY_TEL = 5;
    private final int PARSE_CUSTOMER_INFO = 6;
    /**
     * Request code for SelectCouponActivity, checked again in onActivityResult.
     */
    private static final int SELECT_COUPON = 100;

    private EditText etGetName, etGetTel, etCustomerTel, etCustomerName, etCustomerDetail, etWeight;
    private EditText etOrderContent, etOrderFrom, etOrderMark, etOrderNo;
    private TextView tvGetAddress, tvCustomerAddress, tvOverTime, tvOrderNote, tvPayFee, tvCoupon;
    private ImageView ivAddPic;
    private RadioButton rbAfterward, rbReserve;
    private UserPopWindow hintWindow;

    /** The places ("longitude,latitude") of the pickup and the customer. */
    private String getTag = "", customerTag = "";
    /**
     * overTime and orderNote arrive through EventBus events; orderPhoto is the uploaded URL of the
     * single optional photo.
     */
    private String overTime = "", orderNote = "", orderPhoto = "";
    /**
     * payFee is empty until a CALC answer arrives and is emptied again on every calc call. logId
     * is the chosen coupon, empty for none. payType is "2" or "3" once a pay button is checked,
     * and empty before.
     */
    private String payFee = "", payFeeDetail = "", calcDesc = "", logId = "", payType = "";
    /** The side (0 pickup, 1 customer) the clipboard parse fills. */
    private int pasteType;
    /** Set while code fills the customer's tel, so that no hint is asked for. */
    private boolean filling;

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_self_entry, container, false);
        // Registered here and unregistered in onDestroy, so events reach this fragment for as long
        // as it exists.
        EventBus.getDefault().register(this);
        etGetName = view.findViewById(R.id.et_get_name);
        etGetTel = view.findViewById(R.id.et_get_tel);
        tvGetAddress = view.findViewById(R.id.tv_get_address);
        etCustomerTel = view.findViewById(R.id.et_customer_tel);
        etCustomerName = view.findViewById(R.id.et_customer_name);
        tvCustomerAddress = view.findViewById(R.id.tv_customer_address);
        etCustomerDetail = view.findViewById(R.id.et_customer_detail);
        etWeight = view.findViewById(R.id.et_weight);
        tvOverTime = view.findViewById(R.id.tv_over_time);
        etOrderContent = view.findViewById(R.id.et_order_content);
        tvOrderNote = view.findViewById(R.id.tv_order_note);
        etOrderFrom = view.findViewById(R.id.et_order_from);
        etOrderMark = view.findViewById(R.id.et_order_mark);
        etOrderNo = view.findViewById(R.id.et_order_no);
        ivAddPic = view.findViewById(R.id.iv_add_pic);
        rbAfterward = view.findViewById(R.id.rb_afterward);
        rbReserve = view.findViewById(R.id.rb_reserve);
        tvPayFee = view.findViewById(R.id.tv_pay_fee);
        tvCoupon = view.findViewById(R.id.tv_coupon);
        for (int id : new int[]{R.id.tv_paste_get, R.id.tv_paste_customer, R.id.tv_parse_infos, R.id.tv_get_address,
                R.id.tv_customer_address, R.id.tv_over_time, R.id.tv_order_note, R.id.iv_add_pic,
                R.id.tv_calc_rule, R.id.tv_coupon, R.id.tv_fields_setting, R.id.btn_send}) {
            view.findViewById(id).setOnClickListener(this);
        }
        // 支付方式：线下结算 "2"，余额支付 "3"
        ((RadioGroup) view.findViewById(R.id.rg_pay_type)).setOnCheckedChangeListener((group, checkedId) ->
                payType = checkedId == R.id.rb_reserve ? "3" : "2");
        // Each change after the tel reaches four or more characters asks the server for matching
        // customers; changes made by fill are skipped through the filling flag.
        etCustomerTel.addTextChangedListener(new Watcher(() -> {
            if (!filling && etCustomerTel.length() >= 4) {
                HashMap<String, String> params = new HashMap<>();
                params.put("tel", etCustomerTel.getText().toString());
                doHttp(GET_HINT_BY_TEL, HttpMethod.GET, UrlConstants.GET_HINT_BY_TEL, params, SelfEntryFragment.class);
            }
        }));
        // Every weight edit recomputes the fee, because the weight is a CALC parameter.
        etWeight.addTextChangedListener(new Watcher(this::calc));
    }

    @Override
    protected void initVariables() {
        // 默认从商户自己的店取货
        if (RunFastApplication.mMerchant != null) {
            // Runs only when the merchant is loaded; otherwise the pickup side starts blank and
            // getTag stays empty.
            etGetName.setText(RunFastApplication.mMerchant.getMerchant_name());
            etGetTel.setText(RunFastApplication.mMerchant.getContact_tel());
            tvGetAddress.setText(RunFastApplication.mMerchant.getAddress());
            getTag = RunFastApplication.mMerchant.getTag();
        }
        // Field visibility is read here once and again in every onResume.
        showFields();
    }

    @Override
    protected void fetchData() {
        doHttp(GET_CALC_RULE, HttpMethod.GET, UrlConstants.GET_CALC_RULE, null, SelfEntryFragment.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading the prefs on each resume picks up changes made in FieldsSettingActivity while
        // this page was covered.
        showFields();
    }

    /**
     * 按字段设置显示或隐藏可选字段
     */
    private void showFields() {
        // Each optional field is hidden unless its pref is true; a pref that was never set counts
        // as false.
        etCustomerName.setVisibility(SharedPreferenceUtil.getBoolean("field_customer_name", false) ? View.VISIBLE : View.GONE);
        etOrderContent.setVisibility(SharedPreferenceUtil.getBoolean("field_order_content", false) ? View.VISIBLE : View.GONE);
        tvOrderNote.setVisibility(SharedPreferenceUtil.getBoolean("field_order_note", false) ? View.VISIBLE : View.GONE);
        etOrderFrom.setVisibility(SharedPreferenceUtil.getBoolean("field_order_from", false) ? View.VISIBLE : View.GONE);
        etOrderMark.setVisibility(SharedPreferenceUtil.getBoolean("field_order_mark", false) ? View.VISIBLE : View.GONE);
        etOrderNo.setVisibility(SharedPreferenceUtil.getBoolean("field_order_no", false) ? View.VISIBLE : View.GONE);
        ivAddPic.setVisibility(SharedPreferenceUtil.getBoolean("field_add_pic", false) ? View.VISIBLE : View.GONE);
    }

    /** The delivery slots of a day, every ten minutes, as UserPopWindow lists them. */
    static String[] timeSlots() {
        // Ten-minute steps over one day give 24 × 6 = 144 slots.
        String[] slots = new String[24 * 6];
        for (int i = 0; i < slots.length; i++) {
            // Index to time: i = 13 gives 13 / 6 = 2 hours and 13 % 6 × 10 = 10 minutes, so
            // "02:10".
            slots[i] = String.format("%02d:%02d", i / 6, i % 6 * 10);
        }
        return slots;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_paste_get:
                paste(0);
                break;
            case R.id.tv_paste_customer:
                paste(1);
                break;
            case R.id.tv_parse_infos:
                Intent parse = new Intent(mActivity, ParseInfosActivity.class);
                // The parse screen gets the current clipboard text; its result comes back here as
                // a ParseInfosActivity.setParseInfos event.
                parse.putExtra("type", 1);
                parse.putExtra("info", clipboard());
                startActivity(parse);
                break;
            case R.id.tv_get_address:
                searchAddress(0);
                break;
            case R.id.tv_customer_address:
                searchAddress(1);
                break;
            case R.id.tv_over_time:
                // The slot list is shared with SendImageOrderFragment, which passes 1 where this
                // passes 0.
                new UserPopWindow(mActivity, true, timeSlots(), 0).showPopWindow(view);
                break;
            case R.id.tv_order_note:
                startActivity(new Intent(mActivity, NoContactOrderNoteActivity.class).putExtra("note", orderNote));
                break;
            case R.id.iv_add_pic:
                addPic();
                break;
            case R.id.tv_calc_rule:
                startActivity(new Intent(mActivity, CalcRuleActivity.class).putExtra("calcDesc", calcDesc)
                        .putExtra("payFeeDetail", payFeeDetail).putExtra("payFee", payFee));
                break;
            case R.id.tv_coupon:
                // A coupon applies to a computed fee, so the picker stays closed until a CALC
                // answer has filled payFee.
                if (TextUtils.isEmpty(payFee)) {
                    CommonUtils.toast("请先选择地址计算配送费");
                    return;
                }
                // The current fee and coupon go along; the choice comes back in onActivityResult
                // under SELECT_COUPON.
                startActivityForResult(new Intent(mActivity, SelectCouponActivity.class).putExtra("pay_fee", payFee)
                        .putExtra("log_id", logId), SELECT_COUPON);
                break;
            case R.id.tv_fields_setting:
                startActivity(new Intent(mActivity, FieldsSettingActivity.class));
                break;
            case R.id.btn_send:
                send();
                break;
        }
    }

    private String clipboard() {
        ClipData clip = ((ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // Only the first clip item is read; a missing clip or an item without text gives an empty
        // string.
        CharSequence text = clip == null ? null : clip.getItemAt(0).getText();
        return text == null ? "" : text.toString().trim();
    }

    /**
     * 粘贴识别：剪贴板里的文字交给服务器拆分；剪贴板为空或识别失败时打开粘贴页
     */
    private void paste(int type) {
        // Kept in a field because the parse answer arrives later and must fill the side that was
        // tapped.
        pasteType = type;
        String info = clipboard();
        if (TextUtils.isEmpty(info)) {
            // With nothing on the clipboard the user types into the paste page instead; its result
            // comes back as a setPasteInfo event.
            startActivity(new Intent(mActivity, PasteInfoActivity.class).putExtra("type", type));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("info", info);
        doHttp(PARSE_CUSTOMER_INFO, HttpMethod.GET, UrlConstants.PARSE_CUSTOMER_INFO, params, SelfEntryFragment.class);
    }

    private void searchAddress(int type) {
        Intent intent = new Intent(mActivity, SearchAddressActivity.class);
        // The city comes from the merchant; without a merchant an empty city is sent.
        String city = RunFastApplication.mMerchant == null ? "" : RunFastApplication.mMerchant.getCity_name();
        // For these two names the merchant's province name is sent in place of the city.
        if (city.equals("市辖区") || city.equals("县")) {
            city = RunFastApplication.mMerchant.getProvince_name();
        }
        intent.putExtra("city", city);
        intent.putExtra("type", type);
        intent.putExtra("from", "SelfEntryFragment");
        startActivity(intent);
    }

    private void addPic() {
        // Picks one album image and uploads it with SendImageOrderFragment's one-by-one uploader,
        // keeping the first URL and decoding the local file for the preview.
        ImageGetterFactory.getImageGetter(ImageGetterFactory.ImageGetterType.ALBUM, mActivity).getImage(1, new IGetImage() {
            @Override
            public void onSuccess(List<String> paths) {
                SendImageOrderFragment.upload(paths, new ArrayList<>(), urls -> {
                    orderPhoto = urls.get(0);
                    ivAddPic.setImageBitmap(BitmapFactory.decodeFile(paths.get(0)));
                });
            }

            @Override
            public void onFail(String msg) {
                CommonUtils.toast(msg);
            }
        });
    }

    /**
     * Fills one side of the form (0 pickup, 1 customer); a null value leaves its view as it is. The fee
     * is asked for again.
     */
    private void fill(int side, String name, String tel, String address, String detail, String tag) {
        // Any side other than 0 fills the customer side.
        if (side == 0) {
            if (name != null) etGetName.setText(name);
            if (tel != null) etGetTel.setText(tel);
            // On the pickup side the place and detail share one view: place "Park" with detail
            // "Gate 2" shows "ParkGate 2", and a null or empty detail shows the place alone.
            if (address != null) tvGetAddress.setText(detail == null ? address : address + detail);
            if (tag != null) getTag = tag;
        } else {
            if (name != null) etCustomerName.setText(name);
            if (tel != null) {
                // setText runs the tel watcher at once, so the flag set around it stops a hint
                // request for a tel that came from a hint or a parse.
                filling = true;
                etCustomerTel.setText(tel);
                filling = false;
            }
            if (address != null) tvCustomerAddress.setText(address);
            if (detail != null) etCustomerDetail.setText(detail);
            if (tag != null) customerTag = tag;
        }
        // Every fill, even one that changes only a name, resets the fee and asks for it again.
        calc();
    }

    private String customerAddress() {
        // The customer address sent to the server is the picked place followed directly by the
        // typed detail, with no separator.
        return tvCustomerAddress.getText().toString() + etCustomerDetail.getText().toString();
    }

    /**
     * 计算配送费：取货和收货地址都有了才算
     */
    private void calc() {
        // The old fee is cleared first, so no stale price shows or reaches the coupon picker while
        // a new one is pending or cannot be computed.
        payFee = "";
        tvPayFee.setText("");
        // Both addresses are needed; with either one empty no request is made and the fee stays
        // empty.
        if (TextUtils.isEmpty(tvGetAddress.getText()) || TextUtils.isEmpty(tvCustomerAddress.getText())) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("get_address", tvGetAddress.getText().toString());
        params.put("get_tag", getTag);
        params.put("customer_address", customerAddress());
        params.put("customer_tag", customerTag);
        params.put("weight", etWeight.getText().toString());
        doHttp(CALC, HttpMethod.GET, UrlConstants.CALC, params, SelfEntryFragment.class);
    }

    private void discount() {
        HashMap<String, String> params = new HashMap<>();
        // Asks for the fee after the coupon is applied; the answer comes under GET_DISCOUNT_FEE.
        params.put("log_id", logId);
        params.put("pay_fee", payFee);
        doHttp(GET_DISCOUNT_FEE, HttpMethod.POST, UrlConstants.GET_DISCOUNT_FEE, params, SelfEntryFragment.class);
    }

    private void send() {
        // Checks the customer tel, then the customer address, then the pay type; the first missing
        // one is toasted and nothing is sent. The pickup side is not checked.
        if (TextUtils.isEmpty(etCustomerTel.getText())) {
            CommonUtils.toast("请输入顾客电话");
            return;
        }
        if (TextUtils.isEmpty(tvCustomerAddress.getText())) {
            CommonUtils.toast("请选择收货地址");
            return;
        }
        if (TextUtils.isEmpty(payType)) {
            CommonUtils.toast("请选择支付方式");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("get_name", etGetName.getText().toString());
        params.put("get_tel", etGetTel.getText().toString());
        params.put("get_address", tvGetAddress.getText().toString());
        params.put("get_tag", getTag);
        params.put("customer_name", etCustomerName.getText().toString());
        params.put("customer_tel", etCustomerTel.getText().toString());
        params.put("customer_address", customerAddress());
        params.put("customer_tag", customerTag);
        params.put("weight", etWeight.getText().toString());
        params.put("send_time_desc", overTime);
        params.put("order_content", etOrderContent.getText().toString());
        params.put("order_note", orderNote);
        params.put("order_from", etOrderFrom.getText().toString());
        params.put("order_mark", etOrderMark.getText().toString());
        params.put("order_no", etOrderNo.getText().toString());
        params.put("order_photo", orderPhoto);
        params.put("pay_type", payType);
        // An empty logId means the order has no coupon.
        params.put("log_id", logId);
        // onHttpRequest closes this dialog for CREATE_ORDER whatever the outcome.
        showProgressDialog();
        doHttp(CREATE_ORDER, HttpMethod.POST, UrlConstants.CREATE_ORDER, params, SelfEntryFragment.class);
    }

    /** Empties the customer's side and the order's own fields for the next order; the pickup stays. */
    private void clear() {
        // Filling with empty strings rather than nulls really blanks the customer fields and
        // customerTag; the calc that fill runs then stops early because the customer address is
        // empty.
        fill(1, "", "", "", "", "");
        for (EditText field : new EditText[]{etWeight, etOrderContent, etOrderFrom, etOrderMark, etOrderNo}) {
            field.setText("");
        }
        // The coupon choice is reset together with the time, note and photo.
        overTime = orderNote = orderPhoto = logId = "";
        tvOverTime.setText("");
        tvOrderNote.setText("");
        tvCoupon.setText("选择优惠券");
        ivAddPic.setImageResource(R.drawable.ic_add_pic);
    }

    @Override
    protected void onHttpRequest(int flag, JSONObject response) {
        if (flag == CREATE_ORDER) {
            // Closed before any check so the send dialog also goes away on failure.
            dismissProgressDialog();
        }
        if (response == null) {
            CommonUtils.toast("网络异常");
            return;
        }
        if (response.getIntValue("code") != 200) {
            if (flag == PARSE_CUSTOMER_INFO) {
                // 识别不了的文字交给粘贴页手动修改
                startActivity(new Intent(mActivity, PasteInfoActivity.class).putExtra("type", pasteType).putExtra("info", clipboard()));
                return;
            }
            // A refused discount drops the coupon and shows the fee without it.
            if (flag == GET_DISCOUNT_FEE) {
                logId = "";
                tvCoupon.setText("选择优惠券");
                tvPayFee.setText(String.format("配送费：￥%s", payFee));
            }
            CommonUtils.toast(response.getString("message"));
            return;
        }
        // GET_HINT_BY_TEL answers a list, the others an object
        JSONObject data = flag == GET_HINT_BY_TEL ? null : response.getJSONObject("data");
        switch (flag) {
            case GET_CALC_RULE:
                calcDesc = data.getString("calc_desc");
                // The area list is kept in a static field on the application.
                RunFastApplication.delivery_area = JSON.parseArray(data.getString("delivery_area"), String.class);
                // payment_type 1 只能线下结算，2 只能余额支付，3 两种都可以（默认线下结算）
                int paymentType = data.getIntValue("payment_type");
                // With payment_type 0 both buttons are hidden and setChecked(false) checks
                // neither, so payType stays empty and sending is refused.
                rbAfterward.setVisibility(paymentType == 1 || paymentType == 3 ? View.VISIBLE : View.GONE);
                rbReserve.setVisibility(paymentType == 2 || paymentType == 3 ? View.VISIBLE : View.GONE);
                (paymentType == 2 ? rbReserve : rbAfterward).setChecked(paymentType != 0);
                break;
            case CALC:
                payFee = data.getString("pay_fee");
                payFeeDetail = data.getString("pay_fee_detail");
                calcDesc = data.getString("calc_desc");
                tvPayFee.setText(String.format("配送费：￥%s（%s公里）", payFee, data.getString("distance")));
                // A new fee makes any discounted fee out of date, so a chosen coupon is applied to
                // it again.
                if (!TextUtils.isEmpty(logId)) {
                    discount();
                }
                break;
            case GET_DISCOUNT_FEE:
                tvPayFee.setText(String.format("配送费：￥%s", data.getString("merchant_pay_fee")));
                // The saving is primary_merchant_pay_fee minus merchant_pay_fee as BigDecimal, for
                // example 10.00 − 8.50 = 1.50, passed through subZeroAndDot before it is shown.
                tvCoupon.setText(String.format("优惠券：已减￥%s",
                        CommonUtils.subZeroAndDot(data.getBigDecimal("primary_merchant_pay_fee")
                                .subtract(data.getBigDecimal("merchant_pay_fee")).toPlainString())));
                break;
            case GET_HINT_BY_TEL:
                // The list is read from the raw data string because data was left null for this
                // flag.
                ArrayList<UserTelInfo> hints = new ArrayList<>(JSON.parseArray(response.getString("data"), UserTelInfo.class));
                // The previous hint window is closed on every answer so only the latest list
                // shows; an empty list leaves no window.
                if (hintWindow != null) {
                    hintWindow.dismiss();
                }
                if (!hints.isEmpty()) {
                    hintWindow = new UserPopWindow(mActivity, true, hints, "1");
                    hintWindow.showPopWindow(view);
                }
                break;
            case PARSE_CUSTOMER_INFO:
                // The parsed fields fill the side chosen in paste; detail is empty because the
                // parse gives one address string.
                fill(pasteType, data.getString("customer_name"), data.getString("customer_tel"),
                        data.getString("customer_address"), "", data.getString("customer_tag"));
                break;
            case CREATE_ORDER:
                CommonUtils.toast("发单成功");
                clear();
                // Tells the orders page to refresh its tab "1".
                EventBus.getDefault().post(new MessageEvent("OrdersFragment.refreshOrders", "1"));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_COUPON && resultCode == Activity.RESULT_OK) {
            // An empty or missing log_id means the coupon was removed, so the fee without a
            // discount is shown again.
            String selected = data.getStringExtra("log_id");
            logId = selected == null ? "" : selected;
            if (TextUtils.isEmpty(logId)) {
                tvCoupon.setText("选择优惠券");
                tvPayFee.setText(String.format("配送费：￥%s", payFee));
            } else {
                discount();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.action) {
            case "SelfEntryFragment.setInfoByTel":
                // s0 which side, s1 tel, s2 name, s3 address, s4 tag
                fill(Integer.parseInt(event.s0), event.s2, event.s1, event.s3, "", event.s4);
                break;
            case "SelfEntryFragment.setAddress":
                // s0 which side, s1 place name, s2 detail, s3 tag
                fill(Integer.parseInt(event.s0), null, null, event.s1, event.s2, event.s3);
                break;
            case "setPasteInfo":
                // s0 "0" pickup / "1" customer (CustomerGetInfoActivity takes "2" and "3"), s1 name, s2 tel,
                // s3 address, s4 tag
                if ("0".equals(event.s0) || "1".equals(event.s0)) {
                    fill(Integer.parseInt(event.s0), event.s1, event.s2, event.s3, "", event.s4);
                }
                break;
            case "ParseInfosActivity.setParseInfos":
                // s0 type (1 customer, else pickup), s1 name, s2 tel, s3 address, s4 detail, s5 tag
                fill("1".equals(event.s0) ? 1 : 0, event.s1, event.s2, event.s3, event.s4, event.s5);
                break;
            case "SelfEntryFragment.setOverTime":
                overTime = event.s0;
                tvOverTime.setText(String.format("送达时间：%s", overTime));
                break;
            case "NoContactOrderNote":
                orderNote = event.s0;
                tvOrderNote.setText(orderNote);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** A TextWatcher that runs one action after each change. */
    private static class Watcher implements TextWatcher {
        private final Runnable action;

        Watcher(Runnable action) {
            this.action = action;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every change, including changes made by setText in code.
            action.run();
        }
    }
}
