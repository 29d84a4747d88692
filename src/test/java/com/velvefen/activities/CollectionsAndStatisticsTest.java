/*
 * Checks the merchant's cash-on-delivery collection screen, its per-courier order detail, the
 * weekly settlement records and the order statistics screen against seeded data. The screens show
 * figures for today, for the last seven days and for a picked date range. Each test first waits
 * for the screen's initial total or count. The later wait can then only be met by the reload that
 * a tab click or range search starts. The seed is dated relative to today, so expected date
 * strings are built with day() and not written as fixed text.
 */
package com.velvefen.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.evsatro.runfast.R;
import com.velvefen.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/**
 * Merchant 2 (13800000002@north) has cash-on-delivery orders over the last weeks (TeamRoutes' seed,
 * dated relative to today).
 */
public class CollectionsAndStatisticsTest extends AppTestBase {
    private static final String MERCHANT = "13800000002@north";

    /**
     * ISO yyyy-MM-dd form of today shifted by offset days, the form the screens print: day(0) is
     * today and day(-7) is a week back.
     */
    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    /** Picks a range in the calendar popup the filter tab opens, as the user does, and searches. */
    private static void pickRange(Activity activity, int startOffset, int endOffset) {
        // The popup is taken as the application's latest popup window, so it has to be the one
        // this filter click just opened.
        click(activity, R.id.tv_filter);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        int[] ids = {R.id.calendapopwindow_starttime, R.id.calendapopwindow_endtime};
        int[] offsets = {startOffset, endOffset};
        // The start field is set before the end field, and each field click opens a fresh
        // DatePickerDialog, which is fetched as the latest dialog.
        for (int i = 0; i < 2; i++) {
            popup.getContentView().findViewById(ids[i]).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            LocalDate date = LocalDate.now().plusDays(offsets[i]);
            // DatePickerDialog months are zero-based, hence getMonthValue() - 1.
            picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
            picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
            // Idling the main looper lets the picker's date callback run before the next field is
            // clicked or the search is pressed.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The search runs with both picked dates and reloads the screen for that range.
        popup.getContentView().findViewById(R.id.calendapopwindow_search).performClick();
    }

    @Test
    public void sevenDayCashTotalsThenACouriersOrders() throws Exception {
        PaymentOfflineActivity offline = openEntry(MERCHANT, "线下代收款", PaymentOfflineActivity.class);
        // Waiting for today's total first ensures the initial load is done, so the next wait can
        // only see the seven-day reload.
        waitUntil(() -> text(offline, R.id.tv_total).equals("￥88.50"));
        click(offline, R.id.tv_seven_days);
        // The seven-day total ￥152.50 is the sum of the two courier rows below, 76.00 + 76.50.
        waitUntil(() -> text(offline, R.id.tv_total).equals("￥152.50"));
        assertEquals(day(-7) + "～" + day(0), text(offline, R.id.tv_time));
        RecyclerView list = offline.findViewById(R.id.recycler_view);
        // Row 1 being bound means both courier rows are laid out before their texts are read.
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("配送员：刘师傅——13600000001", rowText(list, 0, R.id.tv_name_tel));
        assertEquals("￥76.00", rowText(list, 0, R.id.tv_total));
        assertEquals("￥76.50", rowText(list, 1, R.id.tv_total));

        // Tapping the first courier opens that courier's orders; the detail then lists three
        // orders.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        PaymentOfflineDetailActivity detail = next(offline, PaymentOfflineDetailActivity.class);
        RecyclerView orders = detail.findViewById(R.id.recycler_view);
        waitUntil(() -> orders.getAdapter().getItemCount() == 3 && orders.findViewHolderForAdapterPosition(1) != null);
        assertEquals("￥36.00", rowText(orders, 0, R.id.tv_order_price));
        assertEquals("郑先生", rowText(orders, 1, R.id.tv_customer_name));
        // The delivery time shows the seeded date two days back with a fixed clock time.
        assertEquals("送达：" + day(-2) + " 12:35:00", rowText(orders, 1, R.id.tv_over_time));
    }

    @Test
    public void cashTotalsForACalendarRange() throws Exception {
        PaymentOfflineActivity offline = openEntry(MERCHANT, "线下代收款", PaymentOfflineActivity.class);
        waitUntil(() -> text(offline, R.id.tv_total).equals("￥88.50"));
        // Six to two days back totals ￥64.00, which is 40.00 + 24.00 across the two courier rows.
        pickRange(offline, -6, -2);
        waitUntil(() -> text(offline, R.id.tv_total).equals("￥64.00"));
        RecyclerView list = offline.findViewById(R.id.recycler_view);
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("￥40.00", rowText(list, 0, R.id.tv_total));
        assertEquals("￥24.00", rowText(list, 1, R.id.tv_total));
    }

    @Test
    public void aRangeEndingBeforeItStartsIsRefused() throws Exception {
        PaymentOfflineActivity offline = openEntry(MERCHANT, "线下代收款", PaymentOfflineActivity.class);
        waitUntil(() -> text(offline, R.id.tv_total).equals("￥88.50"));
        // With the start after the end, a toast refuses the range and the total stays at today's
        // ￥88.50, so no reload took place.
        pickRange(offline, -2, -6);
        waitForToast("开始日期不能晚于结束日期");
        assertEquals("￥88.50", text(offline, R.id.tv_total));
    }

    @Test
    public void settlementRecordsComeWeekByWeekAndPageOnScroll() throws Exception {
        PaymentOfflineRecordActivity records = openEntry(MERCHANT, "线下结算记录", PaymentOfflineRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.recycler_view);
        // Eleven adapter items come with the first load, and the first row covers the week ending
        // yesterday.
        waitUntil(() -> list.getAdapter().getItemCount() == 11 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(day(-7) + "至" + day(-1), rowText(list, 0, R.id.tv_time));
        assertEquals("城北配送", rowText(list, 0, R.id.tv_team_name));
        assertEquals("2", rowText(list, 0, R.id.tv_over_order));
        assertEquals("64.00", rowText(list, 0, R.id.tv_over_total));
        assertEquals("14.00", rowText(list, 0, R.id.tv_over_fee));
        // The settled amount is the total less the fee: 64.00 - 14.00 = 50.00.
        assertEquals("50.00", rowText(list, 0, R.id.tv_money));

        // A far scroll reaches the end and loads the next page, growing the adapter from 11 to 13
        // items.
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(5);
        waitUntil(() -> list.findViewHolderForAdapterPosition(5) != null);
        assertEquals("1单 | 总价：20.00元", rowText(list, 5, R.id.tv_repeal_num_total));
    }

    @Test
    public void merchantWithoutSettlementsSeesTheEmptyNotice() throws Exception {
        // This login has no settlement records, so the empty notice shows instead of rows.
        PaymentOfflineRecordActivity records = openEntry("13800000001", "线下结算记录", PaymentOfflineRecordActivity.class);
        waitUntil(() -> records.findViewById(R.id.ll_no_order).getVisibility() == View.VISIBLE);
    }

    @Test
    public void sevenDayStatisticsMatchTheOrders() throws Exception {
        SendStatisticsActivity stats = openEntry(MERCHANT, "发单统计", SendStatisticsActivity.class);
        waitUntil(() -> text(stats, R.id.tv_order_count).equals("4单"));
        click(stats, R.id.tv_seven_days);
        // The seven-day count of 9 equals the five status buckets below, 1+1+1+5+1. The centre sum
        // of 5 equals 2+2+1.
        waitUntil(() -> text(stats, R.id.tv_order_count).equals("9单"));
        int[] ids = {R.id.tv_wait_get_order_count, R.id.tv_wait_take_order_count, R.id.tv_send_order_count,
                R.id.tv_over_order, R.id.tv_repeal_order_count, R.id.tv_over_total, R.id.tv_merchant_fee,
                R.id.tv_online_order_price, R.id.tv_after_order_price, R.id.tv_fund_fee, R.id.tv_after_fee,
                R.id.tv_center_sum, R.id.tv_center_wait, R.id.tv_center_send, R.id.tv_center_finish};
        // The over total 240.50 is the online 88.00 plus the after-delivery 152.50, the same
        // seven-day cash total the collection screen shows.
        String[] expected = {"1单", "1单", "1单", "5单", "1单", "240.50元", "38.00元", "88.00元", "152.50元", "22.00元",
                "7.00元", "5单", "2单", "2单", "1单"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], text(stats, ids[i]));
        }
    }

    @Test
    public void statisticsForACalendarRange() throws Exception {
        SendStatisticsActivity stats = openEntry(MERCHANT, "发单统计", SendStatisticsActivity.class);
        waitUntil(() -> text(stats, R.id.tv_order_count).equals("4单"));
        pickRange(stats, -6, -2);
        // The order count for the range is 4, the same as today's, so the wait also requires 3
        // finished orders to be sure the range result has arrived.
        waitUntil(() -> text(stats, R.id.tv_order_count).equals("4单") && text(stats, R.id.tv_over_order).equals("3单"));
        assertEquals("152.00元", text(stats, R.id.tv_over_total));
        assertEquals("1单", text(stats, R.id.tv_center_finish));
    }
}
