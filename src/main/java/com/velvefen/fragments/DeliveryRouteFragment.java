/*
 * Shows the delivery log of one order as a list. The order id comes from the "orderId" argument.
 * initVariables attaches a DeliveryRouteAdapter over an empty list. fetchData then requests the
 * log for that id once, and on a 200 response passes the parsed entries to the adapter and redraws
 * it. Failures only show a toast and leave the list as it is.
 */
package com.velvefen.fragments;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvefen.activities.OrderDetailActivity;
import com.velvefen.adapters.DeliveryRouteAdapter;
import com.velvefen.base.BaseFragment;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.model.OrderLog;
import com.velvefen.utils.CommonUtils;
import com.velvefen.utils.RecyclerViewNoBugLinearLayoutManager;
import com.evsatro.runfast.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 配送轨迹 Fragment
 */
public class DeliveryRouteFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private DeliveryRouteAdapter adapter;

    /**
     * Starts empty so the adapter has a list before the response arrives. A successful response
     * replaces it with a new list object.
     */
    private List<OrderLog> orderLogs = new ArrayList<>();
    private String orderId;

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_delivery_route, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        //设置使用RecyclerViewNoBugLinearLayoutManager
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mActivity));
    }

    @Override
    protected void initVariables() {
        Bundle bundle = getArguments();
        // A missing arguments bundle makes this call throw NullPointerException. A missing key
        // leaves orderId null, which is then sent as order_id.
        orderId = bundle.getString("orderId");
        adapter = new DeliveryRouteAdapter();
        adapter.setDatas(orderLogs);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void fetchData() {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);

        OkHttpUtils.get().url(UrlConstants.GET_ORDER_LOG)
                .headers(CommonUtils.getHeader())
                .params(params)
                .tag(OrderDetailActivity.class)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("获取配送进程失败");
                    }

                    @Override
                    public void onResponse(JSONObject object, int id) {
                        if (object == null) {
                            CommonUtils.toast("获取配送进程失败");
                        } else {
                            // Any code other than 200 is ignored without a message, and the
                            // previous list stays on screen.
                            if (object.getIntValue("code") == 200) {
                                // The field now points to the parsed list, so setDatas must be
                                // called again for the adapter to see it.
                                orderLogs = JSON.parseArray(object.getString("data"), OrderLog.class);
                                adapter.setDatas(orderLogs);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
