/*
 * Dialog that lets the user add a tip to an existing order. The arguments supply orderId and
 * orderType. The confirm button posts the entered tip with orderId to the add-tip endpoint. A code
 * 200 reply posts an EventBus refresh event carrying orderType, then closes the dialog. Requests
 * are tagged with the class, so onDestroy cancels any that are still pending.
 */
package com.evsatro.runfast.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;

import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.base.BaseDialogFragment;
import com.evsatro.runfast.databinding.AddTipDialogBinding;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.http.JSONCallBack;
import com.velvefen.model.MessageEvent;
import com.velvefen.utils.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class AddTipDialog extends BaseDialogFragment<AddTipDialogBinding> {
    /**
     * Replaced in initVariables by the "orderId" argument and sent as order_id.
     */
    private String orderId = "";
    /**
     * Never sent to the server; it is only passed along as the payload of the refresh event on
     * success.
     */
    private String orderType;

    public static AddTipDialog newInstance(Bundle args) {
        AddTipDialog addTipDialog = new AddTipDialog();
        addTipDialog.setArguments(args);
        return addTipDialog;
    }

    @Override
    protected AddTipDialogBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        return AddTipDialogBinding.inflate(inflater, container, false);
    }

    @Override
    protected void initVariables() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Needs arguments to be set, as newInstance does; Bundle.getString yields null for a
        // missing key.
        orderId = getArguments().getString("orderId");
        orderType = getArguments().getString("orderType");

        binding.btnConfirm.setOnClickListener(v -> {
            confirm();
        });
    }

    @Override
    protected void fetchData() {

    }

    private void confirm() {
        // Only emptiness is checked. Any non-empty text is sent as is, and the server's reply code
        // decides whether it is accepted.
        if (TextUtils.isEmpty(binding.etAddTip.getText().toString())) {
            CommonUtils.toast("请输入小费金额");
            return;
        }
        showProgressDialog();
        // The tag is the class itself, which every instance shares, and onDestroy cancels by that
        // tag.
        OkHttpUtils.post()
                .url(UrlConstants.ADD_TIP)
                .headers(CommonUtils.getHeader())
                .tag(AddTipDialog.class)
                .addParams("order_id", orderId)
                .addParams("tip", binding.etAddTip.getText().toString())
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("操作失败");
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        // The progress dialog opened in confirm closes on every outcome: here
                        // before branching, and in onError.
                        dismissProgressDialog();
                        if (response == null) {
                            CommonUtils.toast("操作失败");
                        } else {
                            // Any code other than 200 counts as failure and shows the server's
                            // message; the dialog stays open for another try.
                            if (response.getIntValue("code") != 200) {
                                CommonUtils.toast(response.getString("message"));
                            } else {
                                CommonUtils.toast("操作成功");
                                // Subscribers get this event name together with the orderType read
                                // from the arguments.
                                EventBus.getDefault().post(new MessageEvent("OrdersFragment.refreshOrders", orderType));
                                dismiss();
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancellation is by class tag, so a pending add-tip call from any instance is dropped,
        // not only this one's.
        OkHttpUtils.getInstance().cancelTag(AddTipDialog.class);
    }
}
