/*
 * Vertical layout that wraps one auto-fit grid. The grid shows the "ItemText" value of each map in
 * the user_tuandui view of the gv_subtitle_item layout. Tapping a cell selects it and reports the
 * position and the list size to the registered switch listener.
 */
package com.evsatro.myview;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.evsatro.runfast.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SubTitleGridView extends LinearLayout {

	protected GridView gvSubTitle;
	protected SimpleAdapter saSubTitle;
	protected ArrayList<HashMap<String, String>> srcSubTitle;

	/**
	 * Density-based dp to pixel conversion, rounded to the nearest pixel by the added 0.5.
	 */
	public int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * columnWidth is in pixels; AUTO_FIT fits as many columns of that width as the grid's width
	 * allows.
	 */
	public SubTitleGridView(Context context, int columnWidth,
                            ArrayList<HashMap<String, String>> subtitle) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
		// The wrapper opts out of focus and clicks, while the grid below turns both on to receive
		// item taps.
		this.setFocusable(false);
		this.setClickable(false);

		gvSubTitle = new GridView(context);
		gvSubTitle.setColumnWidth(columnWidth);
		gvSubTitle.setNumColumns(GridView.AUTO_FIT);
		gvSubTitle.setHorizontalSpacing(Dp2Px(context, 10)); // 两边均匀
		this.addView(gvSubTitle, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// The adapter is built on this same list, so the size reported to the listener is the
		// count the grid shows.
		this.srcSubTitle = subtitle;
		saSubTitle = new SimpleAdapter(context, srcSubTitle,
				R.layout.gv_subtitle_item, new String[] { "ItemText" },
				new int[] { R.id.user_tuandui });
		gvSubTitle.setClickable(true);
		gvSubTitle.setFocusable(true);
		gvSubTitle.setAdapter(saSubTitle);
		gvSubTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				gvSubTitle.setSelection(position);
				// With no listener registered, a tap only moves the grid's selection.
				if (switchListener != null) {
					switchListener.onSubTitleSwitchListener(position,
							srcSubTitle.size());
				}
			}
		});
	}

	/**
	 * 切换监听类
	 */
	protected OnSubTitleSwitchListener switchListener;

	/**
	 * Replaces any earlier listener; passing null stops notifications.
	 */
	public void setOnSubTitleSwitchListener(OnSubTitleSwitchListener listener) {
		this.switchListener = listener;
	}

	/**
	 * 切换监听接口
	 */
	public interface OnSubTitleSwitchListener {

		/**
		 * 实现子标题切换
		 */
		void onSubTitleSwitchListener(int where, int index);
	}

}
