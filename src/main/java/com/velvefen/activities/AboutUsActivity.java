/*
 * Shows the about page: the app version plus a list of agreement titles, each of which opens
 * AgreementActivity with the chosen Agreement. The list is filled in two steps. fetchData first
 * shows any JSON cached under the "agreements" preference key. getAgreements then asks the server
 * and, on a 200 code, replaces both the cache and the list. initVariables writes tvVersion and
 * attaches the adapter, so initView must run before it, and fetchData needs the adapter that
 * initVariables creates.
 */
package com.velvefen.activities;

import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvefen.base.BaseActivity;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.model.Agreement;
import com.velvefen.utils.CommonUtils;
import com.velvefen.utils.RecyclerViewNoBugLinearLayoutManager;
import com.velvefen.utils.SharedPreferenceUtil;
import com.evsatro.runfast.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity{

    private ImageButton btnBack;
    private TextView tvTitle;
    private RecyclerView recyclerView;
    private TextView tvVersion;

    private Adapter adapter;
    /**
     * Both the cache read and the network reply reassign this field rather than mutate it. The
     * adapter reads the field on every call, so notifyDataSetChanged makes it pick up the new
     * list.
     */
    private List<Agreement> agreements = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_about_us);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener((View v) ->{
            finish();
        });
        tvTitle = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        tvVersion = findViewById(R.id.tv_version);
        tvTitle.setText("关于我们");
    }

    @Override
    protected void initVariables() {
        tvVersion.setText(CommonUtils.getVersionName());
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void fetchData() {
        // Only a non-empty cached string is parsed. The network request runs either way, so a
        // first visit shows an empty list until the reply arrives.
        if (!TextUtils.isEmpty(SharedPreferenceUtil.getString("agreements"))){
            agreements = JSON.parseArray(SharedPreferenceUtil.getString("agreements"), Agreement.class);
            adapter.notifyDataSetChanged();
        }
        getAgreements();
    }

    /**
     * 加载协议
     */
    private void getAgreements() {
        // The request is tagged with this class and carries the query parameter type=2 alongside
        // the common headers.
        OkHttpUtils.get()
                .url(UrlConstants.GET_AGREEMENTS)
                .headers(CommonUtils.getHeader())
                .tag(AboutUsActivity.class)
                .addParams("type","2")
                .build()
                .execute(new JSONCallBack() {
                    // Failures are ignored, so whatever the cache put on screen stays there.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        if (response != null) {
                            // Only code 200 is accepted. The raw data string is stored before
                            // parsing so the next visit can show it at once from the cache.
                            if (response.getIntValue("code") == 200){
                                SharedPreferenceUtil.putString("agreements",response.getString("data"));
                                agreements = JSON.parseArray(response.getString("data"), Agreement.class);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder>{

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_agreement,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Agreement agreement = agreements.get(position);
            holder.tvTitle.setText(agreement.getTitle());
            // The divider is hidden only under the last row: with 3 items, rows 0 and 1 show it
            // and row 2 does not. The else branch is required because recycled holders keep
            // whatever visibility they had before.
            if (position == getItemCount()-1){
                holder.viewLine.setVisibility(View.GONE);
            } else {
                holder.viewLine.setVisibility(View.VISIBLE);
            }
            // The lambda captures this row's agreement. AgreementActivity reads it back with
            // getSerializableExtra under the same "agreement" key.
            holder.itemView.setOnClickListener((View v) ->{
                Intent intent = new Intent(AboutUsActivity.this,AgreementActivity.class);
                intent.putExtra("agreement",agreement);
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return agreements.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder{

            TextView tvTitle;
            View viewLine;

            public ViewHolder(View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tv_title);
                viewLine = itemView.findViewById(R.id.view_line);
            }
        }
    }
}
