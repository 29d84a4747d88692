/*
 * Lets the user paste free text, sends it to the server to be split into a customer name, phone,
 * address and tag, shows the result, and on confirm hands those values back through EventBus
 * before closing. The intent's type picks the start or end point icon and is echoed back in the
 * posted event. The four customer fields are shared state: the recognition callback fills them,
 * the clear action empties them, and confirm posts whatever they hold. Requests are tagged with
 * the class so onDestroy can cancel any still pending.
 */
package com.velvefen.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvefen.base.BaseActivity;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.model.MessageEvent;
import com.velvefen.utils.CommonUtils;
import com.evsatro.runfast.R;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class PasteInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btnBack;
    private TextView tvTitle;
    private EditText etContent;
    private TextView tvClear, tvRecognition;
    private ImageView ivPoint;
    private TextView tvName, tvTel, tvAddress;
    private Button btnConfirm;

    private int type;
    /**
     * Parsed customer values; they start as empty strings, so confirming before any recognition
     * posts empty values.
     */
    private String info = "";
    private String name = "";
    private String address = "";
    private String tel = "";
    private String tag = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_paste_info);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etContent = (EditText) findViewById(R.id.et_content);
        tvClear = (TextView) findViewById(R.id.tv_clear);
        tvClear.setOnClickListener(this);
        tvRecognition = (TextView) findViewById(R.id.tv_recognition);
        tvRecognition.setOnClickListener(this);
        ivPoint = (ImageView) findViewById(R.id.iv_point);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTel = (TextView) findViewById(R.id.tv_tel);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);

        tvTitle.setText("粘贴智能识别");
    }

    @Override
    protected void initVariables() {
        // A missing extra falls back to 0, which shows the start point icon.
        type = getIntent().getIntExtra("type", 0);
        // These steps read views bound in initView, so that method must run first.
        info = getIntent().getStringExtra("info");
        etContent.setText(info);
        // Types 0 and 2 share the start icon and 1 and 3 the end icon; any other value keeps the
        // layout's default image.
        switch (type) {
            case 0:
            case 2:
                ivPoint.setImageResource(R.drawable.start_point);
                break;
            case 1:
            case 3:
                ivPoint.setImageResource(R.drawable.end_point);
                break;
            default:
                break;
        }
    }

    @Override
    protected void fetchData() {

    }

    /**
     * Sends the trimmed text as the "info" query parameter; the progress dialog stays up until one
     * of the callbacks dismisses it.
     */
    private void recognition() {
        String content = etContent.getText().toString().trim();
        showProgressDialog();
        OkHttpUtils.get()
                .url(UrlConstants.PARSE_CUSTOMER_INFO)
                .headers(CommonUtils.getHeader())
                .tag(PasteInfoActivity.class)
                .addParams("info", content)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject response, int i) {
                        dismissProgressDialog();
                        // A null body is reported the same way as a transport error.
                        if (response == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        // Only code 200 fills the fields; any other code shows the server's own
                        // message and leaves earlier values in place.
                        switch (response.getIntValue("code")) {
                            case 200:
                                // The payload arrives as a string under "data" and is parsed a
                                // second time; if that yields null, the fields are left untouched.
                                JSONObject data = JSON.parseObject(response.getString("data"));
                                if (data == null) {
                                    CommonUtils.toast("网络异常");
                                    return;
                                }
                                // Each value goes into its field for a later confirm and into its
                                // label with a prefix; the tag is stored but never displayed.
                                name = data.getString("customer_name");
                                tvName.setText("名称：" + name);
                                tel = data.getString("customer_tel");
                                tvTel.setText("电话：" + tel);
                                address = data.getString("customer_address");
                                tvAddress.setText("地址：" + address);
                                tag = data.getString("customer_tag");
                                break;
                            default:
                                CommonUtils.toast(response.getString("message"));
                                break;
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_recognition:
                recognition();
                break;
            // Clears the pasted text and all four stored values and restores the label hints, so a
            // confirm right after this sends empty strings.
            case R.id.tv_clear:
                etContent.setText("");
                name = "";
                tvName.setText("");
                tvName.setHint("名称");
                tel = "";
                tvTel.setText("");
                tvTel.setHint("电话");
                address = "";
                tvAddress.setText("");
                tvAddress.setHint("地址");
                tag = "";
                break;
            case R.id.btn_confirm:
                // Posts the action name, the type as a string and the four stored values, then
                // closes the screen.
                EventBus.getDefault().post(new MessageEvent("setPasteInfo", String.valueOf(type),
                        name, tel, address, tag));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending requests so their callbacks cannot run against this screen after it is
        // destroyed.
        OkHttpUtils.getInstance().cancelTag(PasteInfoActivity.class);
    }
}
