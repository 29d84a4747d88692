package com.velvefen.activities;

import android.os.Bundle;
import java.util.HashMap;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evsatro.runfast.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.base.BaseActivity;
import com.velvefen.http.HttpMethod;
import com.velvefen.utils.CommonUtils;
import com.velvefen.fragments.DeliveryRouteFragment;
import com.velvefen.fragments.OrderInfoFragment;

/**
 * An order's detail, opened with extra orderId from the order lists and the search: the order's
 * information and its delivery timeline as two tabs. Their requests are tagged with this class, so
 * they end with it (BaseActivity.onDestroy cancels the tag).
 */
public class OrderDetailActivity extends BaseActivity {
    private static final int ADD_TIP = 1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_detail);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText("订单详情");
    }

    @Override
    protected void initVariables() {
        Bundle args = new Bundle();
        args.putString("orderId", getIntent().getStringExtra("orderId"));
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add("订单信息", OrderInfoFragment.class, args)
                .add("配送进程", DeliveryRouteFragment.class, args)
                .create()));
        ((SlidingTabLayout) findViewById(R.id.tab_layout)).setViewPager(pager);
    }

    @Override
    protected void fetchData() {
    }

    /** Adds a tip to the order (AddMoneyDialog's answer, through AddTipCallback). */
    public void addTip(String orderId, String tip) {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("tip", tip);
        doHttp(ADD_TIP, HttpMethod.POST, UrlConstants.ADD_TIP, params, OrderDetailActivity.class);
    }

    @Override
    protected void onHttpRequest(int flag, JSONObject response) {
        if (response == null) {
            CommonUtils.toast("操作失败");
        } else {
            CommonUtils.toast(response.getIntValue("code") == 200 ? "操作成功" : response.getString("message"));
        }
    }
}
