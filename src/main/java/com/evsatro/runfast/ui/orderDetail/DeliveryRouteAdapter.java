/*
 * Draws a list of order log entries as a delivery timeline. The first entry gets a blue marker and
 * blue text, later entries get a grey marker and dark grey text, and the connecting line is hidden
 * under the last entry. The list comes in through setDatas and is read by reference, so the caller
 * must notify the adapter after replacing or changing it.
 */
package com.evsatro.runfast.ui.orderDetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsatro.runfast.R;
import com.evsatro.runfast.application.VelvefenApplication;
import com.evsatro.runfast.model.OrderLog;

import java.util.List;

public class DeliveryRouteAdapter extends RecyclerView.Adapter<DeliveryRouteAdapter.ViewHolder> {
    /**
     * Entries in display order. setDatas must be called before the RecyclerView asks for the
     * count, because getItemCount and onBindViewHolder read this field directly.
     */
    private List<OrderLog> mDatas;

    @Override
    public DeliveryRouteAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delivery_route, parent, false));
    }

    @Override
    public void onBindViewHolder(DeliveryRouteAdapter.ViewHolder holder, int position) {
        // A single entry is both first and last, so it gets the blue marker and text with no
        // connecting line below it.
        if (mDatas.size() == 1) {
            holder.iv_blue.setVisibility(View.VISIBLE);
            holder.iv_grey.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
            holder.tv_name.setTextColor(VelvefenApplication.Companion.getInstance().getResources().getColor(R.color.blue_text));
            holder.tv_route.setTextColor(VelvefenApplication.Companion.getInstance().getResources().getColor(R.color.blue_text));
            holder.tv_tel.setTextColor(VelvefenApplication.Companion.getInstance().getResources().getColor(R.color.blue_text));
            holder.tv_time.setTextColor(VelvefenApplication.Companion.getInstance().getResources().getColor(R.color.blue_text));
        } else {
            // With two or more entries, position 0 is drawn blue and keeps its line to join the
            // next entry.
            if (position == 0) {
                holder.iv_blue.setVisibility(View.VISIBLE);
                holder.iv_grey.setVisibility(View.GONE);
                holder.line.setVisibility(View.VISIBLE);
                holder.tv_name.setTextColor(VelvefenApplication.Companion.getInstance().getResources().getColor(R.color.blue_text));
                holder.tv_route.setTextColor(VelvefenApplication.Companion.getInstance().getResources().getColor(R.color.blue_text));
                holder.tv_tel.setTextColor(VelvefenApplication.Companion.getInstance().getResources().getColor(R.color.blue_text));
                holder.tv_time.setTextColor(VelvefenApplication.Companion.getInstance().getResources().getColor(R.color.blue_text));
            } else {
                // Later rows show the line except the final one: with 4 entries, positions 1 and 2
                // show it and position 3 does not.
                if (position == mDatas.size() - 1) {
                    holder.line.setVisibility(View.GONE);
                } else {
                    holder.line.setVisibility(View.VISIBLE);
                }
                holder.iv_blue.setVisibility(View.GONE);
                holder.iv_grey.setVisibility(View.VISIBLE);
                holder.tv_name.setTextColor(VelvefenApplication.Companion.getInstance().getResources().getColor(R.color.grey_dark_text));
                holder.tv_route.setTextColor(VelvefenApplication.Companion.getInstance().getResources().getColor(R.color.grey_dark_text));
                holder.tv_tel.setTextColor(VelvefenApplication.Companion.getInstance().getResources().getColor(R.color.grey_dark_text));
                holder.tv_time.setTextColor(VelvefenApplication.Companion.getInstance().getResources().getColor(R.color.grey_dark_text));
            }
        }
        // Every branch above sets the visibility of both markers and the line and all four text
        // colors, so a recycled holder never keeps another position's styling. The text fields are
        // then filled the same way for any position.
        holder.tv_time.setText(mDatas.get(position).getTime());
        holder.tv_name.setText(mDatas.get(position).getName());
        holder.tv_tel.setText(mDatas.get(position).getTel());
        holder.tv_route.setText(mDatas.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setDatas(List<OrderLog> mDatas) {
        // Keeps the caller's list reference rather than a copy, so the caller calls
        // notifyDataSetChanged afterwards, as DeliveryRouteFragment does.
        this.mDatas = mDatas;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time;
        TextView tv_name;
        TextView tv_tel;
        TextView tv_route;
        ImageView iv_blue;
        View line;
        ImageView iv_grey;

        public ViewHolder(View view) {
            super(view);
            iv_grey = (ImageView) view.findViewById(R.id.iv_grey);
            line = view.findViewById(R.id.line);
            iv_blue = view.findViewById(R.id.iv_blue);
            tv_route = view.findViewById(R.id.tv_route);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_tel = (TextView) view.findViewById(R.id.tv_tel);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}
