/*
 * Lists the merchant's notices from the server and lets them be marked read. getMerchantNotice
 * fills the shared notices list that the inner Adapter binds from, swapping in a placeholder when
 * the list is empty. Marking read does not wait for the server: both the clear-unread action and a
 * tap on an item fire a background POST, then at once set the local status to "1" and refresh the
 * list. A tap also opens NoticeContentActivity with that Notice.
 */
package com.velvefen.activities;

import android.content.Intent;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvefen.base.BaseActivity;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.model.Notice;
import com.velvefen.utils.CommonUtils;
import com.velvefen.utils.RecyclerViewNoBugLinearLayoutManager;
import com.evsatro.runfast.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class NoticeActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton btnBack;
    private TextView tvTitle;
    private TextView tvClearNoRead;
    private RecyclerView recyclerView;
    private LinearLayout llNoNotice;

    /**
     * Shared with Adapter, which reads it by position; it is replaced only on a successful load
     * and changed in place when notices are marked read.
     */
    private List<Notice> notices = new ArrayList<>();
    private Adapter adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_notice);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvClearNoRead = findViewById(R.id.tv_clear_no_read);
        tvClearNoRead.setOnClickListener(this);
        llNoNotice = findViewById(R.id.ll_no_notice);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
    }

    @Override
    protected void initVariables() {
        // The adapter is attached while the list is empty and shows nothing until the first
        // successful load calls notifyDataSetChanged.
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void fetchData() {
        getMerchantNotice();
    }

    private void getMerchantNotice() {
        // Tagged with this class so onDestroy can cancel it; the progress dialog is shown in
        // onBefore and dismissed in onAfter.
        OkHttpUtils.get()
                .url(UrlConstants.GET_MERCHANT_NOTICE)
                .headers(CommonUtils.getHeader())
                .tag(NoticeActivity.class)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        showProgressDialog();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        if (response == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        // A missing code reads as 0 and is handled like any other non-200 reply.
                        int code = response.getIntValue("code");
                        if (code != 200)
                            CommonUtils.toast(response.getString("message"));
                        else {
                            JSONObject data = response.getJSONObject("data");
                            // Clearing first makes a reload replace the list instead of appending
                            // to it.
                            notices.clear();
                            notices.addAll(JSON.parseArray(data.getString("list"), Notice.class));
                            // An empty result hides the RecyclerView and shows the placeholder
                            // without notifying the adapter; a later non-empty load shows the list
                            // again and notifies it.
                            if (notices.isEmpty()) {
                                recyclerView.setVisibility(View.GONE);
                                llNoNotice.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                llNoNotice.setVisibility(View.GONE);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    private void readAllMsg() {
        // execute() is the blocking call, so it runs on its own thread to keep network work off
        // the main thread; close() releases the response, whose body is not read, and an
        // IOException is only printed.
        new Thread(() -> {
            try {
                OkHttpUtils.post()
                        .url(UrlConstants.READ_ALL_MSG)
                        .headers(CommonUtils.getHeader())
                        .build()
                        .execute().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();

        // The local list is marked read right away, whatever the request's outcome, so the screen
        // changes even when the server call fails.
        for (Notice notice : notices) {
            notice.setStatus("1");
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_clear_no_read:
                readAllMsg();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Only the tagged list request is cancelled; the untagged read POSTs started on their own
        // threads are not affected by this tag.
        OkHttpUtils.getInstance().cancelTag(NoticeActivity.class);
        super.onDestroy();
    }

    class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            Notice notice = notices.get(position);
            holder.tvTitle.setText(notice.getTitle());
            holder.tvTime.setText(notice.getCreate_time());
            holder.tvContent.setText(notice.getContent());

            // Status "0" is the only unread value: any other status, including the "1" set
            // locally, gets the read icon and the greyer colours; getStatus() must not return null
            // here.
            if (notice.getStatus().equals("0")) {
                holder.ivRead.setImageResource(R.drawable.notice_no_read);
                holder.tvTitle.setTextColor(Color.parseColor("#333333"));
                holder.tvTime.setTextColor(Color.parseColor("#CCCCCC"));
                holder.tvContent.setTextColor(Color.parseColor("#CCCCCC"));
            } else {
                holder.ivRead.setImageResource(R.drawable.notice_read);
                holder.tvTitle.setTextColor(Color.parseColor("#999999"));
                holder.tvTime.setTextColor(Color.parseColor("#BBBBBB"));
                holder.tvContent.setTextColor(Color.parseColor("#999999"));
            }

            // The lambda captures the Notice bound at this position, so a tap acts on that item
            // even if the list later changes.
            holder.itemView.setOnClickListener(view -> {
                new Thread(() -> {
                    try {
                        // Same fire-and-forget pattern as readAllMsg, but for this one notice_id.
                        OkHttpUtils.post()
                                .url(UrlConstants.MERCHANT_SET_NOTICE_STATUS)
                                .headers(CommonUtils.getHeader())
                                .addParams("notice_id", notice.getNotice_id())
                                .build()
                                .execute().close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }).start();

                notice.setStatus("1");
                // notifyDataSetChanged rebinds every row, which redraws this one in the read style
                // before the detail screen opens.
                adapter.notifyDataSetChanged();

                Intent intent = new Intent(NoticeActivity.this, NoticeContentActivity.class);
                // Passed as an extra so NoticeContentActivity can read it back with
                // getSerializableExtra under the same key.
                intent.putExtra("notice", notice);
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return notices.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivRead;
            TextView tvTitle;
            TextView tvTime;
            TextView tvContent;

            public ViewHolder(View itemView) {
                super(itemView);
                ivRead = itemView.findViewById(R.id.iv_read);
                tvTitle = itemView.findViewById(R.id.tv_title);
                tvTime = itemView.findViewById(R.id.tv_time);
                tvContent = itemView.findViewById(R.id.tv_content);
            }
        }
    }
}
