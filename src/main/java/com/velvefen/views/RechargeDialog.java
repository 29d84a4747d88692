/*
 * Shows a full-screen, transparent recharge dialog where a merchant picks a preset top-up amount
 * from a two-column grid or types a custom one, then passes the chosen amount string to a
 * registered OnRecharge listener. initViews inflates the layout and finds the widgets.
 * initVariables reads the minimum amount and a JSON discount list from the arguments, builds the
 * option list and wires the listeners. The inner Adapter renders the options. The field money is
 * shared state: the adapter sets it from the selected preset on each bind, the text watcher sets
 * it from typed input, and the recharge button checks it against min_fund_money.
 */
package com.velvefen.views;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvefen.app.RunFastApplication;
import com.velvefen.base.BaseDialogFragment;
import com.velvefen.model.FundDiscount;
import com.velvefen.utils.CashierInputFilter;
import com.velvefen.utils.CommonUtils;
import com.evsatro.runfast.R;

import java.util.ArrayList;
import java.util.List;

public class RechargeDialog extends BaseDialogFragment {

    /**
     * Minimum accepted amount, read from the "min_fund_money" argument; the button rejects lower
     * amounts before the listener runs.
     */
    private float min_fund_money;
    private TextView tvMinFundMoney;
    private Button btnRecharge;
    /**
     * Input filters applied to the custom-amount field in initViews.
     */
    InputFilter[] filters = {new CashierInputFilter()};
    private EditText etRecharge;
    /**
     * Amount handed to the listener; empty means nothing is chosen, and the button answers that
     * with a toast.
     */
    private String money = "";
    private String fund_money_discount = "";
    private TextView tvName;
    private Adapter adapter;
    private RecyclerView mRecyclerView;
    /**
     * Options shown in the grid; initVariables always appends a 其他金额 entry last, and the adapter
     * treats that entry as the custom-amount slot.
     */
    private List<FundDiscount> fundDiscounts = new ArrayList<>();
    /**
     * Index of the highlighted option; starting at 0 means the first preset is selected when the
     * grid first binds.
     */
    private int selected = 0;
    private FrameLayout flInput;
    private View viewEmpty;

    public static RechargeDialog newInstance(Bundle bundle) {
        RechargeDialog rechargeDialog = new RechargeDialog();
        rechargeDialog.setArguments(bundle);
        return rechargeDialog;
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_recharge, container, false);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Expands the window to fill the screen in both directions and removes dimming; the
        // dismiss-on-tap area is the viewEmpty view inside the layout.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setDimAmount(0);
        tvName = view.findViewById(R.id.tv_name);
        etRecharge = view.findViewById(R.id.et_recharge);
        etRecharge.setFilters(filters);
        btnRecharge = view.findViewById(R.id.btn_recharge);
        tvMinFundMoney = view.findViewById(R.id.tv_min_fund_money);
        viewEmpty = view.findViewById(R.id.view_empty);
        flInput = view.findViewById(R.id.fl_input);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // Two columns, so the four default options lay out as two rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
    }


    @Override
    protected void initVariables() {
        // getArguments() is dereferenced directly, so the dialog needs arguments set, as
        // newInstance does with a non-null bundle; getFloat returns 0 when the key is absent.
        min_fund_money = getArguments().getFloat("min_fund_money");
        fund_money_discount = getArguments().getString("fund_money_discount");

        // A missing string skips parsing; a present one is parsed by fastjson as an array of
        // FundDiscount.
        if (fund_money_discount != null) {
            fundDiscounts.addAll(JSON.parseArray(fund_money_discount, FundDiscount.class));
        }
        // With no parsed options, falls back to three presets (200, 500, 1000) with value "0",
        // which the adapter renders without a bonus line, plus the custom entry.
        if (fundDiscounts.size() == 0) {
            FundDiscount fundDiscount0 = new FundDiscount();
            fundDiscount0.setValue("0");
            fundDiscount0.setMoney("200");
            fundDiscounts.add(fundDiscount0);
            FundDiscount fundDiscount1 = new FundDiscount();
            fundDiscount1.setValue("0");
            fundDiscount1.setMoney("500");
            fundDiscounts.add(fundDiscount1);

            FundDiscount fundDiscount2 = new FundDiscount();
            fundDiscount2.setValue("0");
            fundDiscount2.setMoney("1000");
            fundDiscounts.add(fundDiscount2);

            FundDiscount fundDiscount3 = new FundDiscount();
            fundDiscount3.setValue("0");
            fundDiscount3.setMoney("其他金额");
            fundDiscounts.add(fundDiscount3);
        }else {
            FundDiscount fundDiscount = new FundDiscount();
            fundDiscount.setMoney("其他金额");
            fundDiscount.setValue("0");
            fundDiscounts.add(fundDiscount);
        }

        // Validation runs at click time on the current money string; e.g. with min_fund_money 100
        // and money "50", Float.valueOf gives 50 < 100 and a toast stops the call. A listener must
        // be registered through setOnRecharge before the button is pressed.
        btnRecharge.setOnClickListener(v -> {
            if (TextUtils.isEmpty(money)) {
                CommonUtils.toast("请输入充值金额");
                return;
            }
            if (Float.valueOf(money) < min_fund_money) {
                CommonUtils.toast("充值金额不可低于" + min_fund_money + "元");
                return;
            }
            listener.recharge(money);
        });
        // viewEmpty covers the area outside the panel, so tapping there closes the dialog.
        viewEmpty.setOnClickListener(v -> {
            dismiss();
        });
        etRecharge.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing overwrites money with the field text after the input filters have run.
                money = s.toString();
            }
        });
        // Reads the team from the application's static merchant, which must already be loaded when
        // the dialog opens.
        tvName.setText(RunFastApplication.mMerchant.getTeam().getTeam_name());
        tvMinFundMoney.setText("说明：\n" +
                "1.充值金额不得低于" + min_fund_money + "元\n" +
                "2.充值金额直接到达\"" + RunFastApplication.mMerchant.getTeam().getTeam_name() + "团队\"，请确认配送团队可信任。团队联系电话" + RunFastApplication.mMerchant.getTeam().getTeam_tel() + "\n" +
                "金额充值后将自动计入商户储备金，完成后即可发单配送啦~");

        // The adapter is attached last, once fundDiscounts is complete, so getItemCount counts the
        // final list including the custom entry.
        adapter = new Adapter();
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void fetchData() {


    }

    /**
     * Callback that receives the amount that passed validation, as the raw string.
     */
    public interface OnRecharge {
        void recharge(String money);
    }

    private OnRecharge listener;

    public void setOnRecharge(OnRecharge listener) {
        this.listener = listener;
    }

    /**
     * Renders fundDiscounts as selectable tiles and keeps money and the visibility of the custom
     * input in step with the selection.
     */
    public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_fund_money, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            FundDiscount fundDiscount = fundDiscounts.get(position);
            // The custom entry shows its label alone; presets show "充值￥money", plus a bonus line
            // when value is not "0", e.g. money "500" and value "50" show 充值￥500 then 送￥50.
            if ("其他金额".equals(fundDiscount.getMoney())) {
                holder.tvMoney.setText(fundDiscount.getMoney());
            } else {
                if ("0".equals(fundDiscount.getValue())) {
                    holder.tvMoney.setText(String.format("充值￥%s", fundDiscount.getMoney()));
                } else {
                    holder.tvMoney.setText(String.format("充值￥%s\n送￥%s", fundDiscount.getMoney(), fundDiscount.getValue()));
                }
            }
            // Tapping a tile stores its position and rebinds every item, so only one tile keeps
            // the highlighted style.
            holder.tvMoney.setOnClickListener(v -> {
                selected = position;
                notifyDataSetChanged();
            });
            if (position == selected) {
                holder.tvMoney.setBackgroundResource(R.drawable.bg_corner_10dp_gradient_main);
                holder.tvMoney.setTextColor(getResources().getColor(R.color.white));
            } else {
                holder.tvMoney.setBackgroundResource(R.drawable.bg_corner_10dp_stroke_main);
                holder.tvMoney.setTextColor(getResources().getColor(R.color.text_1));
            }
            // The last item is the free-amount entry and shows the input field
            if (selected==getItemCount()-1) {
                flInput.setVisibility(View.VISIBLE);
                // Clearing money makes the user type an amount; the text watcher fills it again as
                // they type.
                money = "";
            } else {
                flInput.setVisibility(View.INVISIBLE);
                // Clearing the field fires the text watcher, which sets money to empty, so the
                // preset amount must be assigned after this line.
                etRecharge.setText("");
                money = fundDiscounts.get(selected).getMoney();
            }
        }

        @Override
        public int getItemCount() {
            return fundDiscounts.size();
        }

        /**
         * Holds the single tv_money text view that each tile binds to.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvMoney;

            public ViewHolder(View view) {
                super(view);

                this.tvMoney = view.findViewById(R.id.tv_money);
            }
        }
    }
}
