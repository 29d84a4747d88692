/*
 * Shows recharge options loaded from the server plus a free amount field. It checks the chosen
 * amount against the minimum given by the caller and opens PayOnlineActivity with it. selectedCase
 * links the list and the field: a list index marks a preset option, -1 marks the typed amount, and
 * choosing one side clears the highlight of the other. If the server returns an empty list, three
 * preset amounts are used, and a successful payment result finishes this screen too.
 */
package com.evsatro.runfast.ui.merchantReserves;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;
import com.evsatro.runfast.base.BaseActivityNoP;
import com.evsatro.runfast.databinding.RechargeActivityBinding;
import com.evsatro.runfast.global.GlobalVariables;
import com.evsatro.runfast.model.FundCase;
import com.evsatro.runfast.network.okhttpUtils.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.evsatro.runfast.ui.dialog.SimpleDialog;
import com.evsatro.runfast.utils.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class RechargeActivity extends BaseActivityNoP<RechargeActivityBinding> implements View.OnClickListener {
    private Adapter adapter;
    /**
     * Only getFundCases adds to this list, and the adapter reads it directly for every row.
     */
    private List<FundCase> fundCases = new ArrayList<>();
    /**
     * Index into fundCases of the highlighted option, or -1 when the typed amount is used. It
     * starts at 0, so the first option is preselected once the list loads.
     */
    private int selectedCase = 0;
    /**
     * Lower bound from the min_fund_money extra, 0 when the extra is absent; used by the check in
     * recharge() and by the info dialog.
     */
    private float min_fund_money;

    @Override
    protected RechargeActivityBinding getViewBinding() {
        return RechargeActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        binding.btnInfo.setOnClickListener(this);
        binding.llInput.setOnClickListener(this);
        binding.etInput.setOnClickListener(this);
        binding.btnRecharge.setOnClickListener(this);

        binding.tvTitle.setText("充值");
        binding.tvTeamName.setText("充值团队："+ GlobalVariables.INSTANCE.getMerchant().getTeam().getTeam_name());
    }

    @Override
    protected void initVariables() {
        min_fund_money = getIntent().getFloatExtra("min_fund_money",0);
        adapter = new Adapter();
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    protected void fetchData() {
        getFundCases();
    }

    /**
     * Loads the options and appends them to fundCases. It adds to the list rather than replacing
     * it, then rebinds every row.
     */
    private void getFundCases() {
        OkHttpUtils.get()
                .url(UrlConstants.GET_FUND_CASES)
                .tag(RechargeActivity.class)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // The dialog spans the request: it is shown in onBefore and dismissed in
                        // onAfter.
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
                        if (response==null){
                            CommonUtils.toast("网络异常");
                            return;
                        }

                        if (response.getIntValue("code")!=200){
                            CommonUtils.toast(response.getString("message"));
                        }else {
                            // The content is made visible only after a code 200 reply; a failed
                            // request shows just a toast.
                            binding.scrollView.setVisibility(View.VISIBLE);
                            List<FundCase> list = JSON.parseArray(response.getString("data"),FundCase.class);
                            // An empty data array is replaced by three options of 200, 500 and
                            // 1000, each with value "0", so none of them shows a bonus line.
                            if (list.isEmpty()){
                                FundCase fundCase = new FundCase();
                                fundCase.setValue("0");
                                fundCase.setMoney("200");
                                fundCases.add(fundCase);

                                fundCase = new FundCase();
                                fundCase.setValue("0");
                                fundCase.setMoney("500");
                                fundCases.add(fundCase);

                                fundCase = new FundCase();
                                fundCase.setValue("0");
                                fundCase.setMoney("1000");
                                fundCases.add(fundCase);

                            }else {
                                fundCases.addAll(list);
                            }

                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Switches the selection to the typed amount. selectedCase -1 removes the highlight from every
     * row on rebind, the field gets the highlighted border, becomes focusable and asks for the
     * keyboard. Repeated taps return early.
     */
    private void selectInput() {
        if (selectedCase==-1){
            return;
        }
        selectedCase = -1;
        adapter.notifyDataSetChanged();
        binding.llInput.setBackgroundResource(R.drawable.bg_corner_8dp_solid_white_stroke_main);

        binding.etInput.setFocusable(true);
        binding.etInput.setFocusableInTouchMode(true);
        binding.etInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(binding.etInput, InputMethodManager.SHOW_IMPLICIT);  // 参数为输入框对象
    }

    /**
     * Reverses selectInput when a list row is chosen. Clearing the text means recharge() cannot
     * pick up an old amount, and making the field unfocusable again sends the next tap through its
     * click listener to selectInput.
     */
    private void cancelInput() {
        binding.etInput.setText("");
        binding.llInput.setBackgroundResource(R.drawable.bg_corner_8dp_solid_white_stroke_grey);

        binding.etInput.clearFocus();
        binding.etInput.setFocusable(false);
        binding.etInput.setFocusableInTouchMode(false);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(binding.etInput.getWindowToken(), 0);
    }

    /**
     * Refuses when the team's system_pay is "0". The amount comes from the field when selectedCase
     * is -1, otherwise from the chosen option's money. For example, with min_fund_money 100, "50"
     * is refused and "200" opens the payment screen with the original string, not the parsed
     * float.
     */
    private void recharge() {
        if (GlobalVariables.INSTANCE.getMerchant().getTeam().getSystem_pay().equals("0")){
            CommonUtils.toast("团队未开启在线支付");
            return;
        }

        String money;
        if (selectedCase==-1){
            money = binding.etInput.getText().toString();
        }else {
            money = fundCases.get(selectedCase).getMoney();
        }

        if (TextUtils.isEmpty(money)){
            CommonUtils.toast("请输入重置金额");
        }else {
            float amount;
            try {
                amount = Float.parseFloat(money);
            } catch (NumberFormatException e) {
                CommonUtils.toast("请输入重置金额");
                return;
            }
            if (amount<min_fund_money){
                CommonUtils.toast("充值金额不可低于" + min_fund_money + "元");
            }else {
                Intent intent = new Intent(this, PayOnlineActivity.class);
                intent.putExtra("money",money);
                // Started under PaySuccessActivity.PAY, so onActivityResult can tell when the
                // payment chain finished with success.
                startActivityForResult(intent, PaySuccessActivity.PAY);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen started with this code that returns RESULT_OK closes this one: the payment
        // screen and the details screen both use it.
        if (resultCode==RESULT_OK&&requestCode==PaySuccessActivity.PAY){
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_recharge:
                recharge();
                break;
            case R.id.btn_info:
                // min_fund_money is inserted as a float, so 100 shows as "100.0"; the team name
                // and phone come from the global merchant.
                new SimpleDialog.Builder()
                        .setTitle("说明")
                        .setMessage("1.充值金额不得低于"+min_fund_money+"元\n" +
                                "2.充值金额直接到达\""+ GlobalVariables.INSTANCE.getMerchant().getTeam().getTeam_name()+"团队\"，请确认配送团队可信任。团队联系电话"+ GlobalVariables.INSTANCE.getMerchant().getTeam().getTeam_tel()+"\n" +
                                "金额充值后将自动计入商户储备金，完成后即可发单配送啦~")
                        .setPositiveButton("知道了", dialog -> dialog.dismiss())
                        .show(this);
                break;
            // Both the container and the field lead to selectInput, because the field cannot take
            // focus until it is selected.
            case R.id.ll_input:
            case R.id.et_input:
                selectInput();
                break;

        }
    }

    /**
     * Binds fundCases to rows and highlights the row whose position equals selectedCase. Every
     * change to selectedCase is followed by notifyDataSetChanged, so all rows rebind their
     * highlight.
     */
    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder>{

        @NonNull
        @Override
        public Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Adapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull Adapter.ViewHolder holder, int position) {
            FundCase fundCase = fundCases.get(position);
            holder.tvMoney.setText(fundCase.getMoney());
            // Value "0" means no bonus: "0" hides the bonus line, while "50" shows it with that
            // amount.
            if (fundCase.getValue().equals("0")){
                holder.llValue.setVisibility(View.GONE);
            }else {
                holder.llValue.setVisibility(View.VISIBLE);
                holder.tvValue.setText("送￥"+fundCase.getValue());
            }

            // The coupon text and the details link are shown or hidden together; an option without
            // coupon_desc shows neither.
            if (TextUtils.isEmpty(fundCase.getCoupon_desc())){
                holder.llCoupon.setVisibility(View.GONE);
                holder.llDetail.setVisibility(View.GONE);
            }else {
                holder.llCoupon.setVisibility(View.VISIBLE);
                holder.llDetail.setVisibility(View.VISIBLE);
                holder.tvCoupon.setText(fundCase.getCoupon_desc());
            }

            // Details open with this option's case_id under the PAY request code, so a payment
            // completed from there also finishes this screen through onActivityResult.
            holder.llDetail.setOnClickListener(v->{
                Intent intent = new Intent(RechargeActivity.this,RechargeDetailActivity.class);
                intent.putExtra("case_id",fundCase.getCase_id());
                startActivityForResult(intent, PaySuccessActivity.PAY);
            });

            // The holder's current adapter position is used both here and in the click listener,
            // so the highlight follows the row even after the list changes.
            if (selectedCase==holder.getAdapterPosition()){
                holder.llContent.setBackgroundResource(R.drawable.bg_corner_8dp_solid_white_stroke_main);
                holder.ivSelect.setImageResource(R.drawable.select_on);
            }else {
                holder.llContent.setBackgroundResource(R.drawable.bg_corner_8dp_solid_white_stroke_grey);
                holder.ivSelect.setImageResource(R.drawable.select_off);
            }

            // Choosing a row also clears and unfocuses the typed amount through cancelInput, so
            // the selection is never split between the list and the field.
            holder.llContent.setOnClickListener(view -> {
                selectedCase = holder.getAdapterPosition();
                notifyDataSetChanged();
                cancelInput();
            });
        }

        @Override
        public int getItemCount() {
            return fundCases.size();
        }

        /**
         * Looks up the row's views once per holder, so binding does not repeat findViewById.
         */
        class ViewHolder extends RecyclerView.ViewHolder{
            LinearLayoutCompat llContent;
            TextView tvMoney;
            LinearLayoutCompat llValue;
            TextView tvValue;
            LinearLayoutCompat llCoupon;
            TextView tvCoupon;

            LinearLayoutCompat llDetail;
            RelativeLayout rlSelect;
            ImageView ivSelect;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                llContent = itemView.findViewById(R.id.ll_content);
                tvMoney = itemView.findViewById(R.id.tv_money);
                llValue = itemView.findViewById(R.id.ll_value);
                tvValue = itemView.findViewById(R.id.tv_value);
                llCoupon = itemView.findViewById(R.id.ll_coupon);
                tvCoupon = itemView.findViewById(R.id.tv_coupon);

                llDetail = itemView.findViewById(R.id.ll_detail);
                rlSelect = itemView.findViewById(R.id.rl_select);
                ivSelect = itemView.findViewById(R.id.iv_select);
            }
        }
    }
}
