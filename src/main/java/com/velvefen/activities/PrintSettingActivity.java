/*
 * Shows the print settings screen. It loads the current automatic or manual print mode from the
 * server and lets the user change it through a two-item dialog. It also fetches a printer-binding
 * link and opens it in PrintBindActivity, and it opens the help screen. Each of the three network
 * calls shows the progress dialog, sends the common headers and tags the request with this class.
 * It then dismisses the dialog and shows a toast on a network error, a null reply or any code
 * other than 200, using the server's message in that last case.
 */
package com.velvefen.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvefen.base.BaseActivity;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.utils.CommonUtils;
import com.evsatro.runfast.R;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class PrintSettingActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton btnBack;
    private TextView tvPrintHelp;
    private TextView tvTitle;
    private LinearLayout llBindPrinter;
    private TextView tvPrintConfig;
    private LinearLayout llPrintConfig;

    /**
     * Holds the last mode read from the server, "1" for automatic and "0" for manual, as the
     * field's note says.
     */
    private String auto_print = "";//1表示自动，0表示手动

    @Override
    protected void initView() {
        setContentView(R.layout.activity_print_setting);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvPrintHelp = (TextView) findViewById(R.id.tv_print_help);
        tvPrintHelp.setOnClickListener(this);
        llBindPrinter = (LinearLayout) findViewById(R.id.ll_bind_printer);
        llBindPrinter.setOnClickListener(this);
        llPrintConfig = (LinearLayout) findViewById(R.id.ll_print_config);
        llPrintConfig.setOnClickListener(this);
        tvPrintConfig = (TextView) findViewById(R.id.tv_print_config);
        tvTitle.setText("打印设置");
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void fetchData() {
        getPrinterSetting();
    }

    private void getPrinterSetting(){
        showProgressDialog();
        // On success, the auto_print value in the "data" object sets the label; any value other
        // than "1" shows manual.
        OkHttpUtils.get().url(UrlConstants.GET_AUTO_PRINT_CONFIG).headers(CommonUtils.getHeader()).tag(PrintSettingActivity.class).build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                dismissProgressDialog();
                if (response == null) {
                    CommonUtils.toast("网络异常");
                    return;
                }
                int code = response.getIntValue("code");
                if (code != 200) {
                    CommonUtils.toast(response.getString("message"));
                } else {
                    JSONObject data = response.getJSONObject("data");
                    auto_print = data.getString("auto_print");
                    tvPrintConfig.setText(auto_print.equals("1")?"自动打印":"手动打印");
                }
            }
        });
    }

    private void bindPrinter(){
        showProgressDialog();
        OkHttpUtils.get().url(UrlConstants.GET_BIND_PRINTER_LINK).headers(CommonUtils.getHeader()).tag(PrintSettingActivity.class).build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                dismissProgressDialog();
                if (response == null) {
                    CommonUtils.toast("网络异常");
                    return;
                }
                int code = response.getIntValue("code");
                if (code != 200) {
                    CommonUtils.toast(response.getString("message"));
                } else {
                    Intent intent = new Intent(PrintSettingActivity.this, PrintBindActivity.class);
                    // The "data" string is the page address that PrintBindActivity reads as its
                    // "url" extra and then loads.
                    intent.putExtra("url", response.getString("data"));
                    startActivity(intent);
                }
            }
        });
    }

    private void changePrintWay(int which){
        // Maps the dialog row to the server status: row 0 (automatic) sends "1", and row 1
        // (manual) sends "0".
        String status = which == 0? "1": "0";
        showProgressDialog();
        // The status goes as a form parameter in a POST, unlike the two GET reads above.
        OkHttpUtils.post().url(UrlConstants.SET_AUTO_PRINT_CONFIG).headers(CommonUtils.getHeader()).tag(PrintSettingActivity.class).addParams("status", status).build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                dismissProgressDialog();
                if (response == null) {
                    CommonUtils.toast("网络异常");
                    return;
                }
                int code = response.getIntValue("code");
                if (code != 200) {
                    CommonUtils.toast(response.getString("message"));
                } else {
                    CommonUtils.centerToast("修改成功");
                    // The label follows the status just sent rather than a fresh read from the
                    // server, and auto_print is not updated here.
                    tvPrintConfig.setText(status.equals("1")?"自动打印":"手动打印");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_print_help:
                startActivity(new Intent(PrintSettingActivity.this, PrintHelpActivity.class));
                break;
        case R.id.ll_bind_printer:
                //绑定打印机
                bindPrinter();
                break;
        case R.id.btn_back:
                finish();
                break;
        case R.id.ll_print_config:
                //打印方式设置
                String[] item = new String[]{"自动打印", "手动打印"};
                new AlertDialog.Builder(this)
                        .setItems(item, (dialog1, which) -> changePrintWay(which)).show();
                break;
        }
    }
}
