/*
 * Covers the map screens reached from the orders list: the courier location monitor, ride
 * navigation from the shop to the delivery address, and the view of a changed delivery address.
 * Each test opens the orders through OrdersTestBase, taps a row or its second button, and then
 * checks the text and the AMap state of the activity that opens. assertAt compares one coordinate
 * pair, and map fetches the AMap of a MapView by its id.
 */
package com.velvefen.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.evsatro.runfast.R;
import com.evsatro.runfast.ui.map.DaoHangActivity;
import com.velvefen.OrdersTestBase;

import org.junit.Test;

import java.util.List;

public class OrderMapTest extends OrdersTestBase {

    private static void assertAt(double latitude, double longitude, LatLng point) {
        // The 1e-6 degree tolerance only absorbs floating-point rounding; at that latitude it is
        // well under a metre.
        assertEquals(latitude, point.latitude, 1e-6);
        assertEquals(longitude, point.longitude, 1e-6);
    }

    private static AMap map(android.app.Activity activity, int id) {
        return ((MapView) activity.findViewById(id)).getMap();
    }

    @Test
    public void locationMonitorShowsWhereTheCourierIs() throws Exception {
        openOrders();
        // The second button of an in-delivery row opens the location monitor instead of the order
        // detail.
        tap(row(tab(3, 2), 0).findViewById(R.id.btn_2));
        GuiJiActivity guiJi = next(main, GuiJiActivity.class);
        // The address line fills in after the position request; the camera must then be centred on
        // the reported point.
        waitUntil(() -> text(guiJi, R.id.guiji_address).equals("最新位置：杭州市西湖区曙光路73号浙江图书馆"));
        assertEquals("更新时间：2026-12-15 12:20:00", text(guiJi, R.id.guiji_time));
        assertAt(30.265, 120.142, map(guiJi, R.id.guiji_map).getCameraPosition().target);
    }

    @Test
    public void locationMonitorSaysWhenNoPositionCameIn() throws Exception {
        openOrders();
        tap(row(tab(3, 2), 1).findViewById(R.id.btn_2));
        GuiJiActivity guiJi = next(main, GuiJiActivity.class);
        // This order has no reported position, so the monitor must show its fallback text rather
        // than an empty address.
        waitUntil(() -> text(guiJi, R.id.guiji_address).equals("最新位置：无法获取配送员当前位置"));
    }

    @Test
    public void navigationRidesFromTheShopToTheOrdersAddress() throws Exception {
        openOrders();
        tap(row(tab(3, 2), 0));
        OrderDetailActivity detail = next(main, OrderDetailActivity.class);
        View info = page(detail.getWindow().getDecorView(), 0).getView();
        ListView fields = info.findViewById(R.id.lv_expand);
        // The expandable field list is filled once the detail loads; its first row is the delivery
        // address, and tapping it opens navigation.
        waitUntil(() -> fields.getAdapter() != null && fields.getAdapter().getCount() == 2);
        View address = fields.getAdapter().getView(0, null, fields).findViewById(R.id.tv_content);
        assertEquals("黄龙体育中心", ((android.widget.TextView) address).getText().toString());
        tap(address);

        DaoHangActivity route = next(detail, DaoHangActivity.class);
        AMap map = map(route, R.id.map_view);
        // The planned route is drawn as a single polyline; its first point is the shop and its
        // last point is the delivery address.
        waitUntil(() -> map.getPolylines().size() == 1);
        List<LatLng> line = map.getPolylines().get(0).getPoints();
        assertAt(30.2787, 120.1381, line.get(0));
        assertAt(30.2678, 120.1377, line.get(line.size() - 1));

        tap(route.findViewById(R.id.button));
        Intent store = shadowOf(route).getNextStartedActivity();
        // The button leads to the store page of an external navigation app through a market: URI.
        assertEquals("market://details?id=com.autonavi.minimap", store.getDataString());
    }

    @Test
    public void addressChangeShowsTheOldAndTheNewPoint() throws Exception {
        openOrders();
        tap(row(tab(4, 2), 0));
        OrderDetailActivity detail = next(main, OrderDetailActivity.class);
        View info = page(detail.getWindow().getDecorView(), 0).getView();
        ListView changes = info.findViewById(R.id.lv_exception);
        waitUntil(() -> changes.getAdapter() != null);
        View change = changes.getAdapter().getView(0, null, changes);
        // Only the customer address changed in this order, so the row for a pickup address change
        // stays hidden.
        assertEquals(View.GONE, change.findViewById(R.id.ll_change_get_address).getVisibility());
        tap(change.findViewById(R.id.ll_change_customer_address));

        LookAddressChangeActivity look = next(detail, LookAddressChangeActivity.class);
        assertEquals("学院路12号", text(look, R.id.tv_address_old));
        assertEquals("教工路5号", text(look, R.id.tv_address_new));
        AMap map = map(look, R.id.map_view);
        // The map shows one marker for the old point and one for the new, and the camera target is
        // checked against a fixed point.
        assertEquals(2, map.getMapScreenMarkers().size());
        assertAt(30.2745, 120.1465, map.getCameraPosition().target);
    }
}
