/*
 * Builds one of two popups. The first lists saved customer entries as "tel,name,address" and posts
 * the tapped entry on EventBus. The second offers delivery time slots for today or one of the next
 * four days and posts the chosen day label joined to the slot text. Only the time popup dims the
 * host activity, to 0.6, when it is created; both restore full opacity on dismiss. showPopWindow
 * toggles the window and places it at the bottom or top edge according to the isdownpop flag.
 */
package com.evsatro.myview;

import android.app.Activity;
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
import com.sellevik.model.MessageEvent;
import com.sellevik.model.UserTelInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserPopWindow  extends PopupWindow {
	private Activity mContext;
	private boolean isDown;
    /**
     * Kept as a field so the slot click handler and the date tabs can read and switch the same
     * adapter.
     */
    private BaseListViewAdapter mbaseListViewAdapter;
    /**
     * Prefix for the posted slot text. It stays "今天" until a date tab is tapped, then takes that
     * tab's text.
     */
    private String date = "今天";
	/**
	 * Index 0 is a filler, so the values 1 (Sunday) to 7 (Saturday) from Calendar.DAY_OF_WEEK
	 * index straight into the array.
	 */
	private String[] weeks = new String[]{"星期","周日", "周一", "周二", "周三", "周四", "周五", "周六"};


    /**
     * Customer-list popup: full width, height fits its content, and it does not take focus.
     */
    public UserPopWindow(Activity context, boolean isdownpop, ArrayList<UserTelInfo> usertelinfo, String who) {
        // 设置PopupWindow的View
        View conentView = LayoutInflater.from(context).inflate(
                R.layout.userttelpopwindow, null);
        // 设置弹出窗体的宽高
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        this.setContentView(conentView);
        this.setWidth(w);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(false);
        this.setBackgroundDrawable(new ColorDrawable(0x0000000));

        this.setOutsideTouchable(true);
        this.update();

        this.isDown = isdownpop;

        ArrayList<String> telList = new ArrayList<String>();
		for (int i = 0; i < usertelinfo.size(); i++) {
			UserTelInfo userTelInfo = usertelinfo.get(i);
			// Entries are joined as "tel,name,address" for display.
			String info = userTelInfo.getCustomer_tel()+","+userTelInfo.getCustomer_name()+","+userTelInfo.getCustomer_address();
			telList.add(info);
		}
        BaseListViewAdapter telAdapter = new BaseListViewAdapter(context, null, telList,false);
        ListView listView = (ListView) conentView
                .findViewById(R.id.usertellistview_);
        listView.setAdapter(telAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // An empty list, or a tap on a position equal to the list size, only closes the popup.
            if (usertelinfo.size() > 0 && position!=usertelinfo.size()) {
                UserTelInfo userTelInfo = usertelinfo.get(position);
                // The event carries who plus the entry's tel, name, address and tag, keyed
                // "SelfEntryFragment.setInfoByTel".
                EventBus.getDefault().post(new MessageEvent("SelfEntryFragment.setInfoByTel", who,userTelInfo.getCustomer_tel(),userTelInfo.getCustomer_name(),userTelInfo.getCustomer_address(),userTelInfo.getCustomer_tag()));
                UserPopWindow.this.dismiss();
            }else {
                UserPopWindow.this.dismiss();
            }
        });
        this.setOnDismissListener(() -> {
            // 设置背景颜色变化，变回原来透明度
            backgroundAlpha(context, 1f);
        });

    }

	/**
	 * Returns the hour and, as a side effect, stores the minute in minuteS, so it must run before
	 * minuteS is read.
	 */
	private int getSysTemTime() {
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		minuteS = c.get(Calendar.MINUTE);
		return hour;
	}
	private int minuteS;
	/**
	 * Time-slot popup: full width and half the screen height. test holds the slot labels, and who
	 * picks the event key.
	 */
	public UserPopWindow(Activity context, boolean isdownpop, String test[], int who) {
		View conentView = LayoutInflater.from(context).inflate(
				R.layout.usertimepopwindow, null);
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的宽高
		this.setContentView(conentView);
		this.setWidth(w);
		this.setHeight((int) (h / 2));
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x0000000));

		this.setOutsideTouchable(true);
		this.update();

		backgroundAlpha(context, 0.6f);// 0.0-1.0

		ArrayList<String> telList = new ArrayList<String>();
		// newtestList holds every slot for the later days; telList holds only the slots still
		// ahead today. Both start with "尽快送达".
		ArrayList<String> newtestList = new ArrayList<String>();
		newtestList.add("尽快送达");
		telList.add("尽快送达");

		// 今天只列出当前时间之后的时段
		int sysTemTime = getSysTemTime();
		// At hour 23 nothing from test is added, so today offers only "尽快送达".
		if (sysTemTime != 23) {
			// Start index is (hour + 1) * 6 + minute / 10 + 1, e.g. 14:25 gives 15 * 6 + 2 + 1 =
			// 93. test needs at least that many entries, or subList throws
			// IndexOutOfBoundsException.
			List<String> asList = Arrays.asList(test).subList(((sysTemTime + 1)*6+minuteS/10+1), test.length);
			telList.addAll(asList);
		}
		newtestList.addAll(Arrays.asList(test));


		this.isDown = isdownpop;
		// The adapter gets both lists; the date tabs below call setData(false) for today and
		// setData(true) for any later day.
		mbaseListViewAdapter = new BaseListViewAdapter(context, newtestList, telList, false);
		ListView listView = (ListView) conentView.findViewById(R.id.usertimepopwindow_listview);
		CheckedTextView tv_date0 = (CheckedTextView) conentView.findViewById(R.id.tv_date0);
		CheckedTextView tv_date1 = (CheckedTextView) conentView.findViewById(R.id.tv_date1);
		CheckedTextView tv_date2 = (CheckedTextView) conentView.findViewById(R.id.tv_date2);
		CheckedTextView tv_date3 = (CheckedTextView) conentView.findViewById(R.id.tv_date3);
		CheckedTextView tv_date4 = (CheckedTextView) conentView.findViewById(R.id.tv_date4);
		listView.setAdapter(mbaseListViewAdapter);
		listView.setOnItemClickListener((parent, view, position, id) -> {
			if (who == 0) {
				// Posts the day label joined to the tapped item. Any who other than 0 or 1 posts
				// nothing, but the popup still closes.
				EventBus.getDefault().post(new MessageEvent("SelfEntryFragment.setOverTime", date + mbaseListViewAdapter.getItem(position)));
			}else if (who == 1){
				EventBus.getDefault().post(new MessageEvent("SendImageOrderFragment.setOverTime", date+mbaseListViewAdapter.getItem(position)));
			}
			UserPopWindow.this.dismiss();
		});

		CheckedTextView[] tvDates = new CheckedTextView[5];
		tvDates[0] = tv_date0;
		tvDates[1] = tv_date1;
		tvDates[2] = tv_date2;
		tvDates[3] = tv_date3;
		tvDates[4] = tv_date4;
		// This local shadows the date field, so the tab handler writes the field through
		// UserPopWindow.this.
		Date date = new Date();
		Calendar instance = Calendar.getInstance();
		instance.setTime(date);
		for (int i = 0; i < tvDates.length; i++) {
			if (i == 0) {
				tvDates[i].setText("今天");
			} else {
				// The calendar moves forward one day on each pass, so tabs 1 to 4 show the next
				// four days.
				instance.add(Calendar.DAY_OF_MONTH,1);
				tvDates[i].setText(getDate(instance));
			}
			int finalI = i;
			tvDates[i].setOnClickListener(v -> {
				// Unchecks every tab before checking the tapped one, so at most one tab stays
				// checked.
				for (CheckedTextView tvDate : tvDates) {
					tvDate.setChecked(false);
				}
				tvDates[finalI].setChecked(true);
				if (finalI == 0) {
					mbaseListViewAdapter.setData(false);
				}else {
					mbaseListViewAdapter.setData(true);
				}
				UserPopWindow.this.date = tvDates[finalI].getText().toString();
			});
		}

		this.setOnDismissListener(() -> {
			// 设置背景颜色变化，变回原来透明度
			backgroundAlpha(context, 1f);
		});
	}


	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPopWindow(View parent) {

		if (!this.isShowing()) {
			if (isDown) {
				this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			} else {
				this.showAtLocation(parent, Gravity.TOP, 0, 0);
			}
		} else {
			this.dismiss();
		}
	}

	/**
	 * 设置popupWindow背景半透明
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(Activity context, float bgAlpha) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		context.getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(lp);
	}

	/**
	 * Formats the date as "MM-dd (weekday) " with a trailing space, and this text becomes the
	 * prefix of the posted slot.
	 */
	private String getDate(Calendar calendar){
		Date date = calendar.getTime();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
		return simpleDateFormat.format(date)+" ("+weeks[(calendar.get(Calendar.DAY_OF_WEEK))]+") ";


	}
}
