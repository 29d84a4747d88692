/*
 * Renders a ListView of ExpandInfo rows, each a name label plus a value whose display depends on
 * the row's type string. Rows are recycled through a ViewHolder kept in the view tag, so getView
 * resets the content view's icon and click action before each bind. Type "2" parses the value as
 * JSON with address and tag fields and makes the content open DaoHangActivity. Type "3" treats the
 * value as comma-separated image paths opened in an image browser. Types "1", "4", "5", "7" and
 * unrecognised types show name and value as text.
 */
package com.evsatro.runfast.ui.orderDetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsatro.runfast.R;
import com.evsatro.runfast.image.GlideImageEngine;
import com.evsatro.runfast.model.ExpandInfo;
import com.evsatro.runfast.ui.map.DaoHangActivity;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpandAdapter extends BaseAdapter {

	private ArrayList<ExpandInfo> mList;
	private Context mContext;
	
	public ExpandAdapter(Context context,ArrayList<ExpandInfo> list) {
		
		this.mContext=context;
		this.mList=list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return  mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// Inflates and looks up the four views only for a fresh row; a recycled row reuses the
		// holder kept in its tag.
		if(convertView==null){
			mHolder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.expand_listviewitem, null);
			mHolder.llItem=(LinearLayout) convertView.findViewById(R.id.ll_item);
			mHolder.tvTitle=(TextView) convertView.findViewById(R.id.tv_title);
			mHolder.tvContent=(TextView) convertView.findViewById(R.id.tv_content);
			mHolder.tvPhoto=(TextView) convertView.findViewById(R.id.tv_photo);
			convertView.setTag(mHolder);
		}else{
			mHolder=(ViewHolder) convertView.getTag();
		}
		ExpandInfo mExpandInfo = mList.get(position);
		String type = mExpandInfo.getType();
		String name = mExpandInfo.getName();
		String value = mExpandInfo.getValue();
		// A row with a null or empty type is shown as plain text, like type "1".
		if (type == null || type.isEmpty()) {
			type = "1";
		}
		// Clears the address row's icon and tap action so a recycled row does not keep them.
		mHolder.tvContent.setCompoundDrawables(null, null, null, null);
		mHolder.tvContent.setOnClickListener(null);
		mHolder.tvContent.setClickable(false);
		// An unrecognised type falls to the default label, which shares the plain text branch of
		// "1".
		switch (type) {
			default:
			case "1":
				// Each case except an empty type "3" sets the row visible, since a recycled row
				// may have been hidden by such a value.
				mHolder.llItem.setVisibility(View.VISIBLE);
				mHolder.tvPhoto.setVisibility(View.GONE);
				mHolder.tvTitle.setText(name+"：");
				mHolder.tvContent.setText(value);
				break;
			case "2":// 地址
				// Declared final so the click lambda below can capture them.
				final String address1;
				final String tag1;
				mHolder.llItem.setVisibility(View.VISIBLE);
				mHolder.tvPhoto.setVisibility(View.GONE);
				try {
					// A value that is not a JSON object throws, and the catch then shows the raw
					// value as text with no icon or tap action, since those were cleared above.
					JSONObject jo=new JSONObject(value);
					address1=jo.optString("address");
					tag1= jo.optString("tag");
					mHolder.tvTitle.setText(name+"：");
					mHolder.tvContent.setText(value);
					Drawable drawable = mContext.getResources().getDrawable(R.drawable.dingwei_20);
					// setCompoundDrawables needs bounds already set on the drawable, so the icon
					// is sized to its own minimum width and height.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					mHolder.tvTitle.setText(name+"：");
					mHolder.tvContent.setText(value);
					mHolder.tvContent.setCompoundDrawables(null, null, drawable, null);
					// tag holds two comma-separated numbers, which are sent as lo and ln. For
					// example, "113.3,23.1" gives lo 113.3 and ln 23.1. Without such a tag, the address
					// is sent instead.
					mHolder.tvContent.setOnClickListener(v -> {
									// 没有坐标时按地址导航
									if (tag1 == null || tag1.split(",").length < 2) {
											Intent tomap = new Intent(mContext, DaoHangActivity.class);
											tomap.putExtra("isgetorder", 2);
											tomap.putExtra("address", address1);
											mContext.startActivity(tomap);
									} else {
											Intent tomap = new Intent(mContext, DaoHangActivity.class);
											tomap.putExtra("lo", Double.parseDouble(tag1.split(",")[0]));
											tomap.putExtra("ln", Double.parseDouble(tag1.split(",")[1]));
											tomap.putExtra("isgetorder", 2);
											mContext.startActivity(tomap);
									}
							});
				} catch (JSONException e) {
					e.printStackTrace();
					mHolder.tvTitle.setText(name+"：");
					mHolder.tvContent.setText(value);
				}
				break;
			case "3":// 照片
				// An empty photo value hides the whole row and skips the photo button setup.
				if (TextUtils.isEmpty(value)) {
					mHolder.llItem.setVisibility(View.GONE);
					break;
				}
				mHolder.llItem.setVisibility(View.VISIBLE);
				mHolder.tvTitle.setText(name+"：");
				mHolder.tvPhoto.setVisibility(View.VISIBLE);
				mHolder.tvPhoto.setOnClickListener(v -> {
									if (value == null || value.length() <= 0) {
											return;
									}
									// The value is split on commas into the image list, so
									// "a.jpg,b.jpg" gives two images, and the browser opens on the
									// first.
									ArrayList<String> picturePaths = new ArrayList<String>(Arrays.asList(value.split(",")));
									MNImageBrowser.with(mContext)
													.setCurrentPosition(0)
													.setImageEngine(new GlideImageEngine())
													.setImageList(picturePaths)
													.setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
													.setOnClickListener((activity, imageView, imagePosition, data) -> MNImageBrowser.finishImageBrowser())
													.show(mHolder.tvPhoto);
							});
				// The content text is emptied so a recycled row's old value does not sit beside
				// the photo button.
				mHolder.tvContent.setText("");
				break;
			case "4":
				mHolder.llItem.setVisibility(View.VISIBLE);
				mHolder.tvPhoto.setVisibility(View.GONE);
				mHolder.tvTitle.setText(name+"：");
				mHolder.tvContent.setText(value);
				break;
			case "5":
				mHolder.llItem.setVisibility(View.VISIBLE);
				mHolder.tvPhoto.setVisibility(View.GONE);
				mHolder.tvTitle.setText(name + "：");
				mHolder.tvContent.setText(value);
				break;
			case "6":
				mHolder.llItem.setVisibility(View.VISIBLE);
				String subvalue = value;
				// With a value, type "6" reads like plain text; with a null or empty value, the
				// row stays visible but its title and content are blank.
				if (subvalue != null && !subvalue.isEmpty()) {
							mHolder.tvPhoto.setVisibility(View.GONE);
							mHolder.tvTitle.setText(name+"：");
							mHolder.tvContent.setText(value);
					} else {
							mHolder.tvPhoto.setVisibility(View.GONE);
							mHolder.tvTitle.setText("");
							mHolder.tvContent.setText("");
					}
				break;
			case "7":
				mHolder.llItem.setVisibility(View.VISIBLE);
				mHolder.tvPhoto.setVisibility(View.GONE);
				mHolder.tvTitle.setText(name + "：");
				mHolder.tvContent.setText(value);
				break;
		}
		return convertView;
	}

	private class ViewHolder{
		TextView tvTitle,tvContent,tvPhoto;
		LinearLayout llItem;
	}

	/**
	 * 把 JSON 数组的各项拼成逗号分隔的字符串
	 */
	private String setAllSelect(String string) {
		StringBuffer sb=new StringBuffer();
		try {
			// Each array element is appended with a trailing comma, so ["a","b"] builds and
			// returns "a,b,".
			JSONArray ja=new JSONArray(string);
			for (int i = 0; i < ja.length(); i++) {
				sb.append(ja.getString(i)+",");
			}
			return sb.toString().substring(0, sb.length());
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("datastring", sb.toString().substring(0, sb.length()-1));
		}
		return "";		
	}
}
