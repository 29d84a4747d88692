/*
 * Shows the details of one top-up case, named by the case_id extra: its amount, any bonus value
 * and the list of coupon templates that come with it. The data is fetched once in fetchData, and
 * only then does the pay button get its label and click handler. Paying opens the online payment
 * screen; a RESULT_OK from it is passed back to the caller with setResult before this screen
 * finishes.
 */
package com.velvefen.activities;

import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvefen.base.BaseActivity;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.model.Coupon;
import com.velvefen.utils.CommonUtils;
import com.velvefen.utils.RecyclerViewNoBugLinearLayoutManager;
import com.evsatro.runfast.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * @function: 充值详情
 */
public class RechargeDetailActivity extends BaseActivity {

    private ImageButton btnBack;
    private TextView tvTitle;
    TextView tvValueTitle;
    LinearLayoutCompat llValue;
    TextView tvValue;
    TextView tvCoupon;
    RecyclerView rvCoupon;
    LinearLayoutCompat llContent;
    Button btnRecharge;

    /**
     * Coupon templates for this case, filled once from the server response and read by the
     * adapter.
     */
    List<Coupon> coupons = new ArrayList<>();

    /**
     * Sent as the case_id request parameter; it is null if the launching intent carries no such
     * extra.
     */
    private String case_id;
    Adapter adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_recharge_detail);

        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v -> RechargeDetailActivity.this.finish());
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvValueTitle = (TextView) findViewById(R.id.tv_value_title);
        llValue = (LinearLayoutCompat) findViewById(R.id.ll_value);
        tvValue = (TextView) findViewById(R.id.tv_value);
        tvCoupon = (TextView) findViewById(R.id.tv_coupon);
        rvCoupon = (RecyclerView) findViewById(R.id.rv_coupon);
        llContent = (LinearLayoutCompat) findViewById(R.id.ll_content);
        btnRecharge = (Button) findViewById(R.id.btn_recharge);

        tvTitle.setText("充值详情");

    }

    @Override
    protected void initVariables() {
        case_id = getIntent().getStringExtra("case_id");
        adapter = new Adapter();
        rvCoupon.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        rvCoupon.setAdapter(adapter);
    }

    @Override
    protected void fetchData() {
        getFundCase();
    }

    /**
     * Loads the case with the shared headers and case_id, shows a progress dialog while loading,
     * and on success fills the amount, bonus and coupon sections from the response's data object.
     */
    private void getFundCase() {
        OkHttpUtils.get()
                .url(UrlConstants.GET_FUND_CASE)
                .headers(CommonUtils.getHeader())
                .addParams("case_id", case_id)
                .tag(RechargeActivity.class)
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
                    }

                    @Override
                    public void onResponse(JSONObject object, int id) {
                        if (object == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        if (object.getIntValue("code") != 200) {
                            CommonUtils.toast(object.getString("message"));
                        } else {
                            llContent.setVisibility(View.VISIBLE);
                            // From here on object refers to the data object, so money, value and
                            // coupon_temps are read from it, not from the top level.
                            object = object.getJSONObject("data");
                            String money = object.getString("money");
                            String value = object.getString("value");
                            List<Coupon> list = JSON.parseArray(object.getString("coupon_temps"), Coupon.class);

                            btnRecharge.setText("充值￥" + money);
                            // The pay button gets its click handler only here, so it does nothing
                            // until a load has succeeded; the lambda keeps the amount received in
                            // this response.
                            btnRecharge.setOnClickListener(v -> recharge(money));

                            // A value of "0" hides both the bonus heading and its row; for
                            // example, value "30" shows "￥30".
                            if (value.equals("0")) {
                                tvValueTitle.setVisibility(View.GONE);
                                llValue.setVisibility(View.GONE);
                            } else {
                                tvValueTitle.setVisibility(View.VISIBLE);
                                llValue.setVisibility(View.VISIBLE);
                                tvValue.setText("￥" + value);
                            }
                            // The coupon heading and list are hidden when coupon_temps is missing
                            // or empty.
                            if (list == null || list.isEmpty()) {
                                tvCoupon.setVisibility(View.GONE);
                                rvCoupon.setVisibility(View.GONE);
                            } else {
                                tvCoupon.setVisibility(View.VISIBLE);
                                rvCoupon.setVisibility(View.VISIBLE);
                                coupons.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    /**
     * Starts payment for the given amount with the PAY request code that onActivityResult checks.
     */
    final void recharge(String money) {
        Intent intent = new Intent(this, PayOnlineActivity.class);
        intent.putExtra("money", money);
        startActivityForResult(intent, PaySuccessActivity.PAY);
    }

    /**
     * Passes RESULT_OK back to the caller so that RechargeActivity, which opened this screen with
     * the same PAY code, closes too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PaySuccessActivity.PAY:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * Shows each coupon template from coupons as one row.
     */
    class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        private Adapter() {}

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final Coupon coupon = coupons.get(position);
            holder.tvTitle.setText(coupon.getTitle());
            holder.tvAmount.setText(coupon.getAmount());
            holder.tvMaxAmountDesc.setText(coupon.getMax_amount_desc());
            holder.tvTimeDesc.setText(coupon.getTime_desc());
            holder.tvExpireDesc.setText(coupon.getExpire_desc());
            // Shows the count with an "x" in front, for example "x3" when num is 3.
            holder.tvNum.setText("x" + coupon.getNum());
        }

        @Override
        public int getItemCount() {
            return coupons.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvTitle, tvAmount, tvMaxAmountDesc, tvTimeDesc, tvExpireDesc, tvNum;

            public ViewHolder(View itemView) {
                super(itemView);
                tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
                tvAmount = (TextView) itemView.findViewById(R.id.tv_amount);
                tvMaxAmountDesc = (TextView) itemView.findViewById(R.id.tv_max_amount_desc);
                tvTimeDesc = (TextView) itemView.findViewById(R.id.tv_time_desc);
                tvExpireDesc = (TextView) itemView.findViewById(R.id.tv_expire_desc);
                tvNum = (TextView) itemView.findViewById(R.id.tv_num);
            }
        }
    }
}
