/*
 * Logs in as merchant 2, opens the centre orders from the mine page and works one pager tab at a
 * time. shownList gives the current tab's list. Searching by keyword shrinks that list, and
 * tapping a row opens CenterOrderInfoActivity through next(). Buttons on a row either dial a
 * number or open the site map. A dial intent is taken off the started queue before next() runs,
 * since next() reads the oldest started intent.
 */
package com.velvefen.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evsatro.runfast.R;
import com.velvefen.AppTestBase;

import org.junit.Test;

/**
 * Merchant 2 (13800000002@north) has centre orders waiting, received, at the site and delivered
 * (TeamRoutes' seed).
 */
public class CenterOrdersTest extends AppTestBase {

    /** The list of the tab shown. */
    private static RecyclerView shownList(CenterOrdersActivity host) {
        // The list is looked up afresh on each call, so it follows whichever page is current.
        androidx.viewpager.widget.ViewPager pager = host.findViewById(R.id.pager);
        // The current position's page is fetched from the pager's adapter. Its view must already
        // exist, or getView() gives null.
        return ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem()))
                .getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void searchWaitingOrdersByKeywordAndOpenOne() throws Exception {
        CenterOrdersActivity host = openEntry("13800000002@north", "中心订单", CenterOrdersActivity.class);
        RecyclerView list = shownList(host);
        // Waiting for position 1 makes sure real rows, not just the footer, are bound.
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("#15", rowText(list, 0, R.id.tv_order_mark));

        type(host, R.id.et_keyword, "文二路");
        click(host, R.id.btn_search);
        // A count of 2 is one matching order plus the footer. The mark check tells the filtered
        // list apart from the old one.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && "#12".equals(rowText(list, 0, R.id.tv_order_mark)));
        row(list, 0, R.id.tv_tel).performClick();
        // Taking the dial intent here also clears it, so next() below sees the info screen's
        // intent rather than this one.
        Intent dial = shadowOf(host).getNextStartedActivity();
        assertEquals("tel:13700000031", dial.getDataString());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        CenterOrderInfoActivity info = next(host, CenterOrderInfoActivity.class);
        // The details load from the server, and the content only becomes visible once the answer
        // is shown.
        waitUntil(() -> info.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
        assertEquals("美团", text(info, R.id.tv_order_from));
        assertEquals("文二路18号", text(info, R.id.tv_customer_address));
        assertEquals("收单时间", text(info, R.id.tv_status));
        RecyclerView records = info.findViewById(R.id.recycler_view);
        waitUntil(() -> records.findViewHolderForAdapterPosition(0) != null);
        assertEquals("商户推单", rowText(records, 0, R.id.tv_title));
    }

    /** Opens the centre orders on the tab of this index. */
    private CenterOrdersActivity openTab(int index) throws Exception {
        // openEntry logs in, opens MainActivity and taps the mine page's centre orders entry.
        CenterOrdersActivity host = openEntry("13800000002@north", "中心订单", CenterOrdersActivity.class);
        ((androidx.viewpager.widget.ViewPager) host.findViewById(R.id.pager)).setCurrentItem(index, false);
        // position 0 is the load-more footer until the rows arrive
        waitUntil(() -> shownList(host).findViewHolderForAdapterPosition(1) != null);
        return host;
    }

    @Test
    public void searchDeliveredOrdersByKeywordAndOpenOne() throws Exception {
        // Tab 3 holds the delivered orders. A count of 3 means two orders and the footer.
        CenterOrdersActivity host = openTab(3);
        RecyclerView list = shownList(host);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("#21", rowText(list, 0, R.id.tv_suquence));

        type(host, R.id.et_keyword, "A-002");
        click(host, R.id.btn_search);
        // A count of 2 is the single order whose sequence matches, plus the footer.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && "A-002".equals(rowText(list, 0, R.id.tv_suquence)));
        assertEquals("二维码序号", rowText(list, 0, R.id.tv_order_type));
        // For this QR-sequence order the phone row is hidden, and the row's button dials instead.
        assertEquals(View.GONE, row(list, 0, R.id.ll_tel).getVisibility());
        row(list, 0, R.id.ll_button).performClick();
        assertEquals("tel:13600000003", shadowOf(host).getNextStartedActivity().getDataString());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The dial intent was taken above, so the next started intent is the info screen's.
        CenterOrderInfoActivity info = next(host, CenterOrderInfoActivity.class);
        waitUntil(() -> info.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
        // The QR mark replaces the order number for such orders.
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_qr_mark).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.ll_order_no).getVisibility());
        assertEquals("送达时间", text(info, R.id.tv_status));
        RecyclerView records = info.findViewById(R.id.recycler_view);
        // Four records must be bound before rows 0 and 1 are read. The newest record, delivery,
        // comes first.
        waitUntil(() -> records.getAdapter().getItemCount() == 4 && records.findViewHolderForAdapterPosition(0) != null);
        assertEquals("已送达", rowText(records, 0, R.id.tv_title));
        assertEquals("湖墅集散站", rowText(records, 1, R.id.tv_info));
    }

    @Test
    public void anOrderAtItsSiteShowsTheSiteOnTheMap() throws Exception {
        // Tab 2 holds orders at their site, where the row's button offers the site's location.
        CenterOrdersActivity host = openTab(2);
        RecyclerView list = shownList(host);
        assertEquals("站点位置", rowText(list, 0, R.id.tv_button));
        row(list, 0, R.id.ll_button).performClick();
        CenterStationMapActivity map = next(host, CenterStationMapActivity.class);
        assertEquals("湖墅集散站", text(map, R.id.tv_site_name));
        assertEquals("杭州市拱墅区湖墅南路88号", text(map, R.id.tv_site_address));
        com.amap.api.maps.AMap aMap = ((com.amap.api.maps.MapView) map.findViewById(R.id.map_view)).getMap();
        // The camera centres on the site. Doubles are compared within 1e-6.
        assertEquals(30.287459, aMap.getCameraPosition().target.latitude, 1e-6);
        assertEquals(120.153576, aMap.getCameraPosition().target.longitude, 1e-6);
        // The site's marker is the first one on the map, titled with the site name.
        assertEquals("湖墅集散站", aMap.getMapScreenMarkers().get(0).getTitle());
    }

    @Test
    public void aKeywordNothingMatchesShowsTheEmptyNotice() throws Exception {
        CenterOrdersActivity host = openEntry("13800000002@north", "中心订单", CenterOrdersActivity.class);
        RecyclerView list = shownList(host);
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        type(host, R.id.et_keyword, "无此订单");
        click(host, R.id.btn_search);
        // With no match the list is hidden, not just emptied.
        waitUntil(() -> list.getVisibility() == View.GONE);
        // The empty notice is a sibling reached through the list's grandparent, so the list's own
        // id does not lead to it.
        assertEquals(View.VISIBLE, ((View) list.getParent().getParent()).findViewById(R.id.ll_no_order).getVisibility());
    }
}
