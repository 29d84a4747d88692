/*
 * Text view that counts time upward once a second. setTimes seeds the hours, minutes and seconds,
 * and beginRun posts a message. Its handler adds one second, shows the time and reposts itself
 * after 1000 ms. Detaching removes the pending tick and remembers whether one was queued.
 * Reattaching resumes only in that case.
 */
package com.evsatro.myview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTestView extends TextView implements Runnable {

	private long mhour;
	private long mmin;
	private long msecond;
	private boolean paused;

	public MyTestView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The first tick comes without delay, so the first text shown is already one second past the
	 * seeded time.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 计算時间
			computeTime();
			// 显示时间
			String hs = mhour + "时" + mmin + "分钟" + msecond + "秒";
			setText(hs);
			handler.sendEmptyMessageDelayed(1, 1000);
		}
	};

	@Override
	public void run() {
		handler.sendEmptyMessage(1);
	}

	/**
	 * Carries seconds into minutes and minutes into hours, e.g. 1:59:59 becomes 2:00:00; hours
	 * have no upper bound.
	 */
	private void computeTime() {
		msecond++;
		if (msecond >= 60) {
			mmin++;
			msecond = 0;
			if (mmin >= 60) {
				mmin = 0;
				mhour++;
			}
		}
	}

	/**
	 * Expects at least three entries, in hours, minutes, seconds order.
	 */
	public void setTimes(long[] times) {
		mhour = times[0];
		mmin = times[1];
		msecond = times[2];
	}

	public void beginRun() {
		run();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (paused) {
			paused = false;
			handler.sendEmptyMessageDelayed(1, 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		paused = handler.hasMessages(1);
		handler.removeMessages(1);
		super.onDetachedFromWindow();
	}
}
