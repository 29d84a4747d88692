/*
 * Shows a paged list of coupons of one type, loaded from the server fifteen at a time as the user
 * scrolls. initVariables puts a plain adapter over the shared coupons list inside a load-more
 * wrapper and adds an endless-scroll listener. fetchData and each scroll-triggered load call
 * getCoupon. The request callbacks update isLoading, isNoMore, mPage and the wrapper's load state,
 * and append each non-empty page to coupons, which the inner adapter reads for both count and
 * binding.
 */
package com.velvefen.fragments;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvefen.adapters.LoadMoreWrapper;
import com.velvefen.base.BaseFragment;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.listener.EndlessRecyclerOnScrollListener;
import com.velvefen.model.Coupon;
import com.velvefen.utils.CommonUtils;
import com.velvefen.utils.RecyclerViewNoBugLinearLayoutManager;
import com.evsatro.runfast.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class CouponFragment extends BaseFragment {

    /**
     * Sent unchanged as the "type" query parameter; read from the fragment arguments in
     * initVariables.
     */
    private String type = "";

    /**
     * One-based number of the next page to request; it advances only after a non-empty page is
     * appended, so a failed or rejected page is requested again with the same number.
     */
    private int mPage = 1;
    /**
     * True from onBefore to onAfter, so scrolling cannot start a second request while one is still
     * running.
     */
    private boolean isLoading = false;
    /**
     * Set once a page comes back empty and never cleared in this class, which stops all further
     * scroll loads.
     */
    private boolean isNoMore = false;

    private RecyclerView recyclerView;
    private LinearLayoutCompat llNoCoupon;
    private LoadMoreWrapper adapter;
    private Adapter couponAdapter;
    /**
     * Single backing list for the inner adapter; pages are appended in the order they arrive.
     */
    private List<Coupon> coupons = new ArrayList<>();

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_coupon, container, false);

        recyclerView = view.findViewById(R.id.recycler_view);
        llNoCoupon = view.findViewById(R.id.ll_no_coupon);
    }

    @Override
    protected void initVariables() {
        // Requires the fragment to be created with an arguments Bundle; without one this call
        // throws.
        type = getArguments().getString("type");

        // Uses recyclerView, so initViews must have run before this method.
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mActivity));

        couponAdapter = new Adapter();

        adapter = new LoadMoreWrapper(couponAdapter);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Example: page 1 returns 15 items and mPage becomes 2; page 2 returns none, so
                // isNoMore turns true and every later scroll returns here.
                if (isNoMore || isLoading) return;

                getCoupon();
            }
        });
    }

    @Override
    protected void fetchData() {
        getCoupon();
    }

    private void getCoupon() {
        // The class object is the tag, so cancelling it in onDestroy cancels requests from every
        // CouponFragment instance, not just this one.
        OkHttpUtils.get().url(UrlConstants.GET_MERCHANT_FUND_CASE).headers(CommonUtils.getHeader()).tag(CouponFragment.class)
                .addParams("type", type)
                .addParams("page", String.valueOf(mPage))
                .addParams("size", "15")
                .build().execute(new JSONCallBack() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);

                showProgressDialog();
                // Load states used here: 1 while a request runs, 2 after a non-empty page, 3 when
                // a page is empty, and 4 on a network error, a null body or a non-200 code.
                adapter.setLoadState(1);

                isLoading = true;
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);

                dismissProgressDialog();
                isLoading = false;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                CommonUtils.toast("网络异常");
                adapter.setLoadState(4);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                if (response == null) {
                    CommonUtils.toast("网络异常");
                    adapter.setLoadState(4);
                    return;
                }

                int code = response.getIntValue("code");
                if (code != 200) {
                    CommonUtils.toast(response.getString("message"));
                    adapter.setLoadState(4);
                    return;
                }

                JSONObject data = response.getJSONObject("data");
                List<Coupon> couponList = JSON.parseArray(data.getString("list"), Coupon.class);

                // An empty first page means there are no coupons at all, so the list is replaced
                // by the empty-state layout instead of just ending the load.
                if (mPage == 1 && couponList.isEmpty()) {
                    adapter.setLoadState(3);
                    isNoMore = true;

                    recyclerView.setVisibility(View.GONE);
                    llNoCoupon.setVisibility(View.VISIBLE);

                    return;
                }

                if (couponList.isEmpty()) {
                    adapter.setLoadState(3);
                    isNoMore = true;
                    return;
                }

                // Items are appended before mPage advances, so the next scroll asks for the
                // following page.
                coupons.addAll(couponList);
                adapter.setLoadState(2);
                mPage++;
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels any request still running under this class tag before the base teardown.
        OkHttpUtils.getInstance().cancelTag(CouponFragment.class);
        super.onDestroy();
    }

    /**
     * Binds the shared coupons list by position; its item count is always coupons.size().
     */
    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Coupon coupon = coupons.get(position);
            holder.tvTitle.setText(coupon.getTitle());
            holder.tvAmount.setText(coupon.getAmount());
            holder.tvMaxAmountDesc.setText(coupon.getMax_amount_desc());
            holder.tvTimeDesc.setText(coupon.getTime_desc());
            holder.tvExpireDesc.setText(coupon.getExpire_desc());
        }

        @Override
        public int getItemCount() {
            return coupons.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvTitle;
            TextView tvAmount;
            TextView tvMaxAmountDesc;
            TextView tvTimeDesc;
            TextView tvExpireDesc;

            public ViewHolder(View itemView) {
                super(itemView);

                tvTitle = itemView.findViewById(R.id.tv_title);
                tvAmount = itemView.findViewById(R.id.tv_amount);
                tvMaxAmountDesc = itemView.findViewById(R.id.tv_max_amount_desc);
                tvTimeDesc = itemView.findViewById(R.id.tv_time_desc);
                tvExpireDesc = itemView.findViewById(R.id.tv_expire_desc);
            }
        }
    }
}
