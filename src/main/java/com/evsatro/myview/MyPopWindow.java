/*
 * Shows a centered popup for choosing a delivery fee, either from ten fixed buttons worth 1 to 10
 * or by typing an amount, and stores the choice as a float under "qian" in the "runfast" shared
 * preferences. Two text watchers react to every edit of the same field. One keeps the parsed value
 * in feiyong for the confirm view. The other writes each parsable value to preferences straight
 * away. The constructor dims the host activity's window, and only when dismiss is true does
 * closing the popup restore full opacity.
 */
package com.evsatro.myview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evsatro.runfast.R;

public class MyPopWindow extends PopupWindow implements View.OnClickListener {
	private double orserveMoney;
	private View conentView;
	private String qunid;
	private String tuanduiid;
	private String channel;
	private String peisongyuanid;
	private String payment_type;
	private float mCurrentCheckedRadioLeft;// 当前被选中的RadioButton距离左侧的距离

	private String need_input = "";
	private String order_key = "";
	private String payState = "";

	//预留送达时间
	private CheckedTextView reserve;
	private double reserveDistance;

	private HorizontalScrollView hs_activity_tabbar;
	private LinearLayout ll_activity_tabbar_content;

	private RadioGroup myRadioGroup;
	private String peiSongFei;
	private EditText reserveExplain;

	public static MyPopWindow instance = null;
	private CheckedTextView shihou;
	private CheckedTextView liji;
	private TextView inserveExplain;
	private CheckedTextView faqunCheckedTextView;
	private CheckedTextView orserCheckedTextView;
	private CheckedTextView shihouCheckedTextView;
	private CheckedTextView fatuanduiCheckedTextView;
	private CheckedTextView zhipaiCheckedTextView;
	/**
	 * Static so settext can reach it without an instance; settext does nothing while it is null.
	 */
	private static TextView nameTextView;
	/**
	 * Amount parsed from the edit field. 0 means no valid entry, and the confirm handler treats
	 * that as not filled in.
	 */
	private double feiyong = 0;
	private SharedPreferences msPreferences;

	/**
	 * Converts dp to pixels by screen density, adding 0.5 before the int cast to round to nearest;
	 * e.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
	 */
	public int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Math.round returns a long, which is cast to double before dividing so the fraction survives;
	 * e.g. 3.14159 becomes 314.159, rounds to 314, then 3.14.
	 */
	public double formatDouble1(double d) {
		return (double) Math.round(d * 100) / 100;
	}

	public MyPopWindow(Activity context, boolean dismiss) {

		// 设置PopupWindow的View
		conentView = LayoutInflater.from(context).inflate(
				R.layout.activity_mypopwindow, null);
		msPreferences = context.getSharedPreferences("runfast", Context.MODE_PRIVATE);
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		// Four fifths of the screen width; e.g. a 1080 px wide screen gives 864.
		int w = context.getWindowManager().getDefaultDisplay().getWidth() * 4 / 5;
		// 设置弹出窗体的宽高
		this.setContentView(conentView);
		this.setWidth(w);
		// Height reuses the width, so the popup is square.
		this.setHeight(w);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x0000000));

		this.setOutsideTouchable(true);
		this.update();

		// Dimming happens at construction, not when the popup is shown.
		backgroundAlpha(context, 0.3f);// 0.0-1.0
		EditText editText = conentView.findViewById(R.id.pop_edittext);

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					Double aDouble = Double.parseDouble(s.toString());
					feiyong = aDouble;
				} catch (NumberFormatException e) {
					// 空或不完整的输入视为未填写
					feiyong = 0;
				}
			}
		});

		TextView shoudong = conentView.findViewById(R.id.pop_shoudong);
		shoudong.setOnClickListener(view -> {
			// Both a typed 0 and unparsable text leave feiyong at 0, so either one shows the toast
			// instead of saving.
			if (feiyong != 0) {
				peiSongFei = "" + feiyong;
				msPreferences.edit().putFloat("qian", (float) feiyong).commit();
				// Reset after saving. afterTextChanged runs only on edits, so confirming again
				// with unchanged text hits the toast.
				feiyong = 0;
				MyPopWindow.this.dismiss();
			} else {
				Toast.makeText(context, "请填写金额", Toast.LENGTH_LONG).show();
			}

		});
		// 固定金额按钮
		conentView.findViewById(R.id.pop_1).setOnClickListener(this);
		conentView.findViewById(R.id.pop_2).setOnClickListener(this);
		conentView.findViewById(R.id.pop_3).setOnClickListener(this);
		conentView.findViewById(R.id.pop_4).setOnClickListener(this);
		conentView.findViewById(R.id.pop_5).setOnClickListener(this);
		conentView.findViewById(R.id.pop_6).setOnClickListener(this);
		conentView.findViewById(R.id.pop_7).setOnClickListener(this);
		conentView.findViewById(R.id.pop_8).setOnClickListener(this);
		conentView.findViewById(R.id.pop_9).setOnClickListener(this);
		conentView.findViewById(R.id.pop_10).setOnClickListener(this);
		// This second watcher saves every parsable edit to "qian" at once, before any confirm, so
		// the stored value follows the typing.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					float parseFloat = Float.parseFloat(s.toString());
					msPreferences.edit().putFloat("qian", parseFloat).commit();
				} catch (NumberFormatException e) {
					// 空或不完整的输入不保存
				}
			}
		});


		// Without this listener, dismissing leaves the activity at the 0.3 alpha set above.
		if (dismiss) {
			this.setOnDismissListener(() -> {
                // 设置背景颜色变化，变回原来透明度
                backgroundAlpha(context, 1f);
            });
		}

	}

	/**
	 * Concatenating with "" turns a null argument into the text "null".
	 */
	public static void settext(String string) {
		if (nameTextView != null) {
			nameTextView.setText("" + string);
		}
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPopWindow(View parent) {

		// Acts as a toggle: a call while the popup is showing closes it.
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.CENTER, 0, 0);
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
		// Changes the alpha of the whole activity window and adds FLAG_DIM_BEHIND; passing 1f
		// makes the window fully opaque again.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		// Any id not matched below leaves money at 0, so 0 is saved and the popup still closes.
		float money = 0;
		switch (v.getId()) {
		case R.id.pop_1:
			money = 1;
			break;
		case R.id.pop_2:
			money = 2;
			break;
		case R.id.pop_3:
			money = 3;
			break;
		case R.id.pop_4:
			money = 4;
			break;
		case R.id.pop_5:
			money = 5;
			break;
		case R.id.pop_6:
			money = 6;
			break;
		case R.id.pop_7:
			money = 7;
			break;
		case R.id.pop_8:
			money = 8;
			break;
		case R.id.pop_9:
			money = 9;
			break;
		case R.id.pop_10:
			money = 10;
			break;
		default:
			break;
		}
		// Float concatenation gives text such as "3.0" for the third button.
		peiSongFei = "" + money;
		// commit writes synchronously before the popup is dismissed.
		msPreferences.edit().putFloat("qian", money).commit();
		dismiss();
	}

	// 获取配送费
	private void getDeliveryFee(String city, String location) {

	}
}
