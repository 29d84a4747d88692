/*
 * Shows the top-up screen for the merchant's delivery team: it loads preset top-up options from
 * the server, lets the user pick one or type a custom amount, and opens the online payment screen
 * for the chosen amount. The selection lives in selectedCase, which the list adapter and the
 * custom input field both write, so that only one choice is highlighted at a time. The minimum
 * amount comes from the launching intent and is checked in recharge and shown in the info dialog.
 * When payment, or payment started from a case's detail screen, reports RESULT_OK, this screen
 * closes.
 */
package com.velvefen.activities;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvefen.app.RunFastApplication;
import com.velvefen.base.BaseActivity;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.model.FundCase;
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
 * @function: 充值
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btnBack;
    private TextView tvTitle;
    private ImageButton btnInfo;
    private TextView tvTeamName;
    private RecyclerView recyclerView;
    private LinearLayoutCompat llInput;
    private EditText etInput;
    private Button btnRecharge;
    /**
     * Made visible only after the case list loads successfully, in getFundCases's response
     * handler.
     */
    private NestedScrollView scrollView;

    /**
     * Options shown in the list; only ever appended to, and indexed directly by selectedCase.
     */
    private List<FundCase> fundCases = new ArrayList<>();
    private Adapter adapter;
    /**
     * Starts at 0, so the first option counts as chosen before the user taps anything; -1 means
     * the typed amount in etInput is used instead.
     */
    private int selectedCase = 0;//选中下标，-1为输入
    /**
     * Lower bound for any top-up; it falls back to 0 when the launching intent has no extra, so
     * then every amount of 0 or more passes.
     */
    private float min_fund_money;

    /**
     * Binds the header, list and input views and wires clicks to onClick; the team name is read
     * from the merchant held by RunFastApplication.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_recharge);

        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnInfo = (ImageButton) findViewById(R.id.btn_info);
        btnInfo.setOnClickListener(this);
        tvTeamName = (TextView) findViewById(R.id.tv_team_name);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        llInput = (LinearLayoutCompat) findViewById(R.id.ll_input);
        llInput.setOnClickListener(this);
        etInput = (EditText) findViewById(R.id.et_input);
        etInput.setOnClickListener(this);
        btnRecharge = (Button) findViewById(R.id.btn_recharge);
        btnRecharge.setOnClickListener(this);
        scrollView = (NestedScrollView) findViewById(R.id.scroll_view);

        tvTitle.setText("充值");
        tvTeamName.setText("充值团队：" + RunFastApplication.mMerchant.getTeam().getTeam_name());

    }

    /**
     * The adapter is created and attached here so that getFundCases's response can call
     * notifyDataSetChanged on it.
     */
    @Override
    protected void initVariables() {
        min_fund_money = getIntent().getFloatExtra("min_fund_money", 0);
        adapter = new Adapter();
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void fetchData() {
        getFundCases();
    }

    /**
     * Fetches the top-up options with the shared request headers, shows a progress dialog for the
     * duration of the call, and fills fundCases on success or shows a toast on failure.
     */
    private void getFundCases() {
        OkHttpUtils.get()
                .url(UrlConstants.GET_FUND_CASES)
                .headers(CommonUtils.getHeader())
                .tag(RechargeActivity.class)
                .build()
                .execute(new JSONCallBack() {
                    // The onBefore and onAfter overrides pair up so the progress dialog is opened
                    // when the request starts and dismissed when it ends, whatever the outcome.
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
                        // Any code other than 200 is treated as a failure and the server's message
                        // is shown instead of data.
                        if (object.getIntValue("code") != 200) {
                            CommonUtils.toast(object.getString("message"));
                        } else {
                            scrollView.setVisibility(View.VISIBLE);
                            List<FundCase> list = JSON.parseArray(object.getString("data"), FundCase.class);
                            // With an empty list from the server, three preset amounts of 200, 500
                            // and 1000 are used, each with value "0" so that no bonus is shown for
                            // them.
                            if (list.isEmpty()) {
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
                            } else {
                                // Appends rather than replaces, so items already in fundCases stay
                                // in the list.
                                fundCases.addAll(list);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Binds each FundCase to a selectable card and keeps the highlighted card in step with
     * selectedCase.
     */
    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final FundCase fundCase = fundCases.get(position);
            holder.tvMoney.setText(fundCase.getMoney());

            // A value of "0" means no bonus, so the bonus row is hidden; otherwise it reads, for
            // example, "送￥50" for value "50".
            if (fundCase.getValue().equals("0")) {
                holder.llValue.setVisibility(View.GONE);
            } else {
                holder.llValue.setVisibility(View.VISIBLE);
                holder.tvValue.setText("送￥" + fundCase.getValue());
            }
            // Both the coupon text and the link to the detail screen depend on coupon_desc; with
            // an empty one, neither is shown.
            if (TextUtils.isEmpty(fundCase.getCoupon_desc())) {
                holder.llCoupon.setVisibility(View.GONE);
                holder.llDetail.setVisibility(View.GONE);
            } else {
                holder.llCoupon.setVisibility(View.VISIBLE);
                holder.llDetail.setVisibility(View.VISIBLE);
                holder.tvCoupon.setText(fundCase.getCoupon_desc());
            }
            // Opens the detail screen with the same PAY request code, so a paid detail screen that
            // returns RESULT_OK also closes this one in onActivityResult.
            holder.llDetail.setOnClickListener(v -> {
                Intent intent = new Intent(RechargeActivity.this, RechargeDetailActivity.class);
                intent.putExtra("case_id", fundCase.getCase_id());
                startActivityForResult(intent, PaySuccessActivity.PAY);
            });

            // Compares with the holder's current adapter position, so the highlight stays on the
            // right card after rows are recycled.
            if (selectedCase == holder.getAdapterPosition()) {
                holder.llContent.setBackgroundResource(R.drawable.bg_corner_8dp_solid_white_stroke_main);
                holder.ivSelect.setImageResource(R.drawable.select_on);
            } else {
                holder.llContent.setBackgroundResource(R.drawable.bg_corner_8dp_solid_white_stroke_grey);
                holder.ivSelect.setImageResource(R.drawable.select_off);
            }

            // Selecting a card redraws every row so the old highlight clears, then discards any
            // typed amount and hides the keyboard.
            holder.llContent.setOnClickListener(v -> {
                selectedCase = holder.getAdapterPosition();
                notifyDataSetChanged();
                cancelInput();
            });
        }

        @Override
        public int getItemCount() {
            return fundCases.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            LinearLayoutCompat llContent, llValue, llCoupon, llDetail;
            TextView tvMoney, tvValue, tvCoupon;
            RelativeLayout rlSelect;
            ImageView ivSelect;

            public ViewHolder(View itemView) {
                super(itemView);
                llContent = (LinearLayoutCompat) itemView.findViewById(R.id.ll_content);
                tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
                llValue = (LinearLayoutCompat) itemView.findViewById(R.id.ll_value);
                tvValue = (TextView) itemView.findViewById(R.id.tv_value);
                llCoupon = (LinearLayoutCompat) itemView.findViewById(R.id.ll_coupon);
                tvCoupon = (TextView) itemView.findViewById(R.id.tv_coupon);
                llDetail = (LinearLayoutCompat) itemView.findViewById(R.id.ll_detail);
                rlSelect = (RelativeLayout) itemView.findViewById(R.id.rl_select);
                ivSelect = (ImageView) itemView.findViewById(R.id.iv_select);
            }
        }
    }

    /**
     * Switches the choice to the typed amount: clears the list highlight, outlines the input box
     * and brings up the keyboard; it does nothing if the input is already chosen.
     */
    private void selectInput() {
        if (selectedCase == -1) {
            return;
        }
        selectedCase = -1;
        adapter.notifyDataSetChanged();
        llInput.setBackgroundResource(R.drawable.bg_corner_8dp_solid_white_stroke_main);
        // The field is kept non-focusable while a card is chosen, so focus has to be turned back
        // on before requestFocus can succeed.
        etInput.setFocusable(true);//获取焦点
        etInput.setFocusableInTouchMode(true);
        etInput.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(etInput, 1);
    }

    /**
     * Clears the typed amount, greys the input box and turns its focus off again, so a later tap
     * reaches onClick and selectInput.
     */
    private void cancelInput() {
        etInput.setText("");
        llInput.setBackgroundResource(R.drawable.bg_corner_8dp_solid_white_stroke_grey);
        etInput.clearFocus();
        etInput.setFocusable(false);//取消焦点
        etInput.setFocusableInTouchMode(false);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
    }

    /**
     * Checks in order that the team accepts online payment, that an amount is set and parses as a
     * number, and that it is not below min_fund_money; the first check that fails shows a toast
     * and stops.
     */
    private void recharge() {
        // A team payment_type of "0" blocks top-ups before any amount is read.
        if (RunFastApplication.mMerchant.getTeam().getPayment_type().equals("0")){
            CommonUtils.toast("团队未开启在线支付");
            return;
        }

        String money;
        // selectedCase of -1 takes the typed text; any other value is used as an index into
        // fundCases.
        if (selectedCase == -1) {
            money = etInput.getText().toString();
        } else {
            money = fundCases.get(selectedCase).getMoney();
        }
        if (TextUtils.isEmpty(money)) {
            CommonUtils.toast("请输入重置金额");
            return;
        }
        float amount;
        // Text that is not a number, such as "12a", makes Float.valueOf throw and is reported the
        // same way as an empty amount.
        try {
            amount = Float.valueOf(money);
        } catch (NumberFormatException e) {
            CommonUtils.toast("请输入重置金额");
            return;
        }
        // For example, with min_fund_money 200 an amount of 150 is refused with "充值金额不可低于200.0元",
        // while 200 passes.
        if (amount < min_fund_money) {
            CommonUtils.toast("充值金额不可低于" + min_fund_money + "元");
            return;
        }
        // The original string is passed on, not the parsed float, so "500" reaches the payment
        // screen unchanged.
        Intent intent = new Intent(this, PayOnlineActivity.class);
        intent.putExtra("money", money);
        startActivityForResult(intent, PaySuccessActivity.PAY);
    }

    /**
     * A RESULT_OK for the PAY request, from either the payment screen or the detail screen, closes
     * this screen; other results leave it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PaySuccessActivity.PAY:
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_info:
                new SimpleDialog.Builder()
                        .setTitle("说明")
                        .setMessage("1.充值金额不得低于" + min_fund_money
                                + "元\n2.充值金额直接到达\"" + RunFastApplication.mMerchant.getTeam().getTeam_name() + "团队\"，请确认配送团队可信任。团队联系电话" + RunFastApplication.mMerchant.getTeam().getTeam_tel() + "\n金额充值后将自动计入商户储备金，完成后即可发单配送啦~")
                        .setPositiveButton("知道了", dialog -> {
                            dialog.dismiss();
                        })
                        .show(this);
                break;

            // Tapping either the box or the field inside it selects typed input.
            case R.id.ll_input:
            case R.id.et_input:
                selectInput();
                break;

            // Collects the chosen amount, runs the checks in recharge and starts payment.
            case R.id.btn_recharge:
                recharge();
                break;
        }
    }
}
