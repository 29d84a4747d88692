/*
 * Turns pasted text into a name, phone, address and location tag. Text from the "info" extra fills
 * the editor, and tapping the recognition view sends the trimmed text to a parsing endpoint. The
 * result is stored in fields and shown in three prefixed labels. Confirm posts type, name, tel,
 * address and tag as a five-item list under SET_PASTE_INFO and closes. Clear empties both the
 * fields and the labels.
 */
package com.evsatro.runfast.ui.sendOrder;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;
import com.evsatro.runfast.base.BaseActivityNoP;
import com.evsatro.runfast.databinding.PasteInfoActivityBinding;
import com.evsatro.runfast.global.EventAction;
import com.evsatro.runfast.model.MessageEvent;
import com.evsatro.runfast.network.okhttpUtils.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.evsatro.runfast.utils.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class PasteInfoActivity extends BaseActivityNoP<PasteInfoActivityBinding> implements View.OnClickListener {
    private String info = "";
    private int type;
    /**
     * Parse results are kept apart from the labels, which carry text prefixes. They start as empty
     * strings, so confirming before any recognition posts empty values.
     */
    private String name = "";
    private String address = "";
    private String tel = "";
    private String tag = "";

    @Override
    protected void initVariables() {
        type = getIntent().getIntExtra("type", 0);
        info = getIntent().getStringExtra("info");
        binding.etContent.setText(info);
        // Types 0 and 2 show the start-point icon, and 1 and 3 the end-point icon. Any other value
        // leaves whatever icon the layout sets.
        switch (type) {
            case 0:
            case 2:
                binding.ivPoint.setImageResource(R.drawable.start_point);
                break;
            case 1:
            case 3:
                binding.ivPoint.setImageResource(R.drawable.end_point);
                break;
        }
    }

    @Override
    protected void initView() {
        binding.tvClear.setOnClickListener(this);
        binding.tvRecognition.setOnClickListener(this);
        binding.btnConfirm.setOnClickListener(this);
        binding.rlHead.tvTitle.setText("粘贴智能识别");
    }

    @Override
    protected void fetchData() {
    }

    private void recognition() {
        showProgressDialog();
        // The request is tagged with this class so that cancelTag in onDestroy can drop it if the
        // screen closes first.
        OkHttpUtils.get().url(UrlConstants.PARSE_CUSTOMER_INFO)
                .tag(PasteInfoActivity.class)
                .addParams("info", binding.etContent.getText().toString().trim()).build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        dismissProgressDialog();
                        // A null response and missing data are both reported as a network error,
                        // and the stored fields keep their earlier values.
                        if (response == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        if (response.getIntValue("code") != 200) {
                            CommonUtils.toast(response.getString("message"));
                            return;
                        }
                        // The data value is read as a string and parsed again, so it is accepted
                        // whether it arrives as a JSON object or as JSON text.
                        JSONObject data = JSON.parseObject(response.getString("data"));
                        if (data == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        name = data.getString("customer_name");
                        binding.tvName.setText("名称：" + name);
                        tel = data.getString("customer_tel");
                        binding.tvTel.setText("电话：" + tel);
                        address = data.getString("customer_address");
                        binding.tvAddress.setText("地址：" + address);
                        // The tag is stored but never shown; it reaches receivers only through
                        // confirm.
                        tag = data.getString("customer_tag");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_clear:
                // Resets both the stored values and the labels and restores the hints. A later
                // confirm then posts empty strings unless recognition runs again.
                binding.etContent.setText("");
                name = "";
                binding.tvName.setText("");
                binding.tvName.setHint("名称");
                tel = "";
                binding.tvTel.setText("");
                binding.tvTel.setHint("电话");
                address = "";
                binding.tvAddress.setText("");
                binding.tvAddress.setHint("地址");
                tag = "";
                break;
            case R.id.tv_recognition:
                recognition();
                break;
            case R.id.btn_confirm:
                // Receivers read the list by position as type, name, tel, address, tag. For
                // example, type 1 puts "1" at index 0.
                List<String> strings = new ArrayList<>();
                strings.add(String.valueOf(type));
                strings.add(name);
                strings.add(tel);
                strings.add(address);
                strings.add(tag);
                EventBus.getDefault().post(new MessageEvent<List<String>>(EventAction.SET_PASTE_INFO, strings));
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(PasteInfoActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected PasteInfoActivityBinding getViewBinding() {
        return PasteInfoActivityBinding.inflate(getLayoutInflater());
    }

}
