/*
 * A dialog that dispatches an order after settling its delivery fee and payment method. fetchData
 * asks the server for a rule. The rule decides whether the server computes the fee or the user
 * types it, and which payment radio buttons appear. Each fee response fills payFee, payFeeDetail
 * and order_key, which later steps read. On confirm, the code checks the payment method, verifies
 * a typed fee with the server if one is needed, then posts order_id, pay_type and order_key. On
 * success it notifies the IDealTpOrder listener and dismisses itself.
 */
package com.velvefen.views;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvefen.activities.CalcRuleActivity;
import com.velvefen.activities.MainActivity;
import com.velvefen.base.BaseDialogFragment;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.utils.CommonUtils;
import com.evsatro.runfast.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.HashMap;

import okhttp3.Call;

public class DealTpOrderDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView tvTitle;
    private RelativeLayout rlCalcRule;
    private EditText etDeliveryFee;
    private Button btnConfirm;
    private RadioGroup rgPayType;
    private AppCompatRadioButton rbAfterward, rbReserve;

    /**
     * Created on first use and then reused, so repeated confirms show the same dialog instead of
     * stacking new ones.
     */
    protected ProgressDialog loadingDialog;

    public static DealTpOrderDialog newInstance(Bundle bundle) {
        DealTpOrderDialog fragment = new DealTpOrderDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    protected void showProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mActivity, R.style.loading_dialog);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    protected void dismissProgressDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view = inflater.inflate(R.layout.dialog_deal_tp_order, container, false);

        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        rlCalcRule = (RelativeLayout) view.findViewById(R.id.rl_calc_rule);
        rlCalcRule.setOnClickListener(this);
        etDeliveryFee = (EditText) view.findViewById(R.id.et_delivery_fee);
        rbReserve = (AppCompatRadioButton) view.findViewById(R.id.rb_reserve);
        rbAfterward = (AppCompatRadioButton) view.findViewById(R.id.rb_afterward);
        rgPayType = (RadioGroup) view.findViewById(R.id.rg_pay_type);
        btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);

        // Takes both radio buttons out of the group while the fields keep references to them, so
        // getCalcRule can add back only the ones paymentType allows.
        rgPayType.removeAllViews();
    }

    @Override
    protected void initVariables() {
        // The Bundle given to newInstance must carry "orderId"; without it orderId is null and
        // every request sends a null order_id.
        orderId = getArguments().getString("orderId");

        // Needs rgPayType, so initViews must already have run.
        initListener();
    }

    @Override
    protected void fetchData() {
        getCalcRule();
    }

    private void initListener() {

        // Turns the checked button into the pay_type string sent by dealTpOrder: rb_afterward
        // gives "2" and rb_reserve gives "3". Any other id leaves pay_type unchanged.
        rgPayType.setOnCheckedChangeListener((radioGroup, i) -> {
                    switch (i) {
                        case R.id.rb_afterward:
                            pay_type = "2";
                            break;
                        case R.id.rb_reserve:
                            pay_type = "3";
                            break;
                    }
                }
        );
    }

    /**
     * Stays 0 until the rule response arrives, so an early confirm takes the server-fee branch,
     * but it stops first at the empty pay_type check.
     */
    private int needInput;
    private int paymentType;
    /**
     * These start as "" rather than null, so the TextUtils.isEmpty checks and the CalcRuleActivity
     * extras still work before any response has arrived.
     */
    private String orderId, pay_type = "", payFee = "", payFeeDetail = "", calcDesc = "", order_key = "";

    private void getCalcRule() {
        GetBuilder builder = OkHttpUtils.get()
                .url(UrlConstants.GET_CALC_RULE)
                .tag(DealTpOrderDialog.class)
                .headers(CommonUtils.getHeader());
        builder.build().execute(new JSONCallBack() {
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
                if (response.getIntValue("code") == 200) {
                    JSONObject obj = JSON.parseObject(response.getString("data"));
                    needInput = obj.getIntValue("need_input");
                    // When need_input is 0, the server supplies the fee: the field is locked and
                    // the fee is fetched at once. Any other value unlocks the field for typing.
                    if (needInput == 0) {
                        etDeliveryFee.setFocusable(false);
                        etDeliveryFee.setEnabled(false);
                        getDeliveryFee();
                    } else {

                        CommonUtils.toast("请手动输入配送费");
                        etDeliveryFee.setFocusable(true);
                        etDeliveryFee.setEnabled(true);
                    }
                    paymentType = obj.getIntValue("payment_type");
                    calcDesc = obj.getString("calc_desc");

                    // Example: payment_type 3 adds afterward at index 0 and reserve at index 1 and
                    // checks afterward, so pay_type becomes "2". Payment types 1 and 2 add one
                    // button each. Any other value adds none, so pay_type stays "" and confirm
                    // stops with a toast.
                    switch (paymentType) {
                        case 1:
                            rgPayType.addView(rbAfterward, 0, rbAfterward.getLayoutParams());
                            // check() fires the listener from initListener, and that is what sets
                            // pay_type here.
                            rgPayType.check(R.id.rb_afterward);
                            break;
                        case 2:
                            rgPayType.addView(rbReserve, 0, rbReserve.getLayoutParams());
                            rgPayType.check(R.id.rb_reserve);
                            break;
                        case 3:
                            rgPayType.addView(rbAfterward, 0, rbAfterward.getLayoutParams());
                            rgPayType.addView(rbReserve, 1, rbReserve.getLayoutParams());
                            rgPayType.check(R.id.rb_afterward);
                            break;
                    }
                } else {
                    CommonUtils.toast(response.getString("message"));
                }
            }
        });
    }

    /**
     * Asks the server for the fee with pay_fee "0". The result fills the field and supplies
     * order_key for dealTpOrder. Errors show a toast and leave order_key empty.
     */
    private void getDeliveryFee() {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        // Sends "0" as the fee, so the server returns its own computed fee rather than checking a
        // typed one.
        params.put("pay_fee", "0");
        GetBuilder builder = OkHttpUtils.get()
                .url(UrlConstants.CALC_TP_FEE)
                .headers(CommonUtils.getHeader())
                .tag(MainActivity.class);
        builder.params(params).build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // A null response returns without a toast and leaves order_key empty, so the next
                // confirm requests the fee again.
                if (response == null) {
                    return;
                }

                if (response.getIntValue("code") == 200) {
                    JSONObject obj = JSON.parseObject(response.getString("data"));
                    payFee = obj.getString("pay_fee");
                    payFeeDetail = obj.getString("pay_fee_detail");
                    etDeliveryFee.setText(payFee);
                    // confirm checks this key before posting on the server-fee path.
                    order_key = obj.getString("order_key");

                } else {
                    CommonUtils.toast(response.getString("message"));
                }
            }
        });
    }

    private void confirm() {
        // Runs first so that neither the fee check nor the post starts without a payment method.
        if (TextUtils.isEmpty(pay_type)) {
            CommonUtils.toast("请选择支付方式");
            return;
        }
        // On the manual path the typed fee goes to the same fee endpoint. Its order_key replaces
        // any earlier one, and the order is posted only on code 200.
        if (needInput == 1) {
            if (TextUtils.isEmpty(etDeliveryFee.getText().toString())) {
                CommonUtils.toast("请输入配送费");
                return;
            }
            // Shown before the fee check. Every failure branch below dismisses it. On success it
            // stays up through dealTpOrder, which dismisses it.
            showProgressDialog();

            HashMap<String, String> params = new HashMap<>();
            params.put("order_id", orderId);
            params.put("pay_fee", etDeliveryFee.getText().toString());
            GetBuilder builder = OkHttpUtils.get()
                    .url(UrlConstants.CALC_TP_FEE)
                    .headers(CommonUtils.getHeader())
                    .tag(DealTpOrderDialog.class);
            builder.params(params).build().execute(new JSONCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    CommonUtils.toast("验证配送费失败");
                    dismissProgressDialog();
                }

                @Override
                public void onResponse(JSONObject response, int id) {
                    if (response == null) {
                        CommonUtils.toast("验证配送费失败");
                        dismissProgressDialog();
                        return;
                    }

                    if (response.getIntValue("code") == 200) {
                        JSONObject obj = JSON.parseObject(response.getString("data"));
                        payFee = obj.getString("pay_fee");
                        payFeeDetail = obj.getString("pay_fee_detail");
                        // The field is overwritten with the fee the server returns, which may
                        // differ from the typed value.
                        etDeliveryFee.setText(payFee);
                        order_key = obj.getString("order_key");

                        dealTpOrder();

                    } else {
                        CommonUtils.toast(response.getString("message"));
                        dismissProgressDialog();
                    }
                }
            });
        } else {
            // Relies on order_key from getDeliveryFee. If that request has not returned yet,
            // order_key is still empty, so the fee is requested again instead.
            if (needInput == 0 && TextUtils.isEmpty(order_key)) {
                CommonUtils.toast("配送费获取中，请稍后");
                getDeliveryFee();
                return;
            }
            // Here a needInput other than 0 or 1 goes straight to the post with whatever order_key
            // holds.
            showProgressDialog();
            dealTpOrder();
        }
    }

    /**
     * Posts the order_key held at call time. Both callers reach this method only after a fee
     * response or a non-empty key check.
     */
    private void dealTpOrder() {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("pay_type", pay_type);
        params.put("order_key", order_key);
        PostFormBuilder builder = OkHttpUtils.post()
                .url(UrlConstants.DEAL_TP_ORDER)
                .headers(CommonUtils.getHeader());
        builder.params(params).tag(DealTpOrderDialog.class).build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("发单失败");
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        // Dismissed before any branch, so every response clears the progress
                        // dialog. onError dismisses it separately.
                        dismissProgressDialog();
                        if (response == null) {
                            CommonUtils.toast("发单失败");
                            return;
                        }

                        if (response.getIntValue("code") != 200) {
                            CommonUtils.toast(response.getString("message"));
                        } else {
                            CommonUtils.toast("发单成功");
                            // Called without a null check, so setOnDealTpOrder must have been
                            // called before a post can succeed.
                            listener.onDealTpOrder();
                            dismiss();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                confirm();
                break;
            case R.id.rl_calc_rule:
                // Passes the latest rule and fee values. Before those responses arrive, these are
                // still the empty defaults.
                Intent intent = new Intent(mActivity, CalcRuleActivity.class);
                intent.putExtra("calcDesc", calcDesc);
                intent.putExtra("payFeeDetail", payFeeDetail);
                intent.putExtra("payFee", payFee);
                startActivity(intent);
                break;
        }
    }

    private IDealTpOrder listener;

    public void setOnDealTpOrder(IDealTpOrder listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only requests tagged DealTpOrderDialog.class, which are the rule fetch, the
        // manual fee check and the order post.
        OkHttpUtils.getInstance().cancelTag(DealTpOrderDialog.class);
    }

    /**
     * Implemented by the host to react once the order post returns code 200.
     */
    public interface IDealTpOrder {
        void onDealTpOrder();
    }
}
