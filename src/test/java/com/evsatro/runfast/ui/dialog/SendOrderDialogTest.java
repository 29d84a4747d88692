/*
 * Robolectric tests that open the send dialog from a waiting order's row on the orders page and
 * drive each of its choices through to the test server. The fields hold the waiting list, the
 * dialog currently open, and the row count from just before it opened. sendRow refreshes the
 * dialog and the count, and waitUntilSent compares against that count, so each send is opened
 * through sendRow. Nested pickers are found among the send dialog's child fragments by child and
 * answer. Each test then checks the stored order, an account balance or a coupon on the server.
 */
package com.evsatro.runfast.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;
import com.evsatro.runfast.ui.flutter.MyFlutterActivity;
import com.evsatro.runfast.ui.rider.RiderManagerActivity;
import com.velvefen.OrdersTestBase;
import com.velvefen.fragments.OrdersFragment;
import com.velvefen.activities.SelectCouponActivity;
import com.velvefen.views.SimpleDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A merchant without a team sends a waiting order (1102: 4.2 km, 2 kg) from the orders page's 发往配送
 * through SendOrderDialog: to a platform, by its own rider, to its cooperating team paid online, with a
 * coupon, a booked time, a pickup time and a scanned courier; each row's buttons act on the order it shows.
 */
public class SendOrderDialogTest extends OrdersTestBase {
    /**
     * The waiting-orders list on the first tab of the orders page, set by openSendDialog or
     * directly by a test.
     */
    private RecyclerView waiting;
    /**
     * The send dialog last found by sendRow; each call replaces it.
     */
    private SendOrderDialog dialog;
    /**
     * The number of waiting rows just before the dialog opened; a completed send leaves one fewer.
     */
    private int rows;

    private JSONObject merchant() {
        // The merchant at index 3 of the server's merchant list; tests change its settings and
        // account before opening the dialog.
        return server.auth.merchants().getJSONObject(3);
    }

    /** Opens the orders page as the merchant without a team and taps 发往配送 on its newest waiting order. */
    private View openSendDialog() throws Exception {
        openOrders("13800000004");
        // The expected row count is the number of server orders with merchant_id 4 and status 1,
        // found by mapping each order to 1 or 0 and summing.
        waiting = tab(0, server.orders.orders().stream().mapToInt(o -> "4".equals(((JSONObject) o).getString("merchant_id"))
                && "1".equals(((JSONObject) o).getString("status")) ? 1 : 0).sum());
        return sendRow(0);
    }

    /** Taps 发往配送 on the waiting list's row and waits for its send dialog. */
    private View sendRow(int position) {
        // The count is taken before the tap so that waitUntilSent can expect exactly one fewer.
        rows = waiting.getAdapter().getItemCount();
        // The previous dialog is kept so that the wait below skips it; otherwise a fragment still
        // tagged sendOrder from the last send could be returned.
        SendOrderDialog earlier = dialog;
        tap(row(waiting, position).findViewById(R.id.btn_2));
        OrdersFragment page = page(ordersPage(), 0);
        waitUntil(() -> page.getChildFragmentManager().findFragmentByTag("sendOrder") != earlier
                && page.getChildFragmentManager().findFragmentByTag("sendOrder") != null);
        dialog = (SendOrderDialog) page.getChildFragmentManager().findFragmentByTag("sendOrder");
        // The dialog counts as ready once its view exists and its team list shows one entry.
        waitUntil(() -> dialog.getView() != null && dialog.binding.recyclerView.getAdapter().getItemCount() == 1);
        return dialog.getView();
    }

    /** The dialog the send dialog shows last of that type. */
    private <T extends androidx.fragment.app.DialogFragment> T child(Class<T> type) {
        FragmentManager children = dialog.getChildFragmentManager();
        // Waits for at least one child of the type, then keeps the last one, so a dialog opened
        // after an earlier one of the same type is the one returned.
        waitUntil(() -> children.getFragments().stream().anyMatch(type::isInstance));
        Fragment last = null;
        for (Fragment f : children.getFragments()) {
            last = type.isInstance(f) ? f : last;
        }
        T found = type.cast(last);
        // The fragment counts as ready when either its view or its dialog exists, because the list
        // pickers are reached only through getDialog.
        waitUntil(() -> found.getView() != null || found.getDialog() != null);
        return found;
    }

    private void setWeight(String kg) {
        // The weight row opens WeightDialog; confirming the typed kilograms with its ok button
        // leads to a new quote.
        tap(dialog.binding.llWeight);
        WeightDialog weight = child(WeightDialog.class);
        ((EditText) weight.getView().findViewById(R.id.et_weight)).setText(kg);
        tap(weight.getView().findViewById(R.id.tv_ok));
    }

    /** The message SimpleDialog of the send dialog showing that text, answered with its button. */
    private void answer(String message, int button) {
        // Several SimpleDialogs may be present, so matching the tv_message text picks the right
        // one; the wait also covers its view being created.
        waitUntil(() -> dialog.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SimpleDialog
                && f.getView() != null && text(f.getView(), R.id.tv_message).equals(message)));
        for (Fragment f : dialog.getChildFragmentManager().getFragments()) {
            if (f instanceof SimpleDialog && text(f.getView(), R.id.tv_message).equals(message)) {
                tap(f.getView().findViewById(button));
                return;
            }
        }
    }

    private void waitUntilSent() {
        // A send counts as done when the dialog has closed and the waiting list has dropped by one
        // from rows.
        waitUntil(() -> !dialog.isAdded() && waiting.getAdapter().getItemCount() == rows - 1);
    }

    @Test
    public void platformSendTakesItsFeeAndTheTipFromThePlatformAccount() throws Exception {
        View view = openSendDialog();
        // The platform account starts with 100.00 for this merchant.
        waitUntil(() -> text(view, R.id.tv_account_balance).equals("平台运力账户余额：￥100.00"));
        // At 7 kg the first platform quotes 13.00, and the second platform's quote fails.
        setWeight("7");
        waitUntil(() -> text(view, R.id.tv_weight).equals("7.0kg")
                && rowText(dialog.binding.rvPalatform, 0, R.id.tv_fee).equals("13.00"));
        assertEquals("询价失败", rowText(dialog.binding.rvPalatform, 1, R.id.tv_status204));
        tap(dialog.binding.llTips);
        AddMoneyDialog tips = child(AddMoneyDialog.class);
        // bt2 picks a preset tip; with the 13.00 fee the total later shown is 15.00, so the tip is
        // 2.00.
        tap(tips.getView().findViewById(R.id.bt2));
        tap(tips.getView().findViewById(R.id.tv_ok));
        // the team the dialog picked is dropped, the platform taken
        tap(row(dialog.binding.recyclerView, 0, R.id.ll_content));
        // Tapping the team row deselects it and tapping the platform row selects that platform, so
        // the fee shown switches to the platform's fee plus the tip.
        tap(row(dialog.binding.rvPalatform, 0, R.id.ll_content));
        waitUntil(() -> dialog.binding.tvFee.getText().toString().equals("15.00"));
        tap(dialog.binding.tvSendOrder);
        waitForToast("发往配送成功");
        waitUntilSent();
        JSONObject sent = server.orders.order("1102");
        // The order is stored with status 2 and the platform's name, and 15.00 comes off the
        // platform balance: 100.00 - 15.00 = 85.00.
        assertEquals("2", sent.getString("status"));
        assertEquals("达达快送", sent.getString("delivery_name"));
        assertEquals("15.00", sent.getString("merchant_pay_fee"));
        assertEquals("85.00", server.delivery.account(merchant()).getString("platform_balance"));
    }

    @Test
    public void selfDeliveryGoesWithThePickedRider() throws Exception {
        View view = openSendDialog();
        // The self-delivery row switches the send to the merchant's own rider, who is chosen
        // through the add-courier link.
        tap(dialog.binding.llSelfOther);
        tap(dialog.binding.tvAddCourierInfo);
        // The rider picker is started for a result; the test launches it from the recorded intent,
        // picks the first of two riders, and hands the result back to main itself.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        Activity riders = launch(RiderManagerActivity.class, pick.intent);
        ListView list = riders.findViewById(R.id.lv_rider);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        shadowOf(main).receiveResult(pick.intent, shadowOf(riders).getResultCode(), shadowOf(riders).getResultIntent());
        waitUntil(() -> text(view, R.id.tv_add_courier_info).equals("孙师傅 13900000001"));
        assertEquals("商家自配送", text(view, R.id.tv_self_delivery));
        tap(dialog.binding.tvSendOrder);
        // A self-delivery send is confirmed through a SimpleDialog rather than a toast, and the
        // order is stored with status 5 and the picked rider.
        answer("自配送下单成功！", R.id.tv_positive);
        waitUntilSent();
        JSONObject sent = server.orders.order("1102");
        assertEquals("5", sent.getString("status"));
        assertEquals("孙师傅", sent.getJSONObject("courier").getString("courier_name"));
    }

    @Test
    public void onlinePayStaysUnpaidUntilThePaymentIsDone() throws Exception {
        View view = openSendDialog();
        // By default the fee is taken from the guarantee account, which holds 50.00.
        waitUntil(() -> text(view, R.id.tvPayAway).equals("扣保障账户(￥50.00)"));
        tap(dialog.binding.llPayAway);
        StringListDialog ways = child(StringListDialog.class);
        // StringListDialog shows an AlertDialog list, and its item 3 is the online payment entry.
        ListView items = ((androidx.appcompat.app.AlertDialog) ways.getDialog()).getListView();
        assertEquals("微信支付", items.getAdapter().getItem(3).toString());
        items.performItemClick(null, 3, 3);
        waitUntil(() -> text(view, R.id.tvPayAway).equals("微信支付"));
        tap(dialog.binding.tvSendOrder);
        String sentMessage = "发单成功！\n此订单支付方式为先送后付，\n订单配送成功后自动扣减余额。";
        answer(sentMessage, R.id.tv_positive);
        // The order is already sent, with status 2, to the south team at 10.00, before any payment
        // is made.
        JSONObject sent = server.orders.order("1102");
        assertEquals("2", sent.getString("status"));
        assertEquals("south", sent.getString("team_id"));
        assertEquals("10.00", sent.getString("merchant_pay_fee"));
        // back from the pay page without paying
        leaveAndReturn(main);
        // Coming back unpaid shows the unpaid notice; its positive button opens the pay screen for
        // order 1102.
        answer("订单未完成支付", R.id.tv_positive);
        MyFlutterActivity pay = next(main, MyFlutterActivity.class);
        assertEquals("Flutter /?orderId=1102", text(pay, android.R.id.text1));
        // fee_pay_status stays 0 until the server marks the order paid.
        assertEquals("0", sent.getString("fee_pay_status"));

        // Once the order is paid, the success message is answered again; returning then reports
        // the payment and the row leaves the list.
        server.delivery.markPaid("1102");
        answer(sentMessage, R.id.tv_positive);
        leaveAndReturn(main);
        waitForToast("支付成功");
        waitUntilSent();
    }

    @Test
    public void aMissingWeightAndARefusedSendAreTold() throws Exception {
        // A required weight and a platform balance of only 5.00 set up the two refusals below.
        merchant().put("weight_fill_required", "1");
        server.delivery.account(merchant()).put("platform_balance", "5.00");
        View view = openSendDialog();
        // With a weight required, no weight is filled in beforehand, so the field starts empty.
        assertEquals("", text(view, R.id.tv_weight));
        tap(row(dialog.binding.recyclerView, 0, R.id.ll_content));
        tap(row(dialog.binding.rvPalatform, 0, R.id.ll_content));
        tap(dialog.binding.tvSendOrder);
        waitForToast("请填写商品重量");

        setWeight("3");
        // the new quote picks the team again
        waitUntil(() -> text(view, R.id.tv_weight).equals("3.0kg") && dialog.binding.tvFee.getText().toString().equals("10.00"));
        tap(row(dialog.binding.recyclerView, 0, R.id.ll_content));
        tap(row(dialog.binding.rvPalatform, 0, R.id.ll_content));
        tap(dialog.binding.tvSendOrder);
        // The low-balance notice is a SimpleDialog on the orders page, not on the send dialog, so
        // it is searched for in the page's child fragments. The order then stays at status 1 and
        // the dialog stays open.
        OrdersFragment page = page(ordersPage(), 0);
        waitUntil(() -> page.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SimpleDialog
                && f.getView() != null && text(f.getView(), R.id.tv_message).equals("平台运力账户余额不足，请先充值")));
        assertEquals("1", server.orders.order("1102").getString("status"));
        assertEquals(true, dialog.isAdded());
    }

    @Test
    public void theWeightDialogMayBeClosedAtOnce() throws Exception {
        openSendDialog();
        tap(dialog.binding.llWeight);
        WeightDialog weight = child(WeightDialog.class);
        // cancelled before the keyboard it opens 200 ms after showing
        weight.getView().findViewById(R.id.tv_cancel).performClick();
        waitUntil(() -> !weight.isAdded());
        // Idling for one second lets the delayed keyboard task run after the weight dialog is
        // gone; the send dialog must still be open afterwards.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(true, dialog.isAdded());
    }

    /** The team the dialog picked, paid from the merchant's account: the success message answered. */
    private void sendToTeam() {
        tap(dialog.binding.tvSendOrder);
        answer("发单成功！\n此订单支付方式为先送后付，\n订单配送成功后自动扣减余额。", R.id.tv_positive);
        waitUntilSent();
    }

    @Test
    public void eachRowActsOnTheOrderItShows() throws Exception {
        // A copy of order 1101 with an empty order number and another address is added; it becomes
        // the first of three waiting rows.
        server.orders.add(merchant(), ((JSONObject) server.orders.order("1101").clone()).fluentPut("order_no", "")
                .fluentPut("customer_address", "杭州东站西广场"));
        openOrders("13800000004");
        waiting = tab(0, 3);
        assertEquals("文一路5号", rowText(waiting, 1, R.id.tv_customer_address));
        assertEquals("杭州东站西广场", rowText(waiting, 0, R.id.tv_customer_address));
        // btn_1 on the first row, once confirmed in its AlertDialog, removes that added order from
        // the list.
        tap(row(waiting, 0).findViewById(R.id.btn_1));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> waiting.getAdapter().getItemCount() == 2 + 1);
        // the rows below moved up: each acts on the order it shows
        assertEquals("文一路5号", rowText(waiting, 0, R.id.tv_customer_address));
        // Position 0 now shows order 1102, so sendRow opens the dialog for that order.
        sendRow(0);
        // a new quote of this order stays in the activity's view model
        setWeight("7");
        // At 7 kg the team quotes 12.00 for this order.
        waitUntil(() -> dialog.binding.tvFee.getText().toString().equals("12.00"));
        sendToTeam();
        assertEquals("2", server.orders.order("1102").getString("status"));
        // The next dialog must show order 1101's own mark, not one carried over from the previous
        // order.
        View view = sendRow(0);
        assertEquals("饿了么 #" + server.orders.order("1101").getString("order_mark"), text(view, R.id.tv_from_mark));
        sendToTeam();
        assertEquals("2", server.orders.order("1101").getString("status"));
    }

    @Test
    public void theFeeShownIsTheFeeChargedAndTheGoodsStayPaid() throws Exception {
        // The order weighs 6.5 on the server, yet the dialog shows 1kg; the test only checks that
        // the fee shown is the fee charged.
        server.orders.order("1102").put("weight", "6.5");
        View view = openSendDialog();
        assertEquals("1kg", text(view, R.id.tv_weight));
        String shown = dialog.binding.tvFee.getText().toString();
        sendToTeam();
        JSONObject sent = server.orders.order("1102");
        assertEquals(shown, sent.getString("merchant_pay_fee"));
        // the customer paid the goods; the fee's payment is kept apart
        assertEquals("0", sent.getString("pay_status"));
        assertEquals("1", sent.getString("fee_pay_status"));
    }

    @Test
    public void aPickedCouponIsCharged() throws Exception {
        // A coupon for merchant 4 worth 4 with no minimum fee; status 0 means unused, and the
        // coupon should end with status 1 once it is charged.
        server.fund.coupons().add(new JSONObject(true).fluentPut("log_id", "c4").fluentPut("merchant_id", "4")
                .fluentPut("title", "立减券").fluentPut("amount", "4").fluentPut("min_fee", "0").fluentPut("max_amount_desc", "无门槛")
                .fluentPut("time_desc", "全天可用").fluentPut("expire_desc", "2036-12-31到期").fluentPut("num", "1").fluentPut("status", "0"));
        openSendDialog();
        tap(dialog.binding.llCoupon);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        SelectCouponActivity coupons = launch(SelectCouponActivity.class, pick.intent);
        RecyclerView useful = coupons.findViewById(R.id.rv_useful);
        // The coupon screen shows the current fee, 10.00, and one usable coupon; picking the
        // coupon lowers the fee by 4 to 6.00.
        waitUntil(() -> useful.getAdapter().getItemCount() == 1 && useful.getChildCount() == 1
                && text(coupons, R.id.tv_merchant_pay_fee).equals("10.00"));
        assertEquals(false, ShadowToast.showedToast("优惠券不可用"));
        useful.getChildAt(0).findViewById(R.id.ll_content).performClick();
        waitUntil(() -> text(coupons, R.id.tv_merchant_pay_fee).equals("6.00"));
        click(coupons, R.id.btn_confirm);
        // The coupon screen's result is handed back to main by hand, as with the rider picker.
        shadowOf(main).receiveResult(pick.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        waitUntil(() -> dialog.binding.tvFee.getText().toString().equals("6.00"));
        sendToTeam();
        assertEquals("6.00", server.orders.order("1102").getString("merchant_pay_fee"));
        assertEquals("1", server.fund.coupons().getJSONObject(server.fund.coupons().size() - 1).getString("status"));
    }

    @Test
    public void aBookedTimeAPickupTimeAndAScannedCourierAreKept() throws Exception {
        // With scan_courier_auth set to 1, the scanned-courier row used below is available.
        merchant().put("scan_courier_auth", "1");
        View view = openSendDialog();
        tap(dialog.binding.llPreTime);
        ListView slots = ((androidx.appcompat.app.AlertDialog) child(AppointmentTimeDialog.class).getDialog()).getListView();
        // The first slot's text is kept so that it can be compared with what the server stores.
        String slot = slots.getAdapter().getItem(0).toString();
        slots.performItemClick(null, 0, 0);
        tap(dialog.binding.tvGetOrderTime);
        CustomDateTimePicker pickup = child(CustomDateTimePicker.class);
        // tomorrow, at this hour and minute
        pickup.binding.wheelMonthDay.setCurrentItem(1);
        // The change listener is read from NumberPicker's private field by reflection and called
        // with old value 0 and new value 1, so the picker reacts as it would to a scroll.
        java.lang.reflect.Field listener = android.widget.NumberPicker.class.getDeclaredField("mOnValueChangeListener");
        listener.setAccessible(true);
        ((android.widget.NumberPicker.OnValueChangeListener) listener.get(pickup.binding.wheelMonthDay))
                .onValueChange(pickup.binding.wheelMonthDay, 0, 1);
        tap(pickup.binding.btnConfirm);
        waitUntil(() -> text(view, R.id.tv_get_order_time).startsWith("明天"));
        tap(dialog.binding.llQrCourier);
        // The scanner is fed a code directly; the server resolves the code to a courier, whose
        // name then shows in the dialog.
        next(main, CaptureActivity.class).onScanned("QR-501");
        waitUntil(() -> dialog.binding.tvQrCourierName.getText().toString().equals("刘师傅"));
        sendToTeam();
        JSONObject sent = server.orders.order("1102");
        // Skipping the first 11 characters of send_time_desc must leave the slot text after its
        // first space, followed by the delivery suffix.
        assertEquals(slot.substring(slot.indexOf(' ') + 1) + "送达", sent.getString("send_time_desc").substring(11));
        // The first ten characters of get_order_time must be tomorrow's ISO date.
        assertEquals(java.time.LocalDate.now().plusDays(1).toString(), sent.getString("get_order_time").substring(0, 10));
        assertEquals("刘师傅", sent.getJSONObject("courier").getString("courier_name"));
    }

    @Test
    public void aPickupTimePickerShownWhenTheScreenIsRecreatedClosesWithIt() throws Exception {
        openSendDialog();
        tap(dialog.binding.tvGetOrderTime);
        child(CustomDateTimePicker.class);
        // recreate rebuilds the main activity, and the picker must not come back in the new
        // fragment tree.
        main = recreate(main);
        waitUntil(() -> !holds(main.getSupportFragmentManager(), CustomDateTimePicker.class));
    }

    private static boolean holds(FragmentManager fragments, Class<?> type) {
        // Searches every nested child fragment manager, because the picker sits below the send
        // dialog, which sits below the orders page.
        return fragments.getFragments().stream().anyMatch(f -> type.isInstance(f) || holds(f.getChildFragmentManager(), type));
    }
}
