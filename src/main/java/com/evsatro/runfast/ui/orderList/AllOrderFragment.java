/*
 * Hosts eight order-list pages in a ViewPager under a tab strip and coordinates them with other
 * screens over EventBus. Each page is an OrdersFragment whose arguments carry an orderType equal
 * to its tab index. Page selection and visibility changes post MAIN_ACTIVITY_SHOW_EDIT, true only
 * for the first two tabs; a page change also tells the lists to cancel edit mode. Two subscribers
 * relay a batch-edit request to the lists and turn a JSON count payload into badges on the first
 * four tabs. They receive events only between registration in initVariables and unregistration in
 * onDestroyView.
 */
package com.evsatro.runfast.ui.orderList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;
import com.evsatro.runfast.base.BaseFragmentNoP;
import com.evsatro.runfast.databinding.AllOrderFragmentBinding;
import com.evsatro.runfast.global.EventAction;
import com.evsatro.runfast.model.MessageEvent;
import com.evsatro.runfast.views.FlycoTabLayout.widget.MsgView;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllOrderFragment extends BaseFragmentNoP<AllOrderFragmentBinding> {

    /**
     * 设置数据
     */
    public static AllOrderFragment newInstance(Bundle data) {
        AllOrderFragment indexFragment = new AllOrderFragment();
        indexFragment.setArguments(data);
        return indexFragment;
    }


    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // 当前显示Fragment
        if (isVisibleToUser) {
            if (binding.pager.getCurrentItem() > 1) {
                EventBus.getDefault().post(new MessageEvent<>(EventAction.MAIN_ACTIVITY_SHOW_EDIT, false));
            } else {
                EventBus.getDefault().post(new MessageEvent<>(EventAction.MAIN_ACTIVITY_SHOW_EDIT, true));
            }
        }
    }

    @Override
    protected AllOrderFragmentBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        return AllOrderFragmentBinding.inflate(inflater, container, false);
    }

    @Override
    protected void initVariables() {
        // Paired with unregister in onDestroyView, so both @Subscribe handlers run only while the
        // view binding they touch exists.
        EventBus.getDefault().register(this);

        // Bundle i carries orderType i, so the page at tab index i gets orderType i, from 0 for
        // 待发单 to 7 for 异常单.
        Bundle[] data = new Bundle[8];
        for (int i = 0; i < data.length; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("orderType", i);
            data[i] = bundle;
        }
        // The order of the add calls fixes each tab's index, which the position checks and the
        // badge indexes below depend on.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(),
                FragmentPagerItems.with(mActivity)
                        .add("待发单", OrdersFragment.class, data[0])
                        .add("待接单", OrdersFragment.class, data[1])
                        .add("待取单", OrdersFragment.class, data[2])
                        .add("配送中", OrdersFragment.class, data[3])
                        .add("已送达", OrdersFragment.class, data[4])
                        .add("已撤销", OrdersFragment.class, data[5])
                        .add("历史订单", OrdersFragment.class, data[6])
                        .add("异常单", OrdersFragment.class, data[7])
                        .create());

        binding.pager.setAdapter(adapter);
        binding.tabLayout.setViewPager(binding.pager);
        // Tab 1 (待接单) is selected at startup rather than tab 0.
        binding.tabLayout.setCurrentTab(1);
        // A limit of 10 is more than the 8 pages, so all pages are created and kept alive rather
        // than rebuilt while swiping.
        binding.pager.setOffscreenPageLimit(10);    //预加载

        binding.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Any list in edit mode leaves it first. Positions 0 and 1 then post true and
                // later positions post false; for example, position 3 (配送中) posts false.
                EventBus.getDefault().post(new MessageEvent<>(EventAction.ORDERS_FRAGMENT_CANCEL_EDIT));
                if (position > 1) {
                    EventBus.getDefault().post(new MessageEvent<>(EventAction.MAIN_ACTIVITY_SHOW_EDIT, false));
                } else {
                    EventBus.getDefault().post(new MessageEvent<>(EventAction.MAIN_ACTIVITY_SHOW_EDIT, true));
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });
    }

    @Override
    protected void fetchData() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 批量发单/接单
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editOrders(MessageEvent event) {
        // Turns ALL_ORDER_FRAGMENT_EDIT_ORDERS into ORDERS_FRAGMENT_EDIT_ORDERS for the list
        // pages; any other action is ignored.
        if (EventAction.ALL_ORDER_FRAGMENT_EDIT_ORDERS == event.getAction()) {
            EventBus.getDefault().post(new MessageEvent<>(EventAction.ORDERS_FRAGMENT_EDIT_ORDERS));
        }
    }

    /**
     * 更新各标签的订单数量角标
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeDotsEvent(MessageEvent<String> event) {
        // Generic types are erased at runtime, so this handler receives every MessageEvent; the
        // action check keeps other payloads from being parsed as JSON.
        if (event.getAction() == EventAction.ALL_ORDER_FRAGMENT_CHANGE_DOTS) {

            // The payload is a JSON object string whose counts, stored as strings, are
            // wait_send_count, wait_get_count, wait_take_count and send_count for tabs 0 to 3.
            // Tabs 4 to 7 never get a badge.
            JSONObject jsonObject = JSON.parseObject(event.getValue());

            // "0" hides the badge and "99+" shows it as 100. Any other value is parsed as an
            // integer, so "12" shows 12, and a non-numeric value makes Integer.valueOf throw
            // NumberFormatException.
            switch (jsonObject.getString("wait_send_count")) {
                case "0":
                    binding.tabLayout.hideMsg(0);
                    break;
                case "99+":
                    binding.tabLayout.showMsg(0, 100);
                    break;
                default:
                    binding.tabLayout.showMsg(0, Integer.valueOf(jsonObject.getString("wait_send_count")));
                    break;
            }
            // The badge style is reapplied on every update, even right after the badge was hidden:
            // margin values -3 and 10, white fill, red text, no stroke and text size 11.
            binding.tabLayout.setMsgMargin(0, -3, 10);
            MsgView rtv_waitSend = binding.tabLayout.getMsgView(0);
            rtv_waitSend.setBackgroundColor(getResources().getColor(R.color.white));
            rtv_waitSend.setTextColor(getResources().getColor(R.color.red_text));
            rtv_waitSend.setStrokeWidth(0);
            rtv_waitSend.setTextSize(11);

            // Same rule for tab 1 (待接单), driven by wait_get_count.
            switch (jsonObject.getString("wait_get_count")) {
                case "0":
                    binding.tabLayout.hideMsg(1);
                    break;
                case "99+":
                    binding.tabLayout.showMsg(1, 100);
                    break;
                default:
                    binding.tabLayout.showMsg(1, Integer.valueOf(jsonObject.getString("wait_get_count")));
                    break;
            }
            binding.tabLayout.setMsgMargin(1, -3, 10);
            MsgView rtv_waitGet = binding.tabLayout.getMsgView(1);
            rtv_waitGet.setBackgroundColor(getResources().getColor(R.color.white));
            rtv_waitGet.setTextColor(getResources().getColor(R.color.red_text));
            rtv_waitGet.setStrokeWidth(0);
            rtv_waitGet.setTextSize(11);

            // Same rule for tab 2 (待取单), driven by wait_take_count.
            switch (jsonObject.getString("wait_take_count")) {
                case "0":
                    binding.tabLayout.hideMsg(2);
                    break;
                case "99+":
                    binding.tabLayout.showMsg(2, 100);
                    break;
                default:
                    binding.tabLayout.showMsg(2, Integer.valueOf(jsonObject.getString("wait_take_count")));
                    break;
            }
            binding.tabLayout.setMsgMargin(2, -3, 10);
            MsgView rtv_waitTake = binding.tabLayout.getMsgView(2);
            rtv_waitTake.setBackgroundColor(getResources().getColor(R.color.white));
            rtv_waitTake.setTextColor(getResources().getColor(R.color.red_text));
            rtv_waitTake.setStrokeWidth(0);
            rtv_waitTake.setTextSize(11);

            // Same rule for tab 3 (配送中), driven by send_count.
            switch (jsonObject.getString("send_count")) {
                case "0":
                    binding.tabLayout.hideMsg(3);
                    break;
                case "99+":
                    binding.tabLayout.showMsg(3, 100);
                    break;
                default:
                    binding.tabLayout.showMsg(3, Integer.valueOf(jsonObject.getString("send_count")));
                    break;
            }
            binding.tabLayout.setMsgMargin(3, -3, 10);
            MsgView rtv_send = binding.tabLayout.getMsgView(3);
            rtv_send.setBackgroundColor(getResources().getColor(R.color.white));
            rtv_send.setTextColor(getResources().getColor(R.color.red_text));
            rtv_send.setStrokeWidth(0);
            rtv_send.setTextSize(11);
        }
    }
}
