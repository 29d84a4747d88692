/*
 * Loads a bound shop's processed takeaway orders page by page from the platform's merchant
 * backend, adds the recipient phone and address images, hides orders already sent or ignored
 * today, and forwards the chosen orders to the app's own server. initVariables uses views that
 * initView finds, so it must run after initView. fetchData then calls getToken, which fills the
 * cookie fields that getHeader needs. Every list load runs getFirstOrders or getOrders, then
 * getOrderImage, then filterOrders. Sending and ignoring both add platform order ids to
 * uploadedOrder, save it under today's key and reload from the first page.
 */
package com.velvefen.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvefen.app.RunFastApplication;
import com.velvefen.base.BaseActivity;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.model.MessageEvent;
import com.velvefen.utils.Base64BitmapUtil;
import com.velvefen.utils.CommonUtils;
import com.velvefen.utils.GlideImageEngine;
import com.velvefen.utils.IOSToast;
import com.velvefen.utils.RecyclerViewNoBugLinearLayoutManager;
import com.velvefen.utils.SharedPreferenceUtil;
import com.evsatro.runfast.R;
import com.evsatro.runfast.ui.meituan.MeituanBindSettingActivity;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class MeituanHelperActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btnBack, btnSetting;
    private TextView tvTitle, tvSelectNum;
    private ImageView ivSelectAll;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private LinearLayout llNoOrder, llSelectBar, llSelectAll;
    private Button btnIgnore, btnSend;
    private Adapter adapter;
    /**
     * True while the current load began at the first page. In that case filterOrders clears the
     * lists, and getOrderImage shows the empty state for an empty page.
     */
    private boolean isRefresh = true;
    /**
     * countSelectNum rebuilds this from the real checkbox count, so it is true only when the list
     * is non-empty and every order is checked.
     */
    private boolean isSelectAll = false;
    SharedPreferences sharedPreferencesMeituan;
    /**
     * Platform order ids (wm_order_id_view_str) that were sent or ignored today. filterOrders
     * drops any fetched order whose id is in this set.
     */
    Set<String> uploadedOrder = new HashSet<>();
    /**
     * Binding data from getToken or the binding screen. acctId, token and wmPoiId go into the
     * platform Cookie header, and wmPoiId also goes into each image request.
     */
    String token = "", wmPoiId = "", acctId = "", shopName = "", expireTime = "", platType = "";
    /**
     * Paging cursor from the platform. It is empty for the first page, and an empty value in a
     * reply means there are no more pages.
     */
    private String nextLabel = "";
    /**
     * Raw order list of the last page fetched. getOrderImage adds image fields to its objects in
     * place before filterOrders reads them.
     */
    private JSONArray orderMeituan = new JSONArray();
    private JSONObject imgData = new JSONObject();
    /**
     * All orders on screen, in display order. It grows in step with the adapter's orders and with
     * selectList, so index i in all three is the same order. sendOrders, sendOrder and
     * ignoreOrders rely on this.
     */
    private JSONArray orderArray = new JSONArray();
    /**
     * One checkbox flag per entry in orders, at the same index.
     */
    private List<Boolean> selectList = new ArrayList<>();
    private JSONArray orders = new JSONArray();


    @Override
    protected void initView() {
        setContentView(R.layout.activity_meituan_helper);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("美团接单");
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        mRefreshLayout = findViewById(R.id.refresh_layout);
        llNoOrder = findViewById(R.id.ll_no_order);
        llNoOrder.setOnClickListener(this);
        llSelectBar = findViewById(R.id.ll_select_bar);
        llSelectAll = findViewById(R.id.ll_select_all);
        llSelectAll.setOnClickListener(this);
        ivSelectAll = findViewById(R.id.iv_select_all);
        tvSelectNum = findViewById(R.id.tv_select_num);
        btnIgnore = findViewById(R.id.btn_ignore);
        btnIgnore.setOnClickListener(this);
        btnSend = findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);
    }

    @Override
    protected void initVariables() {
        adapter = new Adapter();
        mRecyclerView.setAdapter(adapter);

        // Load-more stays on even when the list does not fill the screen, so a short list can
        // still be pulled for the next page.
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        mRefreshLayout.setEnableOverScrollBounce(true);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getOrders();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getFirstOrders();
            }
        });

        // Entries are keyed by CommonUtils.getDate(). sendOrders, sendOrder and ignoreOrders
        // rewrite the same key.
        sharedPreferencesMeituan = getSharedPreferences("meituan", MODE_PRIVATE);
        // Today's handled order ids, stored in Arrays.toString form: "[a, b, c]"
        String uploadedOrderStr = sharedPreferencesMeituan.getString(CommonUtils.getDate(), "");
        if (!TextUtils.isEmpty(uploadedOrderStr)) {
            // Removes the brackets and spaces before splitting. For example, "[A1, B2]" becomes
            // "A1,B2", which gives {A1, B2}. Ids that contain a comma or a space would not come
            // back intact.
            uploadedOrderStr = uploadedOrderStr.substring(1, uploadedOrderStr.length() - 1).replaceAll(" ", "");
            String[] s = uploadedOrderStr.split(",");
            Collections.addAll(uploadedOrder, s);
        }
        // Clears the whole file and then writes back only the entry read above, so entries under
        // any other key are dropped.
        sharedPreferencesMeituan.edit().clear().apply();
        sharedPreferencesMeituan.edit().putString(CommonUtils.getDate(), Arrays.toString(uploadedOrder.toArray())).apply();
    }

    @Override
    protected void fetchData() {
        // Every platform request needs the binding cookie, so loading starts with the token and
        // not with the order list.
        getToken();
    }

    private void getToken() {
        showProgressDialog();
        GetBuilder builder = OkHttpUtils.get().url(UrlConstants.GET_MERCHANT_MT_TOKEN);
        builder.headers(CommonUtils.getHeader()).build().execute(new JSONCallBack() {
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
                // On 200 the binding is kept in fields and in SharedPreferenceUtil. The stored
                // copy is what onActivityResult reads back.
                if (response.getIntValue("code") == 200) {
                    JSONObject data = response.getJSONObject("data");
                    token = data.getString("token");
                    wmPoiId = data.getString("wmPoiId");
                    acctId = data.getString("acctId");
                    shopName = data.getString("shopName");
                    expireTime = data.getString("expireTime");
                    platType = data.getString("platType");
                    SharedPreferenceUtil.putString("meituan_token", token);
                    SharedPreferenceUtil.putString("meituan_wmPoiId", wmPoiId);
                    SharedPreferenceUtil.putString("meituan_acctId", acctId);
                    SharedPreferenceUtil.putString("meituan_shopName", shopName);
                    SharedPreferenceUtil.putString("meituan_expireTime", expireTime);
                    SharedPreferenceUtil.putString("meituan_platType", platType);
                    showTutorial(MeituanHelperActivity.this, platType);
                    // The progress dialog was closed above, so it is shown again here. The
                    // callbacks of the getFirstOrders chain close it.
                    showProgressDialog();
                    getFirstOrders();
                    // Posts a MessageEvent named showMTAlert with true on the default EventBus for
                    // its subscribers.
                    EventBus.getDefault().post(new MessageEvent("showMTAlert", true));
                } else if (response.getIntValue("code") == 204) {
                    // Stores empty strings instead of removing the keys. The binding screen
                    // therefore has to store a new token, or onActivityResult finds it empty and
                    // closes this screen.
                    SharedPreferenceUtil.putString("meituan_token", "");
                    SharedPreferenceUtil.putString("meituan_wmPoiId", "");
                    SharedPreferenceUtil.putString("meituan_acctId", "");
                    SharedPreferenceUtil.putString("meituan_shopName", "");
                    SharedPreferenceUtil.putString("meituan_expireTime", "");
                    SharedPreferenceUtil.putString("meituan_platType", "");
                    Intent intent = new Intent(MeituanHelperActivity.this, MeituanBindSettingActivity.class);
                    startActivityForResult(intent, 111);
                } else if (response.getIntValue("code") == 205) {
                    // Clears the binding like the 204 branch, but asks first. Cancel closes this
                    // screen, and the other button opens the binding screen with request 111.
                    SharedPreferenceUtil.putString("meituan_token", "");
                    SharedPreferenceUtil.putString("meituan_wmPoiId", "");
                    SharedPreferenceUtil.putString("meituan_acctId", "");
                    SharedPreferenceUtil.putString("meituan_shopName", "");
                    SharedPreferenceUtil.putString("meituan_expireTime", "");
                    SharedPreferenceUtil.putString("meituan_platType", "");
                    new AlertDialog.Builder(MeituanHelperActivity.this)
                            .setMessage("当前绑定的商家授权已过期，请重新授权绑定。")
                            .setPositiveButton("重新授权", (dialog, which) -> {
                                Intent intent = new Intent(MeituanHelperActivity.this, MeituanBindSettingActivity.class);
                                startActivityForResult(intent, 111);
                                dialog.dismiss();
                            })
                            .setNegativeButton("取消", (dialog, which) -> {
                                finish();
                                dialog.dismiss();
                            })
                            .show();
                } else {
                    // Any other code only shows the server's message, and no orders are loaded.
                    CommonUtils.toast(response.getString("message"));
                }
            }
        });
    }

    /**
     * For a binding that masks the customers' phones and addresses (platType "2"), the tutorial that
     * unmasks them, with its link to copy. The static flag limits it to once per application process,
     * however often the screen is opened; MainActivity shows it too when a binding is made ("showMTAlert").
     */
    static void showTutorial(Activity activity, String platType) {
        if (platType.equals("2") && !RunFastApplication.showMTDialog) {
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage(Html.fromHtml("<p>按教程操作，通过电脑绑定商户参数，即可直接获取到收货人的电话、地址。否则以上信息会由于美团隐私屏蔽，只能以图片形式展示。</p><p><font color='#666666'>请复制教程链接，使用电脑打开进行操作</font></p><p><font color='#1c8fe7'>" + activity.getResources().getString(R.string.meituan_helper_link) + "</font></p>"))
                    .setPositiveButton("复制链接", (dialog, which) -> {
                        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);
                        ClipData data1 = ClipData.newPlainText("Label", activity.getResources().getString(R.string.meituan_helper_link));
                        if (cmb != null) {
                            cmb.setPrimaryClip(data1);
                            CommonUtils.toast("复制成功");
                            dialog.dismiss();
                        } else {
                            CommonUtils.toast("复制失败");
                        }
                    })
                    .setNegativeButton("关闭", (dialog, which) -> dialog.dismiss())
                    .show();
            // The flag is set as soon as the dialog is shown, whichever button is pressed later.
            RunFastApplication.showMTDialog = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the request code for every launch of the binding screen here: from getToken and
        // from the settings button.
        if (requestCode == 111) {
            // The fallback values apply only when a key is absent. After a 204 or 205 the keys
            // hold empty strings, so an unfinished binding leaves token empty and the screen
            // finishes.
            token = SharedPreferenceUtil.getString("meituan_token", token);
            wmPoiId = SharedPreferenceUtil.getString("meituan_wmPoiId", wmPoiId);
            acctId = SharedPreferenceUtil.getString("meituan_acctId", acctId);
            shopName = SharedPreferenceUtil.getString("meituan_shopName", shopName);
            expireTime = SharedPreferenceUtil.getString("meituan_expireTime", expireTime);
            platType = SharedPreferenceUtil.getString("meituan_platType", platType);
            if (TextUtils.isEmpty(token)) {
                finish();
            } else {
                showProgressDialog();
                getFirstOrders();
            }
        }
    }

    final void getFirstOrders() {
        // Resets the cursor so that the request asks for the first page, and marks the load as a
        // refresh for getOrderImage and filterOrders.
        nextLabel = "";
        isRefresh = true;
        OkHttpUtils.get().url(getString(R.string.meituan_url) + "v2/order/receive/processed/r/query?wmOrderStatus=4")
                .addParams("nextLabel", nextLabel)
                .headers(getHeader())
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mRefreshLayout.finishRefresh(false);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        // The platform reports success with code 0, while the app's own server
                        // uses 200.
                        if (response != null && response.getIntValue("code") == 0) {
                            // On success the spinner and the refresh header are closed by
                            // getOrderImage.
                            orderMeituan = response.getJSONArray("wmOrderList");
                            nextLabel = response.getString("nextLabel");
                            getOrderImage();
                        } else {
                            mRefreshLayout.finishRefresh(false);
                            dismissProgressDialog();
                        }
                    }
                });
    }

    private void getOrders() {
        // Same request as getFirstOrders but with the stored cursor. isRefresh false makes
        // filterOrders append instead of replacing.
        isRefresh = false;
        OkHttpUtils.get().url(getString(R.string.meituan_url) + "v2/order/receive/processed/r/query?wmOrderStatus=4")
                .addParams("nextLabel", nextLabel)
                .headers(getHeader())
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mRefreshLayout.finishLoadMore(false);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        if (response != null && response.getIntValue("code") == 0) {
                            orderMeituan = response.getJSONArray("wmOrderList");
                            nextLabel = response.getString("nextLabel");
                            getOrderImage();
                        } else {
                            mRefreshLayout.finishLoadMore(false);
                            dismissProgressDialog();
                        }
                    }
                });
    }

    private void getOrderImage() {
        // The empty state applies only to a first page. An empty later page still goes on through
        // the image request to filterOrders, which ends the load-more.
        if (orderMeituan.size() == 0 && isRefresh) {
            llNoOrder.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
            llSelectBar.setVisibility(View.GONE);
            orderArray.clear();
            // setData with an empty array also empties orders and selectList and clears the
            // selected-count label.
            adapter.setData(new JSONArray());
            mRefreshLayout.finishRefresh();
            dismissProgressDialog();
            return;
        }
        // The image request lists each order as {wmOrderViewId, wmPoiId}, sent as one JSON string
        // in the orderInfos query parameter.
        JSONArray orderInfos = new JSONArray();
        for (int i = 0; i < orderMeituan.size(); i++) {
            JSONObject info = new JSONObject();
            info.put("wmOrderViewId", orderMeituan.getJSONObject(i).getString("wm_order_id_view_str"));
            info.put("wmPoiId", wmPoiId);
            orderInfos.add(info);
        }
        GetBuilder builder = OkHttpUtils.get().url(getString(R.string.meituan_url) + "v2/order/history/r/getImageString");
        builder.headers(getHeader()).addParams("orderInfos", orderInfos.toJSONString()).build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mRefreshLayout.finishRefresh(false);
                mRefreshLayout.finishLoadMore(false);
                dismissProgressDialog();
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // Closes both the spinner and the refresh header even for a load-more. Load-more
                // is finished later by filterOrders.
                mRefreshLayout.finishRefresh();
                dismissProgressDialog();
                // If the code is not 0, the orders pass on without image fields and are still
                // listed.
                if (response.getIntValue("code") == 0) {
                    imgData = response.getJSONObject("data");
                    for (int i = 0; i < orderMeituan.size(); i++) {
                        // The reply's data is keyed by order view id. Only matched orders get the
                        // two *_base64 fields that onBindViewHolder decodes.
                        if (imgData.containsKey(orderMeituan.getJSONObject(i).getString("wm_order_id_view_str"))) {
                            orderMeituan.getJSONObject(i).put("recipient_phone_base64", imgData.getJSONObject(orderMeituan.getJSONObject(i).getString("wm_order_id_view_str")).getString("recipient_phone"));
                            orderMeituan.getJSONObject(i).put("recipient_address_base64", imgData.getJSONObject(orderMeituan.getJSONObject(i).getString("wm_order_id_view_str")).getString("recipient_address"));
                        }
                    }
                }
                filterOrders();
            }
        });
    }

    private void filterOrders() {
        // Only a first page replaces the list. Later pages, including the ones filterOrders
        // fetches by itself, are appended.
        if (isRefresh) {
            orderArray.clear();
            orders.clear();
            selectList.clear();
        }
        JSONArray newOrders = new JSONArray();
        for (int i = 0; i < orderMeituan.size(); i++) {
            JSONObject order = orderMeituan.getJSONObject(i);
            if (!uploadedOrder.contains(order.getString("wm_order_id_view_str"))) {
                newOrders.add(order);
            }
        }
        // When a page yields fewer than three unseen orders and another page exists, the next page
        // is fetched at once. For example, two new orders and cursor "x" append two and call
        // getOrders. If that page has five new orders, it stops here after appending them.
        if (newOrders.size() < 3 && !TextUtils.isEmpty(nextLabel)) {
            orderArray.addAll(newOrders);
            adapter.addData(newOrders);
            getOrders();
            return;
        }
        // An empty cursor puts the layout in its no-more-data state. Otherwise load-more is
        // switched on again for the next pull.
        if (TextUtils.isEmpty(nextLabel)) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            mRefreshLayout.setEnableLoadMore(true);
        }
        orderArray.addAll(newOrders);
        adapter.addData(newOrders);
        // Every fetched order may already be hidden, so the empty state is decided after filtering
        // and not from the raw page size.
        if (orderArray.size() == 0) {
            llNoOrder.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
            llSelectBar.setVisibility(View.GONE);
            return;
        } else {
            llNoOrder.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
            llSelectBar.setVisibility(View.VISIBLE);
        }
        // Shows the total number of orders now listed, not just those from this page.
        IOSToast.show(this, "最新获取" + orderArray.size() + "单，请及时处理");
        mRefreshLayout.finishLoadMore();
    }

    private HashMap<String, String> getHeader() {
        // Headers for platform requests only. Requests to the app's own server use
        // CommonUtils.getHeader instead.
        HashMap<String, String> header = new HashMap<>();
        header.put("X-Requested-With", "XMLHttpRequest");
        // Carries the binding as cookies. For example, acctId 7, token t and wmPoiId 9 give
        // "acctId=7;token=t;wmPoiId=9;". Empty fields leave empty values.
        header.put("Cookie", "acctId=" + acctId + ";token=" + token + ";wmPoiId=" + wmPoiId + ";");
        header.put("Referer", getString(R.string.meituan_url) + "v2/order/history");
        header.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 Chrome/50.0.2661.102 Safari/537.36 nw/0.14.7 waimai_e_pc_client/4.0.1.7 MeituanWaimai/4.0.1.7");
        header.put("Connection", "keep-alive");
        return header;
    }

    /**
     * orderIndex holds positions in selectList, which are read from orderArray. The two must still
     * be aligned when the send starts.
     */
    private void sendOrders(List<Integer> orderIndex) {
        JSONArray sendOrderArray = new JSONArray();
        for (Integer i : orderIndex) {
            sendOrderArray.add(orderArray.getJSONObject(i));
        }
        showProgressDialog();
        // Posts the chosen order objects as a JSON array to the app's own server, with the app's
        // headers.
        PostFormBuilder builder = OkHttpUtils.post().url(UrlConstants.MULTI_SYNC_ORDER);
        builder.headers(CommonUtils.getHeader())
                .addParams("orders", sendOrderArray.toJSONString())
                .build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                CommonUtils.toast("网络异常，发单失败，请稍后重试");
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                dismissProgressDialog();
                if (response == null) {
                    CommonUtils.toast("网络异常，发单失败，请稍后重试");
                    return;
                }
                if (response.getIntValue("code") == 200) {
                    JSONArray data = response.getJSONArray("data");
                    int successNum = 0;
                    int failNum = 0;
                    // The i-th result answers the i-th order sent. For example, results with codes
                    // [200, other, 200] give 2 successes and 1 failure and hide the first and
                    // third orders.
                    for (int i = 0; i < data.size(); i++) {
                        JSONObject result = data.getJSONObject(i);
                        if (result.getIntValue("code") == 200) {
                            // filterOrders hides by the platform's id: the i-th result answers the i-th order sent.
                            uploadedOrder.add(sendOrderArray.getJSONObject(i).getString("wm_order_id_view_str"));
                            successNum++;
                        } else {
                            failNum++;
                        }
                    }
                    // Saved as soon as the results arrive, so the hidden ids survive a restart on
                    // the same day.
                    sharedPreferencesMeituan.edit().putString(CommonUtils.getDate(), Arrays.toString(uploadedOrder.toArray())).apply();
                    AlertDialog.Builder builder = new AlertDialog.Builder(MeituanHelperActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("批量发送：" + data.size() + "\n发送成功：" + successNum + "\n发送失败：" + failNum + "\n发送失败的订单需单独手动发送");
                    // The dialog can be cancelled. Both OK and cancel reload from the first page,
                    // so the orders just sent disappear from the list.
                    builder.setCancelable(true)
                            .setPositiveButton("好的", (dialog, which) -> {
                                getFirstOrders();
                                dialog.dismiss();
                            })
                            .setOnCancelListener(dialog -> {
                                getFirstOrders();
                            })
                            .show();
                } else {
                    CommonUtils.toast(response.getString("message"));
                }
            }
        });
    }

    private void sendOrder(int index) {
        JSONArray sendOrderArray = new JSONArray();
        // Sends one order through the same batch endpoint as a one-element array, so the reply has
        // the same shape as in sendOrders.
        sendOrderArray.add(orderArray.getJSONObject(index));
        showProgressDialog();
        PostFormBuilder builder = OkHttpUtils.post().url(UrlConstants.MULTI_SYNC_ORDER);
        builder.headers(CommonUtils.getHeader())
                .addParams("orders", sendOrderArray.toJSONString())
                .build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                CommonUtils.toast("网络异常，发单失败，请稍后重试");
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                dismissProgressDialog();
                if (response == null) {
                    CommonUtils.toast("网络异常，发单失败，请稍后重试");
                    return;
                }
                if (response.getIntValue("code") == 200) {
                    JSONArray data = response.getJSONArray("data");
                    for (int i = 0; i < data.size(); i++) {
                        JSONObject result = data.getJSONObject(i);
                        // Each result gets its own toast: success, or the server's message for
                        // that order.
                        if (result.getIntValue("code") == 200) {
                            CommonUtils.toast("发单成功");
                            uploadedOrder.add(sendOrderArray.getJSONObject(i).getString("wm_order_id_view_str"));
                        } else {
                            CommonUtils.toast(result.getString("message"));
                        }
                    }
                    sharedPreferencesMeituan.edit().putString(CommonUtils.getDate(), Arrays.toString(uploadedOrder.toArray())).apply();
                    // The list reloads after any reply from the server, whatever its code. A
                    // network error leaves the list as it is.
                    getFirstOrders();
                } else {
                    CommonUtils.toast(response.getString("message"));
                    getFirstOrders();
                }
            }
        });
    }

    private void ignoreOrders(List<Integer> orderIndex) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("忽略后，订单将不会在订单列表中继续展示。\n请确认是否忽略订单？")
                .setPositiveButton("确认", (dialog, which) -> {
                    // Ignoring uses the same hidden-id set as sending, so an ignored order
                    // disappears in the same way after the reload and stays hidden for the rest of
                    // the day.
                    for (Integer i : orderIndex) {
                        uploadedOrder.add(orderArray.getJSONObject(i).getString("wm_order_id_view_str"));
                    }
                    sharedPreferencesMeituan.edit().putString(CommonUtils.getDate(), Arrays.toString(uploadedOrder.toArray())).apply();
                    getFirstOrders();
                    dialog.dismiss();
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }

    private void selectAll() {
        if (isSelectAll) {
            adapter.unSelectAll();
            isSelectAll = false;
            ivSelectAll.setBackgroundResource(R.drawable.bg_corner_30dp_stroke_grey);
        } else {
            adapter.selectAll();
            isSelectAll = true;
            ivSelectAll.setBackgroundResource(R.drawable.bg_corner_20dp_blue);
        }
        // countSelectNum recomputes the flag and the icon from the actual flags. For example, with
        // an empty list, select-all leaves isSelectAll false and the icon grey.
        countSelectNum();
    }

    private void countSelectNum() {
        int num = 0;
        // Recomputed from scratch on each call. With 2 of 5 orders checked the label reads "(2)"
        // and the icon is grey, and with 5 of 5 it is blue.
        isSelectAll = false;
        for (Boolean select : selectList) {
            if (select) {
                num++;
            }
        }
        tvSelectNum.setText(num == 0 ? "" : "(" + num + ")");
        if (orderArray.size() > 0 && num == orderArray.size()) {
            isSelectAll = true;
        }
        if (isSelectAll) {
            ivSelectAll.setBackgroundResource(R.drawable.bg_corner_20dp_blue);
        } else {
            ivSelectAll.setBackgroundResource(R.drawable.bg_corner_30dp_stroke_grey);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_setting:
                Intent intent = new Intent(MeituanHelperActivity.this, MeituanBindSettingActivity.class);
                startActivityForResult(intent, 111);
                break;
            case R.id.ll_no_order:
                showProgressDialog();
                getFirstOrders();
                break;
            case R.id.ll_select_all:
                selectAll();
                break;
            case R.id.btn_send:
                // Collects checked positions in list order. selectNum always equals
                // sendIndex.size() and is shown in the confirmation.
                boolean isSend = false;
                List<Integer> sendIndex = new ArrayList<>();
                int selectNum = 0;
                for (int i = 0; i < selectList.size(); i++) {
                    if (selectList.get(i)) {
                        sendIndex.add(i);
                        selectNum++;
                        isSend = true;
                    }
                }
                if (isSend) {
                    new AlertDialog.Builder(MeituanHelperActivity.this)
                            .setTitle("提示")
                            .setMessage("已选中" + selectNum + "个订单，请确认是否一键批量发往配送团队？")
                            .setPositiveButton("发往配送", (dialog, which) -> {
                                sendOrders(sendIndex);
                                dialog.dismiss();
                            })
                            .setNegativeButton("取消", (dialog, which) -> {
                                dialog.dismiss();
                            })
                            .show();
                } else {
                    CommonUtils.toast("您还未选择任何订单");
                }
                break;
            case R.id.btn_ignore:
                // Same collection as the send path, but without a count. ignoreOrders asks for
                // confirmation itself.
                List<Integer> ignoreIndex = new ArrayList<>();
                boolean isIgnore = false;
                for (int i = 0; i < selectList.size(); i++) {
                    if (selectList.get(i)) {
                        ignoreIndex.add(i);
                        isIgnore = true;
                    }
                }
                if (isIgnore) {
                    ignoreOrders(ignoreIndex);
                } else {
                    CommonUtils.toast("您还未选择任何订单");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Shows the activity's orders list and uses the activity's selectList for checkbox state. It
     * owns no data of its own.
     */
    public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(MeituanHelperActivity.this).inflate(R.layout.item_meituan_order, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
            JSONObject order = orders.getJSONObject(i);
            holder.tvOrderMark.setText(String.format("#%s", order.getString("num")));
            // Drops the first five characters and the last three of order_time_fmt to shorten the
            // order time.
            holder.tvTime.setText(String.format("下单：%s", order.getString("order_time_fmt").substring(5, order.getString("order_time_fmt").length() - 3)));
            holder.tvCustomer.setText(String.format("收货信息：%s\t%s", order.getString("recipient_name"), order.getString("recipient_bindedPhone")));
            holder.tvCustomerAddress.setText(order.getString("recipient_address"));
            holder.tvContent.setText(order.getString("orderCopyContent"));
            // The photo row appears when the text address or the bound phone is empty, so the
            // images take the place of the missing text.
            if (TextUtils.isEmpty(order.getString("recipient_address")) || TextUtils.isEmpty(order.getString("recipient_bindedPhone"))) {
                holder.llPhotos.setVisibility(View.VISIBLE);
            } else {
                holder.llPhotos.setVisibility(View.GONE);
            }

            // substring(22) strips the "data:image/png;base64," prefix before decoding
            if (!TextUtils.isEmpty(order.getString("recipient_phone_base64"))) {
                holder.ivPhoto1.setVisibility(View.VISIBLE);
                holder.ivPhoto1.setImageBitmap(Base64BitmapUtil.base64ToBitmap(order.getString("recipient_phone_base64").substring(22)));
                ArrayList<String> images = new ArrayList<>();
                // The browser gets the full strings, including the prefix, for both images.
                // Position 0 opens on the phone image, and position 1 in the address branch opens
                // on the address image.
                images.add(order.getString("recipient_phone_base64"));
                images.add(order.getString("recipient_address_base64"));
                holder.ivPhoto1.setOnClickListener(v -> {
                    MNImageBrowser.with(MeituanHelperActivity.this)
                            .setCurrentPosition(0)
                            .setImageEngine(new GlideImageEngine())
                            .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                            .setImageList(images)
                            .show(holder.ivPhoto1);
                });
            } else {
                // INVISIBLE keeps the slot's space, so the other image stays in place.
                holder.ivPhoto1.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(order.getString("recipient_address_base64"))) {
                holder.ivPhoto2.setVisibility(View.VISIBLE);
                holder.ivPhoto2.setImageBitmap(Base64BitmapUtil.base64ToBitmap(order.getString("recipient_address_base64").substring(22)));
                ArrayList<String> images = new ArrayList<>();
                images.add(order.getString("recipient_phone_base64"));
                images.add(order.getString("recipient_address_base64"));
                holder.ivPhoto2.setOnClickListener(v -> {
                    MNImageBrowser.with(MeituanHelperActivity.this)
                            .setCurrentPosition(1)
                            .setImageEngine(new GlideImageEngine())
                            .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                            .setImageList(images)
                            .show(holder.ivPhoto2);
                });
            } else {
                holder.ivPhoto2.setVisibility(View.INVISIBLE);
            }

            // Lambdas capture the bind position i, which is used as an index into orderArray and
            // selectList.
            holder.btnSend.setOnClickListener(v -> {
                sendOrder(i);
            });

            holder.btnIgnore.setOnClickListener(v -> {
                List<Integer> ignoreIndex = new ArrayList<>();
                ignoreIndex.add(i);
                ignoreOrders(ignoreIndex);
            });

            // The listener is replaced before setChecked. Setting the state therefore writes the
            // same value back to this position. If a recycled holder still had its old listener,
            // that listener would write this row's state into the previous row's flag.
            holder.cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
                selectList.set(i, isChecked);
                countSelectNum();
            });
            holder.cb.setChecked(selectList.get(i));
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        /**
         * Replaces the whole list and resets every flag to false.
         */
        public void setData(JSONArray orderArray) {
            orders.clear();
            selectList.clear();
            orders.addAll(orderArray);
            for (int i = 0; i < orders.size(); i++) {
                selectList.add(i, false);
            }
            // An empty list never triggers a checkbox listener, so the label and icon are reset
            // here.
            if (selectList.size() == 0) {
                countSelectNum();
            }
            notifyDataSetChanged();
        }

        public void addData(JSONArray orderArray) {
            for (int i = 0; i < orderArray.size(); i++) {
                // Flags are added before orders grows, so the indexes continue from the current
                // size. For example, with 4 orders, adding 2 puts flags at 4 and 5.
                selectList.add(orders.size() + i, false);
            }
            if (selectList.size() == 0) {
                countSelectNum();
            }
            orders.addAll(orderArray);
            notifyDataSetChanged();
        }

        /**
         * Changes only the flags. The caller must redraw so the checkboxes show the new state.
         */
        public void initCheck(boolean ischeck) {
            for (int i = 0; i < orders.size(); i++) {
                selectList.set(i, ischeck);
            }
        }

        public void selectAll() {
            initCheck(true);
            // The redraw calls setChecked on each bound row, which runs its listener and
            // countSelectNum again.
            notifyDataSetChanged();
        }

        public void unSelectAll() {
            initCheck(false);
            notifyDataSetChanged();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvOrderMark, tvTime, tvCustomer, tvCustomerAddress, tvContent;
            LinearLayout llPhotos;
            ImageView ivPhoto1, ivPhoto2;
            Button btnIgnore, btnSend;
            CheckBox cb;

            ViewHolder(View view) {
                super(view);
                tvOrderMark = view.findViewById(R.id.tv_order_mark);
                tvTime = view.findViewById(R.id.tv_time);
                tvCustomer = view.findViewById(R.id.tv_customer);
                tvCustomerAddress = view.findViewById(R.id.tv_customer_address);
                tvContent = view.findViewById(R.id.tv_content);
                llPhotos = view.findViewById(R.id.ll_photos);
                ivPhoto1 = view.findViewById(R.id.iv_photo1);
                ivPhoto2 = view.findViewById(R.id.iv_photo2);
                btnIgnore = view.findViewById(R.id.btn_ignore);
                btnSend = view.findViewById(R.id.btn_send);
                cb = view.findViewById(R.id.cb);
            }
        }
    }
}
