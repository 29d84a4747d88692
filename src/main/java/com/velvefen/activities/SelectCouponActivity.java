/*
 * Lets the user pick at most one coupon, identified by its log_id, and preview the fee that
 * results from it. fetchData loads usable and unusable coupons into two lists, then calcPayFee
 * posts the current log_id and pay_fee so the server returns the original and discounted fees. The
 * log_id field is the shared selection. UsefulAdapter highlights the matching row and changes the
 * selection on taps, cancelSelect clears it when a fee request fails, and the confirm button
 * returns it as the activity result. initView must run before initVariables, because initVariables
 * attaches adapters to the RecyclerViews that initView looks up.
 */
package com.velvefen.activities;

import android.content.Intent;
import android.graphics.Paint;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvefen.base.BaseActivity;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.model.Coupon;
import com.velvefen.utils.CommonUtils;
import com.velvefen.utils.RecyclerViewNoBugLinearLayoutManager;
import com.velvefen.views.SimpleDialog;
import com.evsatro.runfast.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 选择优惠券
 */
public class SelectCouponActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton     btnBack;
    private TextView        tvTitle;
    private ImageButton     btnInfo;
    private LinearLayoutCompat llContent;
    private RecyclerView    rvUseful;
    private TextView        tvUnuseful;
    private RecyclerView    rvUnuseful;
    private TextView        tvMerchantPayFee;
    private TextView        tvPrimaryMerchantPayFee;
    private TextView        tvCouponUsed;
    private Button          btnConfirm;

    private List<Coupon>    usefulCoupons   = new ArrayList<>();    //可用优惠券集合
    private List<Coupon>    unusefulCoupons = new ArrayList<>();    //不可用优惠券集合

    /**
     * Both adapters read the activity's coupon lists directly, so a list must be changed before
     * its adapter's notifyDataSetChanged call.
     */
    private UsefulAdapter   usefulAdapter;
    private UnusefulAdapter unusefulAdapter;

    /**
     * Starts as the extra passed in by the caller and is null if that extra is absent; the checks
     * on it use TextUtils, so null and empty both count as no selection.
     */
    private String log_id   = "";       //选中优惠券id
    /**
     * Read once from the intent and sent unchanged with every fee request; an absent extra is sent
     * as an empty string.
     */
    private String pay_fee  = "";       //商家配送费

    @Override
    protected void initView() {
        setContentView(R.layout.activity_select_coupon);

        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        btnInfo = findViewById(R.id.btn_info);
        btnInfo.setOnClickListener(this);
        llContent = findViewById(R.id.ll_content);
        rvUseful = findViewById(R.id.rv_useful);
        tvUnuseful = findViewById(R.id.tv_unuseful);
        rvUnuseful = findViewById(R.id.rv_unuseful);
        tvMerchantPayFee = findViewById(R.id.tv_merchant_pay_fee);
        tvPrimaryMerchantPayFee = findViewById(R.id.tv_primary_merchant_pay_fee);
        tvCouponUsed = findViewById(R.id.tv_coupon_used);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);

        tvTitle.setText("选择优惠券");
    }

    /**
     * Fills log_id and pay_fee from the launching intent and wires each list to its adapter; this
     * relies on the views found in initView.
     */
    @Override
    protected void initVariables() {
        pay_fee = getIntent().getStringExtra("pay_fee");
        log_id = getIntent().getStringExtra("log_id");

        usefulAdapter = new UsefulAdapter();
        unusefulAdapter = new UnusefulAdapter();

        rvUseful.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        rvUnuseful.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));

        rvUseful.setAdapter(usefulAdapter);
        rvUnuseful.setAdapter(unusefulAdapter);
    }

    @Override
    protected void fetchData() {
        // Only the coupon list is requested here; the fee request is chained from that request's
        // success callback.
        getUseCoupons();
    }

    /**
     * 获取可用（不可用）优惠券
     */
    private void getUseCoupons() {

        // GETs the usable and unusable coupons with the shared headers; the request is tagged with
        // this class so onDestroy can cancel it.
        OkHttpUtils
                .get()
                .url(UrlConstants.GET_USE_COUPONS)
                .headers(CommonUtils.getHeader())
                .tag(SelectCouponActivity.class)
                .build()
                .execute(new JSONCallBack() {
                    // The progress dialog is shown before sending and dismissed in onAfter, the
                    // callback's completion hook, so the error branches below do not dismiss it
                    // themselves.
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        showProgressDialog();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        // A null body or a non-200 code stops here, which leaves the content area
                        // hidden and sends no fee request.
                        if (response == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        if (response.getIntValue("code") != 200) {
                            CommonUtils.toast(response.getString("message"));
                            return;
                        }

                        // The content area is revealed only once a successful response arrives.
                        llContent.setVisibility(View.VISIBLE);
                        JSONObject data = response.getJSONObject("data");
                        // These locals shadow the fields of the same names, which is why the
                        // fields are reached through SelectCouponActivity.this below.
                        List<Coupon> usefulCoupons = JSON.parseArray(data.getString("useful"), Coupon.class);
                        List<Coupon> unusefulCoupons = JSON.parseArray(data.getString("un_useful"), Coupon.class);

                        // With no unusable coupons, both the section header and its list are
                        // hidden; otherwise they keep their layout visibility.
                        if (unusefulCoupons.isEmpty()) {
                            tvUnuseful.setVisibility(View.GONE);
                            rvUnuseful.setVisibility(View.GONE);
                        }

                        // Parsed coupons are appended to the field lists, which each adapter reads
                        // by position.
                        SelectCouponActivity.this.usefulCoupons.addAll(usefulCoupons);
                        usefulAdapter.notifyDataSetChanged();

                        SelectCouponActivity.this.unusefulCoupons.addAll(unusefulCoupons);
                        unusefulAdapter.notifyDataSetChanged();

                        // The fee calculation runs only after the lists load, so the first fee
                        // shown reflects the log_id passed in.
                        calcPayFee();
                    }
                });
    }

    /**
     * 获取配送费
     */
    private void calcPayFee() {

        // POSTs the current selection and fee, sending a null or empty log_id or pay_fee as an
        // empty string. A response that reports a coupon in use shows the discounted price, and
        // any failure drops the selection through cancelSelect.
        OkHttpUtils
                .post()
                .url(UrlConstants.GET_DISCOUNT_FEE)
                .headers(CommonUtils.getHeader())
                .tag(SelectCouponActivity.class)
                .addParams("log_id", TextUtils.isEmpty(log_id) ? "" : log_id)
                .addParams("pay_fee", TextUtils.isEmpty(pay_fee) ? "" : pay_fee)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        showProgressDialog();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("网络异常");
                        // cancelSelect clears the selection and sends one more request without a
                        // coupon.
                        cancelSelect();
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        if (response == null) {
                            CommonUtils.toast("网络异常");
                            cancelSelect();
                            return;
                        }
                        if (response.getIntValue("code") != 200) {
                            CommonUtils.toast(response.getString("message"));
                            cancelSelect();
                            return;
                        }
                        // Both prices arrive as strings, for example a primary fee of "10.00" and
                        // a merchant fee of "8.00".
                        JSONObject data = response.getJSONObject("data");
                        String primaryMerchantPayFee = data.getString("primary_merchant_pay_fee");
                        String merchantPayFee = data.getString("merchant_pay_fee");

                        // When use_coupon is "1", the example shows 8.00 as the payable fee, with
                        // "￥10.00" struck through beside it and the coupon-used marker visible.
                        // Any other value shows 10.00 and blanks the struck-through text.
                        if (TextUtils.equals(data.getString("use_coupon"), "1")) {
                            tvMerchantPayFee.setText(merchantPayFee);
                            tvPrimaryMerchantPayFee.setText("￥" + primaryMerchantPayFee);
                            // The strike flag is OR-ed into the existing paint flags so that the
                            // other flags are kept.
                            tvPrimaryMerchantPayFee.getPaint().setFlags(tvPrimaryMerchantPayFee.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            tvCouponUsed.setVisibility(View.VISIBLE);
                        } else {
                            tvMerchantPayFee.setText(primaryMerchantPayFee);
                            // Emptying this text makes any strike flag left on from an earlier
                            // coupon response invisible.
                            tvPrimaryMerchantPayFee.setText("");
                            tvCouponUsed.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 取消优惠券
     */
    private void cancelSelect() {
        // 未选中优惠券时无需重新计算，避免请求失败后无限重试
        if (TextUtils.isEmpty(log_id)) {
            return;
        }
        // Clearing log_id first means the follow-up calcPayFee sends no coupon. If that request
        // fails too, the guard above returns, so at most one extra request follows a failure.
        log_id = "";
        // Redraws the usable rows so the previously selected one loses its highlight.
        usefulAdapter.notifyDataSetChanged();
        calcPayFee();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Finishes without setting a result, so no selected coupon is returned on this
                // path.
                finish();
                break;

            case R.id.btn_confirm:
                // The result carries log_id as it now stands. That is the coupon tapped here, the
                // one passed in, or empty or null when none is selected.
                Intent intent = new Intent();
                intent.putExtra("log_id", log_id);
                setResult(RESULT_OK, intent);
                finish();
                break;

            case R.id.btn_info:
                // Shows the fixed coupon rules; the dialog's only button dismisses it.
                new SimpleDialog.Builder()
                        .setTitle("规则说明")
                        .setMessage("1.发单优惠券在发单时使用，可抵扣部分配送费；\n" +
                                "2.发单时默认使用折扣力度最高的优惠券，相同折扣优先使用到期时间最近的优惠券；\n" +
                                "3.撤回已使用优惠券订单，优惠券退还；\n" +
                                "4.追加小费不使用优惠券计算，计入券后价；\n" +
                                "5.预定时间的订单，按照下单时间使用优惠券；\n" +
                                "6.使用折扣券后，优惠金额最低为0.01元。")
                        .setPositiveButton("我知道了", (dialog) -> dialog.dismiss()).show(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any in-flight request from this screen before teardown; both requests use this
        // tag.
        OkHttpUtils.getInstance().cancelTag(SelectCouponActivity.class);
        super.onDestroy();
    }

    /**
     * 可用优惠券列表Adapter
     */
    private class UsefulAdapter extends RecyclerView.Adapter<UsefulAdapter.ViewHolder> {

        /**
         * Usable-coupon rows are inflated from item_select_coupon and can be tapped to change the
         * selection.
         */
        @NonNull
        @Override
        public UsefulAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_coupon, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull UsefulAdapter.ViewHolder holder, int position) {
            Coupon coupon = usefulCoupons.get(position);
            holder.tvTitle.setText(coupon.getTitle());
            holder.tvAmount.setText(coupon.getAmount());
            holder.tvMaxAmountDesc.setText(coupon.getMax_amount_desc());
            // The count is rendered with a leading " x", so a num of 3 shows " x3".
            holder.tvNum.setText(" x" + coupon.getNum());
            holder.tvTimeDesc.setText(coupon.getTime_desc());
            holder.tvExpireDesc.setText(coupon.getExpire_desc());

            // TextUtils.equals is null-safe, so when log_id is null or empty, no row with a
            // non-empty id matches and no row is highlighted.
            if (TextUtils.equals(log_id, coupon.getLog_id())) {     //选中状态
                holder.llContent.setBackgroundResource(R.drawable.bg_corner_8dp_solid_white_stroke_main);
                holder.ivSelect.setImageResource(R.drawable.select_on);
            } else {    //未选中状态
                holder.llContent.setBackgroundResource(R.drawable.bg_corner_8dp_solid_white_stroke_grey);
                holder.ivSelect.setImageResource(R.drawable.select_off);
            }

            //优惠卷点击
            holder.llContent.setOnClickListener((v) -> {
                // Tapping the selected coupon clears it through cancelSelect. Tapping another
                // coupon sets log_id, redraws every row so only the new one is highlighted, and
                // then requests the new fee. For example, with A selected, tapping B moves the
                // highlight to B; if the fee request then fails, B is cleared and no coupon
                // remains selected, not A.
                if (TextUtils.equals(getOuter().log_id, coupon.getLog_id())) {  //取消选中
                    getOuter().cancelSelect();
                } else {    //选中优惠券
                    getOuter().log_id = coupon.getLog_id();
                    notifyDataSetChanged();
                    getOuter().calcPayFee();
                }
            });
        }

        @Override
        public int getItemCount() {
            return usefulCoupons.size();
        }

        /**
         * Gives the click lambda explicit access to the activity's log_id and methods.
         */
        private SelectCouponActivity getOuter() {
            return SelectCouponActivity.this;
        }

        /**
         * Holds one row's views, which are looked up once when the row is created.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvTitle;
            TextView tvAmount;
            TextView tvMaxAmountDesc;
            TextView tvNum;
            TextView tvTimeDesc;
            TextView tvExpireDesc;
            ImageView ivSelect;
            LinearLayoutCompat llContent;

            public ViewHolder(View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tv_title);
                tvAmount = itemView.findViewById(R.id.tv_amount);
                tvMaxAmountDesc = itemView.findViewById(R.id.tv_max_amount_desc);
                tvNum = itemView.findViewById(R.id.tv_num);
                tvTimeDesc = itemView.findViewById(R.id.tv_time_desc);
                tvExpireDesc = itemView.findViewById(R.id.tv_expire_desc);
                ivSelect = itemView.findViewById(R.id.iv_select);
                llContent = itemView.findViewById(R.id.ll_content);
            }
        }

    }

    /**
     * 不可用优惠券列表Adapter
     */
    private class UnusefulAdapter extends RecyclerView.Adapter<UnusefulAdapter.ViewHolder> {

        /**
         * Unusable rows are inflated from item_select_coupon_off and get no click listener, so
         * these coupons never become the selection.
         */
        @NonNull
        @Override
        public UnusefulAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_coupon_off, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull UnusefulAdapter.ViewHolder holder, int position) {
            Coupon coupon = unusefulCoupons.get(position);
            holder.tvTitle.setText(coupon.getTitle());
            holder.tvAmount.setText(coupon.getAmount());
            holder.tvMaxAmountDesc.setText(coupon.getMax_amount_desc());
            holder.tvNum.setText(" x" + coupon.getNum());
            holder.tvTimeDesc.setText(coupon.getTime_desc());
            holder.tvExpireDesc.setText(coupon.getExpire_desc());
            // Each unusable row also shows the reason text carried by its coupon.
            holder.tvUnusefulReason.setText(coupon.getUnuseful_reason());
        }

        @Override
        public int getItemCount() {
            return unusefulCoupons.size();
        }

        /**
         * Holds the same views as the usable holder, without the clickable container and with the
         * reason text added.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvTitle;
            TextView tvAmount;
            TextView tvMaxAmountDesc;
            TextView tvNum;
            TextView tvTimeDesc;
            TextView tvExpireDesc;
            ImageView ivSelect;
            TextView tvUnusefulReason;

            public ViewHolder(View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tv_title);
                tvAmount = itemView.findViewById(R.id.tv_amount);
                tvMaxAmountDesc = itemView.findViewById(R.id.tv_max_amount_desc);
                tvNum = itemView.findViewById(R.id.tv_num);
                tvTimeDesc = itemView.findViewById(R.id.tv_time_desc);
                tvExpireDesc = itemView.findViewById(R.id.tv_expire_desc);
                ivSelect = itemView.findViewById(R.id.iv_select);
                tvUnusefulReason = itemView.findViewById(R.id.tv_unuseful_reason);
            }
        }

    }

}
