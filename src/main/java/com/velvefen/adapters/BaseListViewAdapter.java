/*
 * Feeds a ListView with one of two string lists. It starts with the partial list; setData(true)
 * switches to the full list and setData(false) back to the partial one. Each row is a text view,
 * with a location icon on its left when addr is true.
 */
package com.velvefen.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsatro.runfast.R;

import java.util.ArrayList;

@SuppressLint("ViewHolder")
public class BaseListViewAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> mList;
    private ArrayList<String> allList;
    private ArrayList<String> partList;
    private Boolean isAddress;

    public BaseListViewAdapter(Context ctx, ArrayList<String> all, ArrayList<String> part, Boolean addr) {
        mList = part;
        partList = part;
        allList = all;
        mContext = ctx;
        isAddress = addr;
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
        return position;
    }

    /**
     * A null target list is ignored, which keeps the current list and skips the refresh.
     */
    public void setData(boolean isAll) {
        if (isAll) {
            if (allList != null) {
                mList = allList;
                notifyDataSetChanged();
            }
        } else {
            if (partList != null) {
                mList = partList;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(mContext).inflate(R.layout.baselistview, null);
        TextView item = (TextView) view.findViewById(R.id.baselistview_textview);
        // Concatenating with "" turns a null entry into the text "null".
        item.setText("" + mList.get(position));

        if (isAddress) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.dingwei_20);
            // setCompoundDrawables draws with the bounds already set, so without this call the
            // icon would have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
            item.setCompoundDrawables(drawable, null, null, null);
        } else {
            item.setCompoundDrawables(null, null, null, null);
        }

        return view;
    }
}
