package com.velvefen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.SparseLongArray;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evsatro.runfast.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.velvefen.activities.MainActivity;
import com.velvefen.utils.NoFastClickUtils;

import org.junit.Before;

import java.lang.reflect.Field;

import java.time.Duration;

/**
 * Opens the app on its orders page, logged in as the first merchant, and reads the tabs' order lists.
 */
public abstract class OrdersTestBase extends AppTestBase {
    protected MainActivity main;

    /** The taps of an earlier test are no double taps of this one (each test's clock starts anew). */
    @Before
    public void forgetTaps() throws Exception {
        Field taps = NoFastClickUtils.class.getDeclaredField("lastClickTimes");
        taps.setAccessible(true);
        ((SparseLongArray) taps.get(null)).clear();
    }

    protected void openOrders() throws Exception {
        openOrders("13800000001");
    }

    protected void openOrders(String loginName) throws Exception {
        logIn(loginName);
        main = launch(MainActivity.class);
        showOrders();
    }

    /** The send page comes first: MainActivity's tab "订单" shows the orders page. */
    protected void showOrders() {
        android.view.ViewGroup tabs = main.findViewById(R.id.ll_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("订单".contentEquals(((TextView) tabs.getChildAt(i)).getText())) {
                tabs.getChildAt(i).performClick();
            }
        }
    }

    /** The orders page's own views (the send page before it has a tab strip and a pager too). */
    protected View ordersPage() {
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof com.velvefen.fragments.AllOrderFragment) {
                return page.getView();
            }
        }
        throw new AssertionError("no orders page");
    }

    /** The fragment on page index of a pager. */
    protected static <T extends Fragment> T page(View root, int index) {
        FragmentPagerItemAdapter pages = (FragmentPagerItemAdapter) ((ViewPager) root.findViewById(R.id.pager)).getAdapter();
        // the pager adds its pages when it is first laid out
        waitUntil(() -> pages.getPage(index) != null && pages.getPage(index).getView() != null);
        @SuppressWarnings("unchecked")
        T page = (T) pages.getPage(index);
        return page;
    }

    /** Taps the orders page's tab and waits until its list shows that many orders. */
    protected RecyclerView tab(int index, int orders) {
        SlidingTabLayout tabs = ordersPage().findViewById(R.id.tab_layout);
        ((View) tabs.getTitleView(index).getParent()).performClick();
        // the pager scrolls to the page as frames are drawn; nothing draws here, so its frames are run
        ViewPager pager = ordersPage().findViewById(R.id.pager);
        waitUntil(() -> {
            pager.computeScroll();
            return tabs.getCurrentTab() == index;
        });
        RecyclerView list = page(ordersPage(), index).getView().findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == orders + 1);
        return list;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps a view a second after the last tap, as a user does (quicker repeats are dropped). */
    protected static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (!view.performClick()) {
            throw new AssertionError("nothing answers a click on " + view);
        }
    }
}
