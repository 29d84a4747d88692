/*
 * Loads the whole list of waiting center orders in one request filtered by keyword, and shows it
 * without paging. The initial fetchData, pull-to-refresh, a tap on the empty view and a visible
 * search event all call onRefresh, which starts the spinner and calls getOrders. A non-empty
 * success replaces centerOrders and sets the wrapper's footer to its end state. An empty success
 * swaps the recycler for the empty view. There is no serial or loading flag, so overlapping
 * refreshes are each handled as they arrive.
 */
package com.velvefen.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvefen.activities.CenterOrderInfoActivity;
import com.velvefen.adapters.LoadMoreWrapper;
import com.velvefen.base.BaseFragment;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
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
 * 中心等待订单列表页面（一次加载全部）
 */
public class CenterWaitOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Holds the row adapter. Here it serves only to show the end-of-list footer, since nothing
     * ever asks it to load more.
     */
    private LoadMoreWrapper adapter;

    private List<CenterOrder> centerOrders = new ArrayList<>();
    private LinearLayout llNoOrder;
    /**
     * Set by the setCenterKeyword event and sent as the only request parameter.
     */
    private String keyword = "";

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_center_orders, container, false);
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
        Adapter adapter = new Adapter();
        this.adapter = new LoadMoreWrapper(adapter);
        // No scroll listener is added, because the whole list comes in one response.
        mRecyclerView.setAdapter(this.adapter);
    }

    @Override
    protected void fetchData() {
        onRefresh();
    }

    private void getOrders() {
        OkHttpUtils.get()
                .url(UrlConstants.GET_CENTER_WAIT_ORDER_LIST)
                .headers(CommonUtils.getHeader())
                .tag(CenterWaitOrderFragment.class)
                .addParams("keyword", keyword)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The spinner stops on failure as well, so a failed refresh does not leave
                        // it spinning.
                        mRefreshLayout.setRefreshing(false);
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject object, int id) {
                        mRefreshLayout.setRefreshing(false);

                        if (object == null) {
                            CommonUtils.toast("网络异常");
                        } else {
                            if (object.getIntValue("code") != 200) {
                                CommonUtils.toast(object.getString("message"));
                            } else {
                                List<CenterOrder> centerOrderList = JSON.parseArray(object.getString("data"), CenterOrder.class);

                                // An empty result hides the RecyclerView and shows the empty view.
                                // centerOrders is left as it was in this branch.
                                if (centerOrderList.isEmpty()) {
                                    llNoOrder.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                } else {
                                    llNoOrder.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);

                                    // The whole list is replaced each time, not merged, because
                                    // every response is the full set.
                                    centerOrders.clear();
                                    centerOrders.addAll(centerOrderList);
                                    adapter.notifyDataSetChanged();
                                    // The end state is set right away because nothing more can be
                                    // loaded.
                                    adapter.setLoadState(adapter.LOADING_END);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        mRefreshLayout.setRefreshing(true);
        getOrders();
    }

    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_center_wait_order, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull Adapter.ViewHolder holder, int position) {
            final CenterOrder order = centerOrders.get(position);

            holder.tvOrderMark.setText("#" + order.getOrder_mark());
            holder.tvTel.setText(order.getCustomer_tel());
            holder.tvCreateTime.setText("下单时间：" + order.getUpdate_time());

            holder.itemView.setOnClickListener(view -> {
                    Intent intent = new Intent(mActivity, CenterOrderInfoActivity.class);
                    // focus_qr_id is passed as the "qr_id" extra, the key CenterOrderInfoActivity
                    // is also given from the paged list.
                    intent.putExtra("qr_id", order.getFocus_qr_id());
                    startActivity(intent);
            });

            // Tapping the number calls the customer's phone, not a courier's.
            holder.tvTel.setOnClickListener(view -> CommonUtils.call(mActivity, order.getCustomer_tel()));
        }

        @Override
        public int getItemCount() {
            return centerOrders.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvOrderMark;
            View noCustomerAddressView;
            TextView tvTel;
            LinearLayout llTel;
            TextView tvCreateTime;

            ViewHolder(View view) {
                super(view);

                tvOrderMark = (TextView) view.findViewById(R.id.tv_order_mark);
                noCustomerAddressView = view.findViewById(R.id.no_customer_address_view);
                tvTel = (TextView) view.findViewById(R.id.tv_tel);
                llTel = (LinearLayout) view.findViewById(R.id.ll_tel);
                tvCreateTime = (TextView) view.findViewById(R.id.tv_create_time);
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_no_order:
                onRefresh();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCenterKeyword(MessageEvent event) {
        if ("setCenterKeyword".equals(event.action)) {
            keyword = event.s0;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchCenterOrders(MessageEvent event) {
        // Only a fragment whose isVisibleToUser() returns true refreshes; the others just keep the
        // keyword.
        if ("searchCenterOrders".equals(event.action)) {
            if (isVisibleToUser())
                onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        // Requests tagged with this class are cancelled first. The tag is the class, not the
        // instance, so this covers every request this fragment type has started.
        OkHttpUtils.getInstance().cancelTag(CenterWaitOrderFragment.class);

        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }
}
