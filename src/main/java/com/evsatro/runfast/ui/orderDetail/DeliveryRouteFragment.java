/*
 * Loads the delivery log of one order and shows it through DeliveryRouteAdapter. initVariables
 * reads orderId from the fragment arguments and attaches an adapter bound to an empty list.
 * fetchData then requests GET_ORDER_LOG and, on code 200, replaces the list and redraws it.
 */
package com.evsatro.runfast.ui.orderDetail;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.base.BaseFragmentNoP;
import com.evsatro.runfast.databinding.DeliveryRouteFragmentBinding;
import com.evsatro.runfast.model.OrderLog;
import com.evsatro.runfast.network.okhttpUtils.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.evsatro.runfast.utils.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class DeliveryRouteFragment extends BaseFragmentNoP<DeliveryRouteFragmentBinding> {
    private String orderId;
    private List<OrderLog> orderLogs = new ArrayList<>();

    private DeliveryRouteAdapter adapter;

    @Override
    protected DeliveryRouteFragmentBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        return DeliveryRouteFragmentBinding.inflate(inflater, container, false);
    }

    @Override
    protected void initVariables() {
        // The fragment needs arguments holding orderId, which is sent as the order_id query
        // parameter.
        orderId = getArguments().getString("orderId");

        adapter = new DeliveryRouteAdapter();
        // Starting with an empty list gives zero rows until the reply arrives.
        adapter.setDatas(orderLogs);
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    protected void fetchData() {
        //订单配送进程
        Map<String, String> mapparams = new HashMap<>();
        mapparams.put("order_id", orderId);
        OkHttpUtils.get().url(UrlConstants.GET_ORDER_LOG).params(mapparams).tag(OrderDetailActivity.class).build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CommonUtils.toast("获取配送进程失败");
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                if (response == null) {
                    CommonUtils.toast("获取配送进程失败");
                    return;
                }
                // Only code 200 updates the list; other codes are dropped without a message,
                // unlike a failed request or a null body.
                if (response.getIntValue("code") == 200) {
                    // A new list object replaces the field, so it is handed to the adapter again
                    // before the redraw; otherwise the adapter would still hold the old reference.
                    orderLogs = JSON.parseArray(response.getString("data"), OrderLog.class);
                    adapter.setDatas(orderLogs);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
