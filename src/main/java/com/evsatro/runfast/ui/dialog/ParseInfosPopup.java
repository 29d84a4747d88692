/*
 * Popup that lists JSON entries in a RecyclerView, showing each entry's name and address. setInfos
 * fills the list with a fresh adapter. Tapping a row passes that row's JSONObject to the
 * IParseInfo listener and closes the popup.
 */
package com.evsatro.runfast.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;

import razerdp.basepopup.BasePopupWindow;

public class ParseInfosPopup extends BasePopupWindow {
    private RecyclerView recyclerView;
    private IParseInfo listener;

    public ParseInfosPopup(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_window_parse_infos);
    }

    public void setInfos(JSONArray jsonArray) {
        // Looked up on every call, after onCreateContentView has supplied the content; each call
        // replaces the adapter and its data.
        recyclerView = getContentView().findViewById(R.id.recycler_view);
        //创建适配器
        ParseInfosPopup.Adapter adapter = new ParseInfosPopup.Adapter();
        //设置数据
        adapter.setTags(jsonArray);
        //设置适配器
        recyclerView.setAdapter(adapter);
    }

    /**
     * An inner, non-static class, so it can reach the popup's listener and dismiss().
     */
    private class Adapter extends RecyclerView.Adapter<ParseInfosPopup.Adapter.ViewHolder> {

        /**
         * Set in setInfos before the adapter is attached; the row count and the bound data come
         * straight from this array.
         */
        private JSONArray tags;

        @Override
        public ParseInfosPopup.Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ParseInfosPopup.Adapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_parse_address, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ParseInfosPopup.Adapter.ViewHolder holder, int position) {
            JSONObject jsonObject = tags.getJSONObject(position);

            holder.tvAddress.setText(jsonObject.getString("name"));
            holder.tvAddressDetail.setText(jsonObject.getString("address"));

            // The lambda captures this row's JSONObject at bind time, so a tap reports the entry
            // bound to that view.
            holder.itemView.setOnClickListener(v -> {
                listener.selectTag(jsonObject);
                // Calls the enclosing popup's dismiss, closing the whole popup.
                dismiss();
            });
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }

        /**
         * Caches the two text views so that binding does no view lookups.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvAddress;
            TextView tvAddressDetail;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                tvAddress = itemView.findViewById(R.id.tv_address);
                tvAddressDetail = itemView.findViewById(R.id.tv_address_detail);
            }
        }

        public void setTags(JSONArray tags) {
            this.tags = tags;
        }
    }

    /**
     * Receives the tapped entry; there is one listener, and each call replaces it.
     */
    public void setIParseInfo(IParseInfo listener) {
        this.listener = listener;
    }

    public interface IParseInfo {
        void selectTag(JSONObject jsonObject);
    }
}
