/*
 * Pop-up window that lets the user pick a start and an end date and then sends both as a filter
 * through EventBus. Each checkbox marks which date is being edited and opens a DatePickerDialog
 * set to today. The dialog's listener writes the picked date into startTime or endTime and shows
 * it on the matching checkbox. The search button posts a MessageEvent tagged by the from value
 * given to the constructor, then dismisses. showPopWindow dims the host activity, and the dismiss
 * listener restores it.
 */
package com.velvefen.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvefen.adapters.BaseListViewAdapter;
import com.velvefen.model.MessageEvent;
import com.evsatro.runfast.R;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class CalendarPopwindow extends PopupWindow {
    private BaseListViewAdapter mbaseListViewAdapter;
    private String isToday = "今日";
    private boolean isStart = true;
    private String startTime = "";
    private String endTime = "";
    private CheckBox startTimeButton, endTimeButton;
    private int minuteS;
    private Activity mActivity;

    /**
     * Changes the alpha of the whole activity window, not just a dim layer. At 0.5 the activity
     * shows half transparent behind the pop-up.
     */
    @SuppressLint("WrongConstant")
    public void backgroundAlpha(Activity context, float bgAlpha)       //设置透明度
    {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    public CalendarPopwindow(Activity activity, int from) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.calendapopwindow, null);
        final int h = activity.getWindowManager().getDefaultDisplay().getHeight();
        final int w = activity.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(w - 100);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体不获取焦点
        this.setFocusable(false);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // Together with the background drawable set above, this makes a touch outside the pop-up
        // dismiss it, which also runs the alpha-restoring listener.
        this.setOutsideTouchable(true);
        this.update();
        // Dimming happens in showPopWindow on every showing, and only the dismiss
        // listener undoes it.
        mActivity = activity;

        this.setOnDismissListener(() -> backgroundAlpha(activity, 1f));
        startTimeButton = (CheckBox) view.findViewById(R.id.calendapopwindow_starttime);
        endTimeButton = (CheckBox) view.findViewById(R.id.calendapopwindow_endtime);
        // The checkboxes are made mutually exclusive by hand, and isStart is set before the picker
        // opens so onDateSet knows which field to fill.
        startTimeButton.setOnClickListener(v -> {
            isStart = true;
            startTimeButton.setChecked(true);
            endTimeButton.setChecked(false);
            showData(activity);
        });
        endTimeButton.setOnClickListener(v -> {
            isStart = false;
            startTimeButton.setChecked(false);
            endTimeButton.setChecked(true);
            showData(activity);
        });

        TextView id_calendapopwindow_search = (TextView) view.findViewById(R.id.calendapopwindow_search);
        id_calendapopwindow_search.setOnClickListener(arg0 -> {
            // A from value other than 1 or 2 posts nothing but still dismisses. A side with no
            // picked date is sent with its initial value.
            if (from == 1) {
                EventBus.getDefault().post(new MessageEvent("SendStatisticsActivity.filterDate", startTime, endTime));
            }else if (from == 2) {
                EventBus.getDefault().post(new MessageEvent("PaymentOfflineActivity.filterDate", startTime, endTime));
            }
                    CalendarPopwindow.this.dismiss();
                });
    }

    /**
     * Returns the current hour in 0–23 and, as a side effect, stores the current minute in
     * minuteS.
     */
    private int getSysTemTime() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        sdf.format(date);
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        minuteS = c.get(Calendar.MINUTE);
        return hour;
    }

    //显示日期栏目
    private void showData(Context context) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // A new picker opens on each tap, always starting on today's date, not on the date picked
        // earlier. Calendar.MONTH is zero-based, which is the form DatePickerDialog expects.
        new DatePickerDialog(context, new datelistener(), year, month, day).show();

    }

    /**
     * Receives a zero-based month, so 1 is added. For example, month 0 and day 5 give text ending
     * in "-1-5", with no zero padding.
     */
    private class datelistener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            if (isStart) {
                // URLEncoder leaves digits and '-' unchanged, so the stored value matches the text
                // shown on the checkbox.
                startTime = URLEncoder.encode(year + "-" + (month + 1) + "-" + dayOfMonth);
                if (startTimeButton != null)
                    startTimeButton.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
            } else {
                endTime = URLEncoder.encode(year + "-" + (month + 1) + "-" + dayOfMonth);
                if (endTimeButton != null)
                    endTimeButton.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
            }
        }
    }

    /**
     * 显示popWindow，已显示时则关闭
     */
    public void showPopWindow(View parent) {
        // Toggles the pop-up. A call while it is showing dismisses it instead of showing it again,
        // and dimming is applied only on the showing branch.
        if (!this.isShowing()) {
            backgroundAlpha(mActivity, 0.5f);
            this.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            this.dismiss();
        }
    }

}
