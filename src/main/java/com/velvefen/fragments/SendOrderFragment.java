/*
 * Shows the order-sending screen as a pager with two swipeable tabs, one for manual entry and one
 * for sending an order by photo, linked to a sliding tab strip. The fragment registers on the
 * default EventBus when its view is built and unregisters in onDestroy. While registered, a
 * MessageEvent carrying a particular action string brings the manual-entry tab to the front.
 */
package com.velvefen.fragments;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.velvefen.base.BaseFragment;
import com.velvefen.model.MessageEvent;
import com.evsatro.runfast.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发单页面
 */
public class SendOrderFragment extends BaseFragment {
    private SlidingTabLayout tabLayout;
    private ViewPager pager;

    public static SendOrderFragment newInstance(Bundle args) {
        SendOrderFragment fragment = new SendOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_send_order, container, false);
        // Registration happens here while unregistering happens in onDestroy, so events can reach
        // switch0 during the whole span between them.
        EventBus.getDefault().register(this);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.tab_layout);
        pager = (ViewPager) view.findViewById(R.id.pager);
        // The order of the add calls sets the tab indexes: manual entry is index 0 and photo
        // ordering is index 1, which switch0 relies on. The child fragment manager ties the pages'
        // lifecycle to this fragment.
        FragmentPagerItemAdapter adapterImg = new FragmentPagerItemAdapter(
                getChildFragmentManager(), FragmentPagerItems.with(mActivity)
                .add("手动输入", SelfEntryFragment.class)
                .add("拍照发单", SendImageOrderFragment.class)
                .create()
        );
        pager.setAdapter(adapterImg);
        tabLayout.setViewPager(pager);
        tabLayout.setTabPadding(0);
    }

    @Override
    protected void fetchData() {
    }

    /**
     * 切换到手动输入
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switch0(MessageEvent ev) {
        // EventBus hands every MessageEvent to this method, so the action string filters out
        // events meant for other screens.
        if ("SendOrderFragment.switch0".equals(ev.action)) {
            tabLayout.setCurrentTab(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
