package com.velvefen.fragments;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.widget.MsgView;
import com.velvefen.activities.SearchOrderActivity;
import com.velvefen.base.BaseFragment;
import com.velvefen.model.MessageEvent;
import com.evsatro.runfast.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts eight OrdersFragment tabs and relays EventBus MessageEvents, matched by action string,
 * between MainActivity and the tab fragments.
 */
public class AllOrderFragment extends BaseFragment {
    private ViewPager pager;
    private SlidingTabLayout tabLayout;

    public AllOrderFragment() {
        // Required empty public constructor
    }


    public static AllOrderFragment newInstance(Bundle args) {
        AllOrderFragment fragment = new AllOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_order, container, false);
        // Paired with unregister in onDestroyView, so subscription follows the view's lifetime.
        EventBus.getDefault().register(this);
        tabLayout = view.findViewById(R.id.tab_layout);
        pager = view.findViewById(R.id.pager);
        // The app's order search (orders in delivery) opens from this page.
        view.findViewById(R.id.tv_search).setOnClickListener(v -> startActivity(new Intent(mActivity, SearchOrderActivity.class)));
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInits) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInits);

        if (isVisibleToUser) {

            // Only tabs 0 and 1 get the edit action. This rule is repeated in onPageSelected, so
            // keep both in step.
            if (pager.getCurrentItem() > 1) {
                EventBus.getDefault().post(new MessageEvent("MainActivity.showEdit", false));
            } else {
                EventBus.getDefault().post(new MessageEvent("MainActivity.showEdit", true));
            }
        } else {
            // MainActivity's edit button belongs to this page: it goes when another page shows.
            EventBus.getDefault().post(new MessageEvent("MainActivity.showEdit", false));
        }
    }

    @Override
    protected void initVariables() {
        // Bundle i carries orderType i, so each tab's orderType equals its tab index. The add()
        // order below must keep that mapping.
        Bundle[] bundles = new Bundle[8];
        for (int i = 0; i < bundles.length; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("orderType", i);
            bundles[i] = bundle;
        }

        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), FragmentPagerItems.with(mActivity)
                .add("待发单", OrdersFragment.class, bundles[0])
                .add("待接单", OrdersFragment.class, bundles[1])
                .add("待取单", OrdersFragment.class, bundles[2])
                .add("配送中", OrdersFragment.class, bundles[3])
                .add("已送达", OrdersFragment.class, bundles[4])
                .add("已撤销", OrdersFragment.class, bundles[5])
                .add("历史订单", OrdersFragment.class, bundles[6])
                .add("异常单", OrdersFragment.class, bundles[7])
                .create());

        pager.setAdapter(adapter);
        tabLayout.setViewPager(pager);
        // Opens on the second tab, index 1, not the first.
        tabLayout.setCurrentTab(1);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                //切换页面时结束一次编辑
                EventBus.getDefault().post(new MessageEvent("OrdersFragment" + "" + ".cancelEdit"));

                // Same rule as in onVisibleToUserChanged: edit is shown only on tabs 0 and 1.
                if (position > 1) {
                    EventBus.getDefault().post(new MessageEvent("MainActivity.showEdit", false));
                } else {
                    EventBus.getDefault().post(new MessageEvent("MainActivity.showEdit", true));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void fetchData() {

    }

    /**
     * Every MessageEvent reaches both subscribers, so each one filters on its own action string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editOrders(MessageEvent event) {
        if ("AllOrderFragment.editOrders".equals(event.action)) {
            // Forwards the request to the current tab by index. For example, tab 3 yields
            // "OrdersFragment3.editOrders".
            EventBus.getDefault().post(new MessageEvent("OrdersFragment"+tabLayout.getCurrentTab() + ".editOrders"));
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeDotsEvent(MessageEvent event) {

        if (event.action.equals("AllOrderFragment.changeDots")) {

            // s0 is a JSON string carrying the badge counts for the first four tabs, keyed by the
            // names read below.
            JSONObject jsonObject = JSON.parseObject(event.s0);

            // For each count, "0" hides the badge, "99+" is shown as 100 (a value above 99), and
            // any other value is parsed as an integer.
            switch (jsonObject.getString("wait_send_count")) {
                case "0":
                    tabLayout.hideMsg(0);
                    break;
                case "99+":
                    tabLayout.showMsg(0, 100);
                    break;
                default:

                    tabLayout.showMsg(0, Integer.valueOf(jsonObject.getString("wait_send_count")));
                    break;
            }
            // Margin and colours are applied after every show or hide, whichever branch ran.
            tabLayout.setMsgMargin(0, -3, 10);
            MsgView rtv = tabLayout.getMsgView(0);
            rtv.setBackgroundColor(getResources().getColor(R.color.white));
            rtv.setTextColor(getResources().getColor(R.color.red));
            rtv.setStrokeWidth(0);

            // Tab 1 is handled as tab 0 was, using wait_get_count.
            switch (jsonObject.getString("wait_get_count")) {
                case "0":
                    tabLayout.hideMsg(1);
                    break;
                case "99+":
                    tabLayout.showMsg(1, 100);
                    break;
                default:

                    tabLayout.showMsg(1, Integer.valueOf(jsonObject.getString("wait_get_count")));
                    break;
            }
            tabLayout.setMsgMargin(1, -3, 10);
             rtv = tabLayout.getMsgView(1);
            rtv.setBackgroundColor(getResources().getColor(R.color.white));
            rtv.setTextColor(getResources().getColor(R.color.red));
            rtv.setStrokeWidth(0);

            // Tab 2 is handled the same way, using wait_take_count.
            switch (jsonObject.getString("wait_take_count")) {
                case "0":
                    tabLayout.hideMsg(2);
                    break;
                case "99+":
                    tabLayout.showMsg(2, 100);
                    break;
                default:

                    tabLayout.showMsg(2, Integer.valueOf(jsonObject.getString("wait_take_count")));
                    break;
            }
            tabLayout.setMsgMargin(2, -3, 10);
            rtv = tabLayout.getMsgView(2);
            rtv.setBackgroundColor(getResources().getColor(R.color.white));
            rtv.setTextColor(getResources().getColor(R.color.red));
            rtv.setStrokeWidth(0);

            // Tab 3 is handled the same way, using send_count. Tabs 4 to 7 never get a badge here.
            switch (jsonObject.getString("send_count")) {
                case "0":
                    tabLayout.hideMsg(3);
                    break;
                case "99+":
                    tabLayout.showMsg(3, 100);
                    break;
                default:

                    tabLayout.showMsg(3, Integer.valueOf(jsonObject.getString("send_count")));
                    break;
            }
            tabLayout.setMsgMargin(3, -3, 10);
             rtv = tabLayout.getMsgView(3);
            rtv.setBackgroundColor(getResources().getColor(R.color.white));
            rtv.setTextColor(getResources().getColor(R.color.red));
            rtv.setStrokeWidth(0);
        }
    }
}
