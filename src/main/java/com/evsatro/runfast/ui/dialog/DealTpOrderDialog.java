/*
 * Dialog where the user picks a payment method and a delivery fee before an order is sent.
 * fetchData loads the calc rule, which decides whether the fee field is editable and which payment
 * radio buttons appear. When no input is needed, the fee is fetched from CALC_TP_FEE with pay_fee
 * 0. On confirm, a typed fee is first checked through the same endpoint. The order_key from the
 * latest fee reply is then posted with order_id and pay_type to DEAL_TP_ORDER. Success notifies
 * the IDealTpOrder listener and closes the dialog.
 */
package com.evsatro.runfast.ui.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;
import com.evsatro.runfast.base.BaseDialogFragment;
import com.evsatro.runfast.databinding.DealTpOrderDialogBinding;
import com.evsatro.runfast.network.okhttpUtils.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.evsatro.runfast.ui.main.MainActivity;
import com.evsatro.runfast.ui.sendOrder.CalcRuleActivity;
import com.evsatro.runfast.utils.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 确认发单的时候弹出的订单支付信息
 */
public class DealTpOrderDialog extends BaseDialogFragment<DealTpOrderDialogBinding> implements View.OnClickListener {
    /**
     * Read from the "orderId" argument; sent as order_id with every fee request and with the send
     * request.
     */
    private String orderId;
    private int paymentType;        // 配送单支付配置。1：消费者支付，2：商家预充值账户，3：两者皆可
    private String pay_type = "";   // 订单支付方式。2：消费者付款，3：餐毕付款预存
    /**
     * Fee text from the latest successful CALC_TP_FEE reply; it is shown in the fee field and
     * passed to the calc rule screen.
     */
    private String payFee = "";
    /**
     * Fee breakdown from the same reply; it is only forwarded to the calc rule screen.
     */
    private String payFeeDetail = "";
    /**
     * calc_desc from the calc rule reply; it is only forwarded to the calc rule screen.
     */
    private String calcDesc = "";
    /**
     * Key from the latest successful CALC_TP_FEE reply. dealTpOrder sends it, and while it is
     * empty on the automatic-fee path, confirm requests the fee instead of sending.
     */
    private String order_key = "";
    /**
     * need_input from the calc rule: 0 means the fee is fetched and the field locked, and 1 means
     * the user types the fee. It stays 0 until the rule arrives.
     */
    private int needInput;
    /**
     * Set through setOnDealTpOrder and called once the send succeeds.
     */
    private IDealTpOrder listener;

    public static DealTpOrderDialog newInstance(Bundle args) {
        DealTpOrderDialog dealTpOrderDialog = new DealTpOrderDialog();
        dealTpOrderDialog.setArguments(args);
        return dealTpOrderDialog;
    }

    @Override
    protected DealTpOrderDialogBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        return DealTpOrderDialogBinding.inflate(inflater, container, false);
    }

    @Override
    protected void initVariables() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Needs arguments to be set, as newInstance does.
        orderId = getArguments().getString("orderId");

        binding.rlCalcRule.setOnClickListener(this);
        binding.btnConfirm.setOnClickListener(this);

        // Empties the radio group. Both buttons stay reachable through binding, so getCalcRule can
        // add back only those that payment_type allows.
        binding.rgPayType.removeAllViews();

        initListener();
    }

    @Override
    protected void fetchData() {
        // Starts the request chain; the calc rule reply may go on to call getDeliveryFee.
        getCalcRule();
    }

    private void initListener() {
        // RadioGroup.check in getCalcRule also fires this listener, so the preselected button sets
        // pay_type without a tap.
        binding.rgPayType.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_afterward:
                    pay_type = "2"; // 2：消费者付款
                    break;
                case R.id.rb_reserve:
                    pay_type = "3"; // 3：餐毕付款预存
                    break;
            }
        });
    }

    /**
     * Until this call succeeds, the group has no buttons and pay_type stays empty, so confirm
     * stops at the payment check.
     */
    private void getCalcRule() {
        OkHttpUtils.get()
                .url(UrlConstants.GET_CALC_RULE)
                .tag(DealTpOrderDialog.class)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        if (response == null) {
                            CommonUtils.toast("网络异常");
                        } else {
                            if (response.getIntValue("code") != 200) {
                                CommonUtils.toast(response.getString("message"));
                            } else {
                                JSONObject jsonObject = JSON.parseObject(response.getString("data"));

                                needInput = jsonObject.getIntValue("need_input");

                                // With need_input 0 the field is locked and its text comes from
                                // the server; any other value unlocks it for typing.
                                if (needInput == 0) {
                                    binding.etDeliveryFee.setFocusable(false);
                                    binding.etDeliveryFee.setEnabled(false);
                                    getDeliveryFee();
                                } else {
                                    CommonUtils.toast("请手动输入配送费");
                                    binding.etDeliveryFee.setFocusable(true);
                                    binding.etDeliveryFee.setEnabled(true);
                                }

                                paymentType = jsonObject.getIntValue("payment_type");
                                calcDesc = jsonObject.getString("calc_desc");

                                // Example: payment_type 3 adds rbAfterward at index 0 and
                                // rbReserve at index 1, then checks the first, giving pay_type
                                // "2". A value outside 1 to 3 adds no button and leaves pay_type
                                // empty.
                                switch (paymentType) {
                                    case 1:
                                        binding.rgPayType.addView(binding.rbAfterward, 0, binding.rbAfterward.getLayoutParams());
                                        binding.rgPayType.check(R.id.rb_afterward);
                                        break;
                                    case 2:
                                        binding.rgPayType.addView(binding.rbReserve, 0, binding.rbReserve.getLayoutParams());
                                        binding.rgPayType.check(R.id.rb_reserve);
                                        break;
                                    case 3:
                                        binding.rgPayType.addView(binding.rbAfterward, 0, binding.rbAfterward.getLayoutParams());
                                        binding.rgPayType.addView(binding.rbReserve, 1, binding.rbReserve.getLayoutParams());
                                        binding.rgPayType.check(R.id.rb_afterward);
                                        break;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Sends pay_fee 0 so the server computes the fee itself. Called from getCalcRule, and again
     * from confirm while order_key is still empty.
     */
    private void getDeliveryFee() {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("pay_fee", "0");
        OkHttpUtils.get()
                .url(UrlConstants.CALC_TP_FEE)
                .tag(DealTpOrderDialog.class)
                .params(params)
                .build()
                .execute(new JSONCallBack() {
                    // Failures show a toast. payFee, payFeeDetail and order_key keep their
                    // previous values, which are empty at start, and confirm() asks for the fee
                    // again.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        // A null reply leaves the stored fee fields unchanged and shows no toast.
                        if (response == null) {
                            return;
                        } else {
                            if (response.getIntValue("code") == 200) {
                                JSONObject jsonObject = JSON.parseObject(response.getString("data"));
                                payFee = jsonObject.getString("pay_fee");
                                payFeeDetail = jsonObject.getString("pay_fee_detail");
                                // The field shows the fee the server returned, overwriting any
                                // earlier text.
                                binding.etDeliveryFee.setText(payFee);
                                order_key = jsonObject.getString("order_key");
                            } else {
                                CommonUtils.toast(response.getString("message"));
                            }
                        }
                    }
                });
    }

    /**
     * Checks run in order: payment method first, then the fee path chosen by needInput. The
     * progress dialog opened on either path is closed by whichever request ends the chain.
     */
    private void confirm() {
        if (TextUtils.isEmpty(pay_type)) {
            CommonUtils.toast("请选择支付方式");
            return;
        } else {
            if (needInput == 1) { // 是否需要输入配送费
                // Empty text stops here, before any request is made.
                if (TextUtils.isEmpty(binding.etDeliveryFee.getText().toString())) {
                    CommonUtils.toast("请输入配送费");
                    return;
                }

                showProgressDialog();
                HashMap<String, String> params = new HashMap<>();
                params.put("order_id", orderId);
                // The typed fee goes to the fee endpoint to be checked. Its reply replaces the
                // field text and order_key before the order is sent.
                params.put("pay_fee", binding.etDeliveryFee.getText().toString());
                OkHttpUtils.get()
                        .url(UrlConstants.CALC_TP_FEE)
                        .tag(DealTpOrderDialog.class)
                        .params(params)
                        .build()
                        .execute(new JSONCallBack() {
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
                                } else {
                                    if (response.getIntValue("code") == 200) {
                                        JSONObject jsonObject = JSON.parseObject(response.getString("data"));
                                        payFee = jsonObject.getString("pay_fee");
                                        payFeeDetail = jsonObject.getString("pay_fee_detail");
                                        binding.etDeliveryFee.setText(payFee);
                                        order_key = jsonObject.getString("order_key");

                                        // The progress dialog stays open here; dealTpOrder closes
                                        // it when the send finishes.
                                        dealTpOrder();
                                    } else {
                                        // A rejected fee keeps the previous order_key and shows
                                        // the server's message.
                                        CommonUtils.toast(response.getString("message"));
                                        dismissProgressDialog();
                                    }
                                }
                            }
                        });
            } else {
                // No fee check happens on this path. The order_key sent is whatever
                // getDeliveryFee() stored; while it is still empty, the fee is requested again.
                if (needInput == 0 && TextUtils.isEmpty(order_key)) {
                    CommonUtils.toast("配送费获取中，请稍后");
                    getDeliveryFee();
                    return;
                }
                // Reached when needInput is 0 and order_key is set, or when needInput is neither 0
                // nor 1.
                showProgressDialog();
                dealTpOrder();
            }
        }
    }

    /**
     * Sends the last stored order_key. On the manual path, that is the key returned for the fee
     * just checked.
     */
    private void dealTpOrder() {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("pay_type", pay_type);
        params.put("order_key", order_key);
        OkHttpUtils.post()
                .url(UrlConstants.DEAL_TP_ORDER)
                .params(params)
                .tag(DealTpOrderDialog.class)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("发单失败");
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        // Closes the progress dialog for both paths of confirm before the outcome
                        // is shown.
                        dismissProgressDialog();
                        if (response == null) {
                            CommonUtils.toast("发单失败");
                        } else {
                            if (response.getIntValue("code") != 200) {
                                CommonUtils.toast(response.getString("message"));
                            } else {
                                CommonUtils.toast("发单成功");
                                // Only a code 200 reply notifies the listener and closes the
                                // dialog; every other outcome keeps it open for another try.
                                listener.onDealTpOrder();
                                dismiss();
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_calc_rule:
                // The extras hold whatever is stored at tap time, which is still empty if the rule
                // or fee replies have not arrived.
                Intent intent = new Intent(mActivity, CalcRuleActivity.class);
                intent.putExtra("calcDesc", calcDesc);
                intent.putExtra("payFeeDetail", payFeeDetail);
                intent.putExtra("payFee", payFee);
                startActivity(intent);
                break;
            case R.id.btn_confirm:
                confirm();
                break;
        }
    }

    /**
     * Stores one callback for a successful send; a later call replaces it.
     */
    public void setOnDealTpOrder(IDealTpOrder listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the caller to react once the order has been sent.
     */
    public interface IDealTpOrder {
        void onDealTpOrder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only requests tagged with this class are cancelled, which are getCalcRule(),
        // getDeliveryFee(), the fee check in confirm() and dealTpOrder().
        OkHttpUtils.getInstance().cancelTag(DealTpOrderDialog.class);
    }
}
