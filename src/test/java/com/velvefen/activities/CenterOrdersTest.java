package com.velvefen.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsatro.runfast.R;
import com.velvefen.AppTestBase;

import org.junit.Test;

/**
 * Merchant 2 (13800000002@north) has centre orders waiting, received, at the site and delivered
 * (TeamRoutes' seed).
 */
public class CenterOrdersTest extends AppTestBase {

    private static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    /** The list of the tab shown. */
    private static RecyclerView shownList(CenterOrdersActivity host) {
        androidx.viewpager.widget.ViewPager pager = host.findViewById(R.id.pager);
        return ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem()))
                .getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void searchWaitingOrdersByKeywordAndOpenOne() throws Exception {
        CenterOrdersActivity host = openEntry("13800000002@north", "中心订单", CenterOrdersActivity.class);
        RecyclerView list = shownList(host);
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("#15", rowText(list, 0, R.id.tv_order_mark));

        type(host, R.id.et_keyword, "文二路");
        click(host, R.id.btn_search);
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && "#12".equals(rowText(list, 0, R.id.tv_order_mark)));
        row(list, 0, R.id.tv_tel).performClick();
        Intent dial = shadowOf(host).getNextStartedActivity();
        assertEquals("tel:13700000031", dial.getDataString());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        CenterOrderInfoActivity info = next(host, CenterOrderInfoActivity.class);
        waitUntil(() -> info.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
        assertEquals("美团", text(info, R.id.tv_order_from));
        assertEquals("文二路18号", text(info, R.id.tv_customer_address));
        assertEquals("收单时间", text(info, R.id.tv_status));
        RecyclerView records = info.findViewById(R.id.recycler_view);
        waitUntil(() -> records.findViewHolderForAdapterPosition(0) != null);
        assertEquals("商户推单", rowText(records, 0, R.id.tv_title));
    }

    @Test
    public void aKeywordNothingMatchesShowsTheEmptyNotice() throws Exception {
        CenterOrdersActivity host = openEntry("13800000002@north", "中心订单", CenterOrdersActivity.class);
        RecyclerView list = shownList(host);
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        type(host, R.id.et_keyword, "无此订单");
        click(host, R.id.btn_search);
        waitUntil(() -> list.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, ((View) list.getParent().getParent()).findViewById(R.id.ll_no_order).getVisibility());
    }
}
