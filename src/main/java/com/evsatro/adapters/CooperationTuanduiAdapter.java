/*
 * Binds a list of CooperationMerchant entries to rows showing team name, phone, address and
 * courier and merchant counts, each with a dismiss button. Rows are recycled through a ViewHolder
 * kept in the view's tag. A dismiss click passes the row's position back to the listener, which
 * decides what to do with it.
 */
package com.evsatro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsatro.runfast.R;
import com.velvefen.model.CooperationMerchant;

import java.util.ArrayList;

public class CooperationTuanduiAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<CooperationMerchant> mData;
    /**
     * Gets the list position of the row whose dismiss button was clicked.
     */
    private onDismissCooperation listener;

    public CooperationTuanduiAdapter(Context context, ArrayList<CooperationMerchant> data, onDismissCooperation listener) {
        mContext = context;
        mData = data;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever mData is reordered or shrinks.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a brand-new row is inflated and has its child views looked up; a recycled row
        // reuses the holder stored in its tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_cooperation_tuandui, null);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.tvTel = (TextView) view.findViewById(R.id.tv_tel);
            holder.tvDismissCooperation = (TextView) view.findViewById(R.id.tvD_dsmiss_cooperation);
            holder.tvWorkerNum = (TextView) view.findViewById(R.id.tv_worker_num);
            holder.tvMerchantNum = (TextView) view.findViewById(R.id.tv_merchant_num);
            holder.tvAddress = (TextView) view.findViewById(R.id.tv_address);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        CooperationMerchant worker = mData.get(i);
        holder.tvName.setText(worker.getTeam_name());
        holder.tvTel.setText(worker.getTel());
        holder.tvAddress.setText(worker.getAddress());
        // A count of 3 shows as "3配送员"; the merchant count below works the same way.
        holder.tvWorkerNum.setText(String.format("%s配送员",String.valueOf(worker.getRelate_courier_count())));
        holder.tvMerchantNum.setText(String.format("%s商户",String.valueOf(worker.getRelate_merchant_count())));
        // The listener is set again on every bind because a recycled view still holds one made for
        // its previous position.
        holder.tvDismissCooperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDismiss(i);
            }
        });
        return view;
    }

    public interface onDismissCooperation{
        void onDismiss(int i);
    }

    class ViewHolder {
        TextView tvName;
        TextView tvTel;
        TextView tvDismissCooperation;
        TextView tvWorkerNum;
        TextView tvMerchantNum;
        TextView tvAddress;
    }
}
