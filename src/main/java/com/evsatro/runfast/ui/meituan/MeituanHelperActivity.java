/*
 * Lists a merchant's processed orders from the delivery platform, lets the user tick some, and
 * forwards them to the app's order-sync endpoint or marks them as ignored. fetchData asks the
 * app's backend for the merchant's platform credentials, and these go into the cookie of every
 * platform request. A first page of orders is then fetched, given recipient phone and address
 * images, filtered against a per-day set of already handled order ids, and appended to the list.
 * The activity's orderArray, the adapter's orders and selectList grow in step, so one list
 * position indexes all three. Sending or ignoring adds ids to that set, saves it under today's
 * date and reloads from the first page.
 */
package com.evsatro.runfast.ui.meituan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;
import com.evsatro.runfast.base.BaseActivityNoP;
import com.evsatro.runfast.databinding.MeituanHelperActivityBinding;
import com.evsatro.runfast.global.EventAction;
import com.evsatro.runfast.global.GlobalVariables;
import com.evsatro.runfast.image.Base64BitmapUtil;
import com.evsatro.runfast.image.GlideImageEngine;
import com.evsatro.runfast.model.MessageEvent;
import com.evsatro.runfast.network.okhttpUtils.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.evsatro.runfast.storage.SharedPreferenceUtil;
import com.evsatro.runfast.utils.CommonUtils;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles clicks on the header and bottom-bar views only; each row's own send, ignore and checkbox
 * handlers are set in onBindViewHolder.
 */
public class MeituanHelperActivity extends BaseActivityNoP<MeituanHelperActivityBinding> implements View.OnClickListener {

    private Adapter adapter;
    /**
     * True while the chain started by getFirstOrders runs: filterOrders clears the accumulated
     * lists only then, and getOrderImage shows the empty state only then. getOrders sets it to
     * false, so pages fetched to top up a short first page are appended instead of replacing it.
     */
    private boolean isRefresh = true;
    /**
     * Mirrors whether every listed order is checked; countSelectNum recomputes it after each
     * change, and selectAll reads it to choose which way to toggle.
     */
    private boolean isSelectAll = false;
    /**
     * Holds one entry whose key is the date string from CommonUtils.getDate and whose value is
     * Arrays.toString of uploadedOrder.
     */
    private SharedPreferences sharedPreferencesMeituan;
    /**
     * Ids of orders sent successfully or ignored; filterOrders drops every fetched order whose
     * view id is found here.
     */
    private Set<String> uploadedOrder = new HashSet<>(); // 已上传的订单

    /**
     * Credentials set by getToken or reread in onActivityResult; getHeader puts token, acctId and
     * wmPoiId into the cookie, and wmPoiId also goes into each image lookup entry.
     */
    private String token = "";
    private String wmPoiId = "";
    private String acctId = "";
    private String shopName = "";
    private String expireTime = "";
    private String platType = "";

    /**
     * Paging cursor taken from the last page response; as a request parameter an empty value asks
     * for the first page, and in a response an empty value means there are no more pages.
     */
    private String nextLabel = "";
    /**
     * Raw order list of the most recent page; getOrderImage writes the image fields into these
     * objects before filterOrders copies the ones that survive.
     */
    private JSONArray orderMeituan = new JSONArray();
    /**
     * Result of the last image lookup, keyed by order view id.
     */
    private JSONObject imgData = new JSONObject();
    /**
     * Every filtered order now listed; the row positions collected from selectList are looked up
     * here when sending or ignoring.
     */
    private JSONArray orderArray = new JSONArray();

    /**
     * One checked flag per adapter row, added by setData and addData and cleared when a refresh
     * starts filling the list again.
     */
    private List<Boolean> selectList = new ArrayList<>();
    /**
     * The adapter's backing list; filterOrders fills it together with orderArray, using the same
     * objects in the same order.
     */
    private JSONArray orders = new JSONArray();

    @Override
    protected MeituanHelperActivityBinding getViewBinding() {
        return MeituanHelperActivityBinding.inflate(getLayoutInflater());
    }

    /**
     * Row buttons are not wired here; only the setting button, the empty-state view, the
     * select-all bar and the two bulk buttons are routed to onClick.
     */
    @Override
    protected void initView() {
        binding.tvTitle.setText("美团接单");
        binding.btnSetting.setOnClickListener(this);

        binding.llNoOrder.llNoOrder.setOnClickListener(this);
        binding.llSelectAll.setOnClickListener(this);
        binding.btnIgnore.setOnClickListener(this);
        binding.btnSend.setOnClickListener(this);
    }

    /**
     * Installs the adapter and the refresh listener: pulling down restarts from the first page,
     * and pulling up continues from nextLabel. It then loads today's handled ids, clears every
     * stored date, and writes today's set back, so the store only ever keeps the current date's
     * key.
     */
    @Override
    protected void initVariables() {
        adapter = new Adapter();
        binding.recyclerView.setAdapter(adapter);
        binding.refreshLayout.setEnableLoadMore(true);
        binding.refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        binding.refreshLayout.setEnableOverScrollBounce(true);
        binding.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                MeituanHelperActivity.this.getOrders();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                MeituanHelperActivity.this.getFirstOrders();
            }
        });

        // 读取今天已上传的订单，没有记录时为空字符串
        sharedPreferencesMeituan = getSharedPreferences("meituan", Context.MODE_PRIVATE);
        // The key is today's date, so ids saved on an earlier day are not read and those orders
        // can appear again.
        String mtOrder = sharedPreferencesMeituan.getString(CommonUtils.getDate(), "");
        if (!TextUtils.isEmpty(mtOrder)) {
            // The stored value has the form Arrays.toString produces: for "[a1, b2]" the outer
            // brackets are cut off, spaces removed, and the split yields "a1" and "b2".
            String[] mts  = mtOrder.substring(1, mtOrder.length() - 1).replaceAll(" ", "").split (",");
            Collections.addAll(uploadedOrder, mts);
        }
        // 每次进入都只保留今天的数据，避免垃圾数据太多
        sharedPreferencesMeituan.edit().clear().apply();
        // 然后每次进入都把已有的收单数据保存
        sharedPreferencesMeituan.edit().putString(CommonUtils.getDate(),
                Arrays.toString(uploadedOrder.toArray())).apply();
    }

    /**
     * Only credentials are requested here; the order fetch starts from inside that response,
     * because every platform request needs the token in its cookie.
     */
    @Override
    protected void fetchData() {
        getToken();
    }

    // 先获取token
    private void getToken() {
        // Both callbacks dismiss this dialog; on success a new one is shown for the first-page
        // fetch, and the end of the fetch chain dismisses it.
        showProgressDialog();
        OkHttpUtils.get()
                .url(UrlConstants.GET_MERCHANT_MT_TOKEN)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int l) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject, int l) {
                        dismissProgressDialog();
                        if (jsonObject == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        // Code 200 carries the credentials in data; they are kept in fields for
                        // this screen and written to shared preferences so onActivityResult can
                        // reread them after the binding screen returns.
                        if (jsonObject.getIntValue("code") == 200) {
                            JSONObject data = jsonObject.getJSONObject("data");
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

                            // The hint dialog is shown only for platType "2" while the
                            // GlobalVariables flag is false; the flag is set right after showing,
                            // so later entries skip the dialog while it stays true.
                            if (platType.equals("2") && !GlobalVariables.INSTANCE.getShowMTDialog()) {
                                new AlertDialog.Builder(MeituanHelperActivity.this)
                                        .setTitle("提示")
                                        .setMessage(Html.fromHtml("<p>按教程操作，通过电脑绑定商户参数，即可直接获取到收货人的电话、地址。" +
                                                "否则以上信息会由于美团隐私屏蔽，只能以图片形式展示。</p>" +
                                                "<p><font color='#666666'>请复制教程链接，使用电脑打开进行操作</font></p>" +
                                                "<p><font color='#1c8fe7'>" + getResources().getString(R.string.meituan_helper_link) +
                                                "</font></p>"))
                                        .setPositiveButton("复制链接", (dialogInt, i) -> {
                                            // Copies the same link string resource that the dialog
                                            // displays; if the clipboard service is null the
                                            // dialog stays open and a failure toast is shown.
                                            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                            ClipData clip = ClipData.newPlainText("Label",
                                                    getResources().getString(R.string.meituan_helper_link));
                                            if (clipboardManager != null) {
                                                clipboardManager.setPrimaryClip(clip);
                                                CommonUtils.toast("复制成功");
                                                dialogInt.dismiss();
                                            } else {
                                                CommonUtils.toast("复制失败");
                                            }
                                        })
                                        .setNegativeButton("关闭", (dialogInt, i) -> dialogInt.dismiss())
                                        .show();
                                // show meituan dialog, then not show again
                                GlobalVariables.INSTANCE.setShowMTDialog(true);
                            }
                            // 接着执行第一页数据请求
                            showProgressDialog();
                            getFirstOrders();
                            // 拿到token后发通知，设置美团提醒
                            EventBus.getDefault().post(new MessageEvent<>(EventAction.SET_MT_ALERT, true));
                        } else if (jsonObject.getIntValue("code") == 204) {
                            SharedPreferenceUtil.putString("meituan_token", "");
                            SharedPreferenceUtil.putString("meituan_wmPoiId", "");
                            SharedPreferenceUtil.putString("meituan_acctId", "");
                            SharedPreferenceUtil.putString("meituan_shopName", "");
                            SharedPreferenceUtil.putString("meituan_expireTime", "");
                            SharedPreferenceUtil.putString("meituan_platType", "");
                            // 提示绑定商家参数
                            Intent intent = new Intent(MeituanHelperActivity.this, MeituanBindSettingActivity.class);
                            startActivityForResult(intent, 111);
                        } else if (jsonObject.getIntValue("code") == 205) {
                            SharedPreferenceUtil.putString("meituan_token", "");
                            SharedPreferenceUtil.putString("meituan_wmPoiId", "");
                            SharedPreferenceUtil.putString("meituan_acctId", "");
                            SharedPreferenceUtil.putString("meituan_shopName", "");
                            SharedPreferenceUtil.putString("meituan_expireTime", "");
                            SharedPreferenceUtil.putString("meituan_platType", "");
                            // 提示重新授权过期的账号
                            new AlertDialog.Builder(MeituanHelperActivity.this)
                                    .setMessage("当前绑定的商家授权已过期，请重新授权绑定。")
                                    .setPositiveButton("重新授权", (dialogInt, i) -> {
                                        Intent intent = new Intent(MeituanHelperActivity.this, MeituanBindSettingActivity.class);
                                        startActivityForResult(intent, 111);
                                        dialogInt.dismiss();
                                    })
                                    .setNegativeButton("取消", (dialogInt, i) -> {
                                        // Leaving closes the screen, since no platform request can
                                        // succeed without valid credentials.
                                        finish();
                                        dialogInt.dismiss();
                                    })
                                    .show();
                        } else {
                            CommonUtils.toast(jsonObject.getString("message"));
                        }
                    }
                });
    }

    /**
     * Request code 111 comes from the 204 and 205 branches and from the setting button. The six
     * stored values are reread, with the current field values as fallbacks; if the stored token is
     * empty on return, for example after a 204 blanked it and nothing was bound, the screen
     * closes, and otherwise the list reloads from the first page.
     */
    @Override
    protected void onActivityResult(int i, int j, Intent intent) {
        super.onActivityResult(i, j, intent);
        if (i == 111) {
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

    // 美团取单逻辑
    // 第一步：访问美团订单查询页，wmOrderStatus=4
    // 第二步：利用返回的nextLabel访问下一页数据
    // 第三步：按订单ID获取电话、地址图片
    // 第四步：过滤已上传的订单后插到orderArray末尾，只在刷新时清空
    // 没有下一页时nextLabel为空
    private void getFirstOrders() {
        // Clearing the cursor before the request is built sends an empty nextLabel, which asks for
        // the first page; isRefresh set to true makes filterOrders replace the list instead of
        // appending to it.
        nextLabel = "";
        isRefresh = true;
        OkHttpUtils.get()
                .url("https://waimaie.meituan.com/v2/order/receive/processed/r/query?wmOrderStatus=4")
                .addParams("nextLabel", nextLabel)
                .headers(getHeader())
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // A failed first page leaves the current list as it is and only stops the
                        // refresh indicator and the dialog.
                        binding.refreshLayout.finishRefresh(false);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject, int i) {
                        // Platform responses mark success with code 0, while the app's own backend
                        // uses 200.
                        if (jsonObject != null && jsonObject.getIntValue("code") == 0) {
                            orderMeituan = jsonObject.getJSONArray("wmOrderList");
                            nextLabel = jsonObject.getString("nextLabel");
                            // getOrderImage continues the chain; finishing the refresh or
                            // load-more and dismissing the dialog happen at its end or in
                            // filterOrders.
                            getOrderImage();
                        } else {
                            binding.refreshLayout.finishRefresh(false);
                            dismissProgressDialog();
                        }
                    }
                });
    }

    /**
     * Sends the same query with the saved cursor; it is called by pull-up and by filterOrders when
     * a page leaves fewer than three new orders. Setting isRefresh to false makes the results
     * append.
     */
    private void getOrders() {
        isRefresh = false;
        OkHttpUtils.get()
                .url("https://waimaie.meituan.com/v2/order/receive/processed/r/query?wmOrderStatus=4")
                .addParams("nextLabel", nextLabel)
                .headers(getHeader())
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        binding.refreshLayout.finishLoadMore(false);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject, int i) {
                        if (jsonObject != null && jsonObject.getIntValue("code") == 0) {
                            orderMeituan = jsonObject.getJSONArray("wmOrderList");
                            nextLabel = jsonObject.getString("nextLabel");
                            getOrderImage();
                        } else {
                            binding.refreshLayout.finishLoadMore(false);
                            dismissProgressDialog();
                        }
                    }
                });
    }

    private void getOrderImage() {
        // Only an empty page during a refresh shows the empty state here; an empty later page
        // still goes through the image lookup and filterOrders, which then append nothing.
        if (orderMeituan.size() == 0 && isRefresh) {
            binding.llNoOrder.llNoOrder.setVisibility(View.VISIBLE);
            binding.refreshLayout.setVisibility(View.GONE);
            binding.llSelectBar.setVisibility(View.GONE);
            orderArray.clear();
            adapter.setData(new JSONArray());
            binding.refreshLayout.finishRefresh();
            dismissProgressDialog();
            return;
        }
        // 根据美团返回的id依次访问
        JSONArray getImageData = new JSONArray();
        for (int i = 0; i < orderMeituan.size(); i++) {
            JSONObject data = new JSONObject();
            data.put("wmOrderViewId", orderMeituan.getJSONObject(i).getString("wm_order_id_view_str"));
            data.put("wmPoiId", wmPoiId);
            getImageData.add(data);
        }
        OkHttpUtils.get()
                .url("https://waimaie.meituan.com/v2/order/history/r/getImageString")
                .headers(getHeader())
                .addParams("orderInfos", getImageData.toJSONString())
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        binding.refreshLayout.finishRefresh(false);
                        binding.refreshLayout.finishLoadMore(false);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject, int i) {
                        // The indicators and the dialog are closed before filtering; if
                        // filterOrders then fetches another page, no new dialog is shown for it.
                        binding.refreshLayout.finishRefresh();
                        dismissProgressDialog();
                        // If the lookup does not return code 0, the orders are still filtered and
                        // listed, only without the base64 fields, so their rows hide the images.
                        if (jsonObject.getIntValue("code") == 0) {
                            imgData = jsonObject.getJSONObject("data");
                            // 把电话、地址的base64图片写回订单，供adapter渲染
                            for (int i1 = 0; i1 < orderMeituan.size(); i1++) {
                                // The response data maps each view id to an object with
                                // recipient_phone and recipient_address; an order without an entry
                                // gets no image fields.
                                if (imgData.containsKey(orderMeituan.getJSONObject(i1).getString("wm_order_id_view_str"))) {
                                    orderMeituan.getJSONObject(i1).put("recipient_phone_base64", imgData.getJSONObject(orderMeituan.getJSONObject(i1).getString("wm_order_id_view_str")).getString("recipient_phone"));
                                    orderMeituan.getJSONObject(i1).put("recipient_address_base64", imgData.getJSONObject(orderMeituan.getJSONObject(i1).getString("wm_order_id_view_str")).getString("recipient_address"));
                                }
                            }
                        }
                        filterOrders();
                    }
                });
    }

    /**
     * Drops handled ids from the current page. While fewer than three orders remain and a cursor
     * exists, it appends them and fetches the next page, and this repeats until a page yields
     * three or more new orders or the cursor runs out.
     */
    private void filterOrders() {
        if (isRefresh) {
            orderArray.clear();
            orders.clear();
            selectList.clear();
        }
        JSONArray tempOrders = new JSONArray();
        for (int i = 0; i < orderMeituan.size(); i++) {
            JSONObject order = orderMeituan.getJSONObject(i);
            if (uploadedOrder.contains(order.getString("wm_order_id_view_str"))) {
                continue;
            }
            tempOrders.add(order);
        }
        // Example: a page of 10 orders with 9 already handled leaves 1; with nextLabel set, that 1
        // is appended and getOrders runs. If the next page yields 4 new orders, they are appended
        // through the branch below.
        if (tempOrders.size() < 3 && !TextUtils.isEmpty(nextLabel)) {
            // 显示单子太少，一页还不满，继续访问下一页
            orderArray.addAll(tempOrders);
            adapter.addData(tempOrders);
            getOrders();
        } else {
            // An empty cursor puts the footer into its no-more-data state; otherwise load-more
            // stays enabled for the next pull-up.
            if (TextUtils.isEmpty(nextLabel)) {
                binding.refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                binding.refreshLayout.setEnableLoadMore(true);
            }
            // orderArray and the adapter receive the same objects in the same order, which keeps
            // row positions valid as indexes into orderArray.
            orderArray.addAll(tempOrders);
            adapter.addData(tempOrders);

            // Checks the whole accumulated list, not just this page, so the toast reports the
            // total shown; for example, 1 order from a topped-up page plus 4 gives "5".
            if (orderArray.size() == 0) {
                binding.llNoOrder.llNoOrder.setVisibility(View.VISIBLE);
                binding.refreshLayout.setVisibility(View.GONE);
                binding.llSelectBar.setVisibility(View.GONE);
            } else {
                binding.llNoOrder.llNoOrder.setVisibility(View.GONE);
                binding.refreshLayout.setVisibility(View.VISIBLE);
                binding.llSelectBar.setVisibility(View.VISIBLE);
                toast("最新获取" + orderArray.size() + "单，请及时处理");
                binding.refreshLayout.finishLoadMore();
            }
        }
    }

    /**
     * Built fresh on each call, so the current credential fields are used; acctId "a", token "t"
     * and wmPoiId "p" give the cookie "acctId=a;token=t;wmPoiId=p;". The referer and user agent
     * are those of a desktop client.
     */
    private HashMap<String, String> getHeader() {
        // 美团请求头
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Requested-With", "XMLHttpRequest");
        headers.put("Cookie", "acctId=" + acctId + ";token=" + token + ";wmPoiId=" + wmPoiId + ";");
        headers.put("Referer", "https://waimaie.meituan.com/v2/order/history");
        headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 " +
                "Chrome/50.0.2661.102 Safari/537.36 nw/0.14.7 waimai_e_pc_client/4.0.1.7 MeituanWaimai/4.0.1.7");
        headers.put("Connection", "keep-alive");
        return headers;
    }

    // 批量发单，弹窗显示一共多少，成功多少，失败多少，然后刷新列表
    private void sendOrders(List<Integer> selectList) {
        // This local array hides the field of the same name; the indexes are row positions, which
        // are valid because orderArray is aligned with the rows.
        JSONArray orders = new JSONArray();
        for (int sele : selectList) {
            orders.add(orderArray.getJSONObject(sele));
        }
        showProgressDialog();
        OkHttpUtils.post()
                .url(UrlConstants.MULTI_SYNC_ORDER)
                .addParams("orders", orders.toJSONString())
                .build()
                .execute(new JSONCallBack() {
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
                        // Code 200 means the batch was accepted; each order's own result is an
                        // item in data with its own code.
                        if (response.getIntValue("code") == 200) {
                            JSONArray data = response.getJSONArray("data");
                            int totalNum = data.size();
                            int successNum = 0, failureNum = 0;
                            for (int i = 0; i < data.size(); i++) {
                                JSONObject item = data.getJSONObject(i);
                                if (item.getIntValue("code") == 200) {
                                    successNum += 1;
                                    // Ids added here are filtered out when getFirstOrders reloads
                                    // the list.
                                    uploadedOrder.add(item.getString("order_id"));
                                } else
                                    failureNum += 1;
                            }
                            // The whole set is saved under today's key after every batch, so
                            // handled ids survive reopening the screen on the same day.
                            sharedPreferencesMeituan.edit().putString(CommonUtils.getDate(),
                                    Arrays.toString(uploadedOrder.toArray())).apply();
                            AlertDialog.Builder builder = new AlertDialog.Builder(MeituanHelperActivity.this);
                            builder.setTitle("提示");
                            // Example: 5 orders sent, 4 items with code 200 and 1 without gives
                            // totals 5, 4 and 1.
                            builder.setMessage("批量发送：" + totalNum + "\n发送成功：" + successNum + "\n发送失败：" +
                                    failureNum + "\n发送失败的订单需单独手动发送");
                            // Both the button and cancelling reload from the first page, so the
                            // orders sent successfully drop out of the list.
                            builder.setCancelable(true)
                                    .setPositiveButton("好的", (dialog, which) -> {
                                        getFirstOrders();
                                        dialog.dismiss();
                                    })
                                    .setOnCancelListener(dialog -> getFirstOrders())
                                    .show();
                        } else
                            CommonUtils.toast(response.getString("message"));
                    }
                });
    }

    /**
     * Sends one row through the same batch endpoint, with one toast for each result item; it
     * reloads whether or not the overall code is 200, but not after a network error.
     */
    private void sendOrder(int index) {
        JSONArray orders = new JSONArray();
        orders.add(orderArray.getJSONObject(index));
        showProgressDialog();
        OkHttpUtils.post()
                .url(UrlConstants.MULTI_SYNC_ORDER)
                .addParams("orders", orders.toJSONString())
                .build()
                .execute(new JSONCallBack() {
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
                                JSONObject item = data.getJSONObject(i);
                                if (item.getIntValue("code") == 200) {
                                    CommonUtils.toast("发单成功");
                                    uploadedOrder.add(item.getString("order_id"));
                                } else {
                                    CommonUtils.toast(item.getString("message"));
                                }
                            }
                            sharedPreferencesMeituan.edit().putString(CommonUtils.getDate(),
                                    Arrays.toString(uploadedOrder.toArray())).apply();
                            getFirstOrders();
                        } else {
                            CommonUtils.toast(response.getString("message"));
                            getFirstOrders();
                        }
                    }
                });
    }

    /**
     * Nothing is recorded unless the user confirms; confirming adds the rows' view ids to the
     * handled set, saves it and reloads, so these orders are filtered out just like sent ones.
     */
    private void ignoreOrders(List<Integer> ignoreList) {
        new AlertDialog.Builder(MeituanHelperActivity.this)
                .setTitle("提示")
                .setMessage("忽略后，订单将不会在订单列表中继续展示。\n请确认是否忽略订单？")
                .setPositiveButton("确认", (dialog, which) -> {
                    for (int i : ignoreList) {
                        uploadedOrder.add(orderArray.getJSONObject(i).getString("wm_order_id_view_str"));
                    }
                    sharedPreferencesMeituan.edit().putString(CommonUtils.getDate(),
                            Arrays.toString(uploadedOrder.toArray())).apply();
                    getFirstOrders();
                    dialog.dismiss();
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * The icon set here is recomputed right away by countSelectNum from the actual flags.
     */
    private void selectAll() {
        if (isSelectAll) {
            adapter.unSelectAll();
            isSelectAll = false;
            binding.ivSelectAll.setBackgroundResource(R.drawable.bg_corner_30dp_stroke_grey);
        } else {
            adapter.selectAll();
            isSelectAll = true;
            binding.ivSelectAll.setBackgroundResource(R.drawable.bg_corner_18dp_blue);
        }
        countSelectNum();
    }

    /**
     * Counts the checked flags and shows "(n)", or nothing for zero. Select-all counts as on only
     * when the list is non-empty and every row in orderArray is checked: with 3 rows and 3 checked
     * the icon turns blue, while with 2 checked it shows "(2)" and stays grey.
     */
    private void countSelectNum() {
        isSelectAll = false;
        int count = 0;
        for (boolean select : selectList) {
            if (select)
                count++;
        }
        binding.tvSelectNum.setText(count == 0 ? "" : "(" + count + ")");
        if (orderArray.size() > 0 && count == orderArray.size())
            isSelectAll = true;
        if (isSelectAll)
            binding.ivSelectAll.setBackgroundResource(R.drawable.bg_corner_18dp_blue);
        else
            binding.ivSelectAll.setBackgroundResource(R.drawable.bg_corner_30dp_stroke_grey);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Uses the same request code 111, so returning from the setting screen reloads the
            // credentials and the list.
            case R.id.btn_setting:
                //提示绑定商家参数
                Intent intent = new Intent(MeituanHelperActivity.this, MeituanBindSettingActivity.class);
                startActivityForResult(intent, 111);
                break;
            case R.id.ll_no_order:
                showProgressDialog();
                getFirstOrders();
                break;
            case R.id.ll_select_all: // 一键全选
                selectAll();
                break;
            // The indexes are collected in ascending row order, and ignoreOrders receives them
            // unchanged.
            case R.id.btn_ignore: // 一键忽略
                boolean hasSelected = false;
                ArrayList<Integer> ignoreList = new ArrayList<>();
                for (int i = 0; i < selectList.size(); i++) {
                    if (selectList.get(i)) {
                        hasSelected = true;
                        ignoreList.add(i);
                    }
                }
                if (hasSelected)
                    ignoreOrders(ignoreList);
                else
                    CommonUtils.toast("您还未选择任何订单");
                break;
            // selectNum ends up equal to sendList.size() and is only used in the confirmation
            // text.
            case R.id.btn_send: // 一键送单
                boolean hasSelect = false;
                ArrayList<Integer> sendList = new ArrayList<>();
                int selectNum = 0;
                for (int i = 0; i < selectList.size(); i++) {
                    if (selectList.get(i)) {
                        hasSelect = true;
                        sendList.add(i);
                        selectNum += 1;
                    }
                }
                if (hasSelect) {
                    new AlertDialog.Builder(MeituanHelperActivity.this)
                            .setTitle("提示")
                            .setMessage("已选中" + selectNum + "个订单，请确认是否一键批量发往配送团队？")
                            .setPositiveButton("发往配送", (dialog, which) -> {
                                sendOrders(sendList);
                                dialog.dismiss();
                            })
                            .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                            .show();
                } else
                    CommonUtils.toast("您还未选择任何订单");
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
     * This inner class reads and writes the activity's orders and selectList directly, so when
     * filterOrders clears those fields the adapter's data is emptied too, and the view catches up
     * on the next notify.
     */
    public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(MeituanHelperActivity.this).inflate(R.layout.item_meituan_order,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            JSONObject order = orders.getJSONObject(position);
            // The fields read below come from the platform's order objects; the two *_base64
            // fields exist only if the image lookup supplied them.
            holder.tvOrderMark.setText(String.format("#%s", order.getString("num")));
            holder.tvTime.setText(String.format("下单：%s",
                    order.getString("order_time_fmt").substring(5, order.getString("order_time_fmt").length() - 3)));
            holder.tvCustomer.setText(String.format("收货信息：%s\t%s", order.getString("recipient_name"),
                            order.getString("recipient_bindedPhone")));
            holder.tvCustomerAddress.setText(order.getString("recipient_address"));
            holder.tvContent.setText(order.getString("orderCopyContent"));

            // The image strip is shown whenever the plain address or the bound phone is empty.
            if (TextUtils.isEmpty(order.getString("recipient_address")) ||
                    TextUtils.isEmpty(order.getString("recipient_bindedPhone"))) {
                holder.llPhotos.setVisibility(View.VISIBLE);
            } else {
                holder.llPhotos.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(order.getString("recipient_phone_base64"))) {
                holder.ivPhoto1.setVisibility(View.VISIBLE);
                // The bitmap is decoded after dropping the first 22 characters, while the image
                // browser is given the full strings.
                holder.ivPhoto1.setImageBitmap(Base64BitmapUtil.base64ToBitmap(order.getString("recipient_phone_base64").substring(22)));
                // Both images go into the browser list so the user can swipe between them: the
                // phone image at position 0 and the address image at position 1.
                ArrayList<String> imgPath = new ArrayList<>();
                imgPath.add(order.getString("recipient_phone_base64"));
                imgPath.add(order.getString("recipient_address_base64"));
                holder.ivPhoto1.setOnClickListener(view ->
                        MNImageBrowser.with(MeituanHelperActivity.this)
                                .setCurrentPosition(0)
                                .setImageEngine(new GlideImageEngine())
                                .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                                .setImageList(imgPath)
                                .show(holder.ivPhoto1));
            } else
                holder.ivPhoto1.setVisibility(View.INVISIBLE);

            if (!TextUtils.isEmpty(order.getString("recipient_address_base64"))) {
                holder.ivPhoto2.setVisibility(View.VISIBLE);
                holder.ivPhoto2.setImageBitmap(Base64BitmapUtil.base64ToBitmap(order.getString("recipient_address_base64").substring(22)));
                ArrayList<String> imgPath = new ArrayList<>();
                imgPath.add(order.getString("recipient_phone_base64"));
                imgPath.add(order.getString("recipient_address_base64"));
                holder.ivPhoto2.setOnClickListener(view ->
                        MNImageBrowser.with(MeituanHelperActivity.this)
                                .setCurrentPosition(1)
                                .setImageEngine(new GlideImageEngine())
                                .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                                .setImageList(imgPath)
                                .show(holder.ivPhoto2));
            } else
                holder.ivPhoto2.setVisibility(View.INVISIBLE);

            // The lambda captures the position at bind time, and sendOrder uses it as an index
            // into orderArray.
            holder.btnSend.setOnClickListener(view -> sendOrder(position));

            holder.btnIgnore.setOnClickListener(view -> {
                ArrayList<Integer> ignoreList = new ArrayList<>();
                ignoreList.add(position);
                ignoreOrders(ignoreList);
            });

            // The listener is attached before setChecked, so that setChecked on a recycled view
            // runs this row's listener and writes back its own flag, instead of running the
            // previous row's listener with that row's old position.
            holder.cb.setOnCheckedChangeListener((compoundButton, selected) -> {
                selectList.set(position, selected);
                countSelectNum();
            });
            holder.cb.setChecked(selectList.get(position));
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        /**
         * Replaces the contents with all and leaves every row unchecked; the counter is refreshed
         * here only when the new list is empty.
         */
        public void setData(JSONArray all) {
            orders.clear();
            selectList.clear();
            orders.addAll(all);
            for (int i = 0; i < orders.size(); i++) {
                selectList.add(i, false);
            }
            if (selectList.size() == 0)
                countSelectNum();
            notifyDataSetChanged();
        }

        public void addData(JSONArray add) {
            for (int i = 0; i < add.size(); i++) {
                // Indexes start at orders.size() before addAll runs, so the new flags follow the
                // existing ones: with 4 rows, adding 2 puts flags at 4 and 5.
                selectList.add(orders.size() + i, false);
            }
            if (selectList.size() == 0)
                countSelectNum();
            orders.addAll(add);
            notifyDataSetChanged();
        }

        /**
         * Only sets the flags; selectAll and unSelectAll redraw afterwards.
         */
        public void initCheck(boolean isCheck) {
            for (int i = 0; i < orders.size(); i++) {
                selectList.set(i, isCheck);
            }
        }

        public void selectAll() {
            initCheck(true);
            notifyDataSetChanged();
        }

        public void unSelectAll() {
            initCheck(false);
            notifyDataSetChanged();
        }

        /**
         * Looks up each row's views once at inflation, so onBindViewHolder only fills them.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvOrderMark, tvTime, tvCustomer, tvCustomerAddress, tvContent;
            LinearLayout llPhotos;
            ImageView ivPhoto1, ivPhoto2;
            Button btnIgnore, btnSend;
            CheckBox cb;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvOrderMark = itemView.findViewById(R.id.tv_order_mark);
                tvTime = itemView.findViewById(R.id.tv_time);
                tvCustomer = itemView.findViewById(R.id.tv_customer);
                tvCustomerAddress = itemView.findViewById(R.id.tv_customer_address);
                tvContent = itemView.findViewById(R.id.tv_content);
                llPhotos = itemView.findViewById(R.id.ll_photos);
                ivPhoto1 = itemView.findViewById(R.id.iv_photo1);
                ivPhoto2 = itemView.findViewById(R.id.iv_photo2);
                btnIgnore = itemView.findViewById(R.id.btn_ignore);
                btnSend = itemView.findViewById(R.id.btn_send);
                cb = itemView.findViewById(R.id.cb);
            }
        }
    }
}
