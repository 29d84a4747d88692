/*
 * Shows order statistics for a chosen date range: counts and amounts fetched from the server and
 * written into text views. initVariables sets today's range, and fetchData loads it. The tabs go
 * through switchTV, which highlights the tab, works out a new range with setData and fetches
 * again. A custom range arrives as a MessageEvent with the filterDate action. start_date and
 * end_date are the state that every request reads.
 */
package com.velvefen.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvefen.base.BaseActivity;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.model.MessageEvent;
import com.velvefen.utils.CommonUtils;
import com.velvefen.views.CalendarPopwindow;
import com.evsatro.runfast.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Calendar;
import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles its own clicks; onClick maps each view id to a tab index for switchTV.
 */
public class SendStatisticsActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton btnBack;
    private TextView tvTitle;
    private TextView tvToday;
    private TextView tvSevenDays;
    private TextView tvThirtyDays;
    private TextView tvFilter;
    private TextView tvTime;
    private TextView tvOrderCount;
    private TextView tvWaitGetOrderCount;
    private TextView tvWaitTakeOrderCount;
    private TextView tvSendOrderCount;
    private TextView tvOverOrder;
    private TextView tvRepealOrderCount;
    private TextView tvOverTotal;
    private TextView tvMerchantFee;
    private TextView tvOnlineOrderPrice;
    private TextView tvAfterOrderPrice;
    private TextView tvFundFee;
    private TextView tvAfterFee;

    /**
     * These four are filled from the focus_* keys of the same response.
     */
    private TextView tvCenterSum, tvCenterWait, tvCenterSend, tvCenterFinish;
    /**
     * Hold yyyy-MM-dd strings from setData, are empty until it runs, and are replaced as given by
     * filterDate.
     */
    private String start_date = "";
    private String end_date = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_send_statistics);
        EventBus.getDefault().register(this);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvToday = (TextView) findViewById(R.id.tv_today);
        tvToday.setOnClickListener(this);
        tvSevenDays = (TextView) findViewById(R.id.tv_seven_days);
        tvSevenDays.setOnClickListener(this);
        tvThirtyDays = (TextView) findViewById(R.id.tv_thirty_days);
        tvThirtyDays.setOnClickListener(this);
        tvFilter = (TextView) findViewById(R.id.tv_filter);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvOrderCount = (TextView) findViewById(R.id.tv_order_count);
        tvWaitGetOrderCount = (TextView) findViewById(R.id.tv_wait_get_order_count);
        tvWaitTakeOrderCount = (TextView) findViewById(R.id.tv_wait_take_order_count);
        tvSendOrderCount = (TextView) findViewById(R.id.tv_send_order_count);
        tvOverOrder = (TextView) findViewById(R.id.tv_over_order);
        tvRepealOrderCount = (TextView) findViewById(R.id.tv_repeal_order_count);
        tvOverTotal = (TextView) findViewById(R.id.tv_over_total);
        tvOnlineOrderPrice = (TextView) findViewById(R.id.tv_online_order_price);
        tvAfterOrderPrice = (TextView) findViewById(R.id.tv_after_order_price);
        tvMerchantFee = (TextView) findViewById(R.id.tv_merchant_fee);
        tvFundFee = (TextView) findViewById(R.id.tv_fund_fee);
        tvAfterFee = (TextView) findViewById(R.id.tv_after_fee);
        tvFilter.setOnClickListener(this);

        tvCenterSum = (TextView) findViewById(R.id.tv_center_sum);
        tvCenterWait = (TextView) findViewById(R.id.tv_center_wait);
        tvCenterSend = (TextView) findViewById(R.id.tv_center_send);
        tvCenterFinish = (TextView) findViewById(R.id.tv_center_finish);

        tvTitle.setText("发单统计");
    }

    @Override
    protected void initVariables() {
        // Sets today's range before fetchData, so the first request never goes out with empty
        // dates.
        setData(0);
    }

    @Override
    protected void fetchData() {
        getOrdersStat();
    }

    /**
     * Sends no progress dialog; errors and non-200 codes only toast, and the views keep whatever
     * they showed before.
     */
    private void getOrdersStat() {
        HashMap<String, String> params = new HashMap<>();
        params.put("start_date", start_date);
        params.put("end_date", end_date);
        OkHttpUtils.get().url(UrlConstants.GET_ORDER_STAT)
                .headers(CommonUtils.getHeader())
                .tag(SendStatisticsActivity.class)
                .params(params)
                .build()
                .execute(new JSONCallBack() {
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
                        if (response.getIntValue("code") != 200) {
                            CommonUtils.toast(response.getString("message"));
                        } else {
                            // Each value is appended with its unit, 单 for order counts and 元 for
                            // amounts, just as the server sent it.
                            JSONObject responseObject = JSON.parseObject(response.getString("data"));
                            tvOrderCount.setText(responseObject.getString("order_count") + "单");
                            tvWaitGetOrderCount.setText(responseObject.getString("wait_get_order_count") + "单");
                            tvWaitTakeOrderCount.setText(responseObject.getString("wait_take_order_count") + "单");
                            tvSendOrderCount.setText(responseObject.getString("send_order_count") + "单");
                            tvRepealOrderCount.setText(responseObject.getString("repeal_order_count") + "单");
                            tvOverOrder.setText(responseObject.getString("over_order") + "单");
                            tvOverTotal.setText(responseObject.getString("over_total") + "元");
                            tvMerchantFee.setText(responseObject.getString("merchant_fee") + "元");
                            tvOnlineOrderPrice.setText(responseObject.getString("online_order_price") + "元");
                            tvAfterOrderPrice.setText(responseObject.getString("after_order_price") + "元");
                            tvFundFee.setText(responseObject.getString("fund_fee") + "元");
                            tvAfterFee.setText(responseObject.getString("after_fee") + "元");

                            tvCenterSum.setText(responseObject.getString("focus_sum") + "单");
                            tvCenterWait.setText(responseObject.getString("focus_wait") + "单");
                            tvCenterSend.setText(responseObject.getString("focus_send") + "单");
                            tvCenterFinish.setText(responseObject.getString("focus_finish") + "单");
                        }
                    }
                });
    }

    /**
     * End date is today, and start is today minus days; Calendar.add rolls back across month and
     * year ends, so on the 3rd of a month a days value of 7 lands in the previous month.
     */
    private void setData(int days) {
        Calendar calendar = Calendar.getInstance();
        int year_2 = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added for display.
        int month_2 = calendar.get(Calendar.MONTH) + 1;
        int day_2 = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.add(Calendar.DAY_OF_MONTH, -days);
        int year_1 = calendar.get(Calendar.YEAR);
        int month_1 = calendar.get(Calendar.MONTH) + 1;//一月从0开始
        int day_1 = calendar.get(Calendar.DAY_OF_MONTH);
        // Single digits get a leading zero: month 3 and day 5 become 03 and 05, while 11 and 12
        // are left as they are.
        start_date = year_1 + "-" + (month_1 >= 10 ? "" : "0") + month_1 + "-" + (day_1 >= 10 ? "" : "0") + day_1;
        end_date = year_2 + "-" + (month_2 >= 10 ? "" : "0") + month_2 + "-" + (day_2 >= 10 ? "" : "0") + day_2;
        tvTime.setVisibility(View.VISIBLE);
        // The label shows the same two strings that are sent as request parameters.
        tvTime.setText(start_date + "～" + end_date);
    }

    private void switchTV(int type) {
        // Array order matches the type values: 0 today, 1 seven days, 2 thirty days, 3 filter;
        // onClick only passes 0 to 3.
        TextView[] tvs = new TextView[]{tvToday, tvSevenDays, tvThirtyDays, tvFilter};
        for (TextView textView : tvs) {
            // Every tab is reset first, and then only the chosen one is highlighted.
            textView.setTextColor(getResources().getColor(R.color.text_1));
            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
        }
        tvs[type].setTextColor(getResources().getColor(R.color.white));
        tvs[type].setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_3dp_gradient_main));

        switch (type) {
            case 0:
                setData(0);
                getOrdersStat();
                break;
            case 1:
                setData(7);
                getOrdersStat();
                break;
            case 2:
                setData(30);
                getOrdersStat();
                break;
            case 3:
                // The custom filter only opens the calendar popup anchored at tvFilter; no request
                // is made until filterDate receives a range.
                new CalendarPopwindow(this, 1).showPopWindow(tvFilter);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void filterDate(MessageEvent event) {
        // Only this action changes the range; the dates from the event replace both fields, and
        // the label and the data are refreshed.
        if (event.action.equals("SendStatisticsActivity.filterDate")) {
            start_date = event.s0;
            end_date = event.s1;
            tvTime.setText(start_date + "～" + end_date);
            getOrdersStat();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels requests still pending under this tag, so their callbacks do not write into
        // views after the screen is gone.
        OkHttpUtils.getInstance().cancelTag(SendStatisticsActivity.class);
    }

    @Override
    public void onClick(View view) {
        // Each tab's id leads to its switchTV index, and the back button closes the screen.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_filter:
                switchTV(3);
                break;
            case R.id.tv_seven_days:
                switchTV(1);
                break;
            case R.id.tv_thirty_days:
                switchTV(2);
                break;
            case R.id.tv_today:
                switchTV(0);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
