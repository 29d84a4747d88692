/*
 * Shows the user's coupons in two swipeable tabs linked to a SlidingTabLayout. Both tabs are
 * CouponFragment instances, told apart only by the "type" string in their arguments. initVariables
 * uses the pager and tab layout found in initView, so initView has to run first. The info button
 * opens a dialog with the coupon rules.
 */
package com.velvefen.activities;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.velvefen.base.BaseActivity;
import com.velvefen.fragments.CouponFragment;
import com.velvefen.views.SimpleDialog;
import com.evsatro.runfast.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class CouponActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btnBack;
    private TextView tvTitle;
    private SlidingTabLayout tabLayout;
    private ImageButton btnInfo;
    private ViewPager pager;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_coupon);

        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnInfo = (ImageButton) findViewById(R.id.btn_info);
        btnInfo.setOnClickListener(this);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);

        pager = (ViewPager) findViewById(R.id.pager);

        tvTitle.setText("我的优惠券");
    }

    @Override
    protected void initVariables() {

        // Each tab gets its own Bundle so the two fragments receive different "type" values. The
        // first tab ("充值赠送") gets "2" and the second ("团队赠送") gets "1".
        Bundle chongzhi = new Bundle();
        chongzhi.putString("type", "2");
        Bundle team = new Bundle();
        team.putString("type", "1");

        // Pages are created in the order they are added, so tab index 0 is the "type" = "2" list.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add("充值赠送", CouponFragment.class, chongzhi)
                .add("团队赠送", CouponFragment.class, team)
                .create());

        pager.setAdapter(adapter);

        // Linked after setAdapter, because the tab layout takes its titles and page count from the
        // adapter already set on the pager.
        tabLayout.setViewPager(pager);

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
            case R.id.btn_info:
                // The positive button is given DialogFragment::dismiss as its listener, so tapping
                // it closes the dialog fragment that invoked it.
                new SimpleDialog.Builder().setTitle("规则说明")
                        .setMessage("1.发单优惠券在发单时使用，可抵扣部分配送费；\n" +
                                "2.发单时默认使用折扣力度最高的优惠券，相同折扣优先使用到期时间最近的优惠券；\n" +
                                "3.撤回已使用优惠券订单，优惠券退还；\n" +
                                "4.追加小费不使用优惠券计算，计入券后价；\n" +
                                "5.预定时间的订单，按照下单时间使用优惠券；\n" +
                                "6.使用折扣券后，优惠金额最低为0.01元。")
                        .setPositiveButton("知道了", DialogFragment::dismiss)
                        .show(this);
                break;
        }
    }

}
