/*
 * Shows the details of one recharge option, named by the case_id extra, and lets the user pay for
 * it. initVariables reads the id and attaches the coupon adapter, and fetchData then requests the
 * case from GET_FUND_CASE. On a code 200 reply, the callback fills the pay button, the value row
 * and the shared coupons list that the inner Adapter reads. Tapping the button opens
 * PayOnlineActivity for a result, and an OK result under the PAY request code is passed back to
 * the caller as this screen closes.
 */
package com.evsatro.runfast.ui.merchantReserves;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;
import com.evsatro.runfast.base.BaseActivityNoP;
import com.evsatro.runfast.databinding.RechargeDetailActivityBinding;
import com.evsatro.runfast.model.Coupon;
import com.evsatro.runfast.network.okhttpUtils.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.evsatro.runfast.utils.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class RechargeDetailActivity extends BaseActivityNoP<RechargeDetailActivityBinding> {

    /**
     * Id of the recharge option, sent as the case_id query parameter; getStringExtra gives null
     * when the starting Intent lacks that extra.
     */
    private String case_id;
    private Adapter adapter;
    /**
     * Backing list shared with the inner Adapter: the response handler appends to it and then
     * notifies the adapter, which reads its size and items from here.
     */
    private List<Coupon> coupons = new ArrayList<>();

    @Override
    protected RechargeDetailActivityBinding getViewBinding() {
        return RechargeDetailActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        binding.rlHead.tvTitle.setText("充值详情");
    }

    @Override
    protected void initVariables() {
        case_id = getIntent().getStringExtra("case_id");

        // The response handler calls notifyDataSetChanged on this adapter, so it has to be in
        // place before any reply arrives.
        adapter = new Adapter();
        binding.rvCoupon.setAdapter(adapter);
    }

    @Override
    protected void fetchData() {
        getFundCase();
    }

    private void getFundCase() {
        // Sends case_id as a query parameter; onBefore shows the progress dialog and onAfter
        // dismisses it around the whole request.
        OkHttpUtils.get().url(UrlConstants.GET_FUND_CASE)
                .addParams("case_id", case_id)
                .tag(RechargeActivity.class)
                .build().execute(new JSONCallBack() {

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
                if (response == null) {
                    CommonUtils.toast("网络异常");
                    return;
                }
                // Any code other than 200 shows the server's message and leaves the page unfilled.
                if (response.getIntValue("code") != 200) {
                    CommonUtils.toast(response.getString("message"));
                } else {
                    binding.llContent.setVisibility(View.VISIBLE);
                    JSONObject dataObj = response.getJSONObject("data");
                    String money = dataObj.getString("money");
                    String value = dataObj.getString("value");
                    // coupon_temps is read as a string and parsed into Coupon objects; the
                    // null-or-empty check below hides the coupon section when there are none.
                    List<Coupon> couponTemps = JSON.parseArray(dataObj.getString("coupon_temps"), Coupon.class);

                    binding.btnRecharge.setText("充值￥" + money);
                    // The lambda captures this reply's money, so the amount paid matches the
                    // label: money "50" gives the text 充值￥50 and passes "50" to recharge.
                    binding.btnRecharge.setOnClickListener(v -> recharge(money));
                    // Only a value of exactly "0" hides the value title and row; any other string,
                    // such as "10", is shown as ￥10.
                    if (value.equals("0")) {
                        binding.tvValueTitle.setVisibility(View.GONE);
                        binding.llValue.setVisibility(View.GONE);
                    } else {
                        binding.tvValueTitle.setVisibility(View.VISIBLE);
                        binding.llValue.setVisibility(View.VISIBLE);
                        binding.tvValue.setText("￥" + value);
                    }
                    if (couponTemps == null || couponTemps.isEmpty()) {
                        binding.tvCoupon.setVisibility(View.GONE);
                        binding.rvCoupon.setVisibility(View.GONE);
                    } else {
                        binding.tvCoupon.setVisibility(View.VISIBLE);
                        binding.rvCoupon.setVisibility(View.VISIBLE);
                        // New coupons are appended to the list the adapter already reads, and then
                        // every row is rebound.
                        coupons.addAll(couponTemps);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void recharge(String money) {
        Intent intent = new Intent(this, PayOnlineActivity.class);
        intent.putExtra("money", money);
        // The amount goes in the money extra, and PaySuccessActivity.PAY is the request code that
        // onActivityResult checks.
        startActivityForResult(intent, PaySuccessActivity.PAY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the OK result and the PAY request code must match; then RESULT_OK is passed on to
        // whoever started this screen and it closes, while any other result leaves it open.
        if (resultCode == RESULT_OK && requestCode == PaySuccessActivity.PAY) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Binds each Coupon in the outer coupons list to an item_coupon row; the item count follows
     * that list's size.
     */
    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @NonNull
        @Override
        public Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Adapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Adapter.ViewHolder holder, int position) {
            Coupon coupon = coupons.get(position);
            holder.tvTitle.setText(coupon.getTitle());
            holder.tvAmount.setText(coupon.getAmount());
            holder.tvMaxAmountDesc.setText(coupon.getMax_amount_desc());
            holder.tvTimeDesc.setText(coupon.getTime_desc());
            holder.tvExpireDesc.setText(coupon.getExpire_desc());
            // The count gets an x prefix, so num 3 becomes "x3".
            holder.tvNum.setText("x" + coupon.getNum());
        }

        @Override
        public int getItemCount() {
            return coupons.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvTitle;
            TextView tvAmount;
            TextView tvMaxAmountDesc;
            TextView tvTimeDesc;
            TextView tvExpireDesc;
            TextView tvNum;

            public ViewHolder(View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tv_title);
                tvAmount = itemView.findViewById(R.id.tv_amount);
                tvMaxAmountDesc = itemView.findViewById(R.id.tv_max_amount_desc);
                tvTimeDesc = itemView.findViewById(R.id.tv_time_desc);
                tvExpireDesc = itemView.findViewById(R.id.tv_expire_desc);
                tvNum = itemView.findViewById(R.id.tv_num);
            }
        }
    }
}
