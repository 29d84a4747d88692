package com.velvefen.fragments;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evsatro.runfast.R;
import com.velvefen.activities.MainActivity;
import com.velvefen.activities.SearchAddressActivity;

/**
 * Opens the send page the way a merchant reaches it (logged in, MainActivity's first page) and drives
 * the forms of its two tabs, which share view ids, by their fragment's own views; a sent order is then read
 * on the orders page as OrdersTestBase does.
 */
public abstract class SendPageTestBase extends com.velvefen.OrdersTestBase {

    /** Logs the merchant of 13800000001 in, opens MainActivity and returns the send page's tab. */
    protected <T extends androidx.fragment.app.Fragment> T openSendPage(Class<T> tab) throws Exception {
        logIn("13800000001");
        main = launch(MainActivity.class);
        SendOrderFragment send = (SendOrderFragment) main.getSupportFragmentManager().getFragments().get(0);
        waitUntil(() -> tabOf(send, tab) != null && tabOf(send, tab).getView() != null);
        return tabOf(send, tab);
    }

    private static <T> T tabOf(SendOrderFragment send, Class<T> tab) {
        for (androidx.fragment.app.Fragment child : send.getChildFragmentManager().getFragments()) {
            if (tab.isInstance(child)) {
                return tab.cast(child);
            }
        }
        return null;
    }

    /** The popup window shown last (the tel hints, the time slots, the parsed places). */
    protected static android.widget.PopupWindow latestPopup() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    protected static void tap(androidx.fragment.app.Fragment page, int id) {
        if (!page.getView().findViewById(id).performClick()) {
            throw new AssertionError("nothing answers a click on " + page.getResources().getResourceEntryName(id));
        }
    }

    protected static void type(androidx.fragment.app.Fragment page, int id, String text) {
        ((TextView) page.getView().findViewById(id)).setText(text);
    }

    protected static String text(androidx.fragment.app.Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /** In the address search the caller opened: searches the keyword, picks the first place, confirms. */
    protected void pickAddress(Activity from, String keyword, String detail) {
        SearchAddressActivity search = next(from, SearchAddressActivity.class);
        type(search, R.id.et_address, keyword);
        ListView places = search.findViewById(R.id.lv_address);
        waitUntil(() -> places.getAdapter() != null && places.getAdapter().getCount() > 0
                && keyword.equals(((java.util.Map<?, ?>) places.getAdapter().getItem(0)).get("name")));
        places.performItemClick(null, 0, 0);
        type(search, R.id.et_address_details, detail);
        click(search, R.id.btn_confirm);
        waitUntil(search::isFinishing);
    }
}
