/*
 * Shows one tab of a merchant's delivery orders: a paged, swipe-refreshable list fetched from the
 * URL that orderType picks, with per-row actions and a multi-select edit mode for batch cancel or
 * batch send. onRefresh and the scroll listener call getOrders, and its response arrives in
 * onHttpRequest, which replaces or appends rows in the orders list that OrderAdapter draws through
 * a LoadMoreWrapper. A one-second Timer raises a tick count, and row timers add it to or subtract
 * it from the server's seconds. EventBus events switch edit mode on and off and trigger reloads.
 * Row actions that remove a row do so only if its index still holds the same order id.
 */
package com.velvefen.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.velvefen.activities.GuiJiActivity;
import com.velvefen.activities.OrderDetailActivity;
import com.evsatro.runfast.ui.dialog.AddTipDialog;
import com.velvefen.adapters.LoadMoreWrapper;
import com.velvefen.app.RunFastApplication;
import com.velvefen.base.BaseFragment;
import com.velvefen.http.HttpMethod;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.listener.EndlessRecyclerOnScrollListener;
import com.velvefen.model.MessageEvent;
import com.velvefen.model.Order;
import com.velvefen.utils.CommonUtils;
import com.velvefen.utils.GlideImageEngine;
import com.velvefen.utils.NoFastClickUtils;
import com.velvefen.utils.RecyclerViewNoBugLinearLayoutManager;
import com.velvefen.views.DealTpOrderDialog;
import com.velvefen.views.LoadingDialog;
import com.velvefen.views.PrinterDialog;
import com.evsatro.runfast.R;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;
import androidx.fragment.app.DialogFragment;
import com.evsatro.runfast.model.DeliveryFee;
import com.evsatro.runfast.network.RetrofitWrap;
import com.evsatro.runfast.network.observers.ApiSubscriber;
import com.evsatro.runfast.ui.dialog.SendOrderDialog;
import com.evsatro.runfast.ui.main.MainActivityViewModel;
import androidx.lifecycle.ViewModelProvider;
import com.velvefen.views.SimpleDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Loads lazily on first visibility. After that it reloads on pull-down, on a tap on the empty
 * placeholder, on matching EventBus events and after batch actions, and each reload starts again
 * at page 1.
 */
public class OrdersFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Ticks once a second on its own background thread once the first non-empty page arrives. It
     * is set to null in onDestroy so that later responses skip scheduling.
     */
    private Timer timer = new Timer();
    /**
     * Guards timer.schedule. A TimerTask can be scheduled only once and a second schedule of the
     * same task throws IllegalStateException, so later pages must not schedule it again.
     */
    private boolean isTiming = false;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Read from the "orderType" argument in initVariables. It also serves as the request code of
     * list fetches, so it must stay within 0 to 7.
     */
    private int orderType = 0;//订单类型，即orderGetUrls的下标
    private final String[] orderGetUrls = {//下标与orderType一一对应
            UrlConstants.GET_WAIT_SEND_ORDERS,//0未发单
            UrlConstants.GET_GET_ORDERS,//1未接单
            UrlConstants.GET_WAIT_TAKE_ORDERS,//2待取货
            UrlConstants.GET_SEND_ORDERS,//3配送中
            UrlConstants.GET_OVER_ORDERS,//4已完成
            UrlConstants.GET_REPEAL_ORDERS,//5已取消
            UrlConstants.GET_HISTORY_ORDERS,//6历史订单
            UrlConstants.GET_ABNORMAL_ORDER//7异常订单
    };
    /**
     * The same list instance is handed to OrderAdapter, so every add, remove or clear here must be
     * followed by a notify call on the wrapper for the rows on screen to match.
     */
    List<Order> orders = new ArrayList<>();
    private OrderAdapter orderAdapter;
    LoadMoreWrapper adapter;
    /**
     * Next page to request. onRefresh resets it to 1, and it advances only after a non-empty page
     * is added.
     */
    private int mPage = 1;
    /**
     * True from the start of a list fetch until its response arrives, so the scroll listener
     * doesn't start a second page fetch in the meantime.
     */
    private boolean isLoading = false;
    /**
     * Chooses how a list response is merged: true clears the held rows first, false appends a
     * further page.
     */
    private boolean isRefresh = true;
    /**
     * Set when a later page comes back empty. It stops onLoadMore until a non-empty page clears
     * it.
     */
    private boolean isNoMore = false;
    /**
     * Makes the first visible moment trigger exactly one load, so later visibility changes do not
     * reload.
     */
    private boolean isLoadedFirstly = false;
    private LinearLayout llNoOrder;
    /**
     * False while a reload is pending. onRepealOrder refuses to act until a list response sets it,
     * because the index it was given may not match the rows about to be replaced.
     */
    private boolean isLoadedComplete = false;
    /**
     * Request code that onHttpRequest treats as a single cancel result rather than a list page. It
     * sits just past the eight list codes 0 to 7.
     */
    private final int REPEAL_ORDER = 8;

    private LinearLayout llSelectBar;
    private Button btnRepeal;
    private Button btnSendOrder;

    public OrdersFragment() {
    }

    /**
     * Left empty; loading starts from onVisibleToUserChanged instead.
     */
    @Override
    protected void fetchData() {

    }

    @Override
    public void showProgressDialog() {
        // Created on first use and reused. It is made non-cancelable so the user cannot close it
        // by tapping outside or pressing back while a request is pending; each request callback
        // dismisses it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mActivity, R.style.loading_dialog);
        }
        loadingDialog.show();
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates and wires views. initVariables uses mRecyclerView from here, so it has to
        // run afterwards.
        view = inflater.inflate(R.layout.fragment_orders, container, false);
        // Registered here and unregistered in onDestroy; in between, the @Subscribe methods below
        // receive matching events posted through the default bus.
        EventBus.getDefault().register(this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mActivity));
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        llNoOrder = (LinearLayout) view.findViewById(R.id.ll_no_order);
        llNoOrder.setOnClickListener(this);
        mRefreshLayout.setColorSchemeColors(android.graphics.Color.BLUE, android.graphics.Color.GREEN, android.graphics.Color.RED, android.graphics.Color.YELLOW);//刷新颜色
        mRefreshLayout.measure(0, 0);
        mRefreshLayout.setOnRefreshListener(this);

        // Views of the edit-mode bar. The bar stays hidden until an editOrders event for this tab
        // shows it.
        ivSelectAll = (ImageView) view.findViewById(R.id.iv_select_all);
        tvSelectNum = (TextView) view.findViewById(R.id.tv_select_num);
        llSelectAll = (LinearLayout) view.findViewById(R.id.ll_select_all);
        llSelectAll.setOnClickListener(this);
        btnRepeal = (Button) view.findViewById(R.id.btn_repeal);
        btnRepeal.setOnClickListener(this);
        btnSendOrder = (Button) view.findViewById(R.id.btn_send_order);
        btnSendOrder.setOnClickListener(this);
        llSelectBar = (LinearLayout) view.findViewById(R.id.ll_select_bar);
    }

    @Override
    protected void initVariables() {
        // Missing arguments fall back to tab 0, the first entry of orderGetUrls.
        orderType = getArguments() != null ? getArguments().getInt("orderType") : 0;

        orderAdapter = new OrderAdapter(mActivity, orders);
        adapter = new LoadMoreWrapper(orderAdapter);
        mRecyclerView.setAdapter(adapter);
        // Scrolling to the end drives page loads. A refresh sets isLoading first, so scrolling
        // during a refresh doesn't also fetch a page.
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (!isNoMore && !isLoading) {
                    // Load state 1 is set before the fetch. onHttpRequest later sets 2 after rows
                    // are added, or 3 when a page comes back empty.
                    adapter.setLoadState(1);
                    // Clearing isRefresh makes onHttpRequest append this page instead of replacing
                    // the list.
                    isRefresh = false;
                    getOrders();
                    isLoading = true;
                }
            }
        });

        // One task is kept for the life of the fragment, since the Timer may schedule it only
        // once. Its run method executes off the main thread.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                changeAdapter();
            }
        };
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // The first time the tab becomes visible it loads page 1; isLoadedFirstly keeps later
        // visibility changes from reloading.
        if (!isLoadedFirstly && isVisibleToUser) {
            onRefresh();
            isLoadedFirstly = true;
        }
    }

    /**
     * Created in initVariables and scheduled by the first non-empty list response.
     */
    private TimerTask timerTask;

    private void changeAdapter() {

        // Runs on the Timer thread, so the tick is posted to the UI thread. It is skipped unless
        // the wrapper's item count is above 1.
        if (adapter.getItemCount() - 1 > 0) {
            mActivity.runOnUiThread(() -> adapter.setChangeTime());
        }
    }

    @Override
    protected void onHttpRequest(int requestCode, JSONObject jsonObject) {
        // The spinner and progress dialog are cleared first so they don't stay up after a network
        // or server error.
        mRefreshLayout.setRefreshing(false);
        dismissProgressDialog();
        // The array is sorted, so binarySearch returns a non-negative index exactly when
        // requestCode is one of the eight list codes. For those codes the loading flags are
        // cleared even when the response failed, which lets scrolling retry.
        if (Arrays.binarySearch(new int[]{0, 1, 2, 3, 4, 5, 6, 7}, requestCode) >= 0) {
            isLoadedComplete = true;
            isLoading = false;
        }
        // A null object means the request itself failed, and nothing in the list changes.
        if (jsonObject == null) {
            CommonUtils.toast("网络异常");
            return;
        }
        int code = jsonObject.getIntValue("code");
        if (code != 200) {
            CommonUtils.toast(jsonObject.getString("message"));
            return;
        }
        // For REPEAL_ORDER the list is reloaded and isLoadedComplete set back to false, so single
        // cancels wait until the new rows arrive.
        if (requestCode == REPEAL_ORDER) {
            CommonUtils.toast("操作成功");
            //刷新列表
            onRefresh();
            isLoadedComplete = false;
            return;
        }
        isLoading = false;
        // data carries order_stat, which is posted unchanged for the per-status badges, and
        // orders, the rows of this page.
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
        //更新各个状态订单数量，设置订单按钮红点
        EventBus.getDefault().post(new MessageEvent("AllOrderFragment.changeDots", data.getString("order_stat")));
        List<Order> orderList = JSON.parseArray(data.getString("orders"), Order.class);
        // A refresh drops every held row and tells the adapter at once, before the empty check, so
        // an empty result leaves no stale rows behind.
        if (isRefresh) {
            orders.clear();
            adapter.notifyDataSetChanged();
        }
        // An empty first page shows the placeholder and returns early. In that case the timer
        // isn't started and the tick count isn't cleared.
        if (isRefresh && orderList.size() == 0) {
            llNoOrder.setVisibility(View.VISIBLE);
            return;
        } else {
            llNoOrder.setVisibility(View.GONE);
        }
        // An empty later page only marks the end, so onLoadMore stops asking. mPage is not
        // advanced.
        if (orderList.size() == 0) {
            adapter.setLoadState(3);
            isNoMore = true;
            return;
        } else {
            // Held rows that equal an incoming one, by Order's equals, are dropped first. The
            // fresh copy then sits at the end instead of showing twice.
            orders.removeAll(orderList);
            // A later page's times are fresh, so they are set back by the ticks the held rows
            // have already counted.
            if (!isRefresh) {
                // Example: after 30 ticks a countdown order (type -1) arrives with 600 seconds. It
                // is stored as 630, and the row shows 630 - 30 = 600. A count-up order (type 1)
                // with 600 is stored as 570 and shows 570 + 30 = 600. Type 0 rows stay as they
                // are.
                for (Order order : orderList) {
                    order.setOut_times(order.getOut_times() - order.getOut_time_type() * orderAdapter.changeTime);
                }
            }
            // Fresh rows go after the held ones; then the wrapper is redrawn in full and set to
            // load state 2.
            orders.addAll(orderList);
            adapter.notifyDataSetChanged();
            adapter.setLoadState(2);
            // Only a non-empty page advances mPage, so a failed or empty fetch asks for the same
            // page again.
            mPage = mPage + 1;
            isNoMore = false;
            //每隔一秒刷新一次列表
            if (!isTiming && timer != null) {
                // The first delivery starts one-second ticks after a one-second delay. isTiming
                // prevents a repeat, and a null timer (after onDestroy) skips this.
                timer.schedule(timerTask, 1000, 1000);
                isTiming = true;
            }
        }
        // After a refresh every row holds fresh server seconds, so the tick count goes back to
        // zero once the rows are in.
        if (isRefresh) {
            adapter.clearChangeTime();
        }
        // Keeps the "(n)" selection count in step with rows that were replaced or removed.
        countSelectNum();
    }

    private void getOrders() {
        // Pages hold up to 20 orders. The request code is orderType, which is how onHttpRequest
        // tells list responses apart.
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(mPage));
        params.put("size", "20");
        doHttp(orderType, HttpMethod.GET, orderGetUrls[orderType], params, OrdersFragment.class);
    }

    @Override
    public void onRefresh() {
        // Shows the spinner itself, so reloads started from code look the same as a pull-down.
        mRefreshLayout.setRefreshing(true);
        mPage = 1;
        isRefresh = true;
        // isLoading is set before the call so the scroll listener can't start a page load while
        // page 1 is in flight.
        isLoading = true;
        //下拉刷新，执行获取网络数据方法
        getOrders();
    }

    @Override
    public void onClick(View v) {
        // Apart from the empty placeholder, these ids belong to the edit-mode bar.
        switch (v.getId()) {
            //空白页点击刷新
            case R.id.ll_no_order:
                onRefresh();
                break;
            case R.id.ll_select_all:
                selectAll();
                break;
            case R.id.btn_repeal://撤销选中订单
                // Each batch action first checks that some row is selected; if none is, it only
                // shows a toast.
                boolean isChecked = false;
                for (Order order : orders) {
                    if (order.isSelected()) {
                        isChecked = true;
                    }
                }
                if (isChecked) {
                    // Selected ids are joined with commas and the trailing comma removed: ids 12
                    // and 15 give "12,15," and then "12,15". The earlier check guarantees at least
                    // one id, so deleteCharAt always has a character to remove.
                    StringBuilder idsString = new StringBuilder();
                    for (Order order : orders) {
                        if (order.isSelected()) {
                            idsString.append(order.getOrder_id()).append(",");
                        }
                    }
                    final String ids = idsString.deleteCharAt(idsString.length() - 1).toString();
                    // Nothing is sent until the user confirms; cancel only closes the dialog.
                    new AlertDialog.Builder(mActivity).setMessage("是否确定撤销选中订单？")
                            .setPositiveButton("确定撤销", (dialog, which) -> {
                                RepealOrders(ids);
                                dialog.dismiss();
                            }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).show();
                } else {
                    CommonUtils.toast("您还未选择任何订单");
                }
                break;
            case R.id.btn_send_order://发往配送
                boolean isChecked2 = false;
                for (Order order : orders) {
                    if (order.isSelected()) {
                        isChecked2 = true;
                    }
                }
                if (isChecked2) {
                    StringBuilder idsString2 = new StringBuilder();
                    // numCount goes into the confirm message so the user sees how many orders will
                    // go out.
                    int numCount = 0;
                    for (Order order : orders) {
                        if (order.isSelected()) {
                            idsString2.append(order.getOrder_id()).append(",");
                            numCount++;
                        }
                    }
                    // Built the same way as the cancel ids, so it holds at least one id.
                    final String ids2 = idsString2.deleteCharAt(idsString2.length() - 1).toString();
                    new AlertDialog.Builder(mActivity).setTitle("提示")
                            .setMessage("已选中" + numCount + "个订单，请确认是否一键批量发往配送团队？")
                            .setPositiveButton("发往配送", (dialog, which) -> {
                                sendOrders(ids2);
                                dialog.dismiss();
                            }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).show();
                } else {
                    CommonUtils.toast("您还未选择任何订单");
                }
                break;
            default:
                break;
        }
    }

    //撤销订单
    public void onRepealOrder(int index) {
        // Blocks a cancel while a reload is pending, because index refers to the rows shown before
        // that reload.
        if (!isLoadedComplete) {
            CommonUtils.toast("正在加载订单中");
            return;
        }
        // An index past the end of orders means the tapped row is no longer in the held list, so
        // the list is reloaded instead. The other row actions below use the same check.
        if (orders.size() - 1 < index) {
            onRefresh();
            return;
        }
        // The id is read when the user confirms, not when the row was tapped. It is captured for
        // the callback so the removal below can check it.
        new AlertDialog.Builder(mActivity).setMessage("是否确定撤销该订单?").setPositiveButton("确定撤销", (dialog, which) -> {
            showProgressDialog();
            Map<String, String> param = new HashMap<>();
            String orderId = orders.get(index).getOrder_id();
            param.put("order_id", orderId);
            // The cancel is sent with an empty reason.
            param.put("reason", "");
            OkHttpUtils.post().url(UrlConstants.REPEAL_ORDER)
                    .headers(CommonUtils.getHeader()).params(param).tag(OrdersFragment.class).build().execute(new JSONCallBack() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    dismissProgressDialog();
                    CommonUtils.toast("网络异常");
                }

                @Override
                public void onResponse(JSONObject jsonObject, int id) {
                    dismissProgressDialog();
                    if (jsonObject == null) {
                        CommonUtils.toast("网络异常");
                        return;
                    }
                    int code = jsonObject.getIntValue("code");
                    if (code != 200) {
                        CommonUtils.toast(jsonObject.getString("message"));
                        return;
                    }
                    CommonUtils.toast("操作成功");
                    // The row is removed only if the same order still sits at index. Otherwise a
                    // reload that finished in between would make this remove a different order.
                    if (index < orders.size() && orderId.equals(orders.get(index).getOrder_id())) {
                        orders.remove(index);
                        adapter.notifyItemRemoved(index);
                        // Rows after index are rebound because each row's click listeners captured
                        // its position at bind time. Without this they would act on the order that
                        // used to be one place further down.
                        adapter.notifyItemRangeChanged(index, orders.size() - index);
                    }
                }
            });
        }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).show();
    }

    //添加小费
    public void onAddTip(int index) {
        if (orders.size() - 1 < index) {
            onRefresh();
            return;
        }
        Bundle args = new Bundle();
        // AddTipDialog receives the order id and this tab's type, the latter as a string.
        args.putString("orderId", orders.get(index).getOrder_id());
        args.putString("orderType", String.valueOf(orderType));

        // Shown through the child fragment manager, so the dialog is tied to this fragment.
        AddTipDialog addTipDialog = AddTipDialog.newInstance(args);
        addTipDialog.show(getChildFragmentManager(), "AddTipDialog");
    }

    //处理待提交订单
    public void onDealTpOrder(int index) {
        if (orders.size() - 1 < index) {
            onRefresh();
            return;
        }
        // A merchant with no team, or team "0", picks a channel and sends through SendOrderDialog. Any
        // other merchant uses DealTpOrderDialog.
        String teamId = RunFastApplication.mMerchant == null ? "" : RunFastApplication.mMerchant.getTeam().getTeam_id();
        if (TextUtils.isEmpty(teamId) || "0".equals(teamId)) {
            sendToDelivery(index);
            return;
        }
        // The id is captured so the callback can confirm that index still holds this order before
        // removing it.
        String orderId = orders.get(index).getOrder_id();
        Bundle args = new Bundle();
        args.putString("orderId", orderId);
        DealTpOrderDialog dealTpOrderDialog = DealTpOrderDialog.newInstance(args);
        // Runs when DealTpOrderDialog reports the order handled. The row then leaves this tab
        // without a reload.
        dealTpOrderDialog.setOnDealTpOrder(() -> {
            if (index < orders.size() && orderId.equals(orders.get(index).getOrder_id())) {
                orders.remove(index);
                adapter.notifyItemRemoved(index);
                adapter.notifyItemRangeChanged(index, orders.size() - index);
            }
        });
        dealTpOrderDialog.show(getChildFragmentManager(), "DealTpOrderDialog");
    }

    /** Fetches the order's quotes by channel and opens SendOrderDialog on them; a sent order leaves the list. */
    private void sendToDelivery(int index) {
        // The id is read now and reused in the callback, which may run after the list has changed.
        String orderId = orders.get(index).getOrder_id();
        // The fee request runs on the io scheduler and its result is delivered on the main thread,
        // where the view model and dialogs can be touched.
        RetrofitWrap.Companion.getApi().getAllDeliveryFee(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<DeliveryFee>() {
                    @Override
                    protected void onSuccess(DeliveryFee fee) {
                        // the dialog reads the order's quote from the activity's view model, not an earlier dialog's
                        new ViewModelProvider(requireActivity()).get(MainActivityViewModel.class).getDeliveryFee().setValue(fee);
                        // The dialog also receives the order details and the per-channel delivery
                        // lists through its arguments.
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", orderId);
                        bundle.putString("order_from", fee.getOrder_from());
                        bundle.putString("order_mark", fee.getOrder_mark());
                        bundle.putLong("order_time", fee.getOrder_time());
                        bundle.putLong("pre_times", fee.getPre_times());
                        bundle.putParcelableArrayList("coopDeliveryList", fee.getTeam());
                        bundle.putParcelableArrayList("palatformDeliveryList", fee.getPlatform());
                        bundle.putParcelableArrayList("selfDeliveryList", fee.getOneself());
                        bundle.putString("speciallyDesc", fee.getSpecial_delivery_desc());
                        bundle.putString("speciallyTime", fee.getSpecial_delivery_save_time());
                        bundle.putString("expected_delivery_desc", fee.getExpected_delivery_desc());
                        // expected_delivery_time is a boxed value that may be null, so the key is
                        // put only when a value is present.
                        if (fee.getExpected_delivery_time() != null) {
                            bundle.putLong("expected_delivery_time", fee.getExpected_delivery_time());
                        }
                        // 1: sent; -3: refused, with the server's message (the dialog stays open)
                        SendOrderDialog.Companion.newInstance(bundle).show(getChildFragmentManager(), (code, message, dialog) -> {
                            // Any code other than 1 keeps SendOrderDialog open and shows the
                            // message in a SimpleDialog.
                            if (code == 1) {
                                dialog.dismiss();
                                if (index < orders.size() && orderId.equals(orders.get(index).getOrder_id())) {
                                    orders.remove(index);
                                    adapter.notifyItemRemoved(index);
                                    adapter.notifyItemRangeChanged(index, orders.size() - index);
                                }
                            } else {
                                // The SimpleDialog is hosted by this fragment, and its button only
                                // closes it.
                                new SimpleDialog.Builder().setMessage(message)
                                        .setPositiveButton("知道了", DialogFragment::dismiss).show(OrdersFragment.this);
                            }
                            // The callback is a Kotlin function type returning Unit, so the Java
                            // lambda must return Unit.INSTANCE.
                            return Unit.INSTANCE;
                        });
                    }
                });
    }

    //联系骑手
    public void onContact(int index) {
        if (orders.size() - 1 < index) {
            onRefresh();
            return;
        }
        // The number is checked first, so the dialog never opens with an empty number.
        if (TextUtils.isEmpty(orders.get(index).getCourier().getCourier_tel())) {
            CommonUtils.toast("没有骑手电话号码");
            return;
        }
        // The number is shown as the dialog message and read again from orders when the user taps
        // call.
        new AlertDialog.Builder(mActivity).setMessage(orders.get(index).getCourier().getCourier_tel()).setPositiveButton("拨打电话", (dialog, which) -> {
            CommonUtils.call(mActivity, orders.get(index).getCourier().getCourier_tel());
            dialog.dismiss();
        }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).show();
    }

    //刷新订单页(tab订单)
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOrders(MessageEvent event) {
        // Only the tab whose type, as a string, equals s0 reloads. isLoadedComplete is cleared
        // after onRefresh so single cancels wait for the new rows.
        if ("OrdersFragment.refreshOrders".equals(event.action) && String.valueOf(orderType).equals(event.s0)) {
            //刷新列表
            onRefresh();
            isLoadedComplete = false;
        }
    }

    //推送刷新订单页
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushRefreshOrders(MessageEvent event) {
        // A push reloads only a visible tab. Tabs that have already loaded once keep their rows
        // until some other reload.
        if ("OrdersFragment.pushRefreshOrders".equals(event.action)) {
            if (isVisibleToUser()) {
                //刷新列表
                onRefresh();
                isLoadedComplete = false;
            }
        }
    }

    //位置监控（骑手已接单和配送中可用）
    public void onMonitoringLocation(int index) {
        if (orders.size() - 1 < index) {
            onRefresh();
            return;
        }
        // GuiJiActivity receives only the order id.
        Intent intent = new Intent(mActivity, GuiJiActivity.class);
        intent.putExtra("orderId", orders.get(index).getOrder_id());
        startActivity(intent);
    }

    //代打印
    public void onPrint(int index) {
        if (orders.size() - 1 < index) {
            onRefresh();
            return;
        }
        // The id is captured before the request because the printer check returns asynchronously.
        String orderId = orders.get(index).getOrder_id();
        // When printing goes straight to the queue, the dialog stays up through both requests and
        // is dismissed by printOrder's callbacks.
        showProgressDialog();
        OkHttpUtils.get().url(UrlConstants.GET_SUPPORT_PRINTER)
                .headers(CommonUtils.getHeader()).tag(OrdersFragment.class)
                .build().execute(new JSONCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                // A null object and a non-200 code both end here; for a non-200 reply the toast
                // shows the server's message.
                if (jsonObject == null || jsonObject.getIntValue("code") != 200) {
                    dismissProgressDialog();
                    CommonUtils.toast(jsonObject == null ? "网络异常" : jsonObject.getString("message"));
                    return;
                }
                //支持类型为3时弹出打印机选择，其余直接加入打印队列
                if ("3".equals(jsonObject.getJSONObject("data").getString("support_type"))) {
                    // For support type "3" the printer is chosen in PrinterDialog, whose callback
                    // only closes it.
                    dismissProgressDialog();
                    Bundle args = new Bundle();
                    args.putString("order_id", orderId);
                    PrinterDialog printerDialog = PrinterDialog.newInstance(args);
                    printerDialog.setIPrinter(printerDialog::dismiss);
                    printerDialog.show(getChildFragmentManager(), "PrinterDialog");
                    return;
                }
                // Any other support type queues the print right away, with the progress dialog
                // still shown.
                printOrder(orderId);
            }
        });
    }

    /**
     * Posts the order id to the print queue. Both callbacks dismiss the progress dialog that
     * onPrint opened.
     */
    private void printOrder(String orderId) {
        OkHttpUtils.post().url(UrlConstants.PRINT_ORDER)
                .headers(CommonUtils.getHeader()).tag(OrdersFragment.class).addParams("order_id", orderId)
                .build().execute(new JSONCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                dismissProgressDialog();
                if (jsonObject == null) {
                    CommonUtils.toast("网络异常");
                    return;
                }
                int code = jsonObject.getIntValue("code");
                if (code != 200) {
                    CommonUtils.toast(jsonObject.getString("message"));
                    return;
                }
                CommonUtils.centerToast("加入队列成功");
            }
        });
    }

    //查看详情
    public void onItemClick(int index) {
        if (orders.size() - 1 < index) {
            onRefresh();
            return;
        }
        // OrderDetailActivity receives only the order id.
        Intent intent = new Intent(mActivity, OrderDetailActivity.class);
        intent.putExtra("orderId", orders.get(index).getOrder_id());
        startActivity(intent);
    }

    private ImageView ivSelectAll;
    private TextView tvSelectNum;
    /**
     * Tracks only taps on the select-all control, not individual row toggles.
     */
    private boolean isSelectAll = false;
    private LinearLayout llSelectAll;

    /**
     * Toggles every held row at once and swaps the select-all icon background to match, then
     * redraws all rows and recounts.
     */
    private void selectAll() {
        if (isSelectAll) {
            for (Order order : orders) {
                order.setSelected(false);
            }
            isSelectAll = false;
            ivSelectAll.setBackgroundResource(R.drawable.bg_corner_30dp_stroke_grey);
        } else {
            for (Order order : orders) {
                order.setSelected(true);
            }
            isSelectAll = true;
            ivSelectAll.setBackgroundResource(R.drawable.bg_corner_20dp_blue);
        }
        adapter.notifyDataSetChanged();
        countSelectNum();
    }

    /**
     * Counts selected rows across the whole list and shows "(n)", or nothing when n is 0. For
     * example, three selected rows give "(3)".
     */
    private void countSelectNum() {
        int numCount = 0;
        for (Order order : orders) {
            if (order.isSelected()) {
                numCount++;
            }
        }
        tvSelectNum.setText(numCount == 0 ? "" : "(" + numCount + ")");
    }

    //撤销订单
    private void RepealOrders(String ids) {
        // Cancels all selected orders in one request using the comma-joined ids. Each callback
        // dismisses the progress dialog.
        showProgressDialog();
        OkHttpUtils.post().url(UrlConstants.BATCH_REPEAL_ORDERS)
                .headers(CommonUtils.getHeader()).tag(OrdersFragment.class).addParams("order_ids", ids)
                .build().execute(new JSONCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                dismissProgressDialog();
                if (jsonObject == null) {
                    CommonUtils.toast("网络异常");
                    return;
                }
                int code = jsonObject.getIntValue("code");
                if (code != 200) {
                    CommonUtils.toast(jsonObject.getString("message"));
                    return;
                }
                // The reply carries success_count, fail_count and one detail entry per order.
                JSONObject data = jsonObject.getJSONObject("data");
                JSONArray details = data.getJSONArray("detail");
                StringBuilder reason = new StringBuilder();
                for (int i = 0; i < details.size(); i++) {
                    JSONObject object = details.getJSONObject(i);
                    // Only detail entries with code 204 add a failure reason, each on its own
                    // line.
                    if (object.getIntValue("code") == 204) {
                        reason.append("\n").append(object.getString("message"));
                    }
                }
                String failReason = reason.toString();
                // The reasons line is added only when some reason was collected; the counts are
                // shown in both cases.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                if (!TextUtils.isEmpty(failReason)) {
                    builder.setMessage("撤销成功" + data.getString("success_count") + "单" + "\n撤销失败" + data.getString("fail_count") + "单" + "\n失败原因：" + failReason);
                } else {
                    builder.setMessage("撤销成功" + data.getString("success_count") + "单" + "\n撤销失败" + data.getString("fail_count") + "单");
                }
                // The button and a back or outside cancel both leave edit mode and reload.
                // Pressing the button does not fire the cancel listener, so each path does both
                // steps itself.
                builder.setCancelable(true).setPositiveButton("知道了", (dialog, which) -> {
                    cancelSelect();
                    onRefresh();
                    dialog.dismiss();
                }).setOnCancelListener(dialog -> {
                    cancelSelect();
                    onRefresh();
                }).show();
            }
        });
    }

    //批量发往配送
    private void sendOrders(String ids) {
        // Sends all selected orders to delivery in one request. The reply only reports counts, and
        // the message tells the user that failed orders must be sent one by one.
        showProgressDialog();
        OkHttpUtils.post().url(UrlConstants.BATCH_SEND_ORDERS)
                .headers(CommonUtils.getHeader()).tag(OrdersFragment.class).addParams("order_ids", ids)
                .build().execute(new JSONCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                dismissProgressDialog();
                if (jsonObject == null) {
                    CommonUtils.toast("网络异常");
                    return;
                }
                int code = jsonObject.getIntValue("code");
                if (code != 200) {
                    CommonUtils.toast(jsonObject.getString("message"));
                    return;
                }
                JSONObject data = jsonObject.getJSONObject("data");
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("提示");
                // total_count, success_count and fail_count are shown as strings taken straight
                // from the reply.
                builder.setMessage("批量发送：" + data.getString("total_count") + "\n发送成功：" + data.getString("success_count")
                        + "\n发送失败：" + data.getString("fail_count") + "\n发送失败的订单需单独手动发送");
                // As with batch cancel, both ways of closing the dialog leave edit mode and
                // reload.
                builder.setCancelable(true).setPositiveButton("好的", (dialog, which) -> {
                    cancelSelect();
                    onRefresh();
                    dialog.dismiss();
                }).setOnCancelListener(dialog -> {
                    cancelSelect();
                    onRefresh();
                }).show();
            }
        });
    }

    /**
     * Posts a cancelEdit whose action names no tab type, so every registered OrdersFragment leaves
     * edit mode, this one included.
     */
    final void cancelSelect() {
        EventBus.getDefault().post(new MessageEvent("OrdersFragment.cancelEdit"));
    }

    /**
     * Read by OrderAdapter at bind time: it shows the select box and makes a row tap toggle
     * selection.
     */
    private boolean isEditedMode = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editOrders(MessageEvent event) {
        // The action includes orderType (for example "OrdersFragment0.editOrders" for tab 0), so
        // only the matching tab enters edit mode.
        if (event.action.equals("OrdersFragment" + orderType + ".editOrders")) {
            isEditedMode = true;
            adapter.notifyDataSetChanged();
            llSelectBar.setVisibility(View.VISIBLE);
            // Batch send appears only on tab 0; batch cancel shows on every tab in edit mode.
            if (orderType == 0) {
                btnSendOrder.setVisibility(View.VISIBLE);
            } else {
                btnSendOrder.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelEdit(MessageEvent event) {
        // Clears every row's selection, hides the select bar, and resets the select-all icon and
        // the count label.
        if (event.action.equals("OrdersFragment.cancelEdit")) {
            for (Order order : orders) {
                order.setSelected(false);
            }
            isEditedMode = false;
            adapter.notifyDataSetChanged();
            isSelectAll = false;
            ivSelectAll.setBackgroundResource(R.drawable.bg_corner_30dp_stroke_grey);
            llSelectBar.setVisibility(View.GONE);
            tvSelectNum.setText("");
        }
    }

    /**
     * Draws the fragment's own orders list, which it holds by reference. changeTime counts the
     * one-second ticks since the last refresh and is applied to countdown and count-up timers at
     * bind time.
     */
    public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {
        private List<Order> orders;
        private Context mContext;
        /**
         * Set back to 0 by clearChangeTime and raised by setChangeTime.
         */
        private long changeTime = 0;

        OrderAdapter(Context context, List<Order> orders) {
            this.orders = orders;
            mContext = context;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_order, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            final Order order = orders.get(i);

            //商家标记
            if (TextUtils.isEmpty(order.getOrder_mark())) {
                // Both branches set visibility because holders are reused for other orders;
                // leaving one out would show the previous order's mark.
                viewHolder.tvOrderMark.setVisibility(View.GONE);
            } else {
                viewHolder.tvOrderMark.setVisibility(View.VISIBLE);
                viewHolder.tvOrderMark.setText("#" + order.getOrder_mark());
            }
            //渠道
            if (TextUtils.isEmpty(order.getOrder_from())) {
                viewHolder.tvOrderFrom.setVisibility(View.GONE);
            } else {
                viewHolder.tvOrderFrom.setVisibility(View.VISIBLE);
                viewHolder.tvOrderFrom.setText(order.getOrder_from());
            }
            viewHolder.tvGetName.setText(order.getGet_name());
            viewHolder.tvGetAddress.setText(order.getGet_address());
            viewHolder.tvCustomerName.setText(order.getCustomer_name());
            viewHolder.tvCustomerAddress.setText(order.getCustomer_address());
            // A distance of "-1" shows "未知"; any other value gets a km suffix, so "2.3" becomes
            // "2.3km".
            viewHolder.tvDistance.setText(order.getDistance().equals("-1") ? "未知" : order.getDistance() + "km");
            // pay_status "0" is labelled as paid; every other value is labelled as paid on
            // delivery.
            viewHolder.tvPayStatus.setText(order.getPay_status().equals("0") ? "-已支付" : "-货到付");

            // A distance of exactly "0" hides the distance row altogether.
            if (order.getDistance().equals("0")) {
                viewHolder.llDistance.setVisibility(View.GONE);
            } else {
                viewHolder.llDistance.setVisibility(View.VISIBLE);
            }
            // The customer line is hidden only when both the name and the address are empty.
            if (TextUtils.isEmpty(order.getCustomer_name()) && TextUtils.isEmpty(order.getCustomer_address())) {
                viewHolder.tvCustomerName.setVisibility(View.GONE);
            } else {
                viewHolder.tvCustomerName.setVisibility(View.VISIBLE);
            }

            // For need_calc_status "1" the fee is shown as priced after delivery and the pay type
            // is hidden. The price shows only when it parses above 0; otherwise a placeholder asks
            // the courier to fill it in.
            if (order.getNeed_calc_status().equals("1")) {
                viewHolder.tvDeliveryFee.setText("送达后计价");
                viewHolder.tvPayType.setVisibility(View.INVISIBLE);
                if (Float.valueOf(order.getOrder_price()) > 0) {
                    viewHolder.tvOrderPrice.setText("￥" + order.getOrder_price());
                    viewHolder.tvPayStatus.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tvOrderPrice.setText("待配送员补录");
                    viewHolder.tvPayStatus.setVisibility(View.GONE);
                }
            } else {
                viewHolder.tvDeliveryFee.setText("￥" + order.getMerchant_pay_fee());
                viewHolder.tvPayType.setVisibility(View.VISIBLE);
                // pay_type "1" to "3" pick the suffix shown after the fee.
                switch (order.getPay_type()) {
                    case "1":
                        viewHolder.tvPayType.setText("-在线付");
                        break;
                    case "2":
                        viewHolder.tvPayType.setText("-事后结");
                        break;
                    case "3":
                        viewHolder.tvPayType.setText("-扣储值");
                        break;
                }
                viewHolder.tvOrderPrice.setText("￥" + order.getOrder_price());
                viewHolder.tvPayStatus.setVisibility(View.VISIBLE);
            }
            // Status codes 3 to 6 put the courier's name in brackets before the status text; any
            // code outside 1 to 7 shows as a history order.
            switch (order.getStatus()) {
                case "1":
                    viewHolder.tvStatus.setText("待后台调度指派");
                    break;
                case "2":
                    viewHolder.tvStatus.setText("待配送员抢单");
                    break;
                case "3":
                    viewHolder.tvStatus.setText(String.format("【%s】待接单", order.getCourier().getCourier_name()));
                    break;
                case "4":
                    // For status "4", an arrive_times of "0" reads as accepted, and any other
                    // value reads as arrived at the store.
                    if (order.getArrive_times().equals("0")) {
                        viewHolder.tvStatus.setText(String.format("【%s】已接单", order.getCourier().getCourier_name()));
                    } else {
                        viewHolder.tvStatus.setText(String.format("【%s】已到店", order.getCourier().getCourier_name()));
                    }
                    break;
                case "5":
                    viewHolder.tvStatus.setText(String.format("【%s】配送中", order.getCourier().getCourier_name()));
                    break;
                case "6":
                    viewHolder.tvStatus.setText(String.format("【%s】已送达", order.getCourier().getCourier_name()));
                    break;
                case "7":
                    viewHolder.tvStatus.setText("订单已撤销");
                    break;
                default:
                    viewHolder.tvStatus.setText("历史订单");
                    break;
            }

            //底部按钮随订单状态变化
            switch (order.getStatus()) {
                // Bottom buttons by status: 1 to 3 offer cancel plus tip, except that status 1
                // with team_id "0" offers send-to-delivery instead of tip. Statuses 4 and 5 offer
                // contact and tracking, and any other status hides both buttons.
                case "1": {
                    viewHolder.btn1.setVisibility(View.VISIBLE);
                    viewHolder.btn1.setBackgroundResource(R.drawable.bg_corner_30dp_stroke_grey);
                    viewHolder.btn1.setText("撤销订单");
                    // Each click passes the bound position i, and NoFastClickUtils drops repeated
                    // taps on the same view id.
                    viewHolder.btn1.setOnClickListener(v -> {
                        if (!NoFastClickUtils.isFastClick(v.getId())) {
                            onRepealOrder(i);
                        }
                    });
                    if ("0".equals(order.getTeam_id())) {
                        viewHolder.btn2.setVisibility(View.VISIBLE);
                        viewHolder.btn2.setBackgroundResource(R.drawable.bg_corner_30dp_gradient_main);
                        viewHolder.btn2.setText("发往配送");
                        viewHolder.btn2.setOnClickListener(v -> {
                            if (!NoFastClickUtils.isFastClick(v.getId())) {
                                onDealTpOrder(i);
                            }
                        });
                    } else {
                        viewHolder.btn2.setVisibility(View.VISIBLE);
                        viewHolder.btn2.setBackgroundResource(R.drawable.bg_corner_30dp_gradient_yellow);
                        viewHolder.btn2.setText("追加小费");
                        viewHolder.btn2.setOnClickListener(v -> {
                            if (!NoFastClickUtils.isFastClick(v.getId())) {
                                onAddTip(i);
                            }
                        });
                    }
                    break;
                }
                case "2":
                case "3": {
                    viewHolder.btn1.setVisibility(View.VISIBLE);
                    viewHolder.btn1.setBackgroundResource(R.drawable.bg_corner_30dp_stroke_grey);
                    viewHolder.btn1.setText("撤销订单");
                    viewHolder.btn1.setOnClickListener(v -> {
                        if (!NoFastClickUtils.isFastClick(v.getId())) {
                            onRepealOrder(i);
                        }
                    });
                    viewHolder.btn2.setVisibility(View.VISIBLE);
                    viewHolder.btn2.setBackgroundResource(R.drawable.bg_corner_30dp_gradient_yellow);
                    viewHolder.btn2.setText("追加小费");
                    viewHolder.btn2.setOnClickListener(v -> {
                        if (!NoFastClickUtils.isFastClick(v.getId())) {
                            onAddTip(i);
                        }
                    });
                    break;
                }
                case "4":
                case "5": {
                    viewHolder.btn1.setVisibility(View.VISIBLE);
                    viewHolder.btn1.setBackgroundResource(R.drawable.bg_corner_30dp_gradient_green);
                    viewHolder.btn2.setVisibility(View.VISIBLE);
                    viewHolder.btn2.setBackgroundResource(R.drawable.bg_corner_30dp_gradient_main);
                    viewHolder.btn1.setText("联系骑手");
                    viewHolder.btn1.setOnClickListener(v -> {
                        if (!NoFastClickUtils.isFastClick(v.getId())) {
                            onContact(i);
                        }
                    });
                    viewHolder.btn2.setText("位置监控");
                    viewHolder.btn2.setOnClickListener(v -> {
                        if (!NoFastClickUtils.isFastClick(v.getId())) {
                            onMonitoringLocation(i);
                        }
                    });
                    break;
                }
                default: {
                    viewHolder.btn1.setVisibility(View.GONE);
                    viewHolder.btn2.setVisibility(View.GONE);
                    break;
                }
            }

            // The print button is hidden on tab 0 and for orders whose order_type is "3".
            if (orderType == 0 || "3".equals(order.getOrder_type())) {
                viewHolder.btn0.setVisibility(View.GONE);
            } else {
                viewHolder.btn0.setVisibility(View.VISIBLE);
                viewHolder.btn0.setText("打印");
                viewHolder.btn0.setOnClickListener(v -> {
                    if (!NoFastClickUtils.isFastClick(v.getId())) {
                        onPrint(i);
                    }
                });
            }
            viewHolder.itemView.setOnClickListener(v -> {
                if (!NoFastClickUtils.isFastClick(v.getId())) {
                    onItemClick(i);
                }
            });

            // Seconds are split with integer division: 3725 gives days 0, hours 1, minutes 2 and
            // seconds 5, and shows "1时2分5秒". A magnitude of 86400 or more shows "超过一天".
            long overTimes = order.getOut_times();
            //0固定显示，-1倒计时，1正计时
            if (order.getOut_time_type() == 0) {
                viewHolder.tvTimer.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.main_pure));
                long days = overTimes / (60 * 60 * 24);
                long hours = overTimes / (60 * 60) % 24;
                long minutes = overTimes / 60 % 60;
                long seconds = overTimes % 60;
                if (Math.abs(days) >= 1) {
                    viewHolder.tvTimer.setText("超过一天");
                } else {
                    if (hours == 0 && minutes == 0) {
                        viewHolder.tvTimer.setText(seconds + "秒");
                    } else if (hours == 0) {
                        viewHolder.tvTimer.setText(minutes + "分" + seconds + "秒");
                    } else {
                        viewHolder.tvTimer.setText(hours + "时" + minutes + "分" + seconds + "秒");
                    }
                }
            }
            if (order.getOut_time_type() == -1) {
                // A countdown subtracts the ticks since the last refresh: 600 seconds after 45
                // ticks shows 555, which is "9分15秒".
                long times = overTimes - changeTime;
                if (times < 0) {
                    viewHolder.tvTimer.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.main_pure));
                } else if (times > 0) {
                    viewHolder.tvTimer.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.main_pure));
                }
                long days = times / (60 * 60 * 24);
                long hours = times / (60 * 60) % 24;
                long minutes = times / 60 % 60;
                long seconds = times % 60;
                if (times >= 0) {
                    if (Math.abs(days) >= 1) {
                        viewHolder.tvTimer.setText("超过一天");
                    } else {
                        if (hours == 0 && minutes == 0) {
                            viewHolder.tvTimer.setText(seconds + "秒");
                        } else if (hours == 0) {
                            viewHolder.tvTimer.setText(minutes + "分" + seconds + "秒");
                        } else {
                            viewHolder.tvTimer.setText(hours + "时" + minutes + "分" + seconds + "秒");
                        }
                    }
                } else if (times < 0) {
                    // Past zero, Java's division truncates toward zero, so every part is negative.
                    // The leading part keeps its minus sign and the later parts are flipped: -125
                    // shows "-2分5秒", -3725 shows "-1时2分5秒", and -45 shows "-45秒".
                    if (Math.abs(days) >= 1) {
                        viewHolder.tvTimer.setText("超过一天");
                    } else {
                        if (hours == 0 && minutes == 0) {
                            viewHolder.tvTimer.setText(seconds + "秒");
                        } else if (hours == 0) {
                            viewHolder.tvTimer.setText(minutes + "分" + seconds * -1 + "秒");
                        } else {
                            viewHolder.tvTimer.setText(hours + "时" + minutes * -1 + "分" + seconds * -1 + "秒");
                        }
                    }
                }
            }
            if (order.getOut_time_type() == 1) {
                viewHolder.tvTimer.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.main_pure));
                // A count-up adds the ticks: 100 seconds after 30 ticks is 130 and shows "2分10秒".
                long times = overTimes + changeTime;
                long days = times / (60 * 60 * 24);
                long hours = times / (60 * 60) % 24;
                long minutes = times / 60 % 60;
                long seconds = times % 60;
                if (Math.abs(days) >= 1) {
                    viewHolder.tvTimer.setText("超过一天");
                } else {
                    if (hours == 0 && minutes == 0) {
                        viewHolder.tvTimer.setText(seconds + "秒");
                    } else if (hours == 0) {
                        viewHolder.tvTimer.setText(minutes + "分" + seconds + "秒");
                    } else {
                        viewHolder.tvTimer.setText(hours + "时" + minutes + "分" + seconds + "秒");
                    }
                }
            }

            // Each thumbnail opens the browser on the order's full photo list at its own position.
            // getPhotos must return an ArrayList for the cast to succeed.
            viewHolder.ivPhoto1.setOnClickListener(v -> MNImageBrowser.with(mContext)
                    .setCurrentPosition(0)
                    .setImageEngine(new GlideImageEngine())
                    .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                    .setImageList((ArrayList<String>) order.getPhotos())
                    .show(viewHolder.ivPhoto1));
            viewHolder.ivPhoto2.setOnClickListener(v -> MNImageBrowser.with(mContext)
                    .setCurrentPosition(1)
                    .setImageEngine(new GlideImageEngine())
                    .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                    .setImageList((ArrayList<String>) order.getPhotos())
                    .show(viewHolder.ivPhoto2));
            viewHolder.ivPhoto3.setOnClickListener(v -> MNImageBrowser.with(mContext)
                    .setCurrentPosition(2)
                    .setImageEngine(new GlideImageEngine())
                    .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                    .setImageList((ArrayList<String>) order.getPhotos())
                    .show(viewHolder.ivPhoto3));
            // A null or empty photo list hides the whole strip.
            if (order.getPhotos() == null || order.getPhotos().size() <= 0) {
                viewHolder.llPhotos.setVisibility(View.GONE);
            } else {
                viewHolder.llPhotos.setVisibility(View.VISIBLE);
                // Up to three thumbnails are loaded. With more than three, tvNum gives the total,
                // so five photos show "共5张".
                switch (order.getPhotos().size()) {
                    case 1:
                        viewHolder.ivPhoto1.setVisibility(View.VISIBLE);
                        viewHolder.ivPhoto2.setVisibility(View.INVISIBLE);
                        viewHolder.ivPhoto2.setClickable(false);
                        viewHolder.ivPhoto3.setVisibility(View.INVISIBLE);
                        viewHolder.ivPhoto3.setClickable(false);
                        viewHolder.tvNum.setVisibility(View.GONE);
                        Glide.with(mContext).asBitmap().load(order.getPhotos().get(0)).placeholder(R.drawable.ic_loading).into(viewHolder.ivPhoto1);
                        break;
                    case 2:
                        viewHolder.ivPhoto1.setVisibility(View.VISIBLE);
                        viewHolder.ivPhoto2.setVisibility(View.VISIBLE);
                        viewHolder.ivPhoto3.setVisibility(View.INVISIBLE);
                        viewHolder.ivPhoto3.setClickable(false);
                        viewHolder.tvNum.setVisibility(View.GONE);
                        Glide.with(mContext).asBitmap().load(order.getPhotos().get(0)).placeholder(R.drawable.ic_loading).into(viewHolder.ivPhoto1);
                        Glide.with(mContext).asBitmap().load(order.getPhotos().get(1)).placeholder(R.drawable.ic_loading).into(viewHolder.ivPhoto2);
                        break;
                    case 3:
                        viewHolder.ivPhoto1.setVisibility(View.VISIBLE);
                        viewHolder.ivPhoto2.setVisibility(View.VISIBLE);
                        viewHolder.ivPhoto3.setVisibility(View.VISIBLE);
                        viewHolder.tvNum.setVisibility(View.GONE);
                        Glide.with(mContext).asBitmap().load(order.getPhotos().get(0)).placeholder(R.drawable.ic_loading).into(viewHolder.ivPhoto1);
                        Glide.with(mContext).asBitmap().load(order.getPhotos().get(1)).placeholder(R.drawable.ic_loading).into(viewHolder.ivPhoto2);
                        Glide.with(mContext).asBitmap().load(order.getPhotos().get(2)).placeholder(R.drawable.ic_loading).into(viewHolder.ivPhoto3);
                        break;
                    default:
                        viewHolder.ivPhoto1.setVisibility(View.VISIBLE);
                        viewHolder.ivPhoto2.setVisibility(View.VISIBLE);
                        viewHolder.ivPhoto3.setVisibility(View.VISIBLE);
                        viewHolder.tvNum.setVisibility(View.VISIBLE);
                        Glide.with(mContext).asBitmap().load(order.getPhotos().get(0)).placeholder(R.drawable.ic_loading).into(viewHolder.ivPhoto1);
                        Glide.with(mContext).asBitmap().load(order.getPhotos().get(1)).placeholder(R.drawable.ic_loading).into(viewHolder.ivPhoto2);
                        Glide.with(mContext).asBitmap().load(order.getPhotos().get(2)).placeholder(R.drawable.ic_loading).into(viewHolder.ivPhoto3);
                        viewHolder.tvNum.setText("共" + order.getPhotos().size() + "张");
                        break;
                }
            }

            // In edit mode a row tap toggles that order's selection and recounts; outside edit
            // mode a tap opens the detail screen.
            if (isEditedMode) {
                viewHolder.flSelect.setVisibility(View.VISIBLE);
                if (order.isSelected()) {
                    viewHolder.ivSelect.setBackgroundResource(R.drawable.bg_corner_20dp_blue);
                    viewHolder.ivSelect.setImageDrawable(getResources().getDrawable(R.drawable.select));
                } else {
                    viewHolder.ivSelect.setBackgroundResource(R.drawable.bg_corner_30dp_stroke_grey);
                    viewHolder.ivSelect.setImageBitmap(null);
                }
                viewHolder.itemView.setOnClickListener(v -> {
                    orders.get(i).setSelected(!orders.get(i).isSelected());
                    adapter.notifyDataSetChanged();
                    countSelectNum();
                });
            } else {
                viewHolder.flSelect.setVisibility(View.GONE);
                viewHolder.itemView.setOnClickListener(v -> onItemClick(i));
            }

            // abnormal_status "2" shows the abnormal label; on tab 7 its text depends on how the
            // merchant fee changed.
            if (Objects.equals(order.getAbnormal_status(), "2")) {
                viewHolder.tvAbnormalLabel.setVisibility(View.VISIBLE);
                //7异常订单
                if (orderType == 7) {
                    // Equal fee strings or is_deduct 0 give the plain label; otherwise the parsed
                    // fees are compared. Old "5.00" and new "8.00" with is_deduct 1 give the
                    // paid-extra text, and a new fee below the old one gives the refunded text.
                    if (Objects.equals(order.getNew_merchant_pay_fee(), order.getOld_merchant_pay_fee()) || order.getIs_deduct() == 0) {
                        viewHolder.tvAbnormalLabel.setText("已标记订单异常");
                    } else {
                        if (Double.parseDouble(order.getNew_merchant_pay_fee()) > Double.parseDouble(order.getOld_merchant_pay_fee())) {
                            viewHolder.tvAbnormalLabel.setText("已支付-订单异常费用");
                        } else {
                            viewHolder.tvAbnormalLabel.setText("已退还-订单异常费用");
                        }
                    }
                } else {
                    viewHolder.tvAbnormalLabel.setText("已标记订单异常");
                }
            } else {
                viewHolder.tvAbnormalLabel.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        /**
         * Raised once per timer tick; rows show the new value only when they are next bound.
         */
        public void setChangeTime() {
            changeTime++;
        }

        /**
         * Called after a refresh, when every row holds fresh server seconds.
         */
        public void clearChangeTime() {
            changeTime = 0;
        }

        /**
         * Holds the row's views, looked up once for each inflated item_order layout.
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
            Button btn2;
            TextView tvAbnormalLabel;
            LinearLayout llPhotos;
            ImageView ivPhoto1;
            ImageView ivPhoto2;
            ImageView ivPhoto3;
            TextView tvNum;

            ViewHolder(View view) {
                super(view);
                ivSelect = (ImageView) view.findViewById(R.id.iv_select);
                flSelect = (FrameLayout) view.findViewById(R.id.fl_select);
                tvOrderMark = (TextView) view.findViewById(R.id.tv_order_mark);
                tvOrderFrom = (TextView) view.findViewById(R.id.tv_order_from);
                tvTimer = (TextView) view.findViewById(R.id.tv_timer);
                tvGetName = (TextView) view.findViewById(R.id.tv_get_name);
                tvGetAddress = (TextView) view.findViewById(R.id.tv_get_address);
                llDistance = (LinearLayout) view.findViewById(R.id.ll_distance);
                tvDistance = (TextView) view.findViewById(R.id.tv_distance);
                tvCustomerName = (TextView) view.findViewById(R.id.tv_customer_name);
                tvCustomerAddress = (TextView) view.findViewById(R.id.tv_customer_address);
                llContent = (LinearLayout) view.findViewById(R.id.ll_content);
                tvDeliveryFee = (TextView) view.findViewById(R.id.tv_delivery_fee);
                tvPayType = (TextView) view.findViewById(R.id.tv_pay_type);
                tvOrderPrice = (TextView) view.findViewById(R.id.tv_order_price);
                tvPayStatus = (TextView) view.findViewById(R.id.tv_pay_status);
                tvStatus = (TextView) view.findViewById(R.id.tv_status);
                btn0 = (Button) view.findViewById(R.id.btn_0);
                btn1 = (Button) view.findViewById(R.id.btn_1);
                btn2 = (Button) view.findViewById(R.id.btn_2);
                tvAbnormalLabel = (TextView) view.findViewById(R.id.tv_abnormal_label);
                llPhotos = (LinearLayout) view.findViewById(R.id.ll_photos);
                ivPhoto1 = (ImageView) view.findViewById(R.id.iv_photo1);
                ivPhoto2 = (ImageView) view.findViewById(R.id.iv_photo2);
                ivPhoto3 = (ImageView) view.findViewById(R.id.iv_photo3);
                tvNum = (TextView) view.findViewById(R.id.tv_num);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops ticks, cancels requests and unregisters from EventBus once the fragment is
        // destroyed.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer.purge();
            // With the timer set to null, onHttpRequest skips scheduling for any response that
            // still arrives.
            timer = null;
        }
        // The tag is the class itself, so this cancels requests tagged OrdersFragment.class from
        // every instance of this fragment, not only this one.
        OkHttpUtils.getInstance().cancelTag(OrdersFragment.class);
        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this);
    }
}
