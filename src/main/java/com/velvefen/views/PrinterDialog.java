/*
 * Lets the user pick one or both printers for an order and posts a print request. The two
 * checkboxes add to or subtract from type, and confirm rejects a zero sum. Otherwise it posts
 * order_id and type while a lazily created loading dialog is shown, and a success code triggers
 * the IPrinter callback.
 */
package com.velvefen.views;

import android.app.ProgressDialog;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.velvefen.base.BaseDialogFragment;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.utils.CommonUtils;
import com.evsatro.runfast.R;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class PrinterDialog extends BaseDialogFragment {

    /**
     * 选中打印机之和：打印机1 计 1，打印机2 计 2
     */
    private int type = 0;

    /**
     * Read from the "order_id" argument in initVariables, so the Bundle given to newInstance must
     * carry that key.
     */
    private String order_id = "";

    private Button btnConfirm;
    private CheckBox cbPrinter1;
    private CheckBox cbPrinter2;

    private IPrinter listener;

    protected ProgressDialog loadingDialog;

    /**
     * Creates the loading dialog on first use and reuses it afterwards; touching outside it does
     * not cancel it.
     */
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

    public static PrinterDialog newInstance(Bundle bundle) {
        PrinterDialog dialog = new PrinterDialog();
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_printer, container, false);

        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        // The 30 dp horizontal padding on the decor view, together with the MATCH_PARENT width
        // below, gives a full-width dialog inset 30 dp on each side.
        window.getDecorView().setPadding(CommonUtils.dp2px(30), 0, CommonUtils.dp2px(30), 0);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);

        view.findViewById(R.id.iv_close).setOnClickListener(view -> PrinterDialog.this.dismiss());

        btnConfirm = view.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(view -> confirm());

        cbPrinter1 = view.findViewById(R.id.cb_printer_1);
        // Each box only adds or subtracts its own weight, so type stays between 0 and 3: checking
        // both gives 3, and then unchecking printer 1 leaves 2.
        cbPrinter1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                type += 1;
            } else {
                type -= 1;
            }
        });

        cbPrinter2 = view.findViewById(R.id.cb_printer_2);
        cbPrinter2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                type += 2;
            } else {
                type -= 2;
            }
        });
    }

    @Override
    protected void initVariables() {
        order_id = getArguments().getString("order_id");
    }

    @Override
    protected void fetchData() {

    }

    private void confirm() {
        // Zero means neither box is checked, so no request is sent.
        if (type == 0) {
            CommonUtils.toast("请选择打印机类型");
            return;
        }

        showProgressDialog();
        OkHttpUtils.post().url(UrlConstants.PRINT_ORDER).headers(CommonUtils.getHeader())
                .addParams("order_id", order_id)
                .addParams("type", String.valueOf(type))
                .build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // The loading dialog is closed whether the request fails, is rejected or succeeds.
                dismissProgressDialog();

                if (response == null) {
                    CommonUtils.toast("网络异常");
                    return;
                }

                int code = response.getIntValue("code");
                if (code != 200) {
                    CommonUtils.toast(response.getString("message"));
                    return;
                }

                CommonUtils.centerToast("加入队列成功");

                // listener must be set through setIPrinter before a successful response arrives;
                // the dialog itself stays open after success.
                listener.onConfirm();
            }
        });
    }

    public void setIPrinter(IPrinter listener) {
        this.listener = listener;
    }

    /**
     * Callback for the host, run once for each successful print request.
     */
    public interface IPrinter {

        void onConfirm();
    }
}
