/*
 * Shows the paged history of offline settlement records, with pull-to-refresh, scroll-to-load-more
 * and an empty-state panel that also acts as a retry button. The initial fetch, onRefresh and the
 * scroll listener all call getReceiptLogs, which requests mPage with a page size of 10. Its
 * callback clears the list on page 1, appends rows and advances the page. A single isLoading flag,
 * set by scroll loads and refreshes and cleared by every callback, keeps these triggers from
 * overlapping. isNoMore stops scrolling once a later page comes back empty.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvefen.adapters.LoadMoreWrapper;
import com.velvefen.base.BaseActivity;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.listener.EndlessRecyclerOnScrollListener;
import com.velvefen.model.ReceiptLog;
import com.velvefen.utils.CommonUtils;
import com.velvefen.utils.RecyclerViewNoBugLinearLayoutManager;
import com.evsatro.runfast.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 线下结算 记录
 */
public class PaymentOfflineRecordActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    private ImageButton btnBack;
    private TextView tvTitle;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private LoadMoreWrapper adapter;
    private Adapter mAdapter;
    private LinearLayout llNoOrder;
    private List<ReceiptLog> receiptLogs = new ArrayList<>();    //结算记录列表
    /**
     * Page number for the next request. A refresh sets it to 1, and only a code-200 response that
     * adds rows advances it, so an empty first page keeps it at 1.
     */
    private int mPage = 1;
    /**
     * Set by scroll-triggered loads and refreshes, and cleared by every response or error. While
     * it is true, scroll events and refreshes send no request.
     */
    private boolean isLoading = false;
    /**
     * Set once a page after the first comes back empty, and cleared by the next response that adds
     * rows.
     */
    private boolean isNoMore = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_payment_offline_record);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        llNoOrder = (LinearLayout) findViewById(R.id.ll_no_order);
        // The empty-state panel is clickable and leads to onRefresh, so tapping it retries page 1.
        llNoOrder.setOnClickListener(this);
        mRefreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);
        mRefreshLayout.measure(0, 0);
        mRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        tvTitle.setText("线下结算记录");
    }

    @Override
    protected void initVariables() {
        mAdapter = new Adapter();
        adapter = new LoadMoreWrapper(mAdapter);
        mRecyclerView.setAdapter(adapter);
        // The footer switches to its loading state and isLoading is raised before the request. A
        // refresh in progress also blocks this, because it sets the same flag.
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (isNoMore || isLoading)
                    return;
                // 加载中
                adapter.setLoadState(1);
                isLoading = true;
                getReceiptLogs();
            }
        });
    }

    @Override
    protected void fetchData() {
        // The first load turns the spinner on and requests page 1 directly, without setting
        // isLoading.
        mRefreshLayout.setRefreshing(true);
        getReceiptLogs();
    }

    @Override
    public void onRefresh() {
        // While another load is running, the refresh is refused and the spinner the gesture
        // started is hidden again. Otherwise mPage is reset so the callback takes its page-1
        // branch.
        if (isLoading) {
            mRefreshLayout.setRefreshing(false);
            return;
        }
        // The empty-state tap reaches here without a swipe gesture having shown the spinner, so it
        // is turned on explicitly.
        mRefreshLayout.setRefreshing(true);
        isLoading = true;
        mPage = 1;
        getReceiptLogs();
    }

    private void getReceiptLogs() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(mPage));
        map.put("size", "10");
        OkHttpUtils
                .get()
                .url(UrlConstants.GET_RECEIPT_LOGS)
                .headers(CommonUtils.getHeader())
                .tag( PaymentOfflineRecordActivity.class)
                .params(map)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // An error keeps the current rows and page, so the next refresh or scroll
                        // asks for the same page.
                        isLoading = false;
                        mRefreshLayout.setRefreshing(false);
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        // Both flags are cleared before any result check, so every outcome,
                        // including a null body or a non-200 code, unblocks the next refresh or
                        // scroll.
                        isLoading = false;
                        mRefreshLayout.setRefreshing(false);
                        if (response == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        if (response.getIntValue("code") != 200) {
                            CommonUtils.toast(response.getString("message"));
                        } else {
                            // Old rows are dropped only once page 1 arrives, so they stay visible
                            // while a refresh is pending.
                            if (mPage == 1) {
                                receiptLogs.clear();
                                adapter.notifyDataSetChanged();
                            }
                            List<ReceiptLog> receiptLogList = JSON.parseArray(response.getString("data"), ReceiptLog.class);
                            // Example: an empty page 1 shows the panel and puts the footer in
                            // state 4. mPage stays 1, so tapping the panel repeats the same
                            // request.
                            if (mPage == 1 && receiptLogList.size() == 0) {
                                llNoOrder.setVisibility(View.VISIBLE);
                                // 无数据
                                adapter.setLoadState(4);
                                return;
                            }
                            // Any non-empty result, or an empty later page, hides the panel again.
                            llNoOrder.setVisibility(View.GONE);
                            // Example: with pages 1 and 2 loaded, mPage is 3. An empty page 3 sets
                            // the footer to no-more, blocks further scroll loads through isNoMore
                            // and leaves mPage at 3.
                            if (mPage != 1 && receiptLogList.size() == 0) {
                                // 没有更多数据
                                adapter.setLoadState(3);
                                isNoMore = true;
                                return;
                            }
                            // Example: page 1 with 10 records replaces the list, then mPage
                            // becomes 2 and isNoMore is reset, so scrolling can fetch page 2.
                            receiptLogs.addAll(receiptLogList);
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
            case R.id.ll_no_order:
                onRefresh();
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
        OkHttpUtils.getInstance().cancelTag( PaymentOfflineRecordActivity.class);
    }

    /**
     * Row adapter wrapped by LoadMoreWrapper. Change notifications go through the wrapper, and its
     * item count is the size of receiptLogs.
     */
    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from( PaymentOfflineRecordActivity.this)
                    .inflate(R.layout.item_payment_offline_record, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ReceiptLog receiptLog = receiptLogs.get(position);
            // The settlement period is shown as the start and end times joined by a fixed
            // separator.
            holder.tvTime.setText(receiptLog.getStart_time() + "至" + receiptLog.getEnd_time());
            holder.tvTeamName.setText(receiptLog.getTeam_name());
            holder.tvOverOrder.setText(receiptLog.getOver_order());
            holder.tvOverTotal.setText(receiptLog.getOver_total());
            holder.tvOverFee.setText(receiptLog.getOver_fee());
            // Cancelled-order count and total price are combined into one line with fixed unit
            // labels.
            holder.tvRepealNumTotal.setText(receiptLog.getRepeal_order() + "单 | 总价：" + receiptLog.getRepeal_total() + "元");
            holder.tvMoney.setText(receiptLog.getMoney());
        }

        @Override
        public int getItemCount() {
            return receiptLogs.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvTime;         //结算时间
            TextView tvTeamName;   //团队名称
            TextView tvOverOrder;     //送达单数
            TextView tvOverTotal;    //送达总价
            LinearLayout ll1;
            TextView tvDeliveryFeeGrey;  //配送费
            TextView tvOverFee;         //送达费用
            LinearLayout ll2;
            TextView tvRepealNumTotal;   //取消单数及总价
            TextView tvMoney;           //结算金额

            public ViewHolder(View itemView) {
                super(itemView);
                tvTime = (TextView) itemView.findViewById(R.id.tv_time);
                tvTeamName = (TextView) itemView.findViewById(R.id.tv_team_name);
                tvOverOrder = (TextView) itemView.findViewById(R.id.tv_over_order);
                tvOverTotal = (TextView) itemView.findViewById(R.id.tv_over_total);
                ll1 = (LinearLayout) itemView.findViewById(R.id.ll1);
                tvDeliveryFeeGrey = (TextView) itemView.findViewById(R.id.tv_delivery_fee_grey);
                tvOverFee = (TextView) itemView.findViewById(R.id.tv_over_fee);
                ll2 = (LinearLayout) itemView.findViewById(R.id.ll2);
                tvRepealNumTotal = (TextView) itemView.findViewById(R.id.tv_repeal_num_total);
                tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            }
        }
    }
}
