/*
 * initView finds the views, and initVariables then builds a four-tab pager on them, so initView
 * must run first. The first tab is CenterWaitOrderFragment; the other three are
 * CenterOrderFragment, each with a Bundle "type" of 1 to 3 in tab order. The search button posts
 * two MessageEvents on the default EventBus: the trimmed keyword first, then the reload request.
 * That order lets each list take the keyword before it reloads. onClick handles only the back and
 * search buttons.
 */
package com.velvefen.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evsatro.runfast.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.velvefen.base.BaseActivity;
import com.velvefen.fragments.CenterOrderFragment;
import com.velvefen.fragments.CenterWaitOrderFragment;
import com.velvefen.model.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The merchant's centre orders: those waiting for a courier, then those received, at the site and
 * delivered, each list a tab. A search hands the keyword to every list and reloads the one shown.
 */
public class CenterOrdersActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton btnBack;
    private TextView tvTitle;
    private EditText etKeyword;
    private SlidingTabLayout tabLayout;
    private ViewPager pager;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_center_orders);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etKeyword = (EditText) findViewById(R.id.et_keyword);
        findViewById(R.id.btn_search).setOnClickListener(this);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        pager = (ViewPager) findViewById(R.id.pager);
        tvTitle.setText("中心订单");
    }

    @Override
    protected void initVariables() {
        // CenterOrderFragment's type is the status its list holds
        Bundle[] types = new Bundle[4];
        // The loop starts at 1, so types[0] stays null and is never used. Each index equals both
        // its type and its tab position: 已收单 1, 在站点 2, 已送达 3.
        for (int i = 1; i < types.length; i++) {
            types[i] = new Bundle();
            types[i].putInt("type", i);
        }
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add("待收单", CenterWaitOrderFragment.class)
                .add("已收单", CenterOrderFragment.class, types[1])
                .add("在站点", CenterOrderFragment.class, types[2])
                .add("已送达", CenterOrderFragment.class, types[3])
                .create());
        pager.setAdapter(adapter);
        tabLayout.setViewPager(pager);
        // Opens on the first tab, 待收单.
        tabLayout.setCurrentTab(0);
    }

    @Override
    protected void fetchData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_search:
                // An empty field posts an empty keyword, as the field was trimmed.
                EventBus.getDefault().post(new MessageEvent("setCenterKeyword", etKeyword.getText().toString().trim()));
                // Posted second, after the keyword event.
                EventBus.getDefault().post(new MessageEvent("searchCenterOrders"));
                break;
        }
    }
}
