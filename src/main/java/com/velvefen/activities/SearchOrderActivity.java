/*
 * Searches the orders being sent by the text typed in the search box, lists the matches, and acts
 * on single orders through the adapter's click callbacks. initView wires the views and registers
 * with EventBus, and initVariables builds the adapter chain and a timer task. searchOrders posts
 * the text and, on success, refills the shared orders list; the first non-empty result starts a
 * one-second timer that asks the wrapper to refresh its time display. The order callbacks read
 * orders by position, and the ones that remove a row look the order up again with indexOf, because
 * the list may change while a dialog or request is open.
 */
package com.velvefen.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.ui.dialog.AddTipDialog;
import com.velvefen.adapters.LoadMoreWrapper;
import com.velvefen.adapters.OrderAdapter;
import com.velvefen.base.BaseActivity;
import com.velvefen.fragments.OrdersFragment;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.model.MessageEvent;
import com.velvefen.model.Order;
import com.velvefen.utils.CommonUtils;
import com.velvefen.utils.RecyclerViewNoBugLinearLayoutManager;
import com.velvefen.views.DealTpOrderDialog;
import com.evsatro.runfast.R;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives the per-row actions from OrderAdapter through IOrderClick; every callback's position
 * indexes the orders field.
 */
public class SearchOrderActivity extends BaseActivity implements OrderAdapter.IOrderClick {


    private RecyclerView mRecyclerView;
    private OrderAdapter orderAdapter;
    /**
     * Wraps orderAdapter; every notify call in this class goes to this wrapper rather than to the
     * inner adapter.
     */
    LoadMoreWrapper adapter;
    /**
     * searchOrders clears and refills this same instance, which is the one handed to OrderAdapter
     * in initVariables.
     */
    List<Order> orders = new ArrayList<>();
    private MaterialEditText etSearch;
    private Button btnCancel;
    private LinearLayout llNoOrder;
    private TextView tvTips;

    /**
     * Created once in initVariables; isTiming keeps it from being scheduled twice, since
     * scheduling the same TimerTask again throws IllegalStateException.
     */
    private TimerTask timerTask;
    /**
     * Set to null in onDestroy; searchOrders checks for null before scheduling.
     */
    private Timer timer = new Timer();
    private boolean isTiming = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_search_order);
        // Needed for refreshOrders to receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        etSearch = (MaterialEditText) findViewById(R.id.et_search);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(view -> finish());
        tvTips = (TextView) findViewById(R.id.tv_tips);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        llNoOrder = (LinearLayout) findViewById(R.id.ll_no_order);
        // Only the keyboard's search action runs a search and hides the keyboard; returning true
        // consumes it, and other actions return false so their default handling goes on.
        etSearch.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchOrders();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                return true;
            }
            return false;
        });
    }

    @Override
    protected void initVariables() {
        // Uses mRecyclerView, so it depends on initView having already run.
        orderAdapter = new OrderAdapter(this, orders);
        orderAdapter.setIOrderClick(this);
        adapter = new LoadMoreWrapper(orderAdapter);
        mRecyclerView.setAdapter(adapter);

        // Runs on the Timer's background thread, which is why changeAdapter posts its work to the
        // UI thread.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                changeAdapter();//实时刷新
            }
        };
    }

    @Override
    protected void fetchData() {
    }

    //局部刷新
    private void changeAdapter() {
        // Ticks only when the wrapper reports at least two items: a count of 1 gives 0 and is
        // skipped, while a count of 3 gives 2 and posts setChangeTime.
        if (adapter.getItemCount() - 1 > 0) {
            runOnUiThread(() -> adapter.setChangeTime());
        }
    }

    private void searchOrders() {
        // Both callbacks below dismiss this dialog before doing anything else.
        showProgressDialog();
        OkHttpUtils.post().url(UrlConstants.LIST_SEARCH_SENDING_ORDERS)
                .headers(CommonUtils.getHeader())
                .tag(SearchOrderActivity.class)
                .addParams("search", etSearch.getText().toString())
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
                        // Only code 200 counts as success; any other code toasts the server's
                        // message and leaves the current list as it is.
                        if (response.getIntValue("code") != 200) {
                            CommonUtils.toast(response.getString("message"));
                        } else {
                            // The old results are cleared and the wrapper is notified before
                            // parsing, so nothing stale stays bound while the new list is built.
                            orders.clear();
                            adapter.notifyDataSetChanged();
                            List<Order> orderList = JSON.parseArray(response.getString("data"), Order.class);
                            // An empty result hides the list and shows the no-order layout and
                            // tip; it returns before the timer code, so the timer is not started.
                            if (orderList.size() == 0) {
                                mRecyclerView.setVisibility(View.GONE);
                                llNoOrder.setVisibility(View.VISIBLE);
                                tvTips.setVisibility(View.VISIBLE);
                                return;
                            }
                            mRecyclerView.setVisibility(View.VISIBLE);
                            llNoOrder.setVisibility(View.GONE);
                            tvTips.setVisibility(View.GONE);
                            orders.addAll(orderList);
                            adapter.notifyDataSetChanged();
                            //启动实时刷新
                            if (!isTiming && timer != null) {
                                timer.schedule(timerTask, 1000, 1000);
                                isTiming = true;
                            }
                            // Runs after every non-empty successful search, whether or not the
                            // timer was just started.
                            adapter.clearChangeTime();
                        }
                    }
                });
    }

    @Override
    public void onRepealOrder(int position) {
        // The order is read only when the confirm button is pressed, not when the dialog opens.
        new AlertDialog.Builder(this)
                .setMessage("是否确定撤销该订单?")
                .setPositiveButton("确定撤销", (dialog1, which) -> {
                    showProgressDialog();
                    HashMap<String, String> params = new HashMap<>();
                    // Held so the response removes this exact order; if a new search has replaced
                    // the list, indexOf returns -1 and nothing is removed.
                    final Order order = orders.get(position);
                    params.put("order_id", order.getOrder_id());
                    // The repeal is sent with an empty reason.
                    params.put("reason", "");
                    ((PostFormBuilder) OkHttpUtils.post().url(UrlConstants.REPEAL_ORDER)
                            .headers(CommonUtils.getHeader()))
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
                                    } else {
                                        CommonUtils.toast("操作成功");
                                        int index = orders.indexOf(order);
                                        if (index >= 0) {
                                            orders.remove(index);
                                            adapter.notifyItemRemoved(index);
                                            // Rebinds the rows below the removed one so their
                                            // positions stay right: with 5 orders, removing index
                                            // 1 leaves 4, giving the range (1, 3).
                                            adapter.notifyItemRangeChanged(index, orders.size() - index);
                                        }
                                    }
                                }
                            });
                })
                .setNegativeButton("取消", ((dialogInterface, i) -> dialogInterface.dismiss()))
                .show();
    }

    @Override
    public void onAddTip(int position) {
        Bundle bundle = new Bundle();
        // The order id goes with a fixed orderType of "-1".
        bundle.putString("orderId", orders.get(position).getOrder_id());
        bundle.putString("orderType", "-1");
        AddTipDialog.newInstance(bundle).show(getSupportFragmentManager(), "AddTipDialog");
    }

    @Override
    public void onDealTpOrder(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orders.get(position).getOrder_id());
        DealTpOrderDialog dialog = DealTpOrderDialog.newInstance(bundle);
        // Taken when the dialog opens; the dialog's callback finds it again with indexOf and
        // removes it the same way onRepealOrder does.
        final Order order = orders.get(position);
        dialog.setOnDealTpOrder(() -> {
            int index = orders.indexOf(order);
            if (index >= 0) {
                orders.remove(index);
                adapter.notifyItemRemoved(index);
                adapter.notifyItemRangeChanged(index, orders.size() - index);
            }
        });
        dialog.show(getSupportFragmentManager(), "DealTpOrderDialog");
    }

    @Override
    public void onContact(int position) {
        // TextUtils.isEmpty is true for both null and empty, and either case only toasts and shows
        // no dialog.
        if (TextUtils.isEmpty(orders.get(position).getCourier().getCourier_tel())) {
            CommonUtils.toast("没有骑手电话号码");
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(orders.get(position).getCourier().getCourier_tel())
                .setPositiveButton("拨打电话", (dialogInterface, i) -> {
                    // The number is read again from the list at the moment the call button is
                    // pressed.
                    CommonUtils.call(this, orders.get(position).getCourier().getCourier_tel());
                    dialogInterface.dismiss();
                })
                .setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss())
                .show();

    }

    @Override
    public void onMonitoringLocation(int position) {
        // Opens the tracking screen for this order, passing only its id.
        Intent intent = new Intent(this, GuiJiActivity.class);
        intent.putExtra("orderId", orders.get(position).getOrder_id());
        startActivity(intent);
    }

    @Override
    public void onPrint(int position) {
        // A success only means the print job was queued; the list is not changed.
        showProgressDialog();
        OkHttpUtils.post().url(UrlConstants.PRINT_ORDER)
                .headers(CommonUtils.getHeader())
                .tag(OrdersFragment.class)
                .addParams("order_id", orders.get(position).getOrder_id())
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
                            CommonUtils.centerToast("加入队列成功");
                        }
                    }
                });
    }

    @Override
    public void onItemClick(int position) {
        // The detail screen gets only the order id.
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("orderId", orders.get(position).getOrder_id());
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOrders(MessageEvent event) {
        // Comparing from the literal side means an event with a null action is simply ignored; any
        // other action is ignored as well.
        if ("OrdersFragment.refreshOrders".equals(event.action)) {
            searchOrders();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // As in OrdersFragment: the ticks end with the screen.
        timer.cancel();
        timer = null;
        EventBus.getDefault().unregister(this);
    }
}
