/*
 * Builds a full-width popup in one of two modes. In the first, it lists saved customer phone
 * entries and posts the chosen one on the EventBus. In the second, it offers delivery time slots
 * across five day tabs, today and the next four days, and posts the chosen day and slot to one of
 * two fragments. Both modes dim the host activity through backgroundAlpha and restore full opacity
 * in their dismiss listener. showPopWindow opens the popup at the top or bottom edge, or closes it
 * if it is already open.
 */
package com.velvefen.views;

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

import com.velvefen.adapters.BaseListViewAdapter;
import com.velvefen.model.MessageEvent;
import com.velvefen.model.UserTelInfo;
import com.evsatro.runfast.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 座机号或者上门时间 popwindow
 */
public class UserPopWindow extends PopupWindow {
    /**
     * Chooses the edge in showPopWindow: true means Gravity.BOTTOM and false means Gravity.TOP.
     */
    private boolean isDown;
    /**
     * Day label prefixed to the posted time; it starts as "今天" and a day-tab click replaces it
     * with that tab's text.
     */
    private String date = "今天";
    /**
     * Indexed by Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7, so the entry at index 0 is
     * never used by getDate.
     */
    private String[] weeks = {"星期", "周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * Only the time-slot constructor assigns this field; the phone-list constructor keeps its
     * adapter in a local variable of the same name.
     */
    private BaseListViewAdapter mbaseListViewAdapter;
    private Activity mContext;
    /**
     * Written by getSysTemTime as a side effect, so it is valid only after that call.
     */
    private int minuteS;

    /**
     * 设置背景透明度
     */
    public void backgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        // FLAG_DIM_BEHIND is added on every call, including the restoring call with 1f; the window
        // alpha carries the visual change.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * @param isDown   boolean 是否在下方显示
     * @param datas    data
     * @param whichFor 随选中结果一起发送的标识
     */
    public UserPopWindow(Activity context, boolean isDown, ArrayList<UserTelInfo> datas, String whichFor) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = mLayoutInflater.inflate(R.layout.userttelpopwindow, null);
        int height = context.getWindowManager().getDefaultDisplay().getHeight();
        int width = context.getWindowManager().getDefaultDisplay().getWidth();
        setContentView(convertView);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        update();
        this.isDown = isDown;

        ArrayList<String> list = new ArrayList<>();

        for (int i = 0; i < datas.size(); i++) {
            UserTelInfo info = datas.get(i);
            // Each row is the phone number, name and address joined by commas.
            String con = info.getCustomer_tel() + "," + info.getCustomer_name() + "," + info.getCustomer_address();
            list.add(con);
        }
        BaseListViewAdapter mbaseListViewAdapter = new BaseListViewAdapter(context, null, list, false);
        ListView mlistview = (ListView) convertView.findViewById(R.id.usertellistview_);
        mlistview.setAdapter(mbaseListViewAdapter);
        UserPopWindow mPopWindow = this;
        mlistview.setOnItemClickListener((parent, view, position, id) -> {
            // Selecting a row posts its customer data. When the list is empty or the position
            // equals the list size, the popup only closes.
            if (datas.size() > 0 && position != datas.size()) {
                UserTelInfo userTelInfo = datas.get(position);
                EventBus.getDefault().post(new MessageEvent("SelfEntryFragment.setInfoByTel", whichFor, userTelInfo.getCustomer_tel(), userTelInfo.getCustomer_name(), userTelInfo.getCustomer_address(), userTelInfo.getCustomer_tag()));
                mPopWindow.dismiss();

            } else {
                mPopWindow.dismiss();
            }

        });
        // This constructor does not dim the activity, but dismissal still resets alpha to 1.
        setOnDismissListener(() -> backgroundAlpha(context, 1f));
    }

    /**
     * 获取系统当前小时 是整整几点多少分 ，
     */
    private int getSysTemTime() {
        Calendar instance = Calendar.getInstance();
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        // Stores the current minute in minuteS for the slot offset computed by the caller.
        minuteS = instance.get(Calendar.MINUTE);
        return hour;
    }

    /**
     * @param data    数据源
     * @param type    0 发给 SelfEntryFragment ，1 发给 SendImageOrderFragment
     */
    public UserPopWindow(Activity context, boolean isDown, String[] data, int type) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = mLayoutInflater.inflate(R.layout.usertimepopwindow, null);

        int height = context.getWindowManager().getDefaultDisplay().getHeight();
        int width = context.getWindowManager().getDefaultDisplay().getWidth();
        setContentView(convertView);
        setWidth(width);
        setHeight(height / 2);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        update();
        // Dims the activity as soon as the popup is built, before it is shown.
        backgroundAlpha(context, 0.6f);
        ArrayList<String> listTodayFirst = new ArrayList<>();
        ArrayList<String> listAll = new ArrayList<>();
        listAll.add("尽快送达");
        listTodayFirst.add("尽快送达");

        int hour = getSysTemTime();
        // At hour 23, today's list keeps only "尽快送达". Otherwise, it skips a count of leading slots
        // derived from the time, for example 09:25 gives (9+1)*6 + 25/10 + 1 = 63, so entries from
        // index 63 onward are added.
        if (hour != 23) {//将需要显示的提取出来放在集合里
            listTodayFirst.addAll(Arrays.asList(data).subList((hour + 1) * 6 + minuteS / 10 + 1, data.length));
        }
        // The other-days list always gets every entry of data after "尽快送达".
        listAll.addAll(Arrays.asList(data));


        this.isDown = isDown;
        mbaseListViewAdapter = new BaseListViewAdapter(context, listAll, listTodayFirst, false);
        ListView mlistview = (ListView) convertView.findViewById(R.id.usertimepopwindow_listview);
        CheckedTextView date0 = (CheckedTextView) convertView.findViewById(R.id.tv_date0);
        CheckedTextView date1 = (CheckedTextView) convertView.findViewById(R.id.tv_date1);
        CheckedTextView date2 = (CheckedTextView) convertView.findViewById(R.id.tv_date2);
        CheckedTextView date3 = (CheckedTextView) convertView.findViewById(R.id.tv_date3);
        CheckedTextView date4 = (CheckedTextView) convertView.findViewById(R.id.tv_date4);

        mlistview.setAdapter(mbaseListViewAdapter);
        UserPopWindow mPopWindow = this;
        mlistview.setOnItemClickListener((parent, view, position, id) -> {
            if (type == 0) {
                // Posts the current date label joined to the clicked item, so the text depends on
                // which day tab was clicked last.
                EventBus.getDefault().post(new MessageEvent("SelfEntryFragment" + "." + "setOverTime", date + mbaseListViewAdapter.getItem(position)));
            } else if (type == 1) {
                EventBus.getDefault().post(new MessageEvent("SendImageOrderFragment" + "." + "setOverTime", date + mbaseListViewAdapter.getItem(position)));
            }
            mPopWindow.dismiss();
        });
        CheckedTextView[] tvs = new CheckedTextView[]{date0, date1, date2, date3, date4};
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        for (int i = 0; i < tvs.length; i++) {
            if (i == 0) {
                tvs[i].setText("今天");
            } else {
                // now advances one day per tab, so tabs 1 to 4 show tomorrow through four days
                // ahead.
                now.add(Calendar.DATE, 1);
                tvs[i].setText(getDate(now));
            }
            UserPopWindow mWindow = this;
            // A final copy of i lets the listener lambda capture the tab index.
            int finalI = i;
            tvs[i].setOnClickListener(v -> {
                // Unchecks all tabs, then checks the clicked one, so at most one tab stays checked
                // after a click.
                for (CheckedTextView tv : tvs) {
                    tv.setChecked(false);
                }
                tvs[finalI].setChecked(true);
                if (finalI == 0) {
                    // The adapter receives false for the today tab and true for any later day.
                    mWindow.mbaseListViewAdapter.setData(false);
                } else {
                    mWindow.mbaseListViewAdapter.setData(true);
                }
                date = tvs[finalI].getText().toString();
            });
        }
        setOnDismissListener(() -> backgroundAlpha(context, 1f));
    }

    public void showPopWindow(View parentView) {
        // Calling showPopWindow while the popup is showing closes it, so repeated calls toggle it.
        if (!isShowing()) {
            if (isDown) {
                // 在底部显示popwindow
                showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
            } else {
                // 在顶部显示popwindow
                showAtLocation(parentView, Gravity.TOP, 0, 0);
            }
        } else {
            dismiss();
        }
    }

    private String getDate(Calendar now) {
        // Formats a day as "MM-dd (weekday) " with a trailing space so the slot text follows it; a
        // Monday gives DAY_OF_WEEK 2, which maps to "周一".
        return new SimpleDateFormat("MM-dd").format(now.getTime()) + " " + "(" + weeks[now.get(Calendar.DAY_OF_WEEK)] + ")" + " ";
    }
}
