/*
 * Binds OrderLog entries into a vertical timeline in a RecyclerView, one row each with time, name,
 * phone and title. The first row gets the blue marker and the main color, and every other row gets
 * the grey marker and a secondary text color. The line view is hidden on the last row. setDatas
 * must be called before the adapter is attached, since getItemCount and binding read mDatas
 * directly.
 */
package com.velvefen.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvefen.app.RunFastApplication;
import com.velvefen.model.OrderLog;
import com.evsatro.runfast.R;

import java.util.List;

public class DeliveryRouteAdapter extends RecyclerView.Adapter<DeliveryRouteAdapter.ViewHolder>{

    /**
     * Holds the caller's list by reference, so later changes to that list show up on the next
     * bind.
     */
    private List<OrderLog> mDatas;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delivery_route,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // A single entry is both first and last, so it gets the blue marker, the main color and no
        // line. With three entries, position 0 gets blue with a line, position 1 grey with a line,
        // and position 2 grey without one.
        if (mDatas.size() == 1) {
            // Every branch sets both markers, the line and all four colors. ViewHolders are
            // recycled, and a row would otherwise keep the previous row's state.
            holder.ivBlue.setVisibility(View.VISIBLE);
            holder.ivGrey.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
            holder.tvName.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.main_pure));
            holder.tvRoute.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.main_pure));
            holder.tvTel.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.main_pure));
            holder.tvTime.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.main_pure));
        } else {

            if (position == 0) {
                holder.ivBlue.setVisibility(View.VISIBLE);
                holder.ivGrey.setVisibility(View.GONE);
                holder.line.setVisibility(View.VISIBLE);
                holder.tvName.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.main_pure));
                holder.tvRoute.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.main_pure));
                holder.tvTel.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.main_pure));
                holder.tvTime.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.main_pure));
            } else if (position == mDatas.size() - 1) {
                holder.ivBlue.setVisibility(View.GONE);
                holder.ivGrey.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.GONE);
                holder.tvName.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_2));
                holder.tvRoute.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_2));
                holder.tvTel.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_2));
                holder.tvTime.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_2));
            } else {
                holder.ivBlue.setVisibility(View.GONE);
                holder.ivGrey.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.VISIBLE);
                holder.tvName.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_2));
                holder.tvRoute.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_2));
                holder.tvTel.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_2));
                holder.tvTime.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_2));
            }
        }

        holder.tvTime.setText(mDatas.get(position).getTime());
        holder.tvName.setText(mDatas.get(position).getName());
        holder.tvTel.setText(mDatas.get(position).getTel());
        holder.tvRoute.setText(mDatas.get(position).getTitle());

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Does not notify the adapter, so an attached RecyclerView keeps its old rows until the caller
     * calls notifyDataSetChanged.
     */
    public void setDatas(List<OrderLog> list){
        this.mDatas = list;
    }

    /**
     * Looks up each child view once per holder, so binding only sets text, colors and visibility.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvRoute,tvName,tvTel,tvTime;
        ImageView ivBlue,ivGrey;
        View line;

        public ViewHolder(View itemView) {
            super(itemView);
            ivGrey = (ImageView) itemView.findViewById(R.id.iv_grey);
            line = (View)itemView.findViewById(R.id.line);
            ivBlue = (ImageView) itemView.findViewById(R.id.iv_blue);
            tvRoute = (TextView) itemView.findViewById(R.id.tv_route);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTel = (TextView) itemView.findViewById(R.id.tv_tel);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);

        }
    }
}
