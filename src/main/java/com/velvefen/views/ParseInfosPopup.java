/*
 * A popup that lists parsed entries from a JSONArray, showing each entry's "name" and "address" in
 * one row. setInfos binds the array to a fresh RecyclerView adapter. Tapping a row hands that
 * entry's JSONObject to the IParseInfo listener and closes the popup.
 */
package com.velvefen.views;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;

import razerdp.basepopup.BasePopupWindow;

public class ParseInfosPopup extends BasePopupWindow {
    private RecyclerView recyclerView;
    private IParseInfo listener;

    public ParseInfosPopup(Context context) {
        super(context);
        setContentView(R.layout.popup_window_parse_infos);
    }

    /**
     * Each call builds a new adapter, so the latest array replaces the one shown before. infos
     * must be non-null, because getItemCount calls size() on it.
     */
    public void setInfos(JSONArray infos) {
        recyclerView = (RecyclerView) getContentView().findViewById(R.id.recycler_view);
        Adapter adapter = new Adapter();
        adapter.setTags(infos);
        recyclerView.setAdapter(adapter);
    }

    public void setIParseInfo(IParseInfo listener) {
        this.listener = listener;
    }

    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        private JSONArray tags;

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewTyppe) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_parse_address, viewGroup, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
            // Positions map one to one onto array indexes, so row 2 shows tags.getJSONObject(2).
            JSONObject info = tags.getJSONObject(position);
            viewHolder.tvAddress.setText(info.getString("name"));
            viewHolder.tvAddressDetail.setText(info.getString("address"));

            // The listener field is read when the tap happens, not when the row is bound.
            // setIParseInfo therefore only has to come before the first tap, and it may follow
            // setInfos.
            viewHolder.itemView.setOnClickListener(view -> {
                listener.selectTag(info);
                dismiss();
            });
        }

        public void setTags(JSONArray tags) {
            this.tags = tags;
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvAddress, tvAddressDetail;

            public ViewHolder(View view) {
                super(view);
                tvAddress = (TextView) view.findViewById(R.id.tv_address);
                tvAddressDetail = (TextView) view.findViewById(R.id.tv_address_detail);
            }
        }
    }

    /**
     * Receives the chosen entry as the raw JSONObject, still holding the "name" and "address" keys
     * along with any other fields it carries.
     */
    public interface IParseInfo {
        void selectTag(JSONObject info);
    }

}
