/*
 * A popup window with two modes, each built by its own constructor. In the first, it lists
 * customer phone matches, and a click posts the chosen customer's details on the default EventBus.
 * In the second, it is a delivery-time picker with five day tabs, and a click posts the chosen
 * day's label joined to the chosen time. Both modes restore the host activity's window opacity
 * from their dismiss listener; the time picker also dims it when built. Callers construct the
 * window and then call showPopWindow, which shows or hides it depending on its current state and
 * on isDown.
 */
package com.evsatro.runfast.ui.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evsatro.runfast.R;
import com.evsatro.runfast.global.EventAction;
import com.evsatro.runfast.model.MessageEvent;
import com.evsatro.runfast.model.UserTelInfo;
import com.evsatro.runfast.ui.adapters.BaseListViewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserPopWindow extends PopupWindow {

    private Activity mContext;
    private BaseListViewAdapter mbaseListViewAdapter;
    /**
     * Text of the selected day tab, prepended to the picked time in the posted event. It starts
     * equal to the first tab's label, so a pick made without touching any tab is prefixed the same
     * way.
     */
    private String date = "今天";
    /**
     * Indexed by Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7 (Saturday); slot 0 only
     * pads the array so that index 2 reads the Monday label.
     */
    private String[] weeks = {"星期", "周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * Minute of the hour, written by getSysTemTime and read right after it to cut earlier slots
     * from today's list.
     */
    private int minuteS;
    /**
     * Chooses the gravity in showPopWindow: true anchors the window at the bottom, false at the
     * top.
     */
    private boolean isDown;

    /**
     * Sets the alpha of the whole activity window and turns on dimming behind it; 0.6f greys the
     * screen while the time picker is open, and 1.0f from the dismiss listeners restores it.
     */
    public void backgroundAlpha(Activity mContext, float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mContext.getWindow().setAttributes(lp);
    }

    /**
     * Phone-match mode: the window spans the screen width, wraps its content height and is not
     * focusable.
     */
    public UserPopWindow(Activity context, boolean isDown, ArrayList<UserTelInfo> infos, String entryTage) {

        // 初始化自定义view
        View contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.userttelpopwindow, null);
        int sH = context.getWindowManager().getDefaultDisplay().getHeight();
        int sW = context.getWindowManager().getDefaultDisplay().getWidth();


        // 设置view
        this.setContentView(contentView);
        // 设置宽高
        this.setWidth(sW);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(false);
        ColorDrawable dw = new ColorDrawable(0);
        // 设置背景
        this.setBackgroundDrawable(dw);
        // 设置点击外部消失
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        this.isDown = isDown;
        // Builds one row per customer as "tel,name,address" in the same order as infos, so a
        // clicked position maps back to infos.get(position).
        final ArrayList<String> showorder_detail_by_tel = new ArrayList<>();
        for (int i = 0; i < infos.size(); i++) {
            UserTelInfo userTelInfo = infos.get(i);
            showorder_detail_by_tel.add(userTelInfo.getCustomer_tel() + "," + userTelInfo.getCustomer_name() + "," + userTelInfo.getCustomer_address());
        }
        BaseListViewAdapter mbaseListViewAdapter = new BaseListViewAdapter(context, null, showorder_detail_by_tel, false);

        ListView mListview = contentView.findViewById(R.id.usertellistview_);
        mListview.setAdapter(mbaseListViewAdapter);
        mListview.setOnItemClickListener((adapterView, view, i, l) -> {
            // A click on an empty list, or at a position equal to infos.size(), only dismisses.
            // Otherwise five strings are posted in a fixed order that receivers depend on:
            // entryTage, tel, name, address, tag.
            if (infos.size() > 0 && i != infos.size()) {
                UserTelInfo userTelInfo = infos.get(i);
                List<String> args = new ArrayList<>();
                args.add(entryTage);
                args.add(userTelInfo.getCustomer_tel());
                args.add(userTelInfo.getCustomer_name());
                args.add(userTelInfo.getCustomer_address());
                args.add(userTelInfo.getCustomer_tag());
                EventBus.getDefault().post(new MessageEvent<>(EventAction.SELF_ENTRY_FRAGMENT_SET_INFO_BY_TEL, args));
                this.dismiss();
            } else {
                this.dismiss();
            }
        });


        // 添加pop窗口关闭事件
        this.setOnDismissListener(() -> backgroundAlpha(context, 1.0f));
    }

    /**
     * Time-picker mode: half the screen tall and focusable, and the activity stays dimmed at 0.6
     * until dismissal. preTime picks which screen's event receives the chosen time.
     */
    public UserPopWindow(Activity context, boolean isDown, String[] times, int preTime) {

        // 初始化自定义view
        View contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.usertimepopwindow, null);
        int sH = context.getWindowManager().getDefaultDisplay().getHeight();
        int sW = context.getWindowManager().getDefaultDisplay().getWidth();


        // 设置view
        this.setContentView(contentView);
        // 设置宽高
        this.setWidth(sW);
        this.setHeight(sH / 2);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0);
        // 设置背景
        this.setBackgroundDrawable(dw);
        // 设置弹出icon点击消失
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        //设置背景变灰
        backgroundAlpha(context, 0.6f);

        List<String> list = new ArrayList<>();
        // mlist holds every slot for later days, and list holds only today's remaining slots; both
        // start with the same as-soon-as-possible entry.
        final List<String> mlist = new ArrayList<>();
        mlist.add("尽快送达");
        list.add("尽快送达");
        // Must run before the sublist index below is built, because it also stores minuteS.
        int sysTemTime = getSysTemTime();
        if (sysTemTime != 23) {
            // The start index adds six per hour plus the tens of minutes. At 09:25 it is (9+1)*6 +
            // 25/10 + 1 = 63, so entries 0 to 62 of times are left out of today's list. At hour 23
            // nothing beyond the first entry is added.
            list.addAll(Arrays.asList(times).subList(((sysTemTime + 1) * 6) + minuteS / 10 + 1, times.length));
        }
        mlist.addAll(Arrays.asList(times));
        this.isDown = isDown;
        // The adapter gets both lists; the tab listeners below call setData(false) for today and
        // setData(true) for any later day.
        mbaseListViewAdapter = new BaseListViewAdapter(context, mlist, list, false);

        ListView mListview = contentView.findViewById(R.id.usertimepopwindow_listview);
        CheckedTextView tv_date = contentView.findViewById(R.id.tv_date0);
        CheckedTextView tv_date2 = contentView.findViewById(R.id.tv_date1);
        CheckedTextView tv_date3 = contentView.findViewById(R.id.tv_date2);
        CheckedTextView tv_date4 = contentView.findViewById(R.id.tv_date3);
        CheckedTextView tv_date5 = contentView.findViewById(R.id.tv_date4);
        mListview.setAdapter(mbaseListViewAdapter);
        mListview.setOnItemClickListener((parent, view, position, id) -> {
            // preTime values 0 and 1 post to different event actions; any other value posts
            // nothing and only dismisses.
            if (preTime == 0) {
                EventBus.getDefault().post(new MessageEvent<>(EventAction.SELF_ENTRY_FRAGMENT_SET_OVER_TIME, date + mbaseListViewAdapter.getItem(position)));
            } else if (preTime == 1) {
                EventBus.getDefault().post(new MessageEvent<>(EventAction.SEND_IMAGE_ORDER_FRAGMENT_SET_OVER_TIME, date + mbaseListViewAdapter.getItem(position)));
            }
            this.dismiss();
        });
        final CheckedTextView[] tvs = {tv_date, tv_date2, tv_date3, tv_date4, tv_date5};

        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        // Tab 0 is labelled as today. Each later tab advances the calendar one day before
        // formatting, which gives four "MM-dd (weekday)" labels for the following days.
        for (int i = 0; i < 5; i++) {
            if (i == 0) {
                tvs[i].setText("今天");
            } else {
                calendar.add(Calendar.DATE, +1);
                tvs[i].setText(getDate(calendar));
            }
            int finalI = i;
            // Clicking a tab unchecks all five, checks itself, switches the adapter's flag and
            // stores the tab's label in the date field for the next time pick.
            tvs[i].setOnClickListener(view -> {
                for (CheckedTextView tv : tvs) {
                    tv.setChecked(false);
                }
                tvs[finalI].setChecked(true);
                if (finalI == 0) {
                    mbaseListViewAdapter.setData(false);
                } else {
                    mbaseListViewAdapter.setData(true);
                }
                UserPopWindow.this.date = tvs[finalI].getText().toString();
            });
        }

        // 添加pop窗口关闭事件
        this.setOnDismissListener(() -> backgroundAlpha(context, 1.0f));
    }

    // 获取系统当前小时，并记录当前分钟
    private int getSysTemTime() {
        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        minuteS = calendar.get(Calendar.MINUTE);
        return hourOfDay;
    }

    /**
     * @Description：显示弹窗
     */

    public void showPopWindow(View parent) {
        // Works as a toggle: a call while the window is showing dismisses it instead. Both offsets
        // are zero, so the window sits flush against the chosen edge.
        if (!this.isShowing()) {

            if (isDown) {
                // 以下拉方式显示popupwindow
                this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            } else {
                this.showAtLocation(parent, Gravity.TOP, 0, 0);
            }

        } else {
            this.dismiss();
        }
    }

    /**
     * @Description: 获取日期及周几
     */
    private String getDate(Calendar calendar) {
        // For example, a calendar on a Monday formats as "MM-dd (" + weeks[2] + ") ", trailing
        // space included.
        SimpleDateFormat df = new SimpleDateFormat("MM-dd");
        Date date = calendar.getTime();
        String s = df.format(date);
        return s + " (" + weeks[calendar.get(Calendar.DAY_OF_WEEK)] + ") ";
    }


}
