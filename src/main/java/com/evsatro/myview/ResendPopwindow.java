/*
 * Popup base class with helpers. One toggles the window at the center of a parent, another dims
 * the host activity's window, and a third rounds to two decimals. The static settext writes to
 * nameTextView whenever one has been assigned.
 */
package com.evsatro.myview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ResendPopwindow extends PopupWindow {
	public static ResendPopwindow instance = null;
	private Activity mContext;

	private CheckedTextView team;
	private String tuanduiid = "";
	private String payState = "2";
	private String orderid = "";
	private double orserveMoney;

	private CheckedTextView shihouCheckedTextView;
	public static TextView nameTextView;
	private String tip="";

	public static void settext(String string) {
		if (nameTextView != null) {
			nameTextView.setText("" + string);
		}
	}

	/**
	 * Rounds to two decimals, e.g. 2.456 gives 245.6, rounds to 246, then 2.46.
	 */
	public double formatDouble1(double d) {
		return (double) Math.round(d * 100) / 100;
	}

	/**
	 * 显示popupWindow
	 *
	 * @param parent
	 */
	public void showPopWindow(View parent) {

		if (!this.isShowing()) {
			// The x offset is half the parent's layout width. Layout constants are negative, so
			// MATCH_PARENT (-1) gives 0 and WRAP_CONTENT (-2) gives -1 under integer division.
			this.showAtLocation(parent, Gravity.CENTER, parent
					.getLayoutParams().width / 2, 0);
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
		// Passing 1f restores full window opacity.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(lp);
	}

}
