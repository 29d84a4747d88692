/*
 * Checks the order detail screen against the orders data and helpers of OrdersTestBase. The first
 * test opens an order in delivery from the list, then reads the info page and the route timeline
 * page from the detail's pager. The second adds its own copy of an order without a pickup phone
 * and launches the detail directly with that order id.
 */
package com.velvefen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;
import com.velvefen.OrdersTestBase;
import com.velvefen.fragments.DeliveryRouteFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OrderDetailTest extends OrdersTestBase {

    @Test
    public void detailShowsTheFeesAndTheTimeline() throws Exception {
        openOrders();
        tap(row(tab(3, 2), 1));
        OrderDetailActivity detail = next(main, OrderDetailActivity.class);
        View screen = detail.getWindow().getDecorView();

        View info = page(screen, 0).getView();
        // The info page fills in only after the detail request returns, so the status is awaited
        // before any other field is read.
        waitUntil(() -> text(info, R.id.tv_status).equals("配送中"));
        assertEquals("刘师傅", text(info, R.id.tv_courier_name));
        assertNotNull(((android.widget.ImageButton) info.findViewById(R.id.btn_call_courier)).getDrawable());
        ListView fees = info.findViewById(R.id.lv_fee_detail);
        assertEquals(View.VISIBLE, fees.getVisibility());
        // The fee list has two rows; the second is the distance surcharge, shown with a currency
        // sign and two decimals.
        assertEquals(2, fees.getAdapter().getCount());
        View fee = fees.getAdapter().getView(1, null, fees);
        assertEquals("距离附加费：", text(fee, R.id.tv_name));
        assertEquals("￥1.00", text(fee, R.id.tv_money));

        tap(info.findViewById(R.id.tv_customer_tel));
        // Tapping the customer phone opens the dialer with a tel: URI; it does not place the call.
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000003", dial.getDataString());

        DeliveryRouteFragment route = page(screen, 1);
        RecyclerView timeline = route.getView().findViewById(R.id.recycler_view);
        // The timeline lists newest first: row 0 is the pickup and the last of the three rows is
        // the order being placed.
        waitUntil(() -> timeline.getAdapter().getItemCount() == 3);
        assertEquals("配送员已取货", text(row(timeline, 0), R.id.tv_route));
        assertEquals("商户下单", text(row(timeline, 2), R.id.tv_route));
    }

    @Test
    public void tapOnAMissingPickupPhoneDoesNothing() throws Exception {
        logIn("13800000001");
        JSONObject order = server.orders.add(server.auth.merchants().getJSONObject(0),
                (JSONObject) server.orders.order("1001").clone());
        order.remove("get_tel");
        OrderDetailActivity detail = launch(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", order.getString("order_id")));
        View info = page(detail.getWindow().getDecorView(), 0).getView();
        waitUntil(() -> text(info, R.id.tv_status).equals("待发单"));
        tap(info.findViewById(R.id.tv_get_tel));
        // With no pickup phone, the tap must start no activity at all, not even a dialer with an
        // empty number.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
