/*
 * Shows a paged list of center orders for one order type and loads more as the user scrolls.
 * Pull-to-refresh, a tap on the empty view, a visible search event and the initial fetchData all
 * go through onRefresh. onRefresh goes back to page 1 and calls getOrders, and reaching the list
 * bottom calls getOrders for the next page. getOrders sends page, type and keyword, and its
 * callback uses requestSerial to drop stale responses. It then either replaces centerOrders or
 * appends to it and drives the wrapper's footer state. The flags isLoading, isRefresh and isNoMore
 * are shared between the scroll listener, onRefresh and the callback.
 */
package com.velvefen.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvefen.activities.CenterOrderInfoActivity;
import com.velvefen.activities.CenterStationMapActivity;
import com.velvefen.adapters.LoadMoreWrapper;
import com.velvefen.base.BaseFragment;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.listener.EndlessRecyclerOnScrollListener;
import com.velvefen.model.CenterOrder;
import com.velvefen.model.MessageEvent;
import com.velvefen.utils.CommonUtils;
import com.velvefen.utils.RecyclerViewNoBugLinearLayoutManager;
import com.evsatro.runfast.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 中心订单列表页面（分页加载）
 */
public class CenterOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private LoadMoreWrapper adapter;
    /**
     * Read from the "type" argument in initVariables and sent unchanged as the "type" request
     * parameter.
     */
    private int type;
    private List<CenterOrder> centerOrders = new ArrayList<>();
    /**
     * Next page to request. onRefresh resets it to 1, and it goes up only after a non-empty page
     * is merged. For example, a refresh that returns items leaves it at 2, so the next scroll to
     * the bottom asks for page 2.
     */
    private int mPage = 1;
    /**
     * True while a request is outstanding. It keeps onLoadMore from starting a second request, and
     * only a callback for the current serial clears it.
     */
    private boolean isLoading = false;
    /**
     * Increased by every request. A response whose number is no longer current is ignored.
     */
    private int requestSerial = 0;
    /**
     * Tells the callback whether the response replaces the list (refresh) or is appended to it
     * (load more).
     */
    private boolean isRefresh = true;
    /**
     * Set when a load-more page comes back empty, which stops further load-more. It is cleared
     * only when a later page brings items.
     */
    private boolean isNoMore = false;
    /**
     * Filled in by the setCenterKeyword event. Changing it does not fetch by itself; it is used on
     * the next request.
     */
    private String keyword = "";
    private LinearLayout llNoOrder;

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_center_orders, container, false);
        // Registered here and unregistered in onDestroy, so events are received for the fragment's
        // whole lifetime, not just the view's.
        EventBus.getDefault().register(this);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        llNoOrder = (LinearLayout) view.findViewById(R.id.ll_no_order);

        llNoOrder.setOnClickListener(this);

        //设置使用RecyclerViewNoBugLinearLayoutManager
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mActivity));
        // 设置进度条的颜色
        mRefreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);
        //重新测量视图
        mRefreshLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 设置刷新事件触发的监听
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initVariables() {
        Bundle bundle = getArguments();
        // The fragment must be created with an arguments bundle; with none, getInt is called on
        // null and throws NullPointerException.
        type = bundle.getInt("type");

        // The inner adapter only binds rows. The LoadMoreWrapper around it is what the
        // RecyclerView holds, and it receives every notify and load-state call.
        Adapter adapter = new Adapter();
        this.adapter = new LoadMoreWrapper(adapter);
        mRecyclerView.setAdapter(this.adapter);
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // 滑到底部时，setLoadState(LoadMoreWrapper.LOADING)
                if (!isNoMore && !isLoading) {
                    // Shows the loading footer before the request goes out. Clearing isRefresh
                    // makes the callback append instead of replace.
                    CenterOrderFragment.this.adapter.setLoadState(CenterOrderFragment.this.adapter.LOADING);
                    isRefresh = false;
                    getOrders();
                    isLoading = true;
                }
            }
        });
    }

    @Override
    protected void fetchData() {
        onRefresh();
    }

    private void getOrders() {
        // Each call takes a new number. For example, a refresh sends request 3, then a search
        // sends request 4. When request 3 answers, 3 != 4, so its page cannot overwrite the newer
        // result.
        final int serial = ++requestSerial;
        OkHttpUtils.get()
                .url(UrlConstants.GET_CENTER_ORDER_LIST)
                .headers(CommonUtils.getHeader())
                .tag(CenterOrderFragment.class)
                .addParams("page", String.valueOf(mPage))
                .addParams("type", String.valueOf(type))
                .addParams("keyword", keyword)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Stale errors are dropped too, so they cannot stop the spinner or clear
                        // isLoading for the newer request.
                        if (serial != requestSerial) return;
                        isLoading = false;
                        mRefreshLayout.setRefreshing(false);
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject object, int id) {
                        if (serial != requestSerial) return;
                        isLoading = false;
                        mRefreshLayout.setRefreshing(false);

                        if (object == null) {
                            CommonUtils.toast("网络异常");
                        } else {
                            if (object.getIntValue("code") != 200) {
                                CommonUtils.toast(object.getString("message"));
                            } else {
                                // The "data" field is parsed as an array of CenterOrder.
                                List<CenterOrder> centerOrderList = JSON.parseArray(object.getString("data"), CenterOrder.class);

                                // The list is cleared before checking for an empty result. This
                                // way an empty refresh leaves no old rows behind the empty view.
                                if (isRefresh) {
                                    centerOrders.clear();
                                    adapter.notifyDataSetChanged();
                                }

                                // Only an empty first page shows the empty view. An empty later
                                // page instead ends paging in the branch below.
                                if (isRefresh && centerOrderList.size() == 0) {
                                    llNoOrder.setVisibility(View.VISIBLE);
                                } else {

                                    llNoOrder.setVisibility(View.GONE);

                                    // An empty load-more page switches the footer to its end state
                                    // and blocks further load-more.
                                    if (centerOrderList.size() == 0) {
                                        adapter.setLoadState(adapter.LOADING_END);
                                        isNoMore = true;
                                    } else {
                                        // Entries equal (by CenterOrder's equals) to incoming ones
                                        // are removed first. An order that shows up on two pages
                                        // therefore appears once, at its newest position.
                                        centerOrders.removeAll(centerOrderList);
                                        centerOrders.addAll(centerOrderList);
                                        adapter.notifyDataSetChanged();
                                        adapter.setLoadState(adapter.LOADING_COMPLETE);
                                        // The page number goes up only after items are merged. A
                                        // failed or empty load therefore asks for the same page
                                        // again next time.
                                        mPage++;
                                        isNoMore = false;
                                    }
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // isLoading is set before the request so a scroll to the bottom cannot start a load-more
        // while the refresh is in flight.
        mRefreshLayout.setRefreshing(true);
        isLoading = true;
        mPage = 1;
        isRefresh = true;
        getOrders();
    }

    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_center_order, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull Adapter.ViewHolder holder, int position) {
            final CenterOrder order = centerOrders.get(position);

            // Order type "1" shows the QR sequence; any other type shows the order mark with "#".
            // For example, mark 12 shows as "#12".
            holder.tvOrderType.setText(order.getOrder_type().equals("1") ? "二维码序号" : "订单序号");
            holder.tvSuquence.setText(order.getOrder_type().equals("1") ? order.getSuquence() : "#" + order.getOrder_mark());
            holder.tvTitle.setText(order.getTitle());

            // Rows are recycled, so both branches set visibility, and the phone row of an earlier
            // order does not stay visible.
            if (TextUtils.isEmpty(order.getTel())) {
                holder.llTel.setVisibility(View.GONE);
            } else {
                holder.llTel.setVisibility(View.VISIBLE);
                holder.tvTel.setText(order.getTel());
                holder.tvTel.setOnClickListener(view -> CommonUtils.call(mActivity, order.getTel()));
            }

            // Status "1" and "3" give a blue call-the-courier button, labelled with receive time
            // and delivery time. Status "2" gives an orange button that opens the station map with
            // the site name, address and tag.
            switch (order.getStatus()) {
                case "1":
                    holder.tvUpdateTime.setText("收单时间：" + order.getUpdate_time());
                    holder.llButton.setBackgroundResource(R.drawable.bg_corner_25dp_blue);
                    holder.ivButton.setImageResource(R.drawable.phone_white);
                    holder.tvButton.setText("联系骑手");
                    holder.llButton.setVisibility(View.VISIBLE);
                    holder.ivArrow.setVisibility(View.GONE);
                    holder.llButton.setOnClickListener(view -> CommonUtils.call(mActivity, order.getCourier_tel()));
                    break;
                case "2":

                    holder.tvUpdateTime.setText("收单时间：" + order.getUpdate_time());
                    holder.llButton.setBackgroundResource(R.drawable.bg_corner_25dp_orange);
                    holder.ivButton.setImageResource(R.drawable.station_point);
                    holder.tvButton.setText("站点位置");
                    holder.llButton.setVisibility(View.VISIBLE);
                    holder.ivArrow.setVisibility(View.GONE);
                    holder.llButton.setOnClickListener(view -> {
                        Intent intent = new Intent(mActivity, CenterStationMapActivity.class);
                        intent.putExtra("site_name", order.getSite_name());
                        intent.putExtra("site_address", order.getSite_address());
                        intent.putExtra("site_tag", order.getSite_tag());
                        startActivity(intent);
                    });

                    break;
                case "3":

                    holder.tvUpdateTime.setText("送达时间：" + order.getUpdate_time());
                    holder.llButton.setBackgroundResource(R.drawable.bg_corner_25dp_blue);
                    holder.ivButton.setImageResource(R.drawable.phone_white);
                    holder.tvButton.setText("联系骑手");
                    holder.llButton.setVisibility(View.VISIBLE);
                    holder.ivArrow.setVisibility(View.GONE);
                    holder.llButton.setOnClickListener(view -> CommonUtils.call(mActivity, order.getCourier_tel()));

                    break;
            }

            // A tap anywhere on the row opens the order detail for this order's qr_id.
            holder.itemView.setOnClickListener(view -> {
                        Intent intent = new Intent(mActivity, CenterOrderInfoActivity.class);
                        intent.putExtra("qr_id", order.getQr_id());
                        startActivity(intent);
                    }
            );
        }


        @Override
        public int getItemCount() {
            return centerOrders.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvSuquence;
            TextView tvTitle;
            View noCustomerAddressView;
            TextView tvTel;
            TextView tvUpdateTime;
            ImageView ivButton;
            TextView tvButton;
            LinearLayout llButton;
            ImageView ivArrow;
            LinearLayout llTel;
            TextView tvOrderType;

            ViewHolder(View view) {
                super(view);

                tvSuquence = (TextView) view.findViewById(R.id.tv_suquence);
                tvTitle = (TextView) view.findViewById(R.id.tv_title);
                noCustomerAddressView = view.findViewById(R.id.no_customer_address_view);
                tvTel = (TextView) view.findViewById(R.id.tv_tel);
                tvUpdateTime = (TextView) view.findViewById(R.id.tv_update_time);
                ivButton = (ImageView) view.findViewById(R.id.iv_button);
                tvButton = (TextView) view.findViewById(R.id.tv_button);
                llButton = (LinearLayout) view.findViewById(R.id.ll_button);
                ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
                llTel = (LinearLayout) view.findViewById(R.id.ll_tel);
                tvOrderType = (TextView) view.findViewById(R.id.tv_order_type);
            }

        }
    }

    @Override
    public void onClick(View view) {
        // Only the empty view registers this listener; tapping it retries with a full refresh.
        switch (view.getId()) {
            case R.id.ll_no_order:
                onRefresh();
                break;
            default:
                break;
        }
    }

    /**
     * Only stores the keyword; searchCenterOrders then triggers the fetch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCenterKeyword(MessageEvent event) {
        if ("setCenterKeyword".equals(event.action)) {
            keyword = event.s0;
        }
    }

    /**
     * Every registered list receives this event, but only one whose isVisibleToUser() returns true
     * refreshes. The others use the stored keyword on their next refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchCenterOrders(MessageEvent event) {
        if ("searchCenterOrders".equals(event.action)) {
            if (isVisibleToUser())
                onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Ends the EventBus registration made in initViews.
        EventBus.getDefault().unregister(this);
    }
}
