/*
 * Shows a merchant's reserve-fund balance, a paged and filterable history of reserve changes, and
 * a recharge flow that opens a payment page in an embedded WebView. onRefresh is the hub: it
 * resets paging to page 1, then fetches the balance and the first log page at the same time, and
 * it runs on every resume, on pull-to-refresh, after a search and on a tap on the empty view.
 * Scrolling to the end calls getLogs for the next page. The isLoading, isNoMore and mLogsSeq
 * fields keep those requests from overlapping or overwriting newer results. Recharging sends the
 * entered price to the server, loads the returned pay URL in the WebView, and relies on
 * MyWebViewClient to hand payment URLs to an external app or to reload them with a redirect target
 * and referer.
 */
package com.velvefen.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvefen.adapters.LoadMoreWrapper;
import com.velvefen.base.BaseActivity;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.listener.EndlessRecyclerOnScrollListener;
import com.velvefen.model.MessageEvent;
import com.velvefen.model.ReserveLog;
import com.velvefen.utils.CommonUtils;
import com.velvefen.utils.RecyclerViewNoBugLinearLayoutManager;
import com.velvefen.views.RechargeDialog;
import com.velvefen.views.ReserveTypeDialog;
import com.evsatro.runfast.R;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 商户储备金
 */
public class MerchantReservesActivity extends BaseActivity
        implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ReserveTypeDialog.OnSearch {

    private ImageButton btnBack;
    private TextView tvTitle;
    WebView webView;
    private TextView tvBalance;
    private Button btnRecharge;
    private TextView tvType;
    private ImageButton btnSearch;
    private LinearLayout llReceiptSetting;
    private RelativeLayout rl;
    private RechargeDialog rechargeDialog;
    private ReserveTypeDialog reserveTypeDialog;

    /**
     * Labels for the type filter, indexed by the position that onSearch receives; the last entry
     * is also shown for position -1.
     */
    String[] types = {"全部类型", "团队充值储备金", "团队扣减储备金", "撤销返还储备金", "发单扣减储备金", "小费扣减储备金", "在线充值储备金", "其他类型"};
    /**
     * Sent as the "type" query parameter on every log request. "0" matches types[0], which
     * initView shows at startup.
     */
    private String type = "0";
    /**
     * Both dates go out as empty parameters until a search sets them.
     */
    private String start_date = "";
    private String end_date = "";

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * mAdapter renders the rows, and adapter wraps it to add the load-more footer. Row changes and
     * footer states are sent through the wrapper because the wrapper is the adapter attached to
     * the RecyclerView.
     */
    private Adapter mAdapter;
    /**
     * Next page to request. It is reset to 1 by onRefresh and raised only after a page comes back
     * non-empty.
     */
    private int mPage = 1;
    private List<ReserveLog> reserveLogs = new ArrayList<>();
    private LoadMoreWrapper adapter;
    private boolean isLoading = false;
    private boolean isNoMore = false;
    /**
     * Incremented by each getLogs call so that only the newest request's reply is applied.
     */
    private int mLogsSeq = 0;
    private LinearLayout llNoOrder;

    /**
     * Filled by getBalance and passed to RechargeDialog. If recharge is tapped before the balance
     * reply arrives, the dialog gets 0.0f and "".
     */
    private float min_fund_money;
    private String fund_money_discount = "";
    /**
     * Set back to true before each pay URL is loaded. On Android 4.4.3 and 4.4.4 this allows
     * exactly one script redirect per payment.
     */
    boolean firstVisitWXH5PayUrl = true;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_merchant_reserves);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        webView = findViewById(R.id.web_view);
        tvBalance = findViewById(R.id.tv_balance);
        btnRecharge = findViewById(R.id.btn_recharge);
        btnRecharge.setOnClickListener(this);
        tvType = findViewById(R.id.tv_type);
        rl = findViewById(R.id.rl);
        btnSearch = findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
        llReceiptSetting = findViewById(R.id.ll_receipt_setting);
        llNoOrder = findViewById(R.id.ll_no_order);
        llNoOrder.setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);
        // Measures the refresh layout with unspecified sizes before it is first laid out.
        mRefreshLayout.measure(0, 0);
        mRefreshLayout.setOnRefreshListener(this);
        tvTitle.setText("商户储备金");
        tvType.setText(types[0]);

        initWevView();
    }

    @Override
    protected void initVariables() {
        mAdapter = new Adapter();
        adapter = new LoadMoreWrapper(mAdapter);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Blocks a second page request while one is in flight and stops paging once an
                // empty later page has been seen.
                if (isNoMore || isLoading) {
                    return;
                }
                // 1: loading
                adapter.setLoadState(1);
                isLoading = true;
                getLogs();
            }
        });
    }

    @Override
    protected void fetchData() {

    }

    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        /**
         * Remembers the expanded or collapsed state of each row's ExpandableTextView by position,
         * so a recycled view shows the state its row last had.
         */
        private final SparseBooleanArray mCollapsedStatus = new SparseBooleanArray();

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvTypeDesc;
            TextView tvMoney;
            ExpandableTextView tvBackups;
            TextView tvCreateTime;
            TextView tvBalance;

            public ViewHolder(View view) {
                super(view);
                tvTypeDesc = view.findViewById(R.id.tv_type_desc);
                tvMoney = view.findViewById(R.id.tv_money);
                tvBackups = view.findViewById(R.id.tv_backups);
                tvCreateTime = view.findViewById(R.id.tv_create_time);
                tvBalance = view.findViewById(R.id.tv_balance);
            }
        }

        @NonNull
        @Override
        public Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MerchantReservesActivity.this).inflate(R.layout.item_reserve_log, parent, false);
            return new Adapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Adapter.ViewHolder holder, int position) {
            ReserveLog reserveLog = reserveLogs.get(position);
            holder.tvTypeDesc.setText(reserveLog.getType_desc());
            // A zero amount counts as non-negative and is drawn blue. Only amounts below zero turn
            // red.
            if (reserveLog.getMoney() >= 0) {
                holder.tvMoney.setTextColor(getResources().getColor(R.color.text_blue));
            } else {
                holder.tvMoney.setTextColor(getResources().getColor(R.color.text_red));
            }
            holder.tvMoney.setText(CommonUtils.subZeroAndDot(String.valueOf(reserveLog.getMoney())));
            holder.tvBackups.setText(reserveLog.getBackups(), mCollapsedStatus, position);
            holder.tvCreateTime.setText(reserveLog.getCreate_time());
            holder.tvBalance.setText("余额：" + reserveLog.getBalance());
        }

        @Override
        public int getItemCount() {
            return reserveLogs.size();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A progress dialog left open by the recharge flow is closed when the user comes back, for
        // example from an external payment app.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            dismissProgressDialog();
        }
        if (rechargeDialog != null && rechargeDialog.isVisible()) {
            rechargeDialog.dismiss();
        }
        // The balance and the first log page are reloaded on every resume, so the result of a
        // payment made elsewhere shows up without a manual refresh.
        onRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initWevView() {
        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);//支持javaScript
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);//支持DomStorage
        settings.setAllowContentAccess(true); // 是否可访问Content Provide的资源，默认值 true
        settings.setSupportZoom(true);      //支持缩放
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);//屏幕适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an HTTPS payment page load HTTP subresources on API 21 and later.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebViewClient(new MyWebViewClient());
    }

    private void getBalance() {
        // Posts a "getBalance" event to EventBus subscribers before the request is sent, whether
        // or not the request later succeeds.
        EventBus.getDefault().post(new MessageEvent("getBalance"));
        OkHttpUtils
                .get()
                .url(UrlConstants.GET_BALANCE)
                .headers(CommonUtils.getHeader())
                .tag(MerchantReservesActivity.class)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("网络异常");
                        // Both the balance and the log requests stop the spinner, so it hides as
                        // soon as the first of the two finishes.
                        mRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        mRefreshLayout.setRefreshing(false);
                        if (response == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        // fastjson's getIntValue returns 0 for a missing code, which falls into
                        // the error branch and shows the server's message.
                        int code = response.getIntValue("code");
                        if (code != 200) {
                            CommonUtils.toast(response.getString("message"));
                        } else {
                            JSONObject data = JSON.parseObject(response.getString("data"));
                            tvBalance.setText("￥" + data.getString("balance"));
                            min_fund_money = data.getFloatValue("min_fund_money");
                            fund_money_discount = data.getString("fund_money_discount");
                        }
                    }
                });
    }

    private void getLogs() {
        // For example, a load-more request takes seq 3, then a refresh takes seq 4. When the reply
        // for 3 arrives, mLogsSeq is 4, so that reply is ignored.
        final int seq = ++mLogsSeq;
        Map<String, String> params = new HashMap<>();
        // mPage is read here, when the request is built, so onRefresh must reset it before calling
        // getLogs.
        params.put("page", String.valueOf(mPage));
        params.put("size", "10");
        params.put("type", type);
        params.put("start_date", start_date);
        params.put("end_date", end_date);
        OkHttpUtils
                .get()
                .url(UrlConstants.GET_LOGS)
                .headers(CommonUtils.getHeader())
                .tag(MerchantReservesActivity.class)
                .params(params)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("网络异常");
                        mRefreshLayout.setRefreshing(false);
                        isLoading = false;
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        // A reply to a request that a newer one replaced is dropped.
                        if (seq != mLogsSeq) {
                            return;
                        }
                        // isLoading is cleared in every other outcome, both here and in onError, so
                        // a failed request never blocks later loads.
                        isLoading = false;
                        mRefreshLayout.setRefreshing(false);
                        if (response == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        int code = response.getIntValue("code");
                        if (code != 200) {
                            CommonUtils.toast(response.getString("message"));
                        } else {
                            // A page-1 reply replaces the list. The old rows are cleared before
                            // the new ones are parsed, so a refresh never mixes results from the
                            // old and new filters.
                            if (mPage == 1) {
                                reserveLogs.clear();
                                adapter.notifyDataSetChanged();
                            }
                            List<ReserveLog> list = JSON.parseArray(response.getString("data"), ReserveLog.class);
                            // An empty first page shows the no-records view and puts the footer in
                            // state 4. mPage stays at 1.
                            if (mPage == 1 && list.size() == 0) {
                                llNoOrder.setVisibility(View.VISIBLE);
                                adapter.setLoadState(4);
                                return;
                            }
                            llNoOrder.setVisibility(View.GONE);
                            // An empty later page, for example page 3 after two full pages, sets
                            // isNoMore, which blocks further scroll loads until a non-empty page
                            // arrives.
                            if (mPage != 1 && list.size() == 0) {
                                adapter.setLoadState(3);
                                isNoMore = true;
                                return;
                            }
                            reserveLogs.addAll(list);
                            adapter.notifyDataSetChanged();
                            adapter.setLoadState(2);
                            isNoMore = false;
                            // Only a non-empty page moves the cursor forward: after page 1 with 10
                            // rows, the next scroll asks for page 2.
                            mPage++;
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
            case R.id.btn_recharge:
                Bundle bundle = new Bundle();
                bundle.putFloat("min_fund_money", min_fund_money);
                bundle.putString("fund_money_discount", fund_money_discount);
                rechargeDialog = RechargeDialog.newInstance(bundle);
                // The price entered in the dialog is sent to the pay-URL endpoint. On success the
                // returned pay_url is loaded in the WebView and the progress dialog stays open;
                // onResume or a failed app launch in MyWebViewClient closes it.
                rechargeDialog.setOnRecharge(price -> {
                    showProgressDialog();
                    OkHttpUtils.get()
                            .url(UrlConstants.GET_APP_PAY_URL)
                            .headers(CommonUtils.getHeader())
                            .addParams("price", price)
                            .build()
                            .execute(new JSONCallBack() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    MerchantReservesActivity.this.dismissProgressDialog();
                                    CommonUtils.toast("网络异常");
                                }

                                @Override
                                public void onResponse(JSONObject response, int id) {
                                    if (response == null) {
                                        MerchantReservesActivity.this.dismissProgressDialog();
                                        CommonUtils.toast("网络异常");
                                        return;
                                    }
                                    int code = response.getIntValue("code");
                                    if (code != 200) {
                                        MerchantReservesActivity.this.dismissProgressDialog();
                                        CommonUtils.toast(response.getString("message"));
                                    } else {
                                        JSONObject data = response.getJSONObject("data");
                                        CommonUtils.tag("pay_Url", data.getString("pay_url"));
                                        // The flag is reset before loadUrl so that a second
                                        // recharge on 4.4.3/4.4.4 goes through the script redirect
                                        // again.
                                        firstVisitWXH5PayUrl = true;
                                        webView.loadUrl(data.getString("pay_url"));
                                    }
                                }
                            });
                });
                rechargeDialog.show(getSupportFragmentManager(), "RechargeDialog");
                break;
            case R.id.btn_search:
                // A new dialog is created on each tap. onSearch dismisses this instance after
                // applying the filter.
                reserveTypeDialog = ReserveTypeDialog.newInstance(null);
                reserveTypeDialog.setOnSearch(this);
                reserveTypeDialog.show(getSupportFragmentManager(), "ReserveTypeDialog");
                break;
            case R.id.ll_no_order:
                onRefresh();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(MerchantReservesActivity.class);
    }

    @Override
    public void onRefresh() {
        mRefreshLayout.setRefreshing(true);
        // Page 1 must be set before getLogs runs, because getLogs reads mPage when it builds the
        // request.
        mPage = 1;
        getBalance();
        getLogs();
    }

    @Override
    public void onSearch(int typePos, String start_date, String end_date) {
        // The position is sent as the type parameter. typePos must be -1 or a valid index into
        // types (0 to 7); -1 is sent as "-1" and shown with the last label.
        type = String.valueOf(typePos);
        this.start_date = start_date;
        this.end_date = end_date;
        if (typePos == -1) {
            tvType.setText(types[types.length - 1]);
        } else {
            tvType.setText(types[typePos]);
        }
        // Refreshing from page 1 means results from the old filter are cleared when the first new
        // page arrives.
        onRefresh();
        reserveTypeDialog.dismiss();
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("Url", url);
            if (url.startsWith("weixin://")) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } catch (Exception e) {
                    Toast.makeText(MerchantReservesActivity.this, "该手机没有安装微信", Toast.LENGTH_SHORT).show();
                    dismissProgressDialog();
                    return true;
                }
            } else if (url.startsWith("http") || url.startsWith("https")) {
                // Payment URLs on wx.tenpay.com get a redirect_url taken from the pay_url string
                // resource, and that same value is sent as the referer. Appending "&redirect_url="
                // assumes the URL already has a query string, for example "...?a=1" becomes
                // "...?a=1&redirect_url=<pay_url>".
                if (url.contains("wx.tenpay.com")) {
                    String real_refer = getResources().getString(R.string.pay_url);
                    // On these two releases, the first visit loads a one-line HTML page whose base
                    // URL is real_refer and whose script navigates to the payment URL, so the
                    // navigation starts from that page.
                    if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
                        // The script's navigation targets wx.tenpay.com again. Clearing the flag
                        // makes that second pass return false instead of rebuilding the script
                        // page endlessly.
                        if (firstVisitWXH5PayUrl) {
                            String data = "<script>window.location.href=\"" + url + "&redirect_url=" + real_refer + "\";</script>";
                            view.loadDataWithBaseURL(real_refer, data,
                                    "text/html", "utf-8", null);
                            firstVisitWXH5PayUrl = false;
                            return false;
                        } else {
                            return false;
                        }
                    } else {
                        // On other releases the payment URL is reloaded with the redirect
                        // parameter and an explicit Referer header, and true cancels the original
                        // navigation.
                        Map<String, String> extraHeaders = new HashMap<>(1);
                        extraHeaders.put("Referer", real_refer);
                        view.loadUrl(url + "&redirect_url=" + real_refer, extraHeaders);
                        return true;
                    }
                } else {
                    // Other http(s) pages load inside the WebView as normal.
                    return false;
                }
            } else {
                // Any other scheme is swallowed: true stops the WebView from trying to load it.
                return true;
            }
        }

        @TargetApi(21)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // Delegates to the string overload so that both API levels share one routing logic.
            return shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Switches the WebView to a hardware layer once a page has finished loading.
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (Build.VERSION.SDK_INT >= 23) {
                return;
            }
        }

        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            request.isForMainFrame();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Reject pages whose certificate fails validation
            handler.cancel();
        }
    }
}
