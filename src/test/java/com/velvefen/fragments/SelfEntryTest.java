/*
 * Robolectric tests drive the hand-entry send form, SelfEntryFragment, through the helpers of
 * SendPageTestBase. They check each outcome both on screen and in the records that `server` keeps
 * for orders, funds and coupons. Each test opens the send page afresh, fills fields with type and
 * tap, and waits for asynchronous answers with waitUntil or waitForToast before asserting, usually
 * on the order stored last. Several tests start from formWithFee, which settles a customer at
 * 古墩路88号 with a fee of 10.00, so later fee changes from weight or a coupon are checked against
 * that base.
 */
package com.velvefen.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;
import com.evsatro.runfast.ui.sendOrder.ParseInfosActivity;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.velvefen.activities.CalcRuleActivity;
import com.velvefen.activities.FieldsSettingActivity;
import com.velvefen.activities.NoContactOrderNoteActivity;
import com.velvefen.activities.PasteInfoActivity;
import com.velvefen.activities.SelectCouponActivity;
import com.velvefen.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

public class SelfEntryTest extends SendPageTestBase {

    /**
     * Takes the final element of the server's order array, so it relies on a newly sent order
     * being appended at the end; on an empty array the index is -1 and the lookup throws.
     */
    private JSONObject lastOrder() {
        JSONArray orders = server.orders.orders();
        return orders.getJSONObject(orders.size() - 1);
    }

    /** Taps the main tab with this title. */
    private void mainTab(String title) {
        // Each child of ll_tabs is cast to TextView and compared by its text. If no title matches,
        // nothing is clicked and no error is raised; if several children match, all of them are
        // clicked.
        ViewGroup tabs = main.findViewById(R.id.ll_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.contentEquals(((TextView) tabs.getChildAt(i)).getText())) {
                tabs.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void enterAndSendAnOrderByHand() throws Exception {
        // Set before openSendPage builds the form, because the test later types into et_order_no
        // and expects that number to reach the order.
        SharedPreferenceUtil.putBoolean("field_order_no", true);
        SelfEntryFragment form = openSendPage(SelfEntryFragment.class);
        // the orders page, on its tab 待接单, lists the orders waiting for a courier (and its footer)
        mainTab("订单");
        // Index 1 of the main fragment manager is taken to be the orders page, which exists once
        // the 订单 tab has been tapped.
        Fragment orders = main.getSupportFragmentManager().getFragments().get(1);
        FragmentPagerItemAdapter ordersTabs = (FragmentPagerItemAdapter) ((ViewPager) orders.getView().findViewById(R.id.pager)).getAdapter();
        // Pager pages appear only after the pager has created them, so the test waits until page 1
        // and its view both exist before looking up the list.
        waitUntil(() -> ordersTabs.getPage(1) != null && ordersTabs.getPage(1).getView() != null);
        RecyclerView waitingList = ordersTabs.getPage(1).getView().findViewById(R.id.recycler_view);
        // Because the footer is counted as a row, a count above 1 means at least one waiting order
        // has loaded.
        waitUntil(() -> waitingList.getAdapter() != null && waitingList.getAdapter().getItemCount() > 1);
        // Kept so that the check after sending can require exactly one added row: listed + 1.
        int listed = waitingList.getAdapter().getItemCount();
        mainTab("发单");

        type(form, R.id.et_customer_tel, "13900000009");
        tap(form, R.id.tv_customer_address);
        pickAddress(main, "古墩路88号", "3幢201");
        // The fee text appears only once a quote for the picked address has come back, so sending
        // before this wait could race the quote.
        waitUntil(() -> text(form, R.id.tv_pay_fee).startsWith("配送费：￥"));
        form.getView().findViewById(R.id.rb_reserve).performClick();
        type(form, R.id.et_order_no, "MT0088");
        // Read just before sending, so the check below requires the balance to drop by exactly the
        // order's merchant_pay_fee and no more.
        BigDecimal before = server.fund.balance(server.auth.merchants().getJSONObject(0));
        tap(form, R.id.btn_send);
        waitForToast("发单成功");

        JSONObject order = lastOrder();
        assertEquals("13900000009", order.getString("customer_tel"));
        assertEquals("古墩路88号3幢201", order.getString("customer_address"));
        assertEquals("文三路100号", order.getString("get_address"));
        assertEquals("2", order.getString("status"));
        // the merchant's own number stays; the fee paid from the reserve says nothing of the goods' payment
        assertEquals("MT0088", order.getString("order_no"));
        assertEquals("0", order.getString("pay_status"));
        assertEquals(before.subtract(order.getBigDecimal("merchant_pay_fee")),
                server.fund.balance(server.auth.merchants().getJSONObject(0)));
        // A successful send resets the form, which shows here as an emptied tel field.
        assertEquals("", text(form, R.id.et_customer_tel));
        waitUntil(() -> waitingList.getAdapter().getItemCount() == listed + 1);
    }

    /** The form with a customer at 古墩路88号 (4.2 km from the shop: 10.00) and its fee worked out. */
    private SelfEntryFragment formWithFee() throws Exception {
        SelfEntryFragment form = openSendPage(SelfEntryFragment.class);
        type(form, R.id.et_customer_tel, "13900000009");
        tap(form, R.id.tv_customer_address);
        pickAddress(main, "古墩路88号", "");
        // An exact match pins the quote: 4.2 km gives 10.00. The empty detail leaves the address
        // as the keyword alone.
        waitUntil(() -> text(form, R.id.tv_pay_fee).equals("配送费：￥10.00（4.2公里）"));
        return form;
    }

    @Test
    public void emptyCustomerTelIsRefused() throws Exception {
        SelfEntryFragment form = openSendPage(SelfEntryFragment.class);
        // Counted beforehand, so the assert proves the refusal stored no order.
        int orders = server.orders.orders().size();
        tap(form, R.id.btn_send);
        waitForToast("请输入顾客电话");
        assertEquals(orders, server.orders.orders().size());
    }

    @Test
    public void balanceShortOfTheFeeIsRefused() throws Exception {
        SelfEntryFragment form = formWithFee();
        JSONObject merchant = server.auth.merchants().getJSONObject(0);
        // The change is -(balance - 9.99), so the balance ends at 9.99 whatever it was, one cent
        // short of the 10.00 fee. For example, a balance of 50.00 gets a change of -40.01.
        server.fund.change(merchant, server.fund.balance(merchant).subtract(new BigDecimal("9.99")).negate(), "2", "test");
        // Paying from the reserve is what brings the balance check into play.
        form.getView().findViewById(R.id.rb_reserve).performClick();
        tap(form, R.id.btn_send);
        waitForToast("余额不足，请先充值");
        // paid afterwards (线下结算) it goes
        form.getView().findViewById(R.id.rb_afterward).performClick();
        tap(form, R.id.btn_send);
        waitForToast("发单成功");
        // pay_type "2" marks payment afterwards (rb_afterward).
        assertEquals("2", lastOrder().getString("pay_type"));
        // The balance stays at 9.99, so paying afterwards takes nothing from the reserve.
        assertEquals(new BigDecimal("9.99"), server.fund.balance(merchant));
    }

    @Test
    public void weightOverTheBaseAddsToTheFeeAndTheRuleShowsIt() throws Exception {
        SelfEntryFragment form = formWithFee();
        // A weight of 7.5 raises the quote from 10.00 to 13.00, which puts 3.00 on the fee for the
        // weight over the base.
        type(form, R.id.et_weight, "7.5");
        waitUntil(() -> text(form, R.id.tv_pay_fee).equals("配送费：￥13.00（4.2公里）"));
        tap(form, R.id.tv_calc_rule);
        CalcRuleActivity rule = next(main, CalcRuleActivity.class);
        assertEquals("￥13.00", text(rule, R.id.tv_pay_fee));
        // base fee, distance and weight, each with its part of the fee and its rule
        assertEquals(3, ((ListView) rule.findViewById(R.id.lv_pay_fee_detail)).getAdapter().getCount());
        assertEquals(3, ((ListView) rule.findViewById(R.id.lv_calc_desc)).getAdapter().getCount());
    }

    @Test
    public void fillFromATelHint() throws Exception {
        SelfEntryFragment form = openSendPage(SelfEntryFragment.class);
        type(form, R.id.et_customer_tel, "1370000000");
        // Typing ten digits of the tel is enough to open the hint popup.
        waitUntil(() -> latestPopup() != null);
        ListView hints = latestPopup().getContentView().findViewById(R.id.usertellistview_);
        // the merchant's earlier customers whose tel starts so, the latest order's first
        assertEquals(8, hints.getAdapter().getCount());
        JSONObject latest = null;
        // Finds merchant 1's order with the greatest order_time. The times are compared as
        // strings, which orders them correctly only when they share one fixed-width format. If
        // merchant 1 has no orders, latest stays null and the assert below throws.
        for (Object order : server.orders.orders()) {
            JSONObject o = (JSONObject) order;
            if ("1".equals(o.getString("merchant_id")) && (latest == null
                    || o.getString("order_time").compareTo(latest.getString("order_time")) > 0)) {
                latest = o;
            }
        }
        // Each hint item is the single string tel,name,address joined by commas.
        assertEquals(latest.getString("customer_tel") + "," + latest.getString("customer_name") + ","
                + latest.getString("customer_address"), hints.getAdapter().getItem(0));
        // A null view and id 0 are enough here, because the list's listener uses only the
        // position.
        hints.performItemClick(null, 0, 0);
        waitUntil(() -> text(form, R.id.tv_pay_fee).startsWith("配送费：￥"));
        assertEquals(latest.getString("customer_tel"), text(form, R.id.et_customer_tel));
        assertEquals(latest.getString("customer_name"), text(form, R.id.et_customer_name));
        assertEquals(latest.getString("customer_address"), text(form, R.id.tv_customer_address));
    }

    @Test
    public void pasteTextAndGetTheFields() throws Exception {
        SelfEntryFragment form = openSendPage(SelfEntryFragment.class);
        clipboard("收货人：王小明，电话：13912345678，地址：学院路12号5幢302");
        tap(form, R.id.tv_paste_customer);
        // The clipboard text is parsed asynchronously, so the test waits on the tel before reading
        // the name and address.
        waitUntil(() -> text(form, R.id.et_customer_tel).equals("13912345678"));
        assertEquals("王小明", text(form, R.id.et_customer_name));
        assertEquals("学院路12号5幢302", text(form, R.id.tv_customer_address));
        waitUntil(() -> text(form, R.id.tv_pay_fee).startsWith("配送费：￥"));
    }

    @Test
    public void emptyClipboardOpensThePastePageForThePickup() throws Exception {
        SelfEntryFragment form = openSendPage(SelfEntryFragment.class);
        // An empty clipboard gives nothing to parse, so tapping tv_paste_get opens
        // PasteInfoActivity for typing.
        clipboard("");
        tap(form, R.id.tv_paste_get);
        PasteInfoActivity paste = next(main, PasteInfoActivity.class);
        type(paste, R.id.et_content, "天目山路20号");
        click(paste, R.id.tv_recognition);
        // Text without any phone number is refused with this toast, and the paste page stays open.
        waitForToast("未识别到电话号码，请检查后重试");
        // the name may come after the tel, and a landline counts
        type(paste, R.id.et_content, "天目山路20号 0571-88886666 赵记");
        click(paste, R.id.tv_recognition);
        // The dash of the landline is dropped: 0571-88886666 becomes 057188886666, and the name 赵记
        // is still found after it.
        waitUntil(() -> text(paste, R.id.tv_tel).equals("电话：057188886666"));
        assertEquals("名称：赵记", text(paste, R.id.tv_name));
        click(paste, R.id.btn_confirm);
        waitUntil(() -> text(form, R.id.et_get_name).equals("赵记"));
        assertEquals("057188886666", text(form, R.id.et_get_tel));
        assertEquals("天目山路20号", text(form, R.id.tv_get_address));
    }

    @Test
    public void parseSeveralInfosAndPickThePlace() throws Exception {
        SelfEntryFragment form = openSendPage(SelfEntryFragment.class);
        clipboard("张女士 13700000010 文三路");
        tap(form, R.id.tv_parse_infos);
        ParseInfosActivity parse = next(main, ParseInfosActivity.class);
        // The parse page fills tel and name from the clipboard by itself.
        waitUntil(() -> text(parse, R.id.et_tel).equals("13700000010"));
        assertEquals("张女士", text(parse, R.id.et_name));
        RecyclerView places = latestPopup().getContentView().findViewById(R.id.recycler_view);
        waitUntil(() -> places.getAdapter().getItemCount() == 4);
        // The list has no child views until it is measured and laid out. A 1000 by 2000 box is
        // large enough for all four rows; without it the loop finds nothing and huaxing stays
        // null.
        places.measure(0, 0);
        places.layout(0, 0, 1000, 2000);
        View huaxing = null;
        for (int i = 0; i < places.getChildCount(); i++) {
            if ("华星时代广场".equals(((TextView) places.getChildAt(i).findViewById(R.id.tv_address)).getText().toString())) {
                huaxing = places.getChildAt(i);
            }
        }
        // If no row reads 华星时代广场, huaxing is null and this click throws, which fails the test.
        huaxing.performClick();
        assertEquals("华星时代广场", text(parse, R.id.tv_tag_address));
        type(parse, R.id.et_address_detail, "B座1201");
        click(parse, R.id.btn_confirm);
        waitUntil(() -> text(form, R.id.et_customer_tel).equals("13700000010"));
        assertEquals("华星时代广场", text(form, R.id.tv_customer_address));
        assertEquals("B座1201", text(form, R.id.et_customer_detail));
        waitUntil(() -> text(form, R.id.tv_pay_fee).startsWith("配送费：￥"));
    }

    @Test
    public void chooseACouponAndSeeTheFeeDrop() throws Exception {
        // the seeded 新人券 unused but expired: listed as not usable
        server.fund.coupons().getJSONObject(2).put("status", "0");
        SelfEntryFragment form = formWithFee();
        tap(form, R.id.tv_coupon);
        SelectCouponActivity coupons = next(main, SelectCouponActivity.class);
        RecyclerView useful = coupons.findViewById(R.id.rv_useful);
        // Both the adapter count and the child count are awaited, because getChildAt below needs
        // rows that have been laid out.
        waitUntil(() -> useful.getAdapter().getItemCount() == 2 && useful.getChildCount() == 2);
        assertEquals(1, ((RecyclerView) coupons.findViewById(R.id.rv_unuseful)).getAdapter().getItemCount());
        // 大额配送券 needs a fee of 15: refused, and nothing stays chosen
        useful.getChildAt(1).findViewById(R.id.ll_content).performClick();
        waitForToast("配送费满15元才可使用该优惠券");
        // the refusal asks for the plain fee again: its answer lands before the next coupon is tapped
        waitUntil(() -> com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0
                && text(coupons, R.id.tv_merchant_pay_fee).equals("10.00"));
        useful.getChildAt(0).findViewById(R.id.ll_content).performClick();
        // 10.00 minus the 3 off from coupon 0 gives 7.00.
        waitUntil(() -> text(coupons, R.id.tv_merchant_pay_fee).equals("7.00"));
        click(coupons, R.id.btn_confirm);
        // Robolectric records results rather than delivering them, so the coupon page's result
        // intent is handed back to main for the request main started.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        waitUntil(() -> text(form, R.id.tv_pay_fee).equals("配送费：￥7.00"));
        assertEquals("优惠券：已减￥3", text(form, R.id.tv_coupon));

        tap(form, R.id.btn_send);
        waitForToast("发单成功");
        assertEquals("7.00", lastOrder().getString("merchant_pay_fee"));
        // After the send, coupon 0's status becomes "1", which marks it as used.
        assertEquals("1", server.fund.coupons().getJSONObject(0).getString("status"));
    }

    @Test
    public void setANote() throws Exception {
        // Enabled before the form opens, just as field_order_no is in the first test.
        SharedPreferenceUtil.putBoolean("field_order_note", true);
        SelfEntryFragment form = formWithFee();
        tap(form, R.id.tv_order_note);
        NoContactOrderNoteActivity note = next(main, NoContactOrderNoteActivity.class);
        click(note, R.id.tv_1);
        click(note, R.id.btn_confirm);
        // tv_1 chooses the preset note 请放门卫处, which must also reach the stored order.
        waitUntil(() -> text(form, R.id.tv_order_note).equals("请放门卫处"));
        tap(form, R.id.btn_send);
        waitForToast("发单成功");
        assertEquals("请放门卫处", lastOrder().getString("order_note"));
    }

    @Test
    public void pickADeliveryTime() throws Exception {
        SelfEntryFragment form = formWithFee();
        tap(form, R.id.tv_over_time);
        ListView slots = latestPopup().getContentView().findViewById(R.id.usertimepopwindow_listview);
        // tv_date1 selects the day after today, whose list covers the whole day.
        latestPopup().getContentView().findViewById(R.id.tv_date1).performClick();
        // tomorrow lists the whole day: 尽快送达, then every ten minutes from 00:00
        assertEquals(1 + 144, slots.getAdapter().getCount());
        // Position 1 + 6 * 12 = 73 skips 尽快送达 at position 0 and then moves 72 ten-minute steps, or
        // 720 minutes, which lands on 12:00.
        slots.performItemClick(null, 1 + 6 * 12, 0);
        waitUntil(() -> text(form, R.id.tv_over_time).endsWith(") 12:00"));
        tap(form, R.id.btn_send);
        waitForToast("发单成功");
        assertTrue(lastOrder().getString("send_time_desc").endsWith(") 12:00"));
    }

    @Test
    public void hideAFieldInSettingsAndSeeItGone() throws Exception {
        SelfEntryFragment form = openSendPage(SelfEntryFragment.class);
        View name = form.getView().findViewById(R.id.et_customer_name);
        // The customer-name field starts hidden for this merchant.
        assertEquals(View.GONE, name.getVisibility());
        tap(form, R.id.tv_fields_setting);
        FieldsSettingActivity fields = next(main, FieldsSettingActivity.class);
        click(fields, R.id.btn_customer_name);
        click(fields, R.id.btn_back);
        // The settings are applied again only when the page comes back into view, so the form is
        // left and reopened.
        leaveAndReturn(main);
        // The same view object becomes visible, which shows the form updates its views in place.
        assertEquals(View.VISIBLE, name.getVisibility());

        tap(form, R.id.tv_fields_setting);
        fields = next(main, FieldsSettingActivity.class);
        // The choice persists: on reopening the settings, the button stays selected.
        assertTrue(fields.findViewById(R.id.btn_customer_name).isSelected());
        click(fields, R.id.btn_customer_name);
        leaveAndReturn(main);
        assertEquals(View.GONE, name.getVisibility());
    }

    /**
     * The label is empty and the text goes on as the primary plain-text clip; with "" the
     * clipboard holds empty content.
     */
    private static void clipboard(String text) {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", text));
    }
}
