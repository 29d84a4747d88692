/*
 * Robolectric tests of the orders page on the main screen, built on OrdersTestBase and its fake
 * server. Each test seeds orders, balance or print config on the server, opens the page with
 * openOrders, reads tabs and rows, and taps views. The private helpers wrap repeated steps: answer
 * replies to an alert, selectAllAndTap drives a tab's batch bar, and openTip and confirmTip drive
 * the add-tip dialog. Money checks read the server balance. The expected figures imply a starting
 * balance of 500.00; for example, cancelling an order with a 7.00 fee gives 507.00.
 */
package com.velvefen.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;
import com.evsatro.runfast.server.AppServer;
import com.evsatro.runfast.ui.dialog.AddTipDialog;
import com.flyco.tablayout.SlidingTabLayout;
import com.velvefen.OrdersTestBase;
import com.velvefen.activities.CalcRuleActivity;
import com.velvefen.activities.OrderDetailActivity;
import com.velvefen.activities.SearchOrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;

public class OrdersPageTest extends OrdersTestBase {

    private JSONObject merchant() {
        return server.auth.merchants().getJSONObject(0);
    }

    private String balance() {
        // Gives the server balance as plain decimal text, such as 497.00, so it compares with the
        // expected strings.
        return server.fund.balance(merchant()).toPlainString();
    }

    /** Answers the latest dialog with its button, once it shows that message. */
    private static void answer(String message, int button) {
        // Matching on the message lets the second of two chained alerts wait past the first, which
        // is still the latest until the next one shows.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOfAlert().getMessage().toString().equals(message));
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    private static ShadowAlertDialog shadowOfAlert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Enters the current tab's edit mode from the main screen's button, selects every order, taps the bar's button. */
    private void selectAllAndTap(RecyclerView list, int button) {
        // The edit button sits on the main screen, but the select bar is on the tab's page, three
        // parents up from the list.
        View edit = main.findViewById(R.id.tv_edit);
        waitUntil(() -> edit.getVisibility() == View.VISIBLE);
        tap(edit);
        View page = (View) list.getParent().getParent().getParent();
        waitUntil(() -> page.findViewById(R.id.ll_select_bar).getVisibility() == View.VISIBLE);
        tap(page.findViewById(R.id.ll_select_all));
        // The adapter holds one row beyond the orders, so two orders give a count of 3 and a label
        // of "(2)".
        assertEquals("(" + (list.getAdapter().getItemCount() - 1) + ")", text(page, R.id.tv_select_num));
        tap(page.findViewById(button));
    }

    /** Opens the add-tip dialog of the first order waiting for a courier. */
    private AddTipDialog openTip() {
        RecyclerView list = tab(1, 1);
        // The tip dialog is a child fragment of tab 1's OrdersFragment. Its view is awaited as
        // well, because the fragment exists before its view does.
        tap(row(list, 0).findViewById(R.id.btn_2));
        OrdersFragment page = page(ordersPage(), 1);
        waitUntil(() -> page.getChildFragmentManager().findFragmentByTag("AddTipDialog") != null);
        AddTipDialog dialog = (AddTipDialog) page.getChildFragmentManager().findFragmentByTag("AddTipDialog");
        waitUntil(() -> dialog.getView() != null);
        return dialog;
    }

    /** A dialog shows at least as wide as its layout names. */
    private static void assertWidthAtLeast(View dialog, int dp) {
        // Width is in pixels, so dp is scaled by density: 280 dp at density 2.0 needs at least 560
        // px. Waiting for a nonzero width lets layout run first.
        waitUntil(() -> dialog.getWidth() > 0);
        assertTrue(dialog.getWidth() >= dp * dialog.getResources().getDisplayMetrics().density);
    }

    private static void confirmTip(AddTipDialog dialog, String tip) {
        ((EditText) dialog.getView().findViewById(R.id.et_add_tip)).setText(tip);
        // Taps without waiting; callers wait for the toast that follows.
        tap(dialog.getView().findViewById(R.id.btn_confirm));
    }

    @Test
    public void tabListsItsOrdersWithTheCountsAndPhotos() throws Exception {
        // Order 1003 gets two photos, so its row hides the third photo slot, and tapping the
        // second photo opens a dialog.
        server.orders.order("1003").put("photos", new JSONArray().fluentAdd(AppServer.BASE_URL + "uploads/a.jpg")
                .fluentAdd(AppServer.BASE_URL + "uploads/b.jpg"));
        openOrders();
        RecyclerView list = tab(3, 2);
        assertEquals("曙光路73号", text(row(list, 0), R.id.tv_customer_address));
        View row = row(list, 1);
        assertEquals("【刘师傅】配送中", text(row, R.id.tv_status));
        SlidingTabLayout tabs = ordersPage().findViewById(R.id.tab_layout);
        // The first tab's badge shows 2 and the third tab hides its badge.
        assertEquals("2", tabs.getMsgView(0).getText().toString());
        assertEquals(View.GONE, tabs.getMsgView(2).getVisibility());

        assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_photo3).getVisibility());
        tap(row.findViewById(R.id.iv_photo2));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void firstVisitListsTheTabItOpensOn() throws Exception {
        openOrders();
        // no tab title tapped: the page opens on 待接单, which loads as it shows
        RecyclerView list = page(ordersPage(), 1).getView().findViewById(R.id.recycler_view);
        assertEquals(1, ((ViewPager) ordersPage().findViewById(R.id.pager)).getCurrentItem());
        // One order plus the extra row.
        waitUntil(() -> list.getAdapter().getItemCount() == 1 + 1);
        assertEquals("学院路12号", text(row(list, 0), R.id.tv_customer_address));
    }

    @Test
    public void rowNamesTheCustomerAndThePickup() throws Exception {
        openOrders();
        View row = row(tab(1, 1), 0);
        assertEquals("赵女士", text(row, R.id.tv_customer_name));
        assertEquals("张记餐馆", text(row, R.id.tv_get_name));
    }

    @Test
    public void timersCountAndScrollingToTheEndLoadsTheNextPage() throws Exception {
        // Twenty-five copies of order 1001 join tab 0's two orders, making 27. The first load
        // shows 20, and scrolling far past the end loads the rest, giving 27 plus the extra row.
        for (int i = 0; i < 25; i++) {
            server.orders.add(merchant(), (JSONObject) server.orders.order("1001").clone());
        }
        openOrders();
        RecyclerView list = tab(0, 20);
        // the waiting time of an order counts up each second
        String waited = text(row(list, 0), R.id.tv_timer);
        waitUntil(() -> !text(row(list, 0), R.id.tv_timer).equals(waited));
        list.scrollBy(0, 1000000);
        waitUntil(() -> list.getAdapter().getItemCount() == 27 + 1);
    }

    @Test
    public void cancelGivesTheFeeBack() throws Exception {
        openOrders();
        RecyclerView list = tab(1, 1);
        // Cancelling order 1002 sets its status to "7" and returns its 7.00 fee: 500.00 + 7.00 =
        // 507.00.
        tap(row(list, 0).findViewById(R.id.btn_1));
        answer("是否确定撤销该订单?", DialogInterface.BUTTON_POSITIVE);
        waitForToast("操作成功");
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("7", server.orders.order("1002").getString("status"));
        assertEquals("507.00", balance());
    }

    @Test
    public void batchCancelTellsWhatFailed() throws Exception {
        openOrders();
        RecyclerView list = tab(0, 2);
        // Changing 1006's status after the list has loaded makes its cancel fail. The result alert
        // lists each failure with its reason, while 1001 is cancelled.
        server.orders.order("1006").put("status", "4");
        selectAllAndTap(list, R.id.btn_repeal);
        answer("是否确定撤销选中订单？", DialogInterface.BUTTON_POSITIVE);
        answer("撤销成功1单\n撤销失败1单\n失败原因：\n订单1006：订单已被接单，不能撤销", DialogInterface.BUTTON_POSITIVE);
        assertEquals("7", server.orders.order("1001").getString("status"));
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void batchSendPricesAndPaysTheOrders() throws Exception {
        openOrders();
        RecyclerView list = tab(0, 2);
        selectAllAndTap(list, R.id.btn_send_order);
        // Of the two orders, 1001 is sent and paid at 8.00 (500.00 − 8.00 = 492.00). 1006 fails
        // and keeps status "1", so the list holds it plus the extra row.
        answer("已选中2个订单，请确认是否一键批量发往配送团队？", DialogInterface.BUTTON_POSITIVE);
        answer("批量发送：2\n发送成功：1\n发送失败：1\n发送失败的订单需单独手动发送", DialogInterface.BUTTON_POSITIVE);
        JSONObject sent = server.orders.order("1001");
        assertEquals("2", sent.getString("status"));
        assertEquals("8.00", sent.getString("merchant_pay_fee"));
        assertEquals("492.00", balance());
        assertEquals("1", server.orders.order("1006").getString("status"));
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void tipRaisesTheFeeAndAnEmptyOneIsRefused() throws Exception {
        openOrders();
        AddTipDialog dialog = openTip();
        assertWidthAtLeast(dialog.getView(), 280);
        // An empty tip is refused. A tip of 3 raises the 7.00 fee to 10.00 and takes 3.00 from the
        // balance, leaving 497.00.
        confirmTip(dialog, "");
        waitForToast("请输入小费金额");
        confirmTip(dialog, "3");
        waitForToast("操作成功");
        waitUntil(() -> text(row(tab(1, 1), 0), R.id.tv_delivery_fee).equals("￥10.00"));
        assertEquals("497.00", balance());
    }

    @Test
    public void tipBeyondTheBalanceIsRefused() throws Exception {
        // Taking 498 leaves 2.00, so a tip of 5 is refused and the fee stays 7.00.
        server.fund.change(merchant(), new BigDecimal("-498"), "2", "团队扣减");
        openOrders();
        confirmTip(openTip(), "5");
        waitForToast("储备金余额不足");
        assertEquals("7.00", server.orders.order("1002").getString("merchant_pay_fee"));
    }

    @Test
    public void thirdPartyOrderIsSentAtTheComputedFee() throws Exception {
        openOrders();
        View row = row(tab(0, 2), 0);
        assertEquals("发往配送", text(row, R.id.btn_2));
        tap(row.findViewById(R.id.btn_2));
        OrdersFragment page = page(ordersPage(), 0);
        // The send dialog is a child fragment of tab 0's page, and the computed fee of 10.00 is
        // awaited before any check.
        waitUntil(() -> page.getChildFragmentManager().findFragmentByTag("DealTpOrderDialog") != null);
        View dialog = page.getChildFragmentManager().findFragmentByTag("DealTpOrderDialog").getView();
        waitUntil(() -> text(dialog, R.id.et_delivery_fee).equals("10.00"));
        assertWidthAtLeast(dialog, 300);

        // The fee-rule screen shows the same 10.00, a distance-surcharge line at position 1, and
        // three description lines.
        tap(dialog.findViewById(R.id.rl_calc_rule));
        CalcRuleActivity rule = next(main, CalcRuleActivity.class);
        assertEquals("￥10.00", text(rule, R.id.tv_pay_fee));
        ListView lines = rule.findViewById(R.id.lv_pay_fee_detail);
        assertEquals("距离附加费：", text(lines.getAdapter().getView(1, null, lines), R.id.tv_type_desc));
        assertEquals(3, ((ListView) rule.findViewById(R.id.lv_calc_desc)).getAdapter().getCount());

        // a radio button checks itself; the group's listener takes the choice
        dialog.findViewById(R.id.rb_reserve).performClick();
        // Sending from reserve funds sets 1006 to status "2" under team north and takes 10.00:
        // 500.00 − 10.00 = 490.00.
        tap(dialog.findViewById(R.id.btn_confirm));
        waitForToast("发单成功");
        JSONObject sent = server.orders.order("1006");
        assertEquals("2", sent.getString("status"));
        assertEquals("north", sent.getString("team_id"));
        assertEquals("490.00", balance());
    }

    @Test
    public void printQueuesTheOrder() throws Exception {
        // With one printer, the order is queued straight to it.
        server.print.config(merchant()).getJSONArray("printers").add("SN0001");
        openOrders();
        RecyclerView list = tab(1, 1);
        tap(row(list, 0).findViewById(R.id.btn_0));
        waitForToast("加入队列成功");
        assertEquals("1002", server.orders.printQueue().get(0).getString("order_id"));
        assertEquals(List.of("SN0001"), server.orders.printQueue().get(0).getJSONArray("printers"));
    }

    @Test
    public void printWithTwoPrintersAsksWhichOneInPrinterDialog() throws Exception {
        // With two printers a PrinterDialog asks which to use. Ticking the second queues only
        // SN0002, and the dialog then closes.
        server.print.config(merchant()).getJSONArray("printers").fluentAdd("SN0001").fluentAdd("SN0002");
        openOrders();
        tap(row(tab(1, 1), 0).findViewById(R.id.btn_0));
        OrdersFragment page = page(ordersPage(), 1);
        waitUntil(() -> page.getChildFragmentManager().findFragmentByTag("PrinterDialog") != null
                && page.getChildFragmentManager().findFragmentByTag("PrinterDialog").getView() != null);
        View dialog = page.getChildFragmentManager().findFragmentByTag("PrinterDialog").getView();
        ((CheckBox) dialog.findViewById(R.id.cb_printer_2)).setChecked(true);
        tap(dialog.findViewById(R.id.btn_confirm));
        waitForToast("加入队列成功");
        assertEquals("1002", server.orders.printQueue().get(0).getString("order_id"));
        assertEquals(List.of("SN0002"), server.orders.printQueue().get(0).getJSONArray("printers"));
        waitUntil(() -> page.getChildFragmentManager().findFragmentByTag("PrinterDialog") == null);
    }

    @Test
    public void searchFindsOrdersInDeliveryAndOpensThem() throws Exception {
        openOrders();
        tap(ordersPage().findViewById(R.id.tv_search));
        SearchOrderActivity search = next(main, SearchOrderActivity.class);
        EditText box = search.findViewById(R.id.et_search);
        // A search with no match shows the empty view. Searching by the customer's name gives one
        // order plus the extra row, and tapping it opens the detail for order 1007.
        box.setText("不存在");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> search.findViewById(R.id.ll_no_order).getVisibility() == View.VISIBLE);
        box.setText("吴先生");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("张记餐馆", text(row(list, 0), R.id.tv_get_name));
        tap(row(list, 0));
        OrderDetailActivity detail = next(search, OrderDetailActivity.class);
        assertEquals("1007", detail.getIntent().getStringExtra("orderId"));
    }
}
