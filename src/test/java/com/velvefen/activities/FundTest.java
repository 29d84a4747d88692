/*
 * Exercises the fund screens reached from the hub's mine page. These are the reserve balance and
 * its paged ledger with type and date filters, the recharge dialog and recharge screen with their
 * amount checks, online payment through to the success screen, and the two coupon tabs. Tests come
 * in through open() or enter(), which wait for the hub's own requests before tapping an entry. The
 * fake server's fund data (ledger changes, pay logs, coupons) is written to set up cases and read
 * to check what the app sent. List rows are read through shownText, which lays a list out when the
 * wanted row is not yet attached.
 */
package com.velvefen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.velvefen.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;


/**
 * The fund area: reserve balance and ledger, recharge and payment, coupons.
 */
public class FundTest extends AppTestBase {

    /** Opens a screen from the hub's mine page once the hub's own requests (merchant, balance) have answered. */
    private <T extends Activity> T enter(MainActivity main, String title, Class<T> type) {
        // Waiting for the hub's pending answers first keeps them from arriving while the entered
        // screen is being checked.
        waitForAnswers();
        openEntry(main, title);
        // Returns the activity that the tap started, as the expected type.
        return next(main, type);
    }

    /** Logs in, opens the hub and taps its mine-page entry. */
    private <T extends Activity> T open(String loginName, String title, Class<T> type) throws Exception {
        logIn(loginName);
        // The hub is launched fresh after login, so each test starts from its mine page.
        return enter(launch(MainActivity.class), title, type);
    }

    private static RecyclerView.Adapter<?> list(Activity activity, int id) {
        return ((RecyclerView) activity.findViewById(id)).getAdapter();
    }

    /** The ledger rows shown: the list less its load-more footer. */
    private static int rows(MerchantReservesActivity reserves) {
        // Subtracts the footer: a ledger of 5 entries is 6 adapter items.
        return list(reserves, R.id.recycler_view).getItemCount() - 1;
    }

    private static String shownText(Activity activity, int index, int id) {
        return shownText((RecyclerView) activity.findViewById(R.id.recycler_view), index, id);
    }

    /** The text of view id (-1: the row itself) in row index of a list. */
    private static String shownText(RecyclerView list, int index, int id) {
        // Rows not yet laid out are not attached. Measuring and laying the list out at 1000 by
        // 10000 pixels attaches more rows before the second lookup.
        View row = list.getLayoutManager().findViewByPosition(index);
        if (row == null) {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 10000);
            row = list.getLayoutManager().findViewByPosition(index);
        }
        // With id -1 the row view itself must be a TextView, as the load-more footer is.
        return ((TextView) (id == -1 ? row : row.findViewById(id))).getText().toString();
    }

    private static void pickDate(Dialog filter, int id, int year, int month, int day) {
        filter.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so calendar month 12 is passed as 11.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // The dialog fills the field from the picker callback; waiting for non-empty text ensures
        // the date was taken before the next step.
        waitUntil(() -> !((TextView) filter.findViewById(id)).getText().toString().isEmpty());
    }

    @Test
    public void balanceAndLedgerShown() throws Exception {
        MerchantReservesActivity reserves = open("13800000001", "商户储备金", MerchantReservesActivity.class);
        // Balance ￥500.00 with five ledger rows. Each row shows the balance after it, and amounts
        // print without decimals, as -48.
        waitUntil(() -> text(reserves, R.id.tv_balance).equals("￥500.00") && rows(reserves) == 5);
        assertEquals("撤销返还", shownText(reserves, 0, R.id.tv_type_desc));
        assertEquals("余额：500.00", shownText(reserves, 0, R.id.tv_balance));
        assertEquals("-48", shownText(reserves, 2, R.id.tv_money));
        assertEquals("订单RF0990配送费", shownText(reserves, 2, R.id.expandable_text));
        assertEquals("团队代充", shownText(reserves, 4, R.id.expandable_text));
    }

    @Test
    public void refreshWhileMoreLoadsShowsTheFirstPageOnce() throws Exception {
        JSONObject merchant = server.auth.loginAs("13800000001").getJSONObject("merchant");
        // Seven deductions of 1 on top of the seeded five make 12 entries, more than the first
        // page holds.
        for (int i = 1; i <= 7; i++) {
            server.fund.change(merchant, new BigDecimal("-1"), "4", "发单" + i);
        }
        MerchantReservesActivity reserves = open("13800000001", "商户储备金", MerchantReservesActivity.class);
        // Only ten rows come on the first page, leaving two for a load-more.
        waitUntil(() -> rows(reserves) == 10);
        RecyclerView list = reserves.findViewById(R.id.recycler_view);
        // A 1000-pixel-high layout attaches only some rows, so the far scroll reaches the footer
        // and starts loading more.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.scrollBy(0, 100000);
        // The refresh starts while that load-more request is still out. After both answer, the
        // list must hold only the first page: ten rows, topped by the newest deduction 发单7, with
        // no appended rows.
        reserves.onRefresh();
        waitForAnswers();
        assertEquals(10, rows(reserves));
        assertEquals("发单7", shownText(reserves, 0, R.id.expandable_text));
    }

    @Test
    public void merchantWithoutAReserveRowHasNoBalance() throws Exception {
        MerchantReservesActivity reserves = open("13800000005", "商户储备金", MerchantReservesActivity.class);
        // With no reserve row the balance shows ￥0.00 and no network-error toast appears.
        waitUntil(() -> text(reserves, R.id.tv_balance).equals("￥0.00"));
        assertFalse(org.robolectric.shadows.ShadowToast.showedToast("网络异常"));
    }

    @Test
    public void ledgerFilteredByTypeAndDates() throws Exception {
        MerchantReservesActivity reserves = open("13800000001", "商户储备金", MerchantReservesActivity.class);
        waitUntil(() -> rows(reserves) == 5);

        // the filter button says what it does
        java.util.ArrayList<View> word = new java.util.ArrayList<>();
        // Exactly one view under the header carries the filter word.
        reserves.findViewById(R.id.rl).findViewsWithText(word, "筛选", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, word.size());
        click(reserves, R.id.btn_search);
        // The filter is a DialogFragment whose Dialog is reached through its fragment tag once it
        // is attached.
        waitUntil(() -> reserves.getSupportFragmentManager().findFragmentByTag("ReserveTypeDialog") != null);
        Dialog filter = ((androidx.fragment.app.DialogFragment) reserves.getSupportFragmentManager()
                .findFragmentByTag("ReserveTypeDialog")).getDialog();
        ((Spinner) filter.findViewById(R.id.spinner_type)).setSelection(4);
        // An always-true wait gives queued main-thread work, such as the spinner's selection
        // callback, a turn before confirming.
        waitUntil(() -> true);
        filter.findViewById(R.id.btn_confirm).performClick();
        // Spinner position 4 narrows the ledger to one row, and the header names the chosen type.
        waitUntil(() -> rows(reserves) == 1);
        assertEquals("发单扣减储备金", text(reserves, R.id.tv_type));
        assertEquals("发单扣减", shownText(reserves, 0, R.id.tv_type_desc));

        click(reserves, R.id.btn_search);
        // Each tap of the search button shows a new dialog, so the wait excludes the previous one
        // and needs the new one showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != filter && ShadowDialog.getLatestDialog().isShowing());
        Dialog dates = ShadowDialog.getLatestDialog();
        pickDate(dates, R.id.tv_start_date, 2026, 12, 3);
        pickDate(dates, R.id.tv_end_date, 2026, 12, 5);
        // Picked dates print without zero padding on the day.
        assertEquals("2026-12-3", ((TextView) dates.findViewById(R.id.tv_start_date)).getText().toString());
        dates.findViewById(R.id.btn_confirm).performClick();
        // The chosen date range leaves three rows of different types.
        waitUntil(() -> rows(reserves) == 3);
        assertEquals("小费扣减", shownText(reserves, 0, R.id.tv_type_desc));
        assertEquals("在线充值", shownText(reserves, 2, R.id.tv_type_desc));

        click(reserves, R.id.btn_search);
        waitUntil(() -> ShadowDialog.getLatestDialog() != dates && ShadowDialog.getLatestDialog().isShowing());
        Dialog other = ShadowDialog.getLatestDialog();
        ((Spinner) other.findViewById(R.id.spinner_type)).setSelection(7);
        waitUntil(() -> true);
        // Position 7 selects the other-types entry, which matches no ledger rows, so the empty
        // notice shows and the header names that type.
        other.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> reserves.findViewById(R.id.ll_no_order).getVisibility() == View.VISIBLE);
        assertEquals("其他类型", text(reserves, R.id.tv_type));
    }

    @Test
    public void rechargeFromTheReservesOpensThePayPage() throws Exception {
        MerchantReservesActivity reserves = open("13800000001", "商户储备金", MerchantReservesActivity.class);
        waitUntil(() -> text(reserves, R.id.tv_balance).equals("￥500.00"));
        click(reserves, R.id.btn_recharge);
        // The recharge dialog is reached by its fragment tag, the same way as the filter.
        waitUntil(() -> reserves.getSupportFragmentManager().findFragmentByTag("RechargeDialog") != null);
        Dialog recharge = ((androidx.fragment.app.DialogFragment) reserves.getSupportFragmentManager()
                .findFragmentByTag("RechargeDialog")).getDialog();
        RecyclerView presets = recharge.findViewById(R.id.recycler_view);
        // The preset list is measured and laid out by hand so its rows exist to be read and
        // clicked.
        presets.measure(0, 0);
        presets.layout(0, 0, 1000, 1000);
        assertEquals(4, presets.getAdapter().getItemCount());
        // Preset 1 offers 500 with a 20 bonus, and its label spans two lines.
        assertEquals("充值￥500\n送￥20", ((TextView) presets.getLayoutManager().findViewByPosition(1)).getText().toString());

        // Preset 3 plus a typed 50 submits an amount below the 100 minimum: a toast refuses it and
        // the server gets no pay log.
        presets.getLayoutManager().findViewByPosition(3).performClick();
        ((TextView) recharge.findViewById(R.id.et_recharge)).setText("50");
        recharge.findViewById(R.id.btn_recharge).performClick();
        waitForToast("充值金额不可低于100.0元");
        assertTrue(server.fund.payLogs().isEmpty());

        // Preset 1 is chosen again and the list laid out before submitting; the server then holds
        // a pay log priced 500.
        presets.getLayoutManager().findViewByPosition(1).performClick();
        presets.layout(0, 0, 1000, 1000);
        recharge.findViewById(R.id.btn_recharge).performClick();
        WebView page = reserves.findViewById(R.id.web_view);
        waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        JSONObject log = server.fund.payLogs().getJSONObject(0);
        assertEquals("500", log.getString("price"));
        // The reserves screen loads the server's pay page for that log id in its own web view.
        assertEquals(server.BASE_URL + "merchant/pay/page?log_id=" + log.getString("log_id"), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void rechargeBelowTheMinimumIsRefused() throws Exception {
        RechargeActivity recharge = open("13800000001", "充值", RechargeActivity.class);
        waitUntil(() -> list(recharge, R.id.recycler_view).getItemCount() == 3);
        click(recharge, R.id.ll_input);
        // The custom-amount row is tapped before anything is typed into its field.
        type(recharge, R.id.et_input, "50");
        click(recharge, R.id.btn_recharge);
        waitForToast("充值金额不可低于100.0元");
        assertNull(shadowOf(recharge).getNextStartedActivity());
    }

    @Test
    public void aLonePointAsAmountIsRefused() throws Exception {
        RechargeActivity recharge = open("13800000001", "充值", RechargeActivity.class);
        waitUntil(() -> list(recharge, R.id.recycler_view).getItemCount() == 3);
        click(recharge, R.id.ll_input);
        // A lone decimal point counts as no amount, and the amount prompt is toasted.
        type(recharge, R.id.et_input, ".");
        click(recharge, R.id.btn_recharge);
        waitForToast("请输入重置金额");
        assertNull(shadowOf(recharge).getNextStartedActivity());
    }

    @Test
    public void teamWithoutOnlinePaymentIsRefused() throws Exception {
        RechargeActivity recharge = open("13800000002@south", "充值", RechargeActivity.class);
        // The scroll view turning visible marks the end of loading.
        waitUntil(() -> recharge.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE);
        // the team has no plans: the fixed amounts stand in
        assertEquals(3, list(recharge, R.id.recycler_view).getItemCount());
        // This team has online payment off, so recharging is refused and nothing is started.
        click(recharge, R.id.btn_recharge);
        waitForToast("团队未开启在线支付");
        assertNull(shadowOf(recharge).getNextStartedActivity());
    }

    /** The pay log of the pay page the screen loads next. */
    private static String payLogOf(PayOnlineActivity pay, String before) {
        WebView page = pay.findViewById(R.id.wv_pay);
        // The URL must contain a log id other than before, or it is still the old page. The first
        // call passes "none", which matches no log.
        waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null && !shadowOf(page).getLastLoadedUrl().contains("=" + before));
        // The log id is read from the query of the loaded pay page.
        return Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("log_id");
    }

    @Test
    public void payAPlanUnpaidStaysThenPaidReachesSuccessAndTheBalanceRises() throws Exception {
        logIn("13800000001");
        MainActivity main = launch(MainActivity.class);
        RechargeActivity recharge = enter(main, "充值", RechargeActivity.class);
        waitUntil(() -> list(recharge, R.id.recycler_view).getItemCount() == 3);
        RecyclerView plans = recharge.findViewById(R.id.recycler_view);
        plans.measure(0, 0);
        plans.layout(0, 0, 1000, 3000);
        // Clicking plan 1's content row selects it, so the recharge button then opens the pay
        // screen for it.
        plans.getLayoutManager().findViewByPosition(1).findViewById(R.id.ll_content).performClick();
        click(recharge, R.id.btn_recharge);
        // The intent is kept so the pay screen's result can later be handed back to the recharge
        // screen.
        Intent toPay = shadowOf(recharge).peekNextStartedActivity();
        PayOnlineActivity pay = next(recharge, PayOnlineActivity.class);
        assertEquals("￥500", text(pay, R.id.tv_money));
        assertEquals(View.GONE, pay.findViewById(R.id.ll_alipay).getVisibility());

        click(pay, R.id.btn_pay);
        String unpaid = payLogOf(pay, "none");
        // Leaving and returning makes the pay screen check the log. While it is unpaid, the screen
        // toasts, starts nothing and stays open.
        leaveAndReturn(pay);
        waitForToast("未支付");
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());

        // A second pay creates a new log. Marking that one paid on the server makes the next
        // return open the success screen.
        click(pay, R.id.btn_pay);
        String paid = payLogOf(pay, unpaid);
        server.fund.markPaid(paid);
        leaveAndReturn(pay);
        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent toSuccess = shadowOf(pay).peekNextStartedActivity();
        PaySuccessActivity success = next(pay, PaySuccessActivity.class);
        click(success, R.id.btn_confirm);
        assertEquals(Activity.RESULT_OK, shadowOf(success).getResultCode());
        // Confirming on the success screen sets RESULT_OK. Handing it back finishes the pay
        // screen, and passing RESULT_OK to the recharge screen finishes that screen too.
        shadowOf(pay).receiveResult(toSuccess, Activity.RESULT_OK, null);
        assertTrue(pay.isFinishing());
        shadowOf(recharge).receiveResult(toPay, Activity.RESULT_OK, null);
        assertTrue(recharge.isFinishing());

        MerchantReservesActivity reserves = enter(main, "商户储备金", MerchantReservesActivity.class);
        // Balance 1020.00 = 500 + 500 paid + 20 bonus. The recharge adds one ledger row, 5 to 6,
        // at the top.
        waitUntil(() -> text(reserves, R.id.tv_balance).equals("￥1020.00"));
        waitUntil(() -> rows(reserves) == 6);
        assertEquals("在线充值", shownText(reserves, 0, R.id.tv_type_desc));
        assertEquals("在线充值￥500，赠送￥20", shownText(reserves, 0, R.id.expandable_text));

        // the plan's three coupons are the merchant's now
        RecyclerView given = couponList(enter(main, "我的优惠券", CouponActivity.class), 0);
        // Tab 0 holds the coupons the plan granted.
        waitUntil(() -> given.getAdapter().getItemCount() == 4);
        assertEquals("充值满减券", shownText(given, 0, R.id.tv_title));
        assertEquals("充值无门槛券", shownText(given, 2, R.id.tv_title));
    }

    @Test
    public void planDetailShowsItsCouponsAndPaysThePlan() throws Exception {
        RechargeActivity recharge = open("13800000001", "充值", RechargeActivity.class);
        waitUntil(() -> list(recharge, R.id.recycler_view).getItemCount() == 3);
        RecyclerView plans = recharge.findViewById(R.id.recycler_view);
        plans.measure(0, 0);
        plans.layout(0, 0, 1000, 3000);
        View plan = plans.getLayoutManager().findViewByPosition(1);
        assertEquals("赠送3张配送费优惠券", ((TextView) plan.findViewById(R.id.tv_coupon)).getText().toString());
        // Plan 0 has no detail link; plan 1 has one, and it opens that plan's detail.
        assertEquals(View.GONE, plans.getLayoutManager().findViewByPosition(0).findViewById(R.id.ll_detail).getVisibility());
        plan.findViewById(R.id.ll_detail).performClick();

        RechargeDetailActivity detail = next(recharge, RechargeDetailActivity.class);
        waitUntil(() -> detail.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
        assertEquals("￥20", text(detail, R.id.tv_value));
        // Two coupon kinds, the first counted x2, make up the three coupons the plan row
        // announces.
        assertEquals(2, list(detail, R.id.rv_coupon).getItemCount());
        RecyclerView coupons = detail.findViewById(R.id.rv_coupon);
        coupons.measure(0, 0);
        coupons.layout(0, 0, 1000, 3000);
        View first = coupons.getLayoutManager().findViewByPosition(0);
        assertEquals("充值满减券", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("x2", ((TextView) first.findViewById(R.id.tv_num)).getText().toString());

        assertEquals("充值￥500", text(detail, R.id.btn_recharge));
        click(detail, R.id.btn_recharge);
        PayOnlineActivity pay = next(detail, PayOnlineActivity.class);
        // The detail's button carries the plan price through to the pay screen.
        assertEquals("立即支付￥500", text(pay, R.id.btn_pay));
    }

    private static RecyclerView couponList(CouponActivity coupons, int tab) {
        // Each tab is a fragment page, and its list is found inside that page's view, so the page
        // must already be created.
        FragmentPagerItemAdapter pages = (FragmentPagerItemAdapter) ((ViewPager) coupons.findViewById(R.id.pager)).getAdapter();
        return pages.getPage(tab).getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void bothCouponTabsListAndPage() throws Exception {
        // Every added coupon is unused (status 0) and belongs to merchant 1. Type 2 marks recharge
        // coupons and type 1 team ones.
        for (int i = 0; i < 30; i++) {
            // 16 from recharges, and 14 more from the team beside the seeded two
            server.fund.coupons().add(new JSONObject().fluentPut("log_id", "t" + i).fluentPut("merchant_id", "1")
                    .fluentPut("type", i < 16 ? "2" : "1").fluentPut("title", (i < 16 ? "充值券" : "团队券") + i)
                    .fluentPut("amount", "1").fluentPut("status", "0"));
        }
        // the seeded 新人券 unused but expired: not listed
        server.fund.coupons().getJSONObject(2).put("status", "0");
        CouponActivity coupons = open("13800000001", "我的优惠券", CouponActivity.class);
        com.flyco.tablayout.SlidingTabLayout tabs = coupons.findViewById(R.id.tab_layout);
        // Tab 0 starts selected in the primary colour, and tab 1 is grey.
        assertEquals(coupons.getColor(R.color.colorPrimary), tabs.getTitleView(0).getCurrentTextColor());
        assertEquals(coupons.getColor(R.color.text_gray), tabs.getTitleView(1).getCurrentTextColor());
        String[] firsts = {"充值券0", "配送费立减"};
        for (int tab = 0; tab < 2; tab++) {
            RecyclerView list = couponList(coupons, tab);
            // 16 adapter items are the first 15 coupons plus the footer. After a far scroll the
            // 16th coupon arrives and the count is 17, with the footer at position 16; that footer
            // reads no-more-data after the next scroll.
            waitUntil(() -> list.getAdapter().getItemCount() == 16);
            // Tab 1's first entry is a seeded team coupon, listed ahead of the added ones.
            assertEquals(firsts[tab], shownText(list, 0, R.id.tv_title));
            list.scrollBy(0, 100000);
            waitUntil(() -> list.getAdapter().getItemCount() == 17);
            list.scrollBy(0, 100000);
            waitUntil(() -> "没有更多数据了".equals(shownText(list, 16, -1)));
        }
    }

    @Test
    public void noCouponsShowsThePlaceholderAndTheRules() throws Exception {
        CouponActivity coupons = open("13800000002@north", "我的优惠券", CouponActivity.class);
        for (int tab = 0; tab < 2; tab++) {
            // The placeholder sits beside the list in the page's view, so it is found through the
            // list's parent.
            View empty = ((View) couponList(coupons, tab).getParent()).findViewById(R.id.ll_no_coupon);
            waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        }
        click(coupons, R.id.btn_info);
        waitUntil(() -> coupons.getSupportFragmentManager().findFragmentByTag("SimpleDialog") != null);
        View rules = coupons.getSupportFragmentManager().findFragmentByTag("SimpleDialog").getView();
        assertEquals("规则说明", ((TextView) rules.findViewById(R.id.tv_title)).getText().toString());
        // The rules dialog is a SimpleDialog fragment with a title and a numbered message.
        assertTrue(((TextView) rules.findViewById(R.id.tv_message)).getText().toString().startsWith("1.发单优惠券在发单时使用"));
    }

    @Test
    public void rulesShownWhenTheScreenIsRecreatedCloseWithIt() throws Exception {
        CouponActivity coupons = open("13800000001", "我的优惠券", CouponActivity.class);
        click(coupons, R.id.btn_info);
        waitUntil(() -> coupons.getSupportFragmentManager().findFragmentByTag("SimpleDialog") != null);
        CouponActivity again = recreate(coupons);
        // After recreation the rules dialog is absent from the new instance's fragment manager.
        waitUntil(() -> again.getSupportFragmentManager().findFragmentByTag("SimpleDialog") == null);
    }
}
