/*
 * Shows a paged list of one courier's offline-settlement orders between two dates, with
 * pull-to-refresh and scroll-to-load-more. The courier id and date range come from the launching
 * Intent, and every request sends them with the current page and a fixed page size of 10. The
 * initial fetch, a refresh and the scroll listener all call getAgencyOrders. Its callback clears
 * the list on page 1, appends the returned rows and advances the page. The shared fields
 * isLoading, isNoMore and mRefreshCount decide which triggers may send a request and which
 * responses are ignored.
 */
package com.velvefen.activities;

import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvefen.adapters.LoadMoreWrapper;
import com.velvefen.base.BaseActivity;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.listener.EndlessRecyclerOnScrollListener;
import com.velvefen.model.AgencyOrder;
import com.velvefen.utils.CommonUtils;
import com.velvefen.utils.RecyclerViewNoBugLinearLayoutManager;
import com.evsatro.runfast.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 线下结算收款明细
 */
public class PaymentOfflineDetailActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    private ImageButton btnBack;
    private TextView tvTitle;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private LoadMoreWrapper adapter;
    private Adapter mAdapter;
    private String courier_id = "";    //跑男的id
    private String start_date = "";   //开始日期
    private String end_date = "";   //结束日期
    /**
     * Page number sent with the next request, starting at 1. A refresh sets it back to 1, and each
     * code-200 response advances it except an empty page after the first, so an error or an empty
     * later page leaves it to be asked for again.
     */
    private int mPage = 1;
    /**
     * Set by scroll-triggered loads and cleared by every response or error that is not outdated
     * by a later refresh. While it is true, further scroll events send no request.
     */
    private boolean isLoading = false;
    /**
     * Bumped on every pull-to-refresh so that responses to requests sent before it are ignored.
     */
    private int mRefreshCount = 0;
    /**
     * Set once a page after the first comes back empty, and while true, scrolling sends no
     * request. A successful page-1 response clears it, because the empty-page branch only runs for
     * pages above 1.
     */
    private boolean isNoMore = false;
    /**
     * Rows read by the inner adapter. They are cleared only when a page-1 response succeeds, so
     * old rows stay visible during a refresh or after a failed one.
     */
    private List<AgencyOrder> agencyOrders = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_payment_offline_detail);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        mRefreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);
        mRefreshLayout.measure(0, 0);
        mRefreshLayout.setOnRefreshListener(this);
        tvTitle.setText("收款详情");
    }

    @Override
    protected void initVariables() {
        // Missing extras make these null, replacing the empty-string defaults, and whatever is
        // here is sent unchanged as the filters of every request.
        start_date = getIntent().getStringExtra("start_date");
        end_date = getIntent().getStringExtra("end_date");
        courier_id = getIntent().getStringExtra("courier_id");
        mAdapter = new Adapter();
        adapter = new LoadMoreWrapper(mAdapter);
        mRecyclerView.setAdapter(adapter);
        // Scroll-driven paging switches the footer to its loading state before the request, and
        // isLoading stops repeated scroll callbacks from sending the same page twice.
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (isNoMore || isLoading)
                    return;
                // 加载中
                adapter.setLoadState(1);
                isLoading = true;
                getAgencyOrders();
            }
        });
    }

    @Override
    protected void fetchData() {
        // The first load only shows the spinner and asks for mPage, which is still 1 here, without
        // setting isLoading.
        mRefreshLayout.setRefreshing(true);
        getAgencyOrders();
    }

    @Override
    public void onRefresh() {
        // Bumping the generation first makes the callback of any scroll load still in flight
        // return early, so its rows cannot be appended after the refreshed page 1. isLoading then
        // stays set until the refresh's own callback clears it.
        mRefreshCount++;
        mPage = 1;
        getAgencyOrders();
    }

    private void getAgencyOrders() {
        // Snapshot of the refresh generation for this request, compared in both callbacks against
        // the current value.
        final int refreshCount = mRefreshCount;
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(mPage));
        map.put("size", "10");
        map.put("start_date", start_date);
        map.put("end_date", end_date);
        map.put("courier_id", courier_id);
        OkHttpUtils.get()
                .url(UrlConstants.GET_AGENCY_ORDERS)
                .headers(CommonUtils.getHeader())
                .tag(PaymentOfflineDetailActivity.class)
                .params(map)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A refresh started after this request was sent, so its own callback owns
                        // the spinner and isLoading, and this one changes nothing.
                        if (refreshCount != mRefreshCount)
                            return;
                        isLoading = false;
                        mRefreshLayout.setRefreshing(false);
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        if (refreshCount != mRefreshCount)
                            return;
                        isLoading = false;
                        mRefreshLayout.setRefreshing(false);
                        if (response == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        // A code other than 200 only shows the server message, leaving the list,
                        // the page and the footer as they were.
                        if (response.getIntValue("code") != 200) {
                            CommonUtils.toast(response.getString("message"));
                        } else {
                            // Clearing here, not in onRefresh, keeps the old rows on screen until
                            // fresh data actually arrives.
                            if (mPage == 1) {
                                agencyOrders.clear();
                                adapter.notifyDataSetChanged();
                            }
                            List<AgencyOrder> orders = JSON.parseArray(response.getString("data"), AgencyOrder.class);
                            // Example: after pages 1 and 2 have loaded, mPage is 3. If page 3
                            // returns no rows, the footer takes its no-more state, isNoMore blocks
                            // further scrolling and mPage stays 3. An empty page 1 falls through
                            // instead and leaves an empty list.
                            if (mPage != 1 && orders.size() == 0) {
                                // 没有更多数据
                                adapter.setLoadState(3);
                                isNoMore = true;
                                return;
                            }
                            // Example: page 1 with 10 rows clears the list, adds 10, resets
                            // isNoMore and moves mPage to 2 for the next scroll.
                            agencyOrders.addAll(orders);
                            adapter.notifyDataSetChanged();
                            // 加载完成
                            adapter.setLoadState(2);
                            isNoMore = false;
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
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tag is the class object rather than this instance, so this cancels every pending
        // request started with that tag.
        OkHttpUtils.getInstance().cancelTag(PaymentOfflineDetailActivity.class);
    }

    /**
     * Row adapter wrapped by LoadMoreWrapper. Change notifications go through the wrapper, and its
     * item count is the size of agencyOrders.
     */
    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(PaymentOfflineDetailActivity.this)
                    .inflate(R.layout.item_payment_offline_detail, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            AgencyOrder agencyOrder = agencyOrders.get(position);
            // Price and delivery time get fixed currency and label prefixes, while the other four
            // fields are shown as returned.
            holder.tvOrderPrice.setText("￥" + agencyOrder.getOrder_price());
            holder.tvOverTime.setText("送达：" + agencyOrder.getOver_time());
            holder.tvGetName.setText(agencyOrder.getGet_name());
            holder.tvGetAddress.setText(agencyOrder.getGet_address());
            holder.tvCustomerName.setText(agencyOrder.getCustomer_name());
            holder.tvCustomerAddress.setText(agencyOrder.getCustomer_address());
        }

        @Override
        public int getItemCount() {
            return agencyOrders.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvOrderPrice;
            TextView tvOverTime;
            TextView tvGetName;
            TextView tvGetAddress;
            TextView tvCustomerName;
            TextView tvCustomerAddress;

            ViewHolder(View itemView) {
                super(itemView);
                tvOrderPrice = (TextView) itemView.findViewById(R.id.tv_order_price);
                tvOverTime = (TextView) itemView.findViewById(R.id.tv_over_time);
                tvGetName = (TextView) itemView.findViewById(R.id.tv_get_name);
                tvGetAddress = (TextView) itemView.findViewById(R.id.tv_get_address);
                tvCustomerName = (TextView) itemView.findViewById(R.id.tv_customer_name);
                tvCustomerAddress = (TextView) itemView.findViewById(R.id.tv_customer_address);
            }
        }
    }
}
