/*
 * Shows whether a merchant has a Meituan takeaway account bound and lets them bind or unbind it.
 * Each time the screen resumes, getToken fetches the binding from the server, copies six fields
 * into members and shared preferences, and redraws through showToken. The main button's text
 * selects its action: the unbound text opens MeituanBindActivity, and the bound text asks for
 * confirmation before cancelMeituanToken posts the unbind request. A successful fetch posts a
 * showMTAlert event carrying true on the default EventBus, and a successful unbind posts one
 * carrying false.
 */
package com.evsatro.runfast.ui.meituan;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;
import com.evsatro.runfast.base.BaseActivityNoP;
import com.evsatro.runfast.databinding.MeituanBindSettingActivityBinding;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.http.JSONCallBack;
import com.velvefen.model.MessageEvent;
import com.velvefen.utils.CommonUtils;
import com.velvefen.utils.SharedPreferenceUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class MeituanBindSettingActivity extends BaseActivityNoP<MeituanBindSettingActivityBinding> implements View.OnClickListener {
    /**
     * These six fields mirror the server's binding data and start empty; showToken reads only
     * token, platType and shopName from them.
     */
    private String token = "";
    private String wmPoiId = "";
    private String acctId = "";
    private String shopName = "";
    private String expireTime = "";
    private String platType = "";

    @Override
    protected MeituanBindSettingActivityBinding getViewBinding() {
        return MeituanBindSettingActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // Both clickable views share onClick, which branches on the view id.
        binding.btn.setOnClickListener(this);
        binding.tvToken.setOnClickListener(this);
        binding.rlHead.tvTitle.setText("接单设置");
        binding.rlHead.btnBack.setOnClickListener(v -> finish());
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void fetchData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in fetchData means returning from MeituanBindActivity after
        // binding refreshes the screen without extra wiring.
        getToken();
    }

    private void getToken() {
        // Each callback path below dismisses this dialog before doing anything else, so it cannot
        // stay on screen after the request ends.
        showProgressDialog();
        OkHttpUtils
                .get()
                .url(UrlConstants.GET_MERCHANT_MT_TOKEN)
                .headers(CommonUtils.getHeader())
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject object, int id) {
                        dismissProgressDialog();
                        // A null parsed body is reported the same way as a transport error, with
                        // no state changed.
                        if (object == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        // Only code 200 counts as bound; the fields are then taken from the nested
                        // data object.
                        if (object.getIntValue("code") == 200) {
                            JSONObject jsonObject = object.getJSONObject("data");
                            token = jsonObject.getString("token");
                            wmPoiId = jsonObject.getString("wmPoiId");
                            acctId = jsonObject.getString("acctId");
                            shopName = jsonObject.getString("shopName");
                            expireTime = jsonObject.getString("expireTime");
                            platType = jsonObject.getString("platType");
                            // Each value is also stored under a key with the meituan_ prefix, so
                            // it outlives this activity.
                            SharedPreferenceUtil.putString("meituan_token", token);
                            SharedPreferenceUtil.putString("meituan_wmPoiId", wmPoiId);
                            SharedPreferenceUtil.putString("meituan_acctId", acctId);
                            SharedPreferenceUtil.putString("meituan_shopName", shopName);
                            SharedPreferenceUtil.putString("meituan_expireTime", expireTime);
                            SharedPreferenceUtil.putString("meituan_platType", platType);
                            // showToken is called only after the fields are set, because it reads
                            // them directly.
                            showToken();
                            EventBus.getDefault().post(new MessageEvent("showMTAlert", true));
                        } else {
                            // Any non-200 code is treated as unbound: fields and stored prefs are
                            // cleared. Unlike the success path, no showMTAlert event is posted
                            // here.
                            token = "";
                            wmPoiId = "";
                            acctId = "";
                            shopName = "";
                            expireTime = "";
                            platType = "";
                            SharedPreferenceUtil.putString("meituan_token", token);
                            SharedPreferenceUtil.putString("meituan_wmPoiId", wmPoiId);
                            SharedPreferenceUtil.putString("meituan_acctId", acctId);
                            SharedPreferenceUtil.putString("meituan_shopName", shopName);
                            SharedPreferenceUtil.putString("meituan_expireTime", expireTime);
                            SharedPreferenceUtil.putString("meituan_platType", platType);
                            showToken();
                        }
                    }
                });
    }

    private void showToken() {
        // TextUtils.isEmpty also treats a null token as unbound, which covers a data object that
        // lacks the token key.
        if (TextUtils.isEmpty(token)) {
            binding.tvShopName.setText("请授权绑定商家账号密码");
            binding.btn.setBackgroundResource(R.drawable.bg_corner_30dp_stroke_blue);
            binding.btn.setTextColor(getResources().getColor(R.color.blue_text));
            binding.btn.setText("授权绑定");
            binding.llToken.setVisibility(View.GONE);
        } else {
            // With platType "2" the token itself is hidden behind a prompt that opens the help
            // dialog. Any other platType shows the raw token in grey, and tapping it does nothing.
            if (platType.equals("2")) {
                binding.tvShopName.setText(shopName);
                binding.btn.setBackgroundResource(R.drawable.bg_corner_30dp_stroke_red);
                binding.btn.setTextColor(getResources().getColor(R.color.red_text));
                binding.btn.setText("解除绑定");
                binding.llToken.setVisibility(View.VISIBLE);
                // onClick compares tv_token against this exact text, so the two strings must stay
                // identical.
                binding.tvToken.setText("点击获取token参数");
                binding.tvToken.setTextColor(getResources().getColor(R.color.blue_text));
            } else {
                binding.tvShopName.setText(shopName);
                binding.btn.setBackgroundResource(R.drawable.bg_corner_30dp_stroke_red);
                binding.btn.setTextColor(getResources().getColor(R.color.red_text));
                binding.btn.setText("解除绑定");
                binding.llToken.setVisibility(View.VISIBLE);
                binding.tvToken.setText(token);
                binding.tvToken.setTextColor(getResources().getColor(R.color.grey_dark_text));
            }
        }
    }

    private void cancelMeituanToken() {
        showProgressDialog();
        OkHttpUtils
                .post()
                .url(UrlConstants.CANCEL_MERCHANT_MT_TOKEN)
                .headers(CommonUtils.getHeader())
                .addParams("status", "2")
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject object, int id) {
                        dismissProgressDialog();
                        if (object == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        if (object.getIntValue("code") == 200) {
                            // The server's message is shown on both success and failure, so the
                            // user sees its wording either way.
                            CommonUtils.toast(object.getString("message"));
                            // These steps clear the same fields and preference keys as the non-200
                            // fetch path, so the screen returns to the unbound layout.
                            token = "";
                            wmPoiId = "";
                            acctId = "";
                            shopName = "";
                            expireTime = "";
                            platType = "";
                            SharedPreferenceUtil.putString("meituan_token", token);
                            SharedPreferenceUtil.putString("meituan_wmPoiId", wmPoiId);
                            SharedPreferenceUtil.putString("meituan_acctId", acctId);
                            SharedPreferenceUtil.putString("meituan_shopName", shopName);
                            SharedPreferenceUtil.putString("meituan_expireTime", expireTime);
                            SharedPreferenceUtil.putString("meituan_platType", platType);
                            showToken();
                            EventBus.getDefault().post(new MessageEvent("showMTAlert", false));
                        } else {
                            // On failure the local binding state is left unchanged.
                            CommonUtils.toast(object.getString("message"));
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the two ids registered in initView reach this switch.
        switch (v.getId()) {
            case R.id.btn:
                // The button's visible text serves as the binding state, so these strings must
                // match the ones set in showToken. For example, after a successful unbind
                // showToken sets the text to 授权绑定, and the next tap opens MeituanBindActivity
                // instead of the confirm dialog.
                if (binding.btn.getText().toString().equals("授权绑定")) {
                    startActivity(new Intent(this, MeituanBindActivity.class));
                } else if (binding.btn.getText().toString().equals("解除绑定")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("解除绑定后，将停止获取当前绑定的美团商家外卖订单。\n请确认是否解除绑定？")
                            .setPositiveButton("确认", (dialog, which) -> {
                                // cancelMeituanToken only starts an asynchronous request, so the
                                // dialog closes before any result arrives. The result is handled
                                // later in that method's callback.
                                cancelMeituanToken();
                                dialog.dismiss();
                            }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                    builder.show();
                }
                break;
            case R.id.tv_token:
                // This branch runs only when platType is "2", because only then does showToken set
                // this prompt text.
                if (binding.tvToken.getText().toString().equals("点击获取token参数")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage(Html.fromHtml("<p>按教程操作，通过电脑绑定商户参数，即可直接获取到收货人的电话、地址。否则以上信息会由于美团隐私屏蔽，只能以图片形式展示。</p>" +
                                    "<p><font color='#666666'>请复制教程链接，使用电脑打开进行操作</font></p>" +
                                    "<p><font color='#1c8fe7'>" + getResources().getString(R.string.meituan_helper_link) + "</font></p>"))
                            .setPositiveButton("复制链接", (dialog, which) -> {
                                // The clipboard is looked up at click time, and a null result is
                                // handled below rather than assumed away.
                                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                // The link is copied as plain text under a fixed label.
                                ClipData clipData = ClipData.newPlainText("Label", getResources().getString(R.string.meituan_helper_link));
                                // Only the success branch calls dismiss explicitly. When no
                                // clipboard manager is available, the user just gets a failure
                                // toast.
                                if (clipboardManager != null) {
                                    clipboardManager.setPrimaryClip(clipData);
                                    CommonUtils.toast("复制成功");
                                    dialog.dismiss();
                                } else {
                                    CommonUtils.toast("复制失败");
                                }
                            }).setNegativeButton("关闭", (dialog, which) -> dialog.dismiss());
                    builder.show();
                }
                break;
        }
    }
}
