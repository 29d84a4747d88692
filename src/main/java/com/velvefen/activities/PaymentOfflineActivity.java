/*
 * Shows offline-collected payment totals per courier for a date range, with a grand total above
 * the list. The range lives in start_date and end_date as yyyy-MM-dd strings; setData fills them
 * for today, 7 or 30 days, and a calendar popup fills them through an EventBus event.
 * getAgencyStat sends that range, shows the total and replaces agencyStats, which the inner
 * Adapter reads directly. Tapping a row opens a detail screen with the courier id and the same
 * range. The screen registers on EventBus in initView and unregisters in onDestroy, which also
 * cancels tagged requests.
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
import com.velvefen.model.AgencyStat;
import com.velvefen.model.MessageEvent;
import com.velvefen.utils.CommonUtils;
import com.velvefen.utils.RecyclerViewNoBugLinearLayoutManager;
import com.velvefen.views.CalendarPopwindow;
import com.evsatro.runfast.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PaymentOfflineActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btnBack;
    private TextView tvTitle, tvTotal, tvToday, tvSevenDays, tvThirtyDays, tvFilter, tvTime;
    private RecyclerView mRecyclerView;

    /**
     * The range is sent as query parameters and also passed on to the detail screen, so both
     * always use the same dates.
     */
    private String start_date = "";
    private String end_date = "";
    /**
     * Replaced wholesale by each successful response rather than updated in place.
     */
    private List<AgencyStat> agencyStats = new ArrayList<>();
    private Adapter adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_payment_offline);
        EventBus.getDefault().register(this);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvToday = (TextView) findViewById(R.id.tv_today);
        tvToday.setOnClickListener(this);
        tvSevenDays = (TextView) findViewById(R.id.tv_seven_days);
        tvSevenDays.setOnClickListener(this);
        tvThirtyDays = (TextView) findViewById(R.id.tv_thirty_days);
        tvThirtyDays.setOnClickListener(this);
        tvFilter = (TextView) findViewById(R.id.tv_filter);
        tvFilter.setOnClickListener(this);
        tvTime = (TextView) findViewById(R.id.tv_time);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        tvTitle.setText("线下代收款");
    }

    @Override
    protected void initVariables() {
        // The adapter must be attached before any response calls notifyDataSetChanged; setData(0)
        // makes the default range today to today.
        adapter = new Adapter();
        mRecyclerView.setAdapter(adapter);
        setData(0);
    }

    @Override
    protected void fetchData() {
        getAgencyStat();
    }

    /**
     * A failure only shows a toast, so the previous total and list stay on screen.
     */
    private void getAgencyStat() {
        HashMap<String, String> params = new HashMap<>();
        params.put("start_date", start_date);
        params.put("end_date", end_date);
        OkHttpUtils.get()
                .url(UrlConstants.GET_AGENCY_STAT)
                .headers(CommonUtils.getHeader())
                .tag(PaymentOfflineActivity.class)
                .params(params)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject response, int i) {
                        if (response == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        switch (response.getIntValue("code")) {
                            case 200:
                                // The payload is a string under "data" that is parsed again; the
                                // yuan sign is added only when the total is non-empty, otherwise
                                // the label is blanked.
                                JSONObject data = JSON.parseObject(response.getString("data"));
                                tvTotal.setText(TextUtils.isEmpty(data.getString("total")) ? "" :
                                        "￥" + data.getString("total"));
                                // Swapping the list reference is enough for the adapter, because
                                // getItemCount and onBindViewHolder read this field on every call.
                                agencyStats = JSON.parseArray(data.getString("list"), AgencyStat.class);
                                adapter.notifyDataSetChanged();
                                break;
                            default:
                                CommonUtils.toast(response.getString("message"));
                                break;
                        }
                    }
                });
    }


    /**
     * The end date is today and the start date is dateNum days earlier; Calendar.add handles
     * crossing month or year boundaries. MONTH is zero-based, hence the +1, and one-digit months
     * and days get a leading zero, so month 3, day 5 becomes "03-05".
     */
    private void setData(int dateNum) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        c.add(Calendar.DATE, -dateNum);
        int yearS = c.get(Calendar.YEAR);
        int monthS = c.get(Calendar.MONTH) + 1;
        int dayS = c.get(Calendar.DAY_OF_MONTH);
        start_date = yearS + "-" + ((monthS >= 10) ? (monthS) : ("0" + monthS))
                + "-" + ((dayS >= 10) ? (dayS) : ("0" + dayS));
        end_date = year + "-" + ((month >= 10) ? (month) : ("0" + month))
                + "-" + ((day >= 10) ? (day) : ("0" + day));
        // Makes the range label visible and shows both dates joined by a tilde.
        tvTime.setVisibility(View.VISIBLE);
        tvTime.setText(start_date + "～" + end_date);
    }

    /**
     * Resets all four tabs to the plain style and then highlights the chosen one; position must be
     * 0 to 3, because the array is indexed before the switch.
     */
    private void switchTV(int position) {
        TextView[] tvs = {tvToday, tvSevenDays, tvThirtyDays, tvFilter};
        for (TextView tv : tvs) {
            tv.setTextColor(getResources().getColor(R.color.text_1));
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
        }
        tvs[position].setTextColor(getResources().getColor(R.color.white));
        tvs[position].setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_3dp_gradient_main));
        switch (position) {
            case 0:
                setData(0);
                getAgencyStat();
                break;
            case 1:
                setData(7);
                getAgencyStat();
                break;
            case 2:
                setData(30);
                getAgencyStat();
                break;
            // The custom tab fetches nothing here; the new range arrives later through filterDate.
            case 3:
                CalendarPopwindow calendarPopwindow = new CalendarPopwindow(this, 2);
                calendarPopwindow.showPopWindow(tvFilter);
                break;
            default:
                break;
        }
    }

    /**
     * Passes the range currently in effect, which may come from a preset tab or from the calendar.
     */
    private void goToDetail(String courierId) {
        Intent intent = new Intent(this, PaymentOfflineDetailActivity.class);
        intent.putExtra("courier_id", courierId);
        intent.putExtra("start_date", start_date);
        intent.putExtra("end_date", end_date);
        startActivity(intent);
    }

    /**
     * Runs on the main thread because it updates a view; events with any other action name are
     * ignored. s0 is taken as the start date and s1 as the end date.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void filterDate(MessageEvent messageEvent) {
        if (messageEvent.action.equals("PaymentOfflineActivity.filterDate")) {
            start_date = messageEvent.s0;
            end_date = messageEvent.s1;
            tvTime.setText(start_date + "～" + end_date);
            // The label is only updated here; it is already visible, because setData ran during
            // initVariables.
            getAgencyStat();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_today:
                switchTV(0);
                break;
            case R.id.tv_seven_days:
                switchTV(1);
                break;
            case R.id.tv_thirty_days:
                switchTV(2);
                break;
            case R.id.tv_filter:
                switchTV(3);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView, so this screen stops receiving filter events once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
        OkHttpUtils.getInstance().cancelTag(PaymentOfflineActivity.class);
    }

    /**
     * Binds one row per courier from the outer agencyStats list.
     */
    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(PaymentOfflineActivity.this)
                    .inflate(R.layout.item_payment_offline, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            AgencyStat agencyStat = agencyStats.get(i);
            viewHolder.tvNameTel.setText("配送员：" + agencyStat.getCourier_name() + "——"
                    + agencyStat.getCourier_tel());
            viewHolder.tvTotal.setText("￥" + agencyStat.getTotal());

            // Only the last row hides its dashed divider; both branches set visibility because
            // recycled holders keep the state of the row they last showed.
            if (i == agencyStats.size() - 1) {
                viewHolder.dashLine.setVisibility(View.GONE);
            } else {
                viewHolder.dashLine.setVisibility(View.VISIBLE);
            }
            // The listener is set again on every bind, so a recycled holder opens the courier it
            // is currently showing.
            viewHolder.itemView.setOnClickListener(view -> {
                goToDetail(agencyStat.getCourier_id());
            });

        }

        @Override
        public int getItemCount() {
            return agencyStats.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvNameTel, tvTotal;
            View dashLine;

            public ViewHolder(View itemView) {
                super(itemView);
                tvNameTel = itemView.findViewById(R.id.tv_name_tel);
                tvTotal = itemView.findViewById(R.id.tv_total);
                dashLine = itemView.findViewById(R.id.dash_line);
            }
        }
    }
}
