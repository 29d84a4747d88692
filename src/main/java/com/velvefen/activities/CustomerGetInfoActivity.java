/*
 * Lets the user fill in the name, phone and address for one side of an order, pickup or delivery
 * depending on the "from" extra, and hands the result back over EventBus. The fields can start
 * from intent extras, be filled from clipboard text that the server parses, be filled by events
 * that the paste and address-search screens post back, or be cleared. A "tag" string is kept
 * beside the address: every path that sets the address also sets tag, and confirm posts both. The
 * activity registers with EventBus in initView and unregisters in onDestroy, which is what lets
 * its two subscriber methods receive events while it is alive.
 */
package com.velvefen.activities;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvefen.app.RunFastApplication;
import com.velvefen.base.BaseActivity;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.model.MessageEvent;
import com.velvefen.utils.CommonUtils;
import com.evsatro.runfast.R;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerGetInfoActivity extends BaseActivity {

    private ImageButton btnBack;
    private TextView tvTitle;
    EditText etTel;
    EditText etName;
    TextView tvAddress;
    private TextView tvPaste;
    private TextView tvClear;
    private Button btnConfirm;

    /**
     * Pickup or delivery selector read from the intent; 1 means delivery, and any other value,
     * including the default 0 when the extra is missing, means pickup.
     */
    int from;
    /**
     * Label inserted into the paste-help dialog text, so the prompt names the right side of the
     * order.
     */
    String fromStr = "";

    private String name;
    private String tel;
    private String address;
    /**
     * Companion value to the address text; it is sent out on confirm and is replaced whenever the
     * address is.
     */
    String tag;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_customer_get_info);
        // Registration must happen before any event can reach setPasteInfo or setAddress;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);

        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v -> CustomerGetInfoActivity.this.finish());
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etTel = (EditText) findViewById(R.id.et_tel);
        etName = (EditText) findViewById(R.id.et_name);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        // Tapping the address opens the search screen rather than allowing direct typing; its
        // answer comes back through setAddress.
        tvAddress.setOnClickListener(v -> CustomerGetInfoActivity.this.searchAddress());

        tvPaste = (TextView) findViewById(R.id.tv_paste);
        tvPaste.setOnClickListener(v -> CustomerGetInfoActivity.this.paste());

        tvClear = (TextView) findViewById(R.id.tv_clear);
        tvClear.setOnClickListener(v -> CustomerGetInfoActivity.this.clear());

        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(v -> CustomerGetInfoActivity.this.confirm());
    }

    @Override
    protected void initVariables() {
        from = getIntent().getIntExtra("from", 0);
        fromStr = from == 1 ? "送达" : "取单";
        name = getIntent().getStringExtra("name");
        tel = getIntent().getStringExtra("tel");
        address = getIntent().getStringExtra("address");
        tag = getIntent().getStringExtra("tag");
    }

    @Override
    protected void fetchData() {
        // Uses views bound in initView and values read in initVariables, so it needs both to have
        // run first.
        tvTitle.setText(from == 1 ? "送达信息" : "取单信息");
        etName.setHint(from == 1 ? "送达名称" : "商户名称");
        etTel.setText(TextUtils.isEmpty(tel) ? "" : tel);
        etName.setText(TextUtils.isEmpty(name) ? "" : name);
        // An address is shown only when a tag came with it; for example, address "X" with a null
        // tag leaves the field blank, so the address and the tag stay in step.
        tvAddress.setText(TextUtils.isEmpty(address) || TextUtils.isEmpty(tag) ? "" : address);
    }

    private void paste() {
        // Each step of the clipboard chain is null-checked, so no clipboard service, no clip or a
        // non-text item all end in the empty case below.
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData cd = cmb != null ? cmb.getPrimaryClip() : null;
        ClipData.Item item = cd != null ? cd.getItemAt(0) : null;
        CharSequence text = item != null ? item.getText() : null;
        String s = null;
        if (text != null) {
            s = text.toString();
        }
        // With nothing usable to parse, the user gets the help dialog, whose button opens
        // PasteInfoActivity without any text.
        if (TextUtils.isEmpty(s)) {
            new AlertDialog.Builder(CustomerGetInfoActivity.this)
                    .setTitle("智能识别")
                    .setMessage("请复制" + fromStr + "信息（" + fromStr + "人姓名，电话，地址）再点击粘贴地址")
                    .setPositiveButton("粘贴地址", (dialog, which) -> {
                        Intent intent = new Intent(CustomerGetInfoActivity.this, PasteInfoActivity.class);
                        // PasteInfoActivity receives from + 2, so it gets 2 for pickup and 3 for
                        // delivery, the types setPasteInfo below takes back. searchAddress passes
                        // from unchanged.
                        intent.putExtra("type", from + 2);
                        startActivity(intent);
                    })
                    .show();
            return;
        }


        showProgressDialog();
        // Keeps the untrimmed text in a local the dialog lambdas can capture; the server gets the
        // trimmed copy, while "完善地址" forwards this original text.
        String info = s;
        OkHttpUtils
                .get()
                .url(UrlConstants.PARSE_CUSTOMER_INFO)
                .headers(CommonUtils.getHeader())
                .tag(CustomerGetInfoActivity.class)
                .addParams("info", s.trim())
                .build()
                .execute(new JSONCallBack() {
                    // A network or parse failure falls back to the same help dialog as an empty
                    // clipboard.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        new AlertDialog.Builder(CustomerGetInfoActivity.this)
                                .setTitle("智能识别")
                                .setMessage("请复制" + fromStr + "信息（" + fromStr + "人姓名，电话，地址）再点击粘贴地址")
                                .setPositiveButton("粘贴地址", (dialog, which) -> {
                                    Intent intent = new Intent(CustomerGetInfoActivity.this, PasteInfoActivity.class);
                                    intent.putExtra("type", from + 2);
                                    startActivity(intent);
                                })
                                .show();
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        dismissProgressDialog();
                        if (response == null) {
                            new AlertDialog.Builder(CustomerGetInfoActivity.this)
                                    .setTitle("智能识别")
                                    .setMessage("请复制" + fromStr + "信息（" + fromStr + "人姓名，电话，地址）再点击粘贴地址")
                                    .setPositiveButton("粘贴地址", (dialog, which) -> {
                                        Intent intent = new Intent(CustomerGetInfoActivity.this, PasteInfoActivity.class);
                                        intent.putExtra("type", from + 2);
                                        startActivity(intent);
                                    })
                                    .show();
                            return;
                        }
                        // Any code other than 200 counts as a failed parse and shows the help
                        // dialog again.
                        if (response.getIntValue("code") != 200) {
                            new AlertDialog.Builder(CustomerGetInfoActivity.this)
                                    .setTitle("智能识别")
                                    .setMessage("请复制" + fromStr + "信息（" + fromStr + "人姓名，电话，地址）再点击粘贴地址")
                                    .setPositiveButton("粘贴地址", (dialog, which) -> {
                                        Intent intent = new Intent(CustomerGetInfoActivity.this, PasteInfoActivity.class);
                                        intent.putExtra("type", from + 2);
                                        startActivity(intent);
                                    })
                                    .show();
                            return;
                        }
                        // The "data" field is read as a string and parsed as a second JSON object
                        // to get the four customer values.
                        JSONObject data = JSON.parseObject(response.getString("data"));
                        String customerTag = data.getString("customer_tag");
                        String customerName = data.getString("customer_name");
                        String customerTel = data.getString("customer_tel");
                        String customerAddress = data.getString("customer_address");
                        // The user chooses between refining the result in PasteInfoActivity, which
                        // receives the text, and accepting it, which writes the parsed values
                        // straight into the fields together with their tag.
                        new AlertDialog.Builder(CustomerGetInfoActivity.this)
                                .setTitle("智能识别")
                                .setMessage("名称：" + customerName + "\n\n电话：" + customerTel + "\n\n地址：" + customerAddress + "\n")
                                .setPositiveButton("完善地址", (dialog, which) -> {
                                    Intent intent = new Intent(CustomerGetInfoActivity.this, PasteInfoActivity.class);
                                    intent.putExtra("info", info);
                                    intent.putExtra("type", from + 2);
                                    startActivity(intent);
                                })
                                .setNegativeButton("确认使用", (dialog, which) -> {
                                    etName.setText(customerName);
                                    etTel.setText(customerTel);
                                    tvAddress.setText(customerAddress);
                                    tag = customerTag;
                                })
                                .show();
                    }
                });
    }

    /**
     * Resets tag too, so a confirm after clearing sends an empty tag along with the empty fields.
     */
    private void clear() {
        etTel.setText("");
        etName.setText("");
        tvAddress.setText("");
        tag = "";
    }

    /**
     * The search is scoped to the merchant's city; when the city name is "市辖区" or "县", the
     * province name is sent instead.
     */
    private void searchAddress() {
        Intent searchAddress = new Intent(this, SearchAddressActivity.class);
        String city = RunFastApplication.mMerchant.getCity_name();
        if (city.equals("市辖区") || city.equals("县")) {
            city = RunFastApplication.mMerchant.getProvince_name();
        }
        searchAddress.putExtra("city", city);
        // The search screen gets this screen's class name under "from", and "type" carries the
        // pickup/delivery value unchanged.
        searchAddress.putExtra("type", from);
        searchAddress.putExtra("from", "CustomerGetInfoActivity");
        startActivity(searchAddress);
    }


    /**
     * The payload order is from as a string, then tel, name, address and tag, so tel comes before
     * name, unlike in setPasteInfo; the activity closes right after posting.
     */
    private void confirm() {
        EventBus.getDefault().post(new MessageEvent("SendImageOrderFragment.setCustomerGetInfo", String.valueOf(from), etTel.getText().toString(), etName.getText().toString(), tvAddress.getText().toString(), tag));
        finish();
    }


    /**
     * Accepts events from PasteInfoActivity whose s0 is type 2 or 3, whichever side this screen is
     * editing; s1 holds the name, s2 the phone, s3 the address and s4 the tag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setPasteInfo(MessageEvent event) {
        String action = event.action;
        if ("setPasteInfo".equals(action)) {
            if (event.s0.equals("2") || event.s0.equals("3")) {
                etName.setText(event.s1);
                etTel.setText(event.s2);
                tvAddress.setText(event.s3);
                tag = event.s4;
            }
        }
    }

    /**
     * Joins s0 and s1 with no separator, so "Main Rd" and "No. 5" become "Main RdNo. 5"; s2
     * becomes the new tag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setAddress(MessageEvent event) {
        String action = event.action;
        if ("CustomerGetInfoActivity.setAddress".equals(action)) {
            tvAddress.setText(String.format("%s%s", event.s0, event.s1));
            tag = event.s2;
        }
    }

    /**
     * Unregistering stops the bus from holding and calling this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
