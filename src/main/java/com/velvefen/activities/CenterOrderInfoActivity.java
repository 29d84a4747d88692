/*
 * Shows the details of one delivery order, looked up by the "qr_id" passed in the starting Intent.
 * initView binds the header, detail rows and record list, initVariables reads the id and attaches
 * the adapter, and fetchData calls getOrderInfo. getOrderInfo sends a GET request and, on a
 * code-200 reply, fills the rows from the "data" object. The reply's "type" decides which rows
 * appear, and its "record" array fills the shared records list. The inner Adapter draws that list
 * as a vertical timeline, with the first entry highlighted.
 */
package com.velvefen.activities;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvefen.app.RunFastApplication;
import com.velvefen.base.BaseActivity;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.model.CenterOrderRecord;
import com.velvefen.utils.CommonUtils;
import com.velvefen.utils.RecyclerViewNoBugLinearLayoutManager;
import com.evsatro.runfast.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CenterOrderInfoActivity extends BaseActivity {
    private ImageButton btnBack;
    private TextView tvTitle;
    TextView tvMerchantName, tvSuquence, tvOrderFrom, tvOrderMark, tvOrderNo, tvTel, tvCustomerAddress, tvStatus, tvUpdateTime;
    LinearLayout llQrMark, llOrderFrom, llOrderMark, llOrderNo, llTel, llCustomerAddress, llContent, llOrderContent;
    RecyclerView recyclerView;
    TextView tvOrderContent;
    ImageView ivExpand;
    /**
     * Backing list shared by the adapter and the response handler; it is only ever appended to,
     * and stays empty until a successful reply arrives.
     */
    List<CenterOrderRecord> records = new ArrayList<>();
    Adapter adapter;
    /**
     * Order id taken from the Intent extra "qr_id" and sent unchanged as the request parameter of
     * the same name.
     */
    private String qr_id;
    /**
     * Full order text kept for the expand button's listener, which writes it back into
     * tvOrderContent when the view is expanded.
     */
    String orderContent = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_center_order_info);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(view -> finish());
        tvTitle = (TextView) findViewById(R.id.tv_title);

        tvMerchantName = (TextView) findViewById(R.id.tv_merchant_name);
        llQrMark = (LinearLayout) findViewById(R.id.ll_qr_mark);
        tvSuquence = (TextView) findViewById(R.id.tv_suquence);
        tvOrderFrom = (TextView) findViewById(R.id.tv_order_from);
        llOrderFrom = (LinearLayout) findViewById(R.id.ll_order_from);
        tvOrderMark = (TextView) findViewById(R.id.tv_order_mark);
        llOrderMark = (LinearLayout) findViewById(R.id.ll_order_mark);
        tvOrderNo = (TextView) findViewById(R.id.tv_order_no);
        llOrderNo = (LinearLayout) findViewById(R.id.ll_order_no);
        tvTel = (TextView) findViewById(R.id.tv_tel);
        llTel = (LinearLayout) findViewById(R.id.ll_tel);
        tvCustomerAddress = (TextView) findViewById(R.id.tv_customer_address);
        llCustomerAddress = (LinearLayout) findViewById(R.id.ll_customer_address);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvUpdateTime = (TextView) findViewById(R.id.tv_update_time);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The layout manager has to be set before the adapter is attached in initVariables, or the
        // RecyclerView cannot lay out its rows.
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        llOrderContent = (LinearLayout) findViewById(R.id.ll_order_content);
        tvOrderContent = (TextView) findViewById(R.id.tv_order_content);
        ivExpand = findViewById(R.id.iv_expand);

        tvTitle.setText("配送单详情");
    }

    @Override
    protected void initVariables() {
        // A missing extra leaves qr_id null, and that null is passed straight to addParams.
        qr_id = getIntent().getStringExtra("qr_id");
        adapter = new Adapter();
        // Relies on recyclerView already being bound by initView.
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void fetchData() {
        getOrderInfo();
    }


    /**
     * 获取配送单详情
     */
    private void getOrderInfo() {
        // The dialog is dismissed in both callbacks, so it closes whether the request fails or
        // returns.
        showProgressDialog();
        OkHttpUtils
                .get()
                .url(UrlConstants.GET_CENTER_ORDER_INFO)
                .headers(CommonUtils.getHeader())
                .tag(CenterOrderInfoActivity.class)
                .addParams("qr_id", qr_id)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject object, int id) {
                        dismissProgressDialog();
                        if (object == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        if (object.getIntValue("code") != 200) {
                            CommonUtils.toast(object.getString("message"));
                        } else {
                            JSONObject jsonObject = object.getJSONObject("data");
                            // llContent is revealed only on success, so a failed load never shows
                            // empty rows.
                            llContent.setVisibility(View.VISIBLE);
                            // Type "1" shows only the QR sequence row and hides the order-specific
                            // rows. Type "2" does the reverse and also wires the expand button.
                            // Any other type changes neither group, and the rows keep the
                            // visibility set in the layout.
                            if ("1".equals(jsonObject.getString("type"))) {
                                llQrMark.setVisibility(View.VISIBLE);
                                llOrderMark.setVisibility(View.GONE);
                                llCustomerAddress.setVisibility(View.GONE);
                                llOrderFrom.setVisibility(View.GONE);
                                llOrderNo.setVisibility(View.GONE);
                                llOrderContent.setVisibility(View.GONE);
                                tvSuquence.setText(jsonObject.getString("suquence"));
                            } else if ("2".equals(jsonObject.getString("type"))) {
                                llQrMark.setVisibility(View.GONE);
                                llOrderMark.setVisibility(View.VISIBLE);
                                llCustomerAddress.setVisibility(View.VISIBLE);
                                llOrderFrom.setVisibility(View.VISIBLE);
                                llOrderNo.setVisibility(View.VISIBLE);
                                llOrderContent.setVisibility(View.VISIBLE);
                                // Prefixes the mark with "#", so an order_mark of 12 is shown as
                                // "#12".
                                tvOrderMark.setText(String.format("#%s", jsonObject.getString("order_mark")));
                                tvCustomerAddress.setText(jsonObject.getString("customer_address"));
                                tvOrderNo.setText(jsonObject.getString("order_no"));
                                tvOrderFrom.setText(jsonObject.getString("order_from"));
                                tvOrderContent.setText(jsonObject.getString("order_content"));
                                orderContent = jsonObject.getString("order_content");
                                // Expanding lifts the line limit to Integer.MAX_VALUE and switches
                                // to the up-arrow icon. No listener here collapses the text again.
                                ivExpand.setOnClickListener(view -> {
                                    tvOrderContent.setMaxLines(Integer.MAX_VALUE);
                                    ivExpand.setImageResource(R.drawable.arrow_up_grey);
                                    tvOrderContent.setText(orderContent);
                                });
                            }
                            tvMerchantName.setText(jsonObject.getString("merchant_name"));
                            // With an empty or missing tel the whole phone row is hidden and no
                            // click handler is set. Otherwise tapping the number passes it to
                            // CommonUtils.call.
                            if (TextUtils.isEmpty(jsonObject.getString("tel"))) {
                                llTel.setVisibility(View.GONE);
                            } else {
                                llTel.setVisibility(View.VISIBLE);
                                tvTel.setText(jsonObject.getString("tel"));
                                tvTel.setOnClickListener(view -> {
                                    CommonUtils.call(CenterOrderInfoActivity.this, jsonObject.getString("tel"));
                                });
                            }
                            // Only status "3" labels the timestamp as delivery time (送达时间); every
                            // other status labels it as receipt time (收单时间).
                            tvStatus.setText(jsonObject.getString("status").equals("3") ? "送达时间" : "收单时间");
                            tvUpdateTime.setText(jsonObject.getString("update_time"));

                            // The "record" field is parsed as a JSON array of CenterOrderRecord
                            // and appended to records; notifyDataSetChanged then redraws the whole
                            // timeline.
                            records.addAll(JSON.parseArray(jsonObject.getString("record"), CenterOrderRecord.class));
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Renders records as a timeline, where each row's dot, connector line and text colour depend
     * on its position.
     */
    class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_center_order_record, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            CenterOrderRecord record = records.get(position);
            // Every branch sets all six view properties, because a recycled holder would otherwise
            // keep the dot, line or colour from the row it last showed. A single record is blue
            // with no connector. With three records, position 0 is blue with a line, position 1 is
            // grey with a line, and position 2 is grey without one.
            if (getItemCount() == 1) {
                holder.ivBlue.setVisibility(View.VISIBLE);
                holder.ivGrey.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
                holder.tvTitle.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.main_pure));
                holder.tvInfo.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.main_pure));
                holder.tvCreateTime.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.main_pure));
            } else if (position == 0) {
                holder.ivBlue.setVisibility(View.VISIBLE);
                holder.ivGrey.setVisibility(View.GONE);
                holder.line.setVisibility(View.VISIBLE);
                holder.tvTitle.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.main_pure));
                holder.tvInfo.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.main_pure));
                holder.tvCreateTime.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.main_pure));
            } else if (position == getItemCount() - 1) {
                holder.ivBlue.setVisibility(View.GONE);
                holder.ivGrey.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.GONE);
                holder.tvTitle.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_2));
                holder.tvInfo.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_2));
                holder.tvCreateTime.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_2));
            } else {
                holder.ivBlue.setVisibility(View.GONE);
                holder.ivGrey.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.VISIBLE);
                holder.tvTitle.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_2));
                holder.tvInfo.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_2));
                holder.tvCreateTime.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_2));
            }

            holder.tvTitle.setText(record.getTitle());
            holder.tvInfo.setText(record.getInfo());
            holder.tvCreateTime.setText(record.getCreate_time());
        }

        @Override
        public int getItemCount() {
            return records.size();
        }

        /**
         * Caches the row's views once at creation, so that binding does not look them up again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            ImageView ivGrey, ivBlue;
            View line;
            TextView tvTitle, tvInfo, tvCreateTime;

            public ViewHolder(View view) {
                super(view);
                ivGrey = view.findViewById(R.id.iv_grey);
                line = view.findViewById(R.id.line);
                ivBlue = view.findViewById(R.id.iv_blue);
                tvTitle = view.findViewById(R.id.tv_title);
                tvInfo = view.findViewById(R.id.tv_info);
                tvCreateTime = view.findViewById(R.id.tv_create_time);

            }
        }

    }


}
