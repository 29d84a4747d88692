/*
 * Shows one server-side list of delivery orders, chosen by the orderType argument, as a paged
 * RecyclerView with live timers, per-row actions and a batch edit mode. The first time the
 * fragment becomes visible it calls onRefresh. getOrders then fetches pages of 20 into the orders
 * list, which OrderAdapter shares by reference and the LoadMoreWrapper shows with a footer;
 * scrolling to the end appends the next page. After the first non-empty page a Timer fires once a
 * second and passes a tick to the wrapper on the UI thread, while OrderAdapter's changeTime
 * offsets the timer text and the out_times of appended orders. Row buttons lead to the cancel,
 * tip, dispatch, contact, tracking, print and detail handlers, and each handler rechecks the
 * bind-time position against the list. EventBus events refresh the list or enter and leave edit
 * mode, and onDestroy stops the timer, cancels tagged requests and unregisters.
 */
package com.evsatro.runfast.ui.orderList;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.evsatro.runfast.R;
import com.evsatro.runfast.base.BaseFragmentNoP;
import com.evsatro.runfast.databinding.OrdersFragmentBinding;
import com.evsatro.runfast.global.EventAction;
import com.evsatro.runfast.global.GlobalVariables;
import com.evsatro.runfast.image.GlideImageEngine;
import com.evsatro.runfast.listener.EndlessRecyclerOnScrollListener;
import com.evsatro.runfast.model.DeliveryFee;
import com.evsatro.runfast.model.MessageEvent;
import com.evsatro.runfast.model.Order;
import com.evsatro.runfast.network.RetrofitWrap;
import com.evsatro.runfast.network.observers.ApiSubscriber;
import com.evsatro.runfast.network.okhttpUtils.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.evsatro.runfast.ui.dialog.AddTipDialog;
import com.evsatro.runfast.ui.dialog.DealTpOrderDialog;
import com.evsatro.runfast.ui.dialog.PrinterDialog;
import com.evsatro.runfast.ui.dialog.SendOrderDialog;
import com.evsatro.runfast.ui.dialog.SimpleDialog;
import com.evsatro.runfast.ui.map.GuiJiActivity;
import com.evsatro.runfast.ui.orderDetail.OrderDetailActivity;
import com.evsatro.runfast.utils.CommonUtils;
import com.evsatro.runfast.utils.LoadMoreWrapper;
import com.evsatro.runfast.utils.NoFastClickUtils;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;
import com.zhy.http.okhttp.OkHttpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单
 */

public class OrdersFragment extends BaseFragmentNoP<OrdersFragmentBinding> implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Runs its task on its own background thread, which is why changeAdapter posts its work to the
     * UI thread. onDestroy cancels it and sets it to null, and getOrders checks for null before
     * scheduling.
     */
    private Timer timer = new Timer();
    /**
     * Created once in initVariables and scheduled at most once, guarded by isTiming, because
     * java.util.Timer rejects a task that has already been scheduled.
     */
    private TimerTask timerTask;
    /**
     * Set true the first time a non-empty page arrives and never reset, so later refreshes keep
     * the same one-second ticks.
     */
    private boolean isTiming = false;             //定时器是否正在运行
    /**
     * Also read by the row binder (0 hides the print button, 7 enables the fee wording of the
     * abnormal label), by editOrders (0 shows the batch send button) and by refreshOrders, which
     * compares it with the event value as a string. A value outside 0 to 7 makes getOrders index
     * past the URL array.
     */
    private int orderType = 0;                  //订单列表类型，对应orderGetUrls下标

    /**
     * Array positions must stay in step with the orderType values the fragment is created with and
     * with the values sent in refresh events, because the type is used directly as the index.
     */
    private final String[] orderGetUrls = {
            UrlConstants.GET_WAIT_SEND_ORDERS,
            UrlConstants.GET_GET_ORDERS,
            UrlConstants.GET_WAIT_TAKE_ORDERS,
            UrlConstants.GET_SEND_ORDERS,
            UrlConstants.GET_OVER_ORDERS,
            UrlConstants.GET_REPEAL_ORDERS,
            UrlConstants.GET_HISTORY_ORDERS,
            UrlConstants.GET_ABNORMAL_ORDER,
    };

    /**
     * Renders the rows and owns the changeTime counter that getOrders reads when it appends a
     * later page.
     */
    private OrderAdapter orderAdapter;
    /**
     * Wraps orderAdapter and is the adapter given to the RecyclerView, so list changes are
     * announced through it. Its load state drives the footer with the codes 1 (loading), 2
     * (loaded) and 3 (no more) used below.
     */
    LoadMoreWrapper adapter;
    /**
     * The same list instance is handed to OrderAdapter, so every add, remove or clear here changes
     * what the adapter shows and must be followed by a notify call on the wrapper.
     */
    List<Order> orders = new ArrayList<>();

    /**
     * Next page to request. onRefresh resets it to 1 and getOrders increments it only after a
     * non-empty page, so an empty or failed request asks for the same page again.
     */
    private int mPage = 1;                      //加载第一页
    /**
     * Blocks onLoadMore while a request is in flight. onRefresh and onLoadMore set it, and
     * getOrders' onAfter clears it whatever the outcome.
     */
    private boolean isLoading = false;          //是否正在加载
    /**
     * Chooses between replacing the list (true, set by onRefresh) and appending to it (false, set
     * by onLoadMore).
     */
    private boolean isRefresh = true;           //是否为刷新
    /**
     * Set when a page comes back empty and cleared by the next non-empty page; while it is true,
     * scrolling to the end requests nothing.
     */
    private boolean isNoMore = false;           //没有更多数据
    /**
     * Lets the fragment's first becoming-visible trigger exactly one initial refresh; later
     * visibility changes load nothing.
     */
    private boolean isLoadedFirstly = false;    //是否加载了首次数据
    /**
     * Set by getOrders' onAfter and cleared after event-driven refreshes; onRepealOrder refuses to
     * act while it is false.
     */
    private boolean isLoadedComplete = false;   //是否加载完成
    /**
     * Tracks only the select-all toggle; selecting or unselecting single rows does not change it.
     */
    private boolean isSelectAll = false;     //全选
    /**
     * While true, rows show a selection box and a row tap toggles selection instead of opening the
     * detail screen.
     */
    private boolean isEditedMode = false;       //管理模式

    @Override
    protected OrdersFragmentBinding getViewBinding(LayoutInflater inflater,
                                                   ViewGroup container) {
        // Inflated without attaching to the container, so attaching the view is left to the
        // fragment machinery.
        return OrdersFragmentBinding.inflate(inflater, container, false);
    }

    /**
     * Nothing is fetched here; the first load is started by onVisibleToUserChanged once the
     * fragment is visible.
     */
    @Override
    protected void fetchData() {

    }

    @Override
    protected void initVariables() {
        // Paired with the unregister call in onDestroy; until then the @Subscribe methods below
        // receive events posted from anywhere in the app.
        EventBus.getDefault().register(this);
        binding.llNoOrder.llNoOrder.setOnClickListener(this);
        binding.refreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);
        binding.refreshLayout.measure(0, 0);
        binding.refreshLayout.setOnRefreshListener(this);
        binding.llSelectAll.setOnClickListener(this);
        binding.btnRepeal.setOnClickListener(this);
        binding.btnSendOrder.setOnClickListener(this);
        // Bundle.getInt yields 0 when the key is missing, so a missing key and missing arguments
        // both select the first URL.
        orderType = getArguments() != null ? getArguments().getInt("orderType") : 0;
        orderAdapter = new OrderAdapter(mActivity, orders);
        adapter = new LoadMoreWrapper(orderAdapter);
        // The RecyclerView gets the wrapper rather than orderAdapter, which is why notify calls
        // elsewhere in the fragment go through the wrapper.
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Skips when the last page was empty or a request is still running. isLoading is
                // set after getOrders returns, and that still takes effect in time because the
                // request completes asynchronously and onAfter clears the flag later.
                if (!isNoMore && !isLoading) {
                    adapter.setLoadState(1);        //加载中
                    isRefresh = false;
                    getOrders();
                    isLoading = true;
                }
            }
        });
        //设置定时器刷新
        timerTask = new TimerTask() {
            @Override
            public void run() {
                changeAdapter();
            }
        };
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumed) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumed);
        // Only the first time the fragment becomes visible does this start a load; after that,
        // reloads come from the pull gesture, the empty-state tap or events.
        if (!isLoadedFirstly && isVisibleToUser) {
            onRefresh();
            isLoadedFirstly = true;
        }
    }

    private void changeAdapter() {
        // Ticks only when the wrapper reports more than one item. The call is posted to the UI
        // thread because adapter and view state belong to that thread, not to the Timer thread.
        if ((adapter.getItemCount() - 1) > 0) {
            mActivity.runOnUiThread(() -> adapter.setChangeTime());
        }
    }

    //拉取数据
    private void getOrders() {
        // Pages are 1-based and fixed at 20 orders, and the endpoint is picked by orderType.
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(mPage));
        params.put("size", "20");
        OkHttpUtils.get().url(orderGetUrls[orderType]).params(params).build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only reports the failure. onAfter below still stops the spinner and
                        // clears isLoading, and mPage is left unchanged, so the next attempt
                        // repeats the same page.
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        if (response == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        // Any code other than 200 shows the server's message and leaves the list
                        // as it is.
                        if (response.getIntValue("code") != 200) {
                            CommonUtils.toast(response.getString("message"));
                            return;
                        }

                        JSONObject dataObject = JSON.parseObject(response.getString("data"));
                        // The order_stat value is posted for the badge dots before the list is
                        // touched, so it goes out even when the page turns out empty.
                        EventBus.getDefault().post(new MessageEvent<>(EventAction.ALL_ORDER_FRAGMENT_CHANGE_DOTS,
                                dataObject.getString("order_stat")));
                        List<Order> orders1 = JSON.parseArray(dataObject.getString("orders"), Order.class);

                        // Clearing and notifying first means that an empty refresh leaves an empty
                        // list on screen rather than the old rows.
                        if (isRefresh) {
                            orders.clear();         //首次加载数据、下拉刷新清除数据
                            adapter.notifyDataSetChanged();
                        }
                        // An empty first page returns early: the empty-state view is shown, and
                        // the footer state, mPage, isNoMore and the timer are left as they were.
                        if (isRefresh && orders1.size() == 0) {
                            //首次加载无数据
                            binding.llNoOrder.llNoOrder.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            binding.llNoOrder.llNoOrder.setVisibility(View.GONE);
                        }

                        if (orders1.size() == 0) {
                            // An empty later page marks the end, so onLoadMore stops sending
                            // requests until a refresh brings rows again.
                            adapter.setLoadState(3);        //没有更多
                            isNoMore = true;
                        } else {
                            // Held rows that Order.equals matches to incoming ones are dropped
                            // first, so an order that shifted into the new page appears once, at
                            // its new place at the end.
                            orders.removeAll(orders1);
                            // A later page's times are fresh, so they are set back by the ticks
                            // the held rows have already counted.
                            if (!isRefresh) {
                                for (Order order : orders1) {
                                    // Example with 20 ticks counted: a type -1 order arriving with
                                    // 300 is stored as 300 - (-1 × 20) = 320 and binds as 320 - 20
                                    // = 300; a type 1 order arriving with 50 is stored as 30 and
                                    // binds as 30 + 20 = 50; a type 0 order keeps its value.
                                    order.setOut_times(order.getOut_times() - order.getOut_time_type() * orderAdapter.changeTime);
                                }
                            }
                            orders.addAll(orders1);
                            adapter.notifyDataSetChanged();
                            adapter.setLoadState(2);        //加载完成
                            // Advances only on a non-empty page, so the next load-more asks for
                            // the page after the one just shown.
                            mPage++;
                            isNoMore = false;

                            // First tick after one second, then one every second; isTiming keeps
                            // the single TimerTask from being scheduled twice.
                            if (!isTiming && timer != null) {
                                timer.schedule(timerTask, 1000, 1000);
                                isTiming = true;
                            }
                            // Every refresh restarts the elapsed-seconds counter, because the
                            // server's out_times values are fresh again.
                            if (isRefresh) {
                                adapter.clearChangeTime();
                            }
                            // The list now holds different Order objects, so the selected count is
                            // recomputed from them.
                            countSelectNum();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // Runs after both success and error, so the pull spinner and progress
                        // dialog are closed and further loads are allowed either way.
                        binding.refreshLayout.setRefreshing(false);
                        dismissProgressDialog();
                        isLoadedComplete = true;
                        isLoading = false;
                    }
                });
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        // Shared entry point for the pull gesture, the empty-state tap, events and dialog
        // callbacks. isLoading is set so that scrolling to the end cannot start an append while
        // the replacement page is pending.
        binding.refreshLayout.setRefreshing(true);
        mPage = 1;
        isRefresh = true;
        isLoading = true;
        getOrders();
    }

    @Override
    public void onClick(View v) {
        // Shared by both batch cases; each case first checks that at least one row is selected
        // before building anything.
        boolean isHave = false;
        switch (v.getId()) {
            //点击无订单提示可刷新
            case R.id.ll_no_order:
                onRefresh();
                break;
            case R.id.ll_select_all:
                selectAll();
                break;
            case R.id.btn_repeal:       //批量撤单
                for (Order order : orders) {
                    if (order.isSelected()) isHave = true;
                }
                if (isHave) {
                    // Builds a comma-separated id list; for example, selected ids 12 and 15 give
                    // 12,15.
                    final StringBuilder orderIdStr = new StringBuilder();
                    for (Order order : orders) {
                        if (order.isSelected()) {
                            orderIdStr.append(order.getOrder_id());
                            orderIdStr.append(",");
                        }
                    }
                    // Removes the trailing comma; the isHave check guarantees the builder holds at
                    // least one id at this point.
                    orderIdStr.deleteCharAt(orderIdStr.length() - 1);
                    new AlertDialog.Builder(mActivity).setMessage("是否确定撤销选中订单？")
                            .setPositiveButton("确定撤销",
                                    (dialog, which) -> {
                                        // The id list was built when the button was tapped, so
                                        // selection changes while the dialog is open do not alter
                                        // what is cancelled.
                                        RepealOrders(orderIdStr.toString());
                                        dialog.dismiss();
                                    })
                            .setNegativeButton("取消",
                                    (dialog, which) -> dialog.dismiss())
                            .show();
                } else {
                    CommonUtils.toast("您还未选择任何订单");
                }
                break;
            case R.id.btn_send_order:       //批量发送
                for (Order order : orders) {
                    if (order.isSelected()) isHave = true;
                }
                if (isHave) {
                    // Counted alongside the ids so the confirmation text can state how many orders
                    // will be sent.
                    int selectNum = 0;
                    final StringBuilder orderIdStr = new StringBuilder();
                    for (Order order : orders) {
                        if (order.isSelected()) {
                            orderIdStr.append(order.getOrder_id());
                            orderIdStr.append(",");
                            selectNum++;
                        }
                    }
                    orderIdStr.deleteCharAt(orderIdStr.length() - 1);
                    new AlertDialog.Builder(mActivity)
                            .setTitle("提示")
                            .setMessage("已选中" + selectNum + "个订单，" + "请确认是否一键批量发往配送团队？")
                            .setPositiveButton("发往配送",
                                    (dialog, which) -> {
                                        //发往配送接口
                                        sendOrders(orderIdStr.toString());
                                        dialog.dismiss();
                                    })
                            .setNegativeButton("取消",
                                    (dialog, which) -> dialog.dismiss())
                            .show();
                } else {
                    CommonUtils.toast("您还未选择任何订单");
                }
                break;
        }
    }

    /**
     * Binds each Order of the shared list into an item_order row, choosing labels, buttons and
     * timer text from the order's status fields. Click handlers capture the bind-time position,
     * which is why the fragment's handlers recheck it against the list size.
     */
    public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

        /**
         * The same list object as the fragment's orders field, not a copy.
         */
        private List<Order> orders;
        private Context mContext;
        /**
         * Seconds counted since the last clearChangeTime. When a row is bound, type -1 timers
         * subtract it and type 1 timers add it, and getOrders uses it to offset newly appended
         * pages.
         */
        private long changeTime = 0;

        OrderAdapter(Context context, List<Order> orders) {
            this.orders = orders;
            this.mContext = context;
        }

        @Override
        public OrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OrderAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_order, parent, false));
        }

        @Override
        public void onBindViewHolder(final OrderAdapter.ViewHolder holder, final int position) {
            // position is captured by every click lambda below; after rows are removed elsewhere
            // it can point past the end or at a different order.
            final Order order = orders.get(position);
            if (TextUtils.isEmpty(order.getOrder_mark())) {
                holder.tvOrderMark.setVisibility(View.GONE);
            } else {
                holder.tvOrderMark.setVisibility(View.VISIBLE);
                holder.tvOrderMark.setText("#" + order.getOrder_mark());
            }
            if (TextUtils.isEmpty(order.getOrder_from())) {
                holder.tvOrderFrom.setVisibility(View.GONE);
            } else {
                holder.tvOrderFrom.setVisibility(View.VISIBLE);
                holder.tvOrderFrom.setText(order.getOrder_from());
            }
            holder.tvGetName.setText(order.getGet_name());              //取货名称
            holder.tvGetAddress.setText(order.getGet_address());
            holder.tvCustomerName.setText(order.getCustomer_name()); //联系人、地址
            holder.tvCustomerAddress.setText(order.getCustomer_address());
            // A distance of -1 reads as unknown, 0 hides the whole distance block below, and any
            // other value gets a km suffix.
            holder.tvDistance.setText(order.getDistance().equals("-1") ? "未知" : (order.getDistance() + "km"));
            // Pay status 0 is labelled as already paid; every other value is labelled as cash on
            // delivery.
            holder.tvPayStatus.setText(order.getPay_status().equals("0") ? "-已支付" : "-货到付");

            if (order.getDistance().equals("0")) {
                holder.llDistance.setVisibility(View.GONE);
            } else {
                holder.llDistance.setVisibility(View.VISIBLE);
            }
            // The name line is hidden only when both name and address are empty; the address view
            // itself is not toggled.
            if (TextUtils.isEmpty(order.getCustomer_name()) && TextUtils.isEmpty(order.getCustomer_address())) {
                holder.tvCustomerName.setVisibility(View.GONE);
            } else {
                holder.tvCustomerName.setVisibility(View.VISIBLE);
            }
            // Need-calc status 1 means the order is priced on delivery: the fee line shows fixed
            // text, and the struck-through original fee and the pay type are hidden. The order
            // price appears only once it parses above 0.
            if (order.getNeed_calc_status().equals("1")) {   //送达计价
                holder.tvDeliveryFee.setText("送达后计价");
                holder.tvPrimaryMerchantPayFee.setVisibility(View.GONE);
                holder.tvPayType.setVisibility(View.INVISIBLE);
                //送达计价也分已计价和未计价
                if (Float.valueOf(order.getOrder_price()) > 0) {
                    holder.tvOrderPrice.setText("￥" + order.getOrder_price());
                    holder.tvPayStatus.setVisibility(View.VISIBLE);
                } else {
                    holder.tvOrderPrice.setText("待配送员补录");
                    holder.tvPayStatus.setVisibility(View.GONE);
                }
            } else {
                holder.tvDeliveryFee.setText("￥" + order.getMerchant_pay_fee());

                // The original fee is shown struck through only when it is non-empty, not 0 and
                // different from the current fee; for example, a current fee of 8 and an original
                // of 10 shows 10 crossed out next to 8.
                if (!TextUtils.equals(order.getMerchant_pay_fee(), order.getPrimary_merchant_pay_fee())&&!TextUtils.isEmpty(order.getPrimary_merchant_pay_fee())&&!TextUtils.equals(order.getPrimary_merchant_pay_fee(),"0")){
                    holder.tvPrimaryMerchantPayFee.setVisibility(View.VISIBLE);
                    holder.tvPrimaryMerchantPayFee.setText("￥" + order.getPrimary_merchant_pay_fee());
                    holder.tvPrimaryMerchantPayFee.getPaint().setFlags(holder.tvPrimaryMerchantPayFee.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }else {
                    holder.tvPrimaryMerchantPayFee.setVisibility(View.GONE);
                }

                holder.tvPayType.setVisibility(View.VISIBLE);
                // Pay types 2 and 4 share the settle-later label; the others each have their own
                // text.
                switch (order.getPay_type()) {
                    case "1":
                        holder.tvPayType.setText("-微信支付");
                        break;
                    case "2":
                    case "4":
                        holder.tvPayType.setText("-事后结");
                        break;
                    case "3":
                        holder.tvPayType.setText("-扣储值");
                        break;
                    case "5":
                        holder.tvPayType.setText("-支付宝支付");
                        break;
                }
                holder.tvOrderPrice.setText("￥" + order.getOrder_price());
                holder.tvPayStatus.setVisibility(View.VISIBLE);
            }

            // Statuses 3, 4, 5 and 6, and status 10 with focus status 1, read the courier's name,
            // so those orders need a courier object.
            switch (order.getStatus()) {
                case "1":
                    holder.tvStatus.setText("待后台调度指派");
                    break;
                case "2":
                    holder.tvStatus.setText("待配送员抢单");
                    break;
                case "3":
                    holder.tvStatus.setText(String.format("【%s】待接单", order.getCourier().getCourier_name()));
                    break;
                case "4":
                    // An arrive time of 0 means the courier has accepted but not yet reached the
                    // store.
                    if (order.getArrive_times().equals("0")) {
                        holder.tvStatus.setText(String.format("【%s】已接单", order.getCourier().getCourier_name()));
                    } else {
                        holder.tvStatus.setText(String.format("【%s】已到店", order.getCourier().getCourier_name()));
                    }
                    break;
                case "5":
                    holder.tvStatus.setText(String.format("【%s】配送中", order.getCourier().getCourier_name()));
                    break;
                case "6":
                    holder.tvStatus.setText(String.format("【%s】已送达", order.getCourier().getCourier_name()));
                    break;
                case "7":       //订单已撤销
                    holder.tvStatus.setText("订单已撤销");
                    break;
                case "10":
                    // For status 10 the focus status decides whose name goes in the brackets: 1
                    // the courier, 2 or 5 the site, anything else no name.
                    switch (order.getFocus_status()) {
                        case "1":
                            holder.tvStatus.setText(String.format("【%s】配送中", order.getCourier().getCourier_name()));
                            break;
                        case "2":
                        case "5":
                            holder.tvStatus.setText(String.format("【%s】配送中", order.getSite_name()));
                            break;
                        default:
                            holder.tvStatus.setText("配送中");
                            break;
                    }
                    break;
                default:
                    // Any status not listed above falls back to the history label.
                    holder.tvStatus.setText("历史订单");
                    break;
            }
            // Buttons per status: 1 gives cancel plus dispatch or add-tip depending on the team
            // id, 2 and 3 give cancel plus add-tip, 4, 5 and 10 give contact-courier plus location
            // tracking, and all other statuses hide both buttons.
            switch (order.getStatus()) {
                case "1":           //待后台调度指派，可撤销订单
                    holder.btn1.setVisibility(View.VISIBLE);
                    // Restores the background captured when the holder was created, since a
                    // recycled holder may still carry the green background set for statuses 4, 5
                    // and 10.
                    holder.btn1.setBackground(holder.btn1Background);
                    holder.btn1.setText("撤销订单");
                    holder.btn1.setOnClickListener(v -> {
                        // Taps that isFastClick reports as too close together for this view id are
                        // dropped.
                        if (!NoFastClickUtils.isFastClick(v.getId())) {
                            onRepealOrder(position);
                        }
                    });
                    //团队Id为0时可发往配送，否则可追加小费
                    if ("0".equals(order.getTeam_id())) {
                        holder.btn2.setVisibility(View.VISIBLE);
                        holder.btn2.setBackgroundResource(R.drawable.bg_corner_30dp_blue);
                        holder.btn2.setText("发往配送");
                        holder.btn2.setOnClickListener(v -> {
                            if (!NoFastClickUtils.isFastClick(v.getId())) {
                                onDealTpOrder(position);
                            }
                        });
                    } else {
                        holder.btn2.setVisibility(View.VISIBLE);
                        holder.btn2.setBackgroundResource(R.drawable.bg_corner_30dp_yellow);
                        holder.btn2.setText("追加小费");
                        holder.btn2.setOnClickListener(v -> {
                            if (!NoFastClickUtils.isFastClick(v.getId())) {
                                onAddTip(position);
                            }
                        });
                    }
                    break;
                case "2":       //待配送员抢单，可撤销订单，追加小费
                case "3":
                    holder.btn1.setVisibility(View.VISIBLE);
                    holder.btn1.setBackground(holder.btn1Background);
                    holder.btn1.setText("撤销订单");
                    holder.btn1.setOnClickListener(v -> {
                        if (!NoFastClickUtils.isFastClick(v.getId())) {
                            onRepealOrder(position);
                        }
                    });
                    holder.btn2.setVisibility(View.VISIBLE);
                    holder.btn2.setBackgroundResource(R.drawable.bg_corner_30dp_yellow);
                    holder.btn2.setText("追加小费");
                    holder.btn2.setOnClickListener(v -> {
                        if (!NoFastClickUtils.isFastClick(v.getId())) {
                            onAddTip(position);
                        }
                    });
                    break;
                case "4":         //已接单
                case "5":         //配送中
                case "10":
                    holder.btn1.setVisibility(View.VISIBLE);
                    holder.btn1.setBackgroundResource(R.drawable.bg_corner_30dp_green);
                    holder.btn2.setVisibility(View.VISIBLE);
                    holder.btn2.setBackgroundResource(R.drawable.bg_corner_30dp_blue);
                    holder.btn1.setText("联系骑手");
                    holder.btn1.setOnClickListener(v -> {
                        if (!NoFastClickUtils.isFastClick(v.getId())) {
                            onContact(position);
                        }
                    });
                    holder.btn2.setText("位置监控");
                    holder.btn2.setOnClickListener(v -> {
                        if (!NoFastClickUtils.isFastClick(v.getId())) {
                            onMonitoringLocation(position);
                        }
                    });
                    break;
                default:
                    holder.btn1.setVisibility(View.GONE);
                    holder.btn2.setVisibility(View.GONE);
                    break;
            }
            //orderType为0或订单类型为3时不显示打印按钮
            if (orderType == 0 || "3".equals(order.getOrder_type())) {
                holder.btn0.setVisibility(View.GONE);
            } else {
                holder.btn0.setVisibility(View.VISIBLE);
                holder.btn0.setText("打印");
                holder.btn0.setOnClickListener(v -> {
                    if (!NoFastClickUtils.isFastClick(v.getId())) {
                        onPrint(position);
                    }
                });
            }
            holder.itemView.setOnClickListener(view -> {
                if (!NoFastClickUtils.isFastClick(view.getId())) {
                    onItemClick(position);
                }
            });

            // out_times is in seconds. Type 0 shows it unchanged; for example, 3725 gives 1时2分5秒,
            // and a whole day or more shows the over-a-day text.
            long leftTime = order.getOut_times();
            if (order.getOut_time_type() == 0) {
                holder.tvTimer.setTextColor(getResources().getColor(R.color.blue_text));
                long day = leftTime / 24 / 3600;
                long hour = leftTime / 3600 % 24;
                long minute = leftTime / 60 % 60;
                long second = leftTime % 60;
                if (Math.abs(day) >= 1) {
                    holder.tvTimer.setText("超过一天");
                } else {
                    if (hour == 0 && minute == 0) {
                        holder.tvTimer.setText(String.format("%s秒", second));
                    } else if (hour == 0) {
                        holder.tvTimer.setText(String.format("%s分%s秒", minute, second));
                    } else {
                        holder.tvTimer.setText(String.format("%s时%s分%s秒", hour, minute, second));
                    }
                }
            }
            if (order.getOut_time_type() == -1) {
                // changeTime counts the seconds since the last refresh. For this type
                // the remaining time shrinks with it: 300 s after 20 ticks becomes 280 s.
                leftTime = leftTime - changeTime;
                if (leftTime < 0) {
                    holder.tvTimer.setTextColor(getResources().getColor(R.color.blue_text));
                } else if (leftTime > 0) {
                    holder.tvTimer.setTextColor(getResources().getColor(R.color.blue_text));
                }
                // Java division and remainder keep the sign, so a negative left time yields
                // negative parts; for example, -75 gives minute -1 and second -15, shown below as
                // -1分15秒, and -30 shows as -30秒.
                long day = leftTime / 24 / 3600;
                long hour = leftTime / 3600 % 24;
                long minute = leftTime / 60 % 60;
                long second = leftTime % 60;
                if (leftTime >= 0) {
                    if (Math.abs(day) >= 1) {
                        holder.tvTimer.setText("超过一天");
                    } else {
                        if (hour == 0 && minute == 0) {
                            holder.tvTimer.setText(String.format("%s秒", second));
                        } else if (hour == 0) {
                            holder.tvTimer.setText(String.format("%s分%s秒", minute, second));
                        } else {
                            holder.tvTimer.setText(String.format("%s时%s分%s秒", hour, minute, second));
                        }
                    }
                } else if (leftTime < 0) {
                    if (Math.abs(day) >= 1) {
                        holder.tvTimer.setText("超过一天");
                    } else {
                        if (hour == 0 && minute == 0) {
                            holder.tvTimer.setText(String.format("%s秒", second));
                        } else if (hour == 0) {
                            // Only the seconds are flipped positive here, so the minus sign stays
                            // on the minute.
                            holder.tvTimer.setText(String.format("%s分%s秒", minute, second * (-1)));
                        } else {
                            // Here the hour keeps the minus sign and the minute and second are
                            // flipped; for example, -3725 shows as -1时2分5秒.
                            holder.tvTimer.setText(String.format("%s时%s分%s秒", hour,
                                    minute * (-1), second * (-1)));
                        }
                    }
                }
            }
            // Type 1 counts up from the server value; for example, 50 after 20 ticks shows as
            // 1分10秒.
            if (order.getOut_time_type() == 1) {
                holder.tvTimer.setTextColor(getResources().getColor(R.color.blue_text));
                //做处理，加changeTime
                leftTime = leftTime + changeTime;
                long day = leftTime / 24 / 3600;
                long hour = leftTime / 3600 % 24;
                long minute = leftTime / 60 % 60;
                long second = leftTime % 60;
                if (Math.abs(day) >= 1) {
                    holder.tvTimer.setText("超过一天");
                } else {
                    if (hour == 0 && minute == 0) {
                        holder.tvTimer.setText(String.format("%s秒", second));
                    } else if (hour == 0) {
                        holder.tvTimer.setText(String.format("%s分%s秒", minute,
                                second));
                    } else {
                        holder.tvTimer.setText(String.format("%s时%s分%s秒", hour,
                                minute, second));
                    }
                }
            }

            // setOnClickListener makes a view clickable, so these three listeners must be set
            // before the setClickable(false) calls below, or the hidden slots would react to taps.
            // Each listener opens the image browser on the order's photo list at that slot's
            // index.
            holder.ivPhoto1.setOnClickListener(v -> {
                MNImageBrowser.with(mContext)
                        .setCurrentPosition(0)
                        .setImageEngine(new GlideImageEngine())
                        .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                        .setImageList((ArrayList<String>) order.getPhotos())
                        .show(holder.ivPhoto1);
            });
            holder.ivPhoto2.setOnClickListener(v -> {
                MNImageBrowser.with(mContext)
                        .setCurrentPosition(1)
                        .setImageEngine(new GlideImageEngine())
                        .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                        .setImageList((ArrayList<String>) order.getPhotos())
                        .show(holder.ivPhoto2);
            });
            holder.ivPhoto3.setOnClickListener(v -> {
                MNImageBrowser.with(mContext)
                        .setCurrentPosition(2)
                        .setImageEngine(new GlideImageEngine())
                        .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                        .setImageList((ArrayList<String>) order.getPhotos())
                        .show(holder.ivPhoto3);
            });

            // A null or empty photo list hides the strip. One to three photos fill that many
            // slots, and more than three fill all three slots and show the total; for example, 5
            // photos gives 共5张.
            if (order.getPhotos() == null || order.getPhotos().size() <= 0) {
                holder.llPhotos.setVisibility(View.GONE);
            } else {
                holder.llPhotos.setVisibility(View.VISIBLE);
                switch (order.getPhotos().size()) {
                    case 1:
                        holder.ivPhoto1.setVisibility(View.VISIBLE);
                        holder.ivPhoto2.setVisibility(View.INVISIBLE);
                        holder.ivPhoto2.setClickable(false);
                        holder.ivPhoto3.setVisibility(View.INVISIBLE);
                        holder.ivPhoto3.setClickable(false);
                        holder.tvNum.setVisibility(View.GONE);
                        // Unused slots are INVISIBLE rather than GONE, so they keep their space
                        // and the thumbnails stay in fixed places.
                        Glide.with(mContext).load(order.getPhotos().get(0)).asBitmap()
                                .placeholder(R.drawable.ic_loading).into(holder.ivPhoto1);
                        break;
                    case 2:
                        holder.ivPhoto1.setVisibility(View.VISIBLE);
                        holder.ivPhoto2.setVisibility(View.VISIBLE);
                        holder.ivPhoto3.setVisibility(View.INVISIBLE);
                        holder.ivPhoto3.setClickable(false);
                        holder.tvNum.setVisibility(View.GONE);
                        Glide.with(mContext).load(order.getPhotos().get(0)).asBitmap()
                                .placeholder(R.drawable.ic_loading).into(holder.ivPhoto1);
                        Glide.with(mContext).load(order.getPhotos().get(1)).asBitmap()
                                .placeholder(R.drawable.ic_loading).into(holder.ivPhoto2);
                        break;
                    case 3:
                        holder.ivPhoto1.setVisibility(View.VISIBLE);
                        holder.ivPhoto2.setVisibility(View.VISIBLE);
                        holder.ivPhoto3.setVisibility(View.VISIBLE);
                        holder.tvNum.setVisibility(View.GONE);
                        Glide.with(mContext).load(order.getPhotos().get(0)).asBitmap()
                                .placeholder(R.drawable.ic_loading).into(holder.ivPhoto1);
                        Glide.with(mContext).load(order.getPhotos().get(1)).asBitmap()
                                .placeholder(R.drawable.ic_loading).into(holder.ivPhoto2);
                        Glide.with(mContext).load(order.getPhotos().get(2)).asBitmap()
                                .placeholder(R.drawable.ic_loading).into(holder.ivPhoto3);
                        break;
                    default:
                        holder.ivPhoto1.setVisibility(View.VISIBLE);
                        holder.ivPhoto2.setVisibility(View.VISIBLE);
                        holder.ivPhoto3.setVisibility(View.VISIBLE);
                        holder.tvNum.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(order.getPhotos().get(0)).asBitmap()
                                .placeholder(R.drawable.ic_loading).into(holder.ivPhoto1);
                        Glide.with(mContext).load(order.getPhotos().get(1)).asBitmap()
                                .placeholder(R.drawable.ic_loading).into(holder.ivPhoto2);
                        Glide.with(mContext).load(order.getPhotos().get(2)).asBitmap()
                                .placeholder(R.drawable.ic_loading).into(holder.ivPhoto3);
                        holder.tvNum.setText("共" + order.getPhotos().size() + "张");
                        break;
                }
            }

            // Edit mode replaces the earlier click listener with a selection toggle; outside edit
            // mode the row opens the detail screen.
            if (isEditedMode) {
                holder.flSelect.setVisibility(View.VISIBLE);
                if (order.isSelected()) {
                    holder.ivSelect.setBackgroundResource(R.drawable.bg_corner_18dp_blue);
                    holder.ivSelect.setImageDrawable(getResources().getDrawable(R.drawable.select));
                } else {
                    holder.ivSelect.setBackgroundResource(R.drawable.bg_corner_30dp_stroke_grey);
                    holder.ivSelect.setImageBitmap(null);
                }
                holder.itemView.setOnClickListener(v -> {
                    // Toggles the order at the captured position, then rebinds every row through
                    // the wrapper and refreshes the selected-count label.
                    orders.get(position).setSelected(!orders.get(position).isSelected());
                    adapter.notifyDataSetChanged();
                    countSelectNum();
                });
            } else {
                holder.flSelect.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(view -> onItemClick(position));
            }
            // Abnormal status 2 shows the label. In the abnormal list (orderType 7), when the new
            // and old fees differ and is_deduct is non-zero, the fees are compared as numbers: new
            // 12 against old 10 shows the paid-extra text, and new 8 against old 10 shows the
            // refunded text.
            if (Objects.equals(order.getAbnormal_status(), "2")) {
                holder.tvAbnormalLabel.setVisibility(View.VISIBLE);
                if (orderType == 7 && !Objects.equals(order.getNew_merchant_pay_fee(), order.getOld_merchant_pay_fee()) && order.getIs_deduct() != 0) {
                    if (Double.parseDouble(order.getNew_merchant_pay_fee()) > Double.parseDouble(order.getOld_merchant_pay_fee())) {
                        //多退少补中的补
                        holder.tvAbnormalLabel.setText("已支付-订单异常费用");
                    } else {
                        holder.tvAbnormalLabel.setText("已退还-订单异常费用");
                    }
                } else {
                    holder.tvAbnormalLabel.setText("已标记订单异常");
                }
            } else {
                holder.tvAbnormalLabel.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Counts data rows only; the wrapper decides what it adds on top.
            return orders.size();
        }

        /**
         * Adds one second to the offset applied by type -1 and type 1 timers; rows show the new
         * value only after they are rebound.
         */
        public void setChangeTime() {
            changeTime++;
        }

        /**
         * Returns the offset to 0, which belongs together with a list of freshly fetched out_times
         * values.
         */
        public void clearChangeTime() {
            changeTime = 0;
        }

        /**
         * Looks up each child view once per inflated row, so binding does not search the layout
         * again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            ImageView ivSelect;
            FrameLayout flSelect;
            TextView tvOrderMark;
            TextView tvOrderFrom;
            TextView tvTimer;
            TextView tvGetName;
            TextView tvGetAddress;
            LinearLayout llDistance;
            TextView tvDistance;
            TextView tvCustomerName;
            TextView tvCustomerAddress;
            LinearLayout llContent;
            TextView tvDeliveryFee;
            TextView tvPayType;
            TextView tvOrderPrice;
            TextView tvPayStatus;
            TextView tvStatus;
            Button btn0;
            Button btn1;
            Drawable btn1Background;
            Button btn2;
            TextView tvAbnormalLabel;

            LinearLayout llPhotos;
            ImageView ivPhoto1;
            ImageView ivPhoto2;
            ImageView ivPhoto3;
            TextView tvNum;
            TextView tvPrimaryMerchantPayFee;

            ViewHolder(View itemView) {
                super(itemView);
                ivSelect = itemView.findViewById(R.id.iv_select);
                flSelect = itemView.findViewById(R.id.fl_select);
                tvOrderMark = itemView.findViewById(R.id.tv_order_mark);
                tvOrderFrom = itemView.findViewById(R.id.tv_order_from);
                tvTimer = itemView.findViewById(R.id.tv_timer);
                tvGetName = itemView.findViewById(R.id.tv_get_name);
                tvGetAddress = itemView.findViewById(R.id.tv_get_address);
                llDistance = itemView.findViewById(R.id.ll_distance);
                tvDistance = itemView.findViewById(R.id.tv_distance);
                tvCustomerName = itemView.findViewById(R.id.tv_customer_name);
                tvCustomerAddress = itemView.findViewById(R.id.tv_customer_address);
                llContent = itemView.findViewById(R.id.ll_content);
                tvDeliveryFee = itemView.findViewById(R.id.tv_delivery_fee);
                tvPayType = itemView.findViewById(R.id.tv_pay_type);
                tvOrderPrice = itemView.findViewById(R.id.tv_order_price);
                tvPayStatus = itemView.findViewById(R.id.tv_pay_status);
                tvStatus = itemView.findViewById(R.id.tv_status);
                btn0 = itemView.findViewById(R.id.btn_0);
                btn1 = itemView.findViewById(R.id.btn_1);
                // Captured right after inflation, before any bind changes it, so onBindViewHolder
                // can restore the layout's own background.
                btn1Background = btn1.getBackground();
                btn2 = itemView.findViewById(R.id.btn_2);
                tvAbnormalLabel = itemView.findViewById(R.id.tv_abnormal_label);
                llPhotos = itemView.findViewById(R.id.ll_photos);
                ivPhoto1 = itemView.findViewById(R.id.iv_photo1);
                ivPhoto2 = itemView.findViewById(R.id.iv_photo2);
                ivPhoto3 = itemView.findViewById(R.id.iv_photo3);
                tvNum = itemView.findViewById(R.id.tv_num);
                tvPrimaryMerchantPayFee=itemView.findViewById(R.id.tv_primary_merchant_pay_fee);
            }
        }
    }

    //撤销订单
    public void onRepealOrder(int position) {
        // Cancelling is refused until a list request has finished, and, after an event-driven
        // refresh, until that new request finishes.
        if (!isLoadedComplete) {
            CommonUtils.toast("正在加载订单中");
            return;
        }

        // A stale position captured at bind time, for example 3 when only three rows remain,
        // triggers a refresh instead of an action; the other row handlers apply the same check.
        if ((orders.size() - 1) < position) {
            onRefresh();
            return;
        }

        new AlertDialog.Builder(mActivity)
                .setMessage("是否确定撤销该订单?")
                .setPositiveButton("确定撤销", (dialog, which) -> {
                    showProgressDialog();
                    HashMap<String, String> params = new HashMap<>();
                    // The order is looked up when the user confirms. indexOf below finds this same
                    // object again after the response, even if rows have shifted in the meantime.
                    final Order repealOrder = orders.get(position);
                    params.put("order_id", repealOrder.getOrder_id());
                    params.put("reason", "");
                    // Tagged with the fragment class so that onDestroy can cancel the request if
                    // it is still running.
                    OkHttpUtils.post().url(UrlConstants.REPEAL_ORDER)
                            .params(params)
                            .tag(OrdersFragment.class)
                            .build()
                            .execute(new JSONCallBack() {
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
                                    if (response.getIntValue("code") != 200) {
                                        CommonUtils.toast(response.getString("message"));
                                        return;
                                    }

                                    CommonUtils.toast("操作成功");
                                    // Removes the row of the order the dialog was opened for,
                                    // wherever it now sits.
                                    int index = orders.indexOf(repealOrder);
                                    if (index >= 0) {
                                        orders.remove(index);
                                        adapter.notifyItemRemoved(index);
                                        // Rows after the removed one are rebound so that their
                                        // click handlers capture their new positions.
                                        adapter.notifyItemRangeChanged(index, orders.size() - index);
                                    }
                                }
                            });
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .show();
    }

    //追加小费
    public void onAddTip(int position) {
        if ((orders.size() - 1) < position) {
            onRefresh();
            return;
        }

        Bundle bundle = new Bundle();
        // The dialog receives the order id and the list type, both as strings.
        bundle.putString("orderId", orders.get(position).getOrder_id());
        bundle.putString("orderType", String.valueOf(orderType));
        AddTipDialog dialog = AddTipDialog.newInstance(bundle);
        dialog.show(getChildFragmentManager(), "AddTipDialog");
    }

    //发往配送，处理第三方订单，发单
    public void onDealTpOrder(int position) {
        if ((orders.size() - 1) < position) {
            onRefresh();
            return;
        }
        // A merchant without a team (empty or 0 team id) picks a delivery option from fetched
        // fees; otherwise the order is handed to the team dialog.
        if (TextUtils.isEmpty(GlobalVariables.INSTANCE.getMerchant().getTeam().getTeam_id())
                || TextUtils.equals(GlobalVariables.INSTANCE.getMerchant().getTeam().getTeam_id(), "0")) {
            // The id is copied now, so later list changes do not affect the asynchronous fee
            // request.
            String orderId = orders.get(position).getOrder_id();
            // Fetched on the io scheduler and delivered on the main thread, with the progress
            // dialog shown from onStart to onFinish.
            final Disposable disposable = RetrofitWrap.Companion.getApi().getAllDeliveryFee(orderId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ApiSubscriber<DeliveryFee>() {

                        @Override
                        protected void onStart() {
                            super.onStart();
                            showProgressDialog();
                        }

                        @Override
                        protected void onFinish() {
                            super.onFinish();
                            dismissProgressDialog();
                        }

                        @Override
                        protected void onSuccess(DeliveryFee fee) {
                            Bundle bundle = new Bundle();
                            bundle.putString("orderId", orderId);
                            bundle.putString("order_from", fee.getOrder_from());
                            bundle.putString("order_mark", fee.getOrder_mark());
                            bundle.putLong("send_times", fee.getSend_times());
                            bundle.putLong("pre_times", fee.getPre_times());
                            bundle.putParcelableArrayList("delivery", (ArrayList<? extends Parcelable>) fee.getFee_info());
                            SendOrderDialog dialog = SendOrderDialog.Companion.newInstance(bundle);
                            dialog.setISendOrder(new SendOrderDialog.ISendOrder() {
                                @Override
                                public void onSendOrder(String message) {
                                    new SimpleDialog.Builder()
                                            .setMessage(message)
                                            .setPositiveButton("知道了", fragment -> {
                                                fragment.dismiss();
                                            })
                                            .show(OrdersFragment.this);
                                    // The list is refreshed right away, while the result message
                                    // is still open.
                                    onRefresh();

                                }
                            });
                            dialog.show(getChildFragmentManager(), null);
                        }
                    });
            // Added to the shared composite so the subscription can be disposed together with the
            // others held there.
            composite.add(disposable);

        } else {
            Bundle bundle = new Bundle();
            bundle.putString("orderId", orders.get(position).getOrder_id());
            DealTpOrderDialog dialog = DealTpOrderDialog.newInstance(bundle);
            // The order object is kept so the callback can find its row even if positions shift
            // while the dialog is open.
            final Order dealOrder = orders.get(position);
            dialog.setOnDealTpOrder(() -> {
                // Removes the row of the order the dialog was opened for, wherever it now sits.
                int index = orders.indexOf(dealOrder);
                if (index >= 0) {
                    orders.remove(index);
                    adapter.notifyItemRemoved(index);
                    adapter.notifyItemRangeChanged(index, orders.size() - index);
                }
            });
            dialog.show(getChildFragmentManager(), "DealTpOrderDialog");
        }

    }

    //联系骑手
    public void onContact(int position) {
        if ((orders.size() - 1) < position) {
            onRefresh();
            return;
        }

        // Without a courier phone number, only a notice is shown and no dialog opens.
        if (TextUtils.isEmpty(orders.get(position).getCourier().getCourier_tel())) {
            CommonUtils.toast("没有骑手电话号码");
            return;
        }
        new AlertDialog.Builder(mActivity)
                .setMessage(orders.get(position).getCourier().getCourier_tel())
                .setPositiveButton("拨打电话", (dialog, which) -> {
                    // The number is read again by position when the user confirms the call.
                    CommonUtils.call(mActivity, orders.get(position).getCourier().getCourier_tel());
                    dialog.dismiss();
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOrders(MessageEvent<String> event) {
        // Only the fragment whose orderType, written as a string, equals the event value reloads;
        // for example, value 2 reloads only the list with orderType 2.
        if ((EventAction.REFRESH_ORDERS == event.getAction()
                && String.valueOf(orderType).equals(event.getValue()))) {
            onRefresh();
            // Cleared after the request starts. Because the response arrives later, its onAfter
            // sets the flag back to true once the new list is in.
            isLoadedComplete = false;
        }
    }

    //处理push消息引起的订单刷新，仅刷新当前可见的列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushRefreshOrders(MessageEvent event) {
        if (EventAction.PUSH_REFRESH_ORDERS == event.getAction()) {
            // Hidden lists ignore the push and keep their rows until their own next refresh.
            if (isVisibleToUser()) {
                onRefresh();
                isLoadedComplete = false;
            }
        }
    }

    //位置监控接口
    public void onMonitoringLocation(int position) {
        if ((orders.size() - 1) < position) {
            onRefresh();
            return;
        }
        // Opens the tracking screen with the order id as its only extra.
        Intent intent = new Intent(mActivity, GuiJiActivity.class);
        intent.putExtra("orderId", orders.get(position).getOrder_id());
        startActivity(intent);
    }

    //打印接口
    public void onPrint(int position) {
        if ((orders.size() - 1) < position) {
            onRefresh();
            return;
        }

        // The id is copied before the requests, so later list changes do not affect which order is
        // printed.
        final String orderId = orders.get(position).getOrder_id();
        // Works in two steps: ask the server which printing is supported, then either open the
        // printer chooser or queue the print job. The progress dialog from onBefore is dismissed
        // on every exit path of both requests.
        OkHttpUtils.get().url(UrlConstants.GET_SUPPORT_PRINTER).build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        showProgressDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("网络异常");
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        if (response == null) {
                            dismissProgressDialog();
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        if (response.getIntValue("code") != 200) {
                            dismissProgressDialog();
                            CommonUtils.toast(response.getString("message"));
                            return;
                        }

                        JSONObject dataObject = response.getJSONObject("data");
                        //支持类型为3时弹出打印机选择
                        if (dataObject.getString("support_type").equals("3")) {
                            // The chooser dialog takes over from here, so no print request is sent
                            // for this support type.
                            dismissProgressDialog();
                            Bundle bundle = new Bundle();
                            bundle.putString("order_id", orderId);
                            PrinterDialog dialog = PrinterDialog.newInstance(bundle);
                            dialog.show(getChildFragmentManager(), null);
                            return;
                        }
                        // Any other support type queues the print directly; this request is tagged
                        // so that onDestroy can cancel it.
                        OkHttpUtils.post().url(UrlConstants.PRINT_ORDER).tag(OrdersFragment.class)
                                .addParams("order_id", orderId)
                                .build()
                                .execute(new JSONCallBack() {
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
                                        if (response.getIntValue("code") != 200) {
                                            CommonUtils.toast(response.getString("message"));
                                            return;
                                        }
                                        CommonUtils.centerToast("加入队列成功");
                                    }
                                });
                    }
                });
    }

    public void onItemClick(int position) {
        if ((orders.size() - 1) < position) {
            onRefresh();
            return;
        }

        // Opens the detail screen with the order id as its only extra.
        Intent intent = new Intent(mActivity, OrderDetailActivity.class);
        intent.putExtra("orderId", orders.get(position).getOrder_id());
        startActivity(intent);
    }

    private void selectAll() {
        // Sets all rows to the opposite of the last select-all state, then rebinds and recounts;
        // it does not look at rows selected one by one.
        if (isSelectAll) {
            for (Order order : orders) {
                order.setSelected(false);
            }
            isSelectAll = false;
            binding.ivSelectAll.setBackgroundResource(R.drawable.bg_corner_30dp_stroke_grey);
        } else {
            for (Order order : orders) {
                order.setSelected(true);
            }
            isSelectAll = true;
            binding.ivSelectAll.setBackgroundResource(R.drawable.bg_corner_18dp_blue);
        }

        adapter.notifyDataSetChanged();
        countSelectNum();
    }

    //统计选中的数量
    private void countSelectNum() {
        int selectNum = 0;
        for (Order order : orders) {
            if (order.isSelected()) {
                selectNum++;
            }
        }
        // An empty label for no selection, otherwise the count in brackets, for example (3).
        binding.tvSelectNum.setText(selectNum == 0 ? "" : "(" + selectNum + ")");
    }
    //批量撤销订单
    private void RepealOrders(String orderIds) {
        showProgressDialog();
        // Sends all comma-separated ids in one request, tagged so that onDestroy can cancel it.
        OkHttpUtils.post().url(UrlConstants.BATCH_REPEAL_ORDERS).tag(OrdersFragment.class)
                .addParams("order_ids", orderIds)
                .build()
                .execute(new JSONCallBack() {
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
                        if (response.getIntValue("code") != 200) {
                            CommonUtils.toast(response.getString("message"));
                        } else {
                            JSONObject dataObj = response.getJSONObject("data");
                            // Each detail entry with code 204 adds its message on a new line to
                            // the failure reasons; entries with other codes are not listed.
                            JSONArray jsonArray = dataObj.getJSONArray("detail");
                            StringBuilder failReason = new StringBuilder();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject jObj = jsonArray.getJSONObject(i);
                                if (jObj.getIntValue("code") == 204) {
                                    failReason.append("\n");
                                    failReason.append(jObj.getString("message"));
                                }
                            }
                            String failStr = failReason.toString();

                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            // The reasons line is added only when at least one 204 entry was
                            // found.
                            if (!TextUtils.isEmpty(failStr)) {
                                builder.setMessage("撤销成功" + dataObj.getString("success_count")
                                        + "单\n撤销失败" + dataObj.getString("fail_count")
                                        + "单\n失败原因：" + failStr);
                            }else {
                                builder.setMessage("撤销成功" + dataObj.getString("success_count")
                                        + "单\n撤销失败" + dataObj.getString("fail_count")+"单");
                            }
                            // The button and cancelling the dialog both leave edit mode and reload
                            // the list, so the result is the same however the dialog is closed.
                            builder.setCancelable(true)
                                    .setPositiveButton("知道了", (dialog, which) -> {
                                        cancelSelect();
                                        onRefresh();
                                        dialog.dismiss();
                                    })
                                    .setOnCancelListener(dialog -> {
                                        cancelSelect();
                                        onRefresh();
                                    })
                                    .show();
                        }
                    }
                });
    }
    //批量发送订单
    private void sendOrders(String orderIds) {
        showProgressDialog();
        // Sends the selected ids in one request, tagged so that onDestroy can cancel it.
        OkHttpUtils.post().url(UrlConstants.BATCH_SEND_ORDERS).tag(OrdersFragment.class)
                .addParams("order_ids", orderIds)
                .build()
                .execute(new JSONCallBack() {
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
                        if (response.getIntValue("code") != 200) {
                            CommonUtils.toast(response.getString("message"));
                        } else {
                            JSONObject dataObj = response.getJSONObject("data");

                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setTitle("提示");
                            // Shows total, success and failure counts from the response; orders
                            // that failed stay in the list to be sent by hand.
                            builder.setMessage("批量发送：" + dataObj.getString("total_count")
                                    + "\n发送成功：" + dataObj.getString("success_count")
                                    + "\n发送失败：" + dataObj.getString("fail_count")
                                    + "\n发送失败的订单需单独手动发送");
                            builder.setCancelable(true)
                                    .setPositiveButton("好的", (dialog, which) -> {
                                        cancelSelect();
                                        onRefresh();
                                        dialog.dismiss();
                                    })
                                    .setOnCancelListener(dialog -> {
                                        cancelSelect();
                                        onRefresh();
                                    })
                                    .show();

                        }
                    }
                });
    }

    private void cancelSelect() {
        // Posts the cancel-edit event instead of clearing state directly, so cancelEdit runs in
        // every registered subscriber, this fragment included.
        EventBus.getDefault().post(new MessageEvent<>(EventAction.ORDERS_FRAGMENT_CANCEL_EDIT));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editOrders(MessageEvent event) {
        // Only the visible list enters edit mode; other registered lists ignore the event.
        if (EventAction.ORDERS_FRAGMENT_EDIT_ORDERS == event.getAction()) {
            if (isVisibleToUser()) {
                isEditedMode = true;
                adapter.notifyDataSetChanged();
                binding.llSelectBar.setVisibility(View.VISIBLE);
                // Batch sending is offered only in the list with orderType 0.
                if (orderType == 0) {
                    binding.btnSendOrder.setVisibility(View.VISIBLE);
                } else {
                    binding.btnSendOrder.setVisibility(View.GONE);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelEdit(MessageEvent event) {
        // There is no visibility check here, so every registered list leaves edit mode and drops
        // its selections.
        if (EventAction.ORDERS_FRAGMENT_CANCEL_EDIT == event.getAction()) {
            for (Order order : orders) {
                order.setSelected(false);
            }
            isEditedMode = false;
            adapter.notifyDataSetChanged();
            isSelectAll = false;
            binding.ivSelectAll.setBackgroundResource(R.drawable.bg_corner_30dp_stroke_grey);
            binding.llSelectBar.setVisibility(View.GONE);
            binding.tvSelectNum.setText("");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks, and setting the timer to null keeps a late list response
        // from scheduling the task again.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        // Cancels requests tagged with this class: the single and batch cancels, the batch send
        // and the print job. The list and printer-support requests carry no tag.
        OkHttpUtils.getInstance().cancelTag(OrdersFragment.class);
        // Pairs with the registration in initVariables, ending event delivery to this fragment.
        EventBus.getDefault().unregister(this);
    }


}
