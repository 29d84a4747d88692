/*
 * Displays a list of labelled fields described by ExpandInfo records, choosing how each row looks
 * from its type code: plain "name：value" text, an address with a pin icon that opens
 * DaoHangActivity, or a photo label that opens an image browser. getView builds or recycles a row,
 * keeps its child views in a ViewHolder stored as the row's tag, then resets and fills them for
 * the current item. Since rows are reused, each branch sets visibility, text and listeners again,
 * and shared click state is cleared before the switch. A private helper joins a JSON string array
 * into comma-terminated text.
 */
package com.velvefen.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsatro.runfast.ui.map.DaoHangActivity;
import com.velvefen.app.RunFastApplication;
import com.velvefen.model.ExpandInfo;
import com.velvefen.utils.GlideImageEngine;
import com.evsatro.runfast.R;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseAdapter over an ArrayList of ExpandInfo, read only through position lookups. getCount needs
 * a non-null list.
 */
public class ExpandAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ExpandInfo> mList;

    /**
     * The list is kept as given, not copied, so later changes to it show after the owner notifies
     * the adapter.
     */
    public ExpandAdapter(Context context, ArrayList<ExpandInfo> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // A null convertView means no row is free to reuse: inflate one and attach a new holder.
        // Otherwise the holder comes back from the view's tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view=LayoutInflater.from(mContext).inflate(R.layout.expand_listviewitem,null);
            viewHolder.llItem = (LinearLayout) view.findViewById(R.id.ll_item);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.tvContent = (TextView) view.findViewById(R.id.tv_content);
            viewHolder.tvPhoto = (TextView) view.findViewById(R.id.tv_photo);
            view.setTag(viewHolder);
        } else {
            view= convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // controlvalue is final so the click lambdas below can capture it.
        ExpandInfo p = mList.get(position);
        String controltype = p.getType();
        String controlname = p.getName();
        final String controlvalue = p.getValue();
        // Rows without a type code are shown as plain text, like code "1".
        if(controltype==null||controltype.isEmpty())
            controltype = "1";
        // A recycled row may come from an address row with a pin icon and a navigation click.
        // Clearing both here stops them carrying over to rows of other types.
        viewHolder.tvContent.setCompoundDrawables(null, null, null, null);
        viewHolder.tvContent.setOnClickListener(null);
        // Types "1", "4", "5", "7" and any unknown code render alike: a visible row, hidden photo
        // label, title "name：" with a full-width colon, and the raw value.
        switch (controltype) {
            case "1":
                viewHolder.llItem.setVisibility(View.VISIBLE);
                viewHolder.tvPhoto.setVisibility(View.GONE);
                viewHolder.tvTitle.setText(controlname + "：");
                viewHolder.tvContent.setText(controlvalue);
                break;
            case "2"://地址
                viewHolder.llItem.setVisibility(View.VISIBLE);
                viewHolder.tvPhoto.setVisibility(View.GONE);
                JSONObject jsonObject=null;
                try {
                    // The value must be a JSON object with "address" and "tag". optString gives ""
                    // for a missing key, so the length check also covers an absent tag. Malformed
                    // JSON is shown as plain text.
                    jsonObject = new JSONObject(controlvalue);
                    final String address = jsonObject.optString("address");
                    final String tag = jsonObject.optString("tag");
                    viewHolder.tvTitle.setText(controlname + "：");
                    viewHolder.tvContent.setText(address);
                    //定义Drawable对象
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.dingwei_20);
                    //设置大小
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.tvTitle.setText(controlname + "：");
                    viewHolder.tvContent.setText(address);
                    //添加到右边
                    viewHolder.tvContent.setCompoundDrawables(null, null, drawable, null);
                    viewHolder.tvContent.setOnClickListener(v -> {
                        // tag holds the point as "longitude,latitude", as the merchant's own tag
                        // (the shop) does; for example "120.1,30.2". The route runs from the shop to
                        // it, in the bundle DaoHangActivity reads (x latitude, y longitude). Both
                        // parts must parse as numbers, or the tap throws inside the listener. A
                        // tag without a comma sends the address text instead.
                        if (tag == null || tag.split(",").length < 2) {
                            Intent intent = new Intent(mContext, DaoHangActivity.class);
                            intent.putExtra("isgetorder", 2);
                            intent.putExtra("address", address);
                            mContext.startActivity(intent);

                        } else {
                            // Splitting the shop tag "120.1,30.2" gives shop[0] = "120.1" and
                            // shop[1] = "30.2". Index 1 becomes the start latitude (startx) and
                            // index 0 the start longitude (starty). The end point is built the
                            // same way.
                            String[] shop = RunFastApplication.mMerchant.getTag().split(",");
                            Bundle daohang = new Bundle();
                            daohang.putDouble("startx", Double.parseDouble(shop[1]));
                            daohang.putDouble("starty", Double.parseDouble(shop[0]));
                            daohang.putDouble("endx", Double.parseDouble(tag.split(",")[1]));
                            daohang.putDouble("endy", Double.parseDouble(tag.split(",")[0]));
                            Intent intent = new Intent(mContext, DaoHangActivity.class);
                            intent.putExtra("daohang", daohang);
                            intent.putExtra("isgetorder", 2);
                            mContext.startActivity(intent);
                        }
                    });

                } catch (JSONException e) {
                    // In this fallback the text is set but no icon or click is added, and both
                    // were already cleared above.
                    e.printStackTrace();
                    viewHolder.tvTitle.setText(controlname + "：");
                    viewHolder.tvContent.setText(controlvalue);
                }

                break;
            case "3"://图片
                // An empty or null value hides the whole row. Every other branch sets llItem back
                // to VISIBLE, which a recycled row needs.
                if (TextUtils.isEmpty(controlvalue)) {
                    viewHolder.llItem.setVisibility(View.GONE);
                } else {
                    viewHolder.llItem.setVisibility(View.VISIBLE);
                    viewHolder.tvTitle.setText(controlname + "：");
                    viewHolder.tvPhoto.setVisibility(View.VISIBLE);
                    // The photo label's listener is replaced whenever a row shows as type "3".
                    // Other branches only hide the label.
                    viewHolder.tvPhoto.setOnClickListener(v -> {
                        if(controlvalue!=null&&controlvalue.length()>0){
                            // The value is read as comma-separated image URLs, so "a.jpg,b.jpg"
                            // opens a browser with two images, starting at index 0.
                            ArrayList<String> list = new ArrayList(Arrays.asList(controlvalue.split(",")));
                            MNImageBrowser.with(mContext)
                                    .setCurrentPosition(0)
                                    .setImageEngine(new GlideImageEngine())
                                    .setImageList(list)
                                    .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                                    .setOnClickListener(new MNImageBrowser.OnClickListener() {
                                        @Override
                                        public void onClick(FragmentActivity activity, View view, int currentPosition, String imageUrl) {
                                            // A tap on an image closes the browser.
                                            MNImageBrowser.finishImageBrowser();
                                        }
                                    })
                                    .show(viewHolder.tvPhoto);
                        }
                    });
                    // The images live only in the browser, so the content text is blanked to drop
                    // text left from a recycled row.
                    viewHolder.tvContent.setText("");
                }
                break;
            case "4":
                viewHolder.llItem.setVisibility(View.VISIBLE);
                viewHolder.tvTitle.setText(controlname + "：");
                viewHolder.tvPhoto.setVisibility(View.GONE);
                viewHolder.tvContent.setText(controlvalue);
                break;
            case "6":
                viewHolder.llItem.setVisibility(View.VISIBLE);
                // An empty value clears the photo label, title and content, then returns.
                if (controlvalue == null || controlvalue.isEmpty()) {
                    viewHolder.tvPhoto.setVisibility(View.GONE);
                    viewHolder.tvTitle.setText("");
                    viewHolder.tvContent.setText("");
                    // Returning early skips nothing else, because the shared reset has already run
                    // before the switch.
                    return view;
                }
                viewHolder.tvPhoto.setVisibility(View.GONE);
                viewHolder.tvTitle.setText(controlname + "：");
                viewHolder.tvContent.setText(controlvalue);
                break;
            case "5":
                viewHolder.llItem.setVisibility(View.VISIBLE);
                viewHolder.tvPhoto.setVisibility(View.GONE);
                viewHolder.tvTitle.setText(controlname + "：");
                viewHolder.tvContent.setText(controlvalue);
                break;
            case "7":
                viewHolder.llItem.setVisibility(View.VISIBLE);
                viewHolder.tvPhoto.setVisibility(View.GONE);
                viewHolder.tvTitle.setText(controlname + "：");
                viewHolder.tvContent.setText(controlvalue);
                break;
            default:
                viewHolder.llItem.setVisibility(View.VISIBLE);
                viewHolder.tvPhoto.setVisibility(View.GONE);
                viewHolder.tvTitle.setText(controlname + "：");
                viewHolder.tvContent.setText(controlvalue);
        }
        return view;
    }


    /**
     * Caches a row's child views in its tag, so a recycled row needs no findViewById lookups.
     */
    private class ViewHolder {
        LinearLayout llItem;
        TextView tvTitle;
        TextView tvContent;
        TextView tvPhoto;

    }

    /**
     * Appends each element of a JSON array, taken as a string, followed by a comma. For ["a","b"]
     * the buffer becomes "a," then "a,b,". The substring spans the whole buffer, so the result is
     * "a,b,". Malformed JSON makes the method fall through to the log and return "".
     */
    private String setAllSelect(String checkboxvalue) {
        JSONArray arr;
        // 定义一个字符串用来存储所有选择的结果
        StringBuffer strSelect = new StringBuffer();
        try {
            arr = new JSONArray(checkboxvalue);

            // getString turns a non-string element into its string form, so [1,2] becomes "1,2,".
            for (int j = 0; j < arr.length(); j++) {
                strSelect.append(arr.getString(j) + ",");
            }
            return strSelect.toString().substring(0, strSelect.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when parsing or reading the array throws. The buffer then holds whatever
        // elements were appended before the failure.
        Log.e("datastring", strSelect.toString().substring(0, strSelect.length() - 1));
        return "";
    }


}
