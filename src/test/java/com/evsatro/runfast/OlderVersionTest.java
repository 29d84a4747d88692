/*
 * Robolectric tests for list screens and popups, run against the test server after logging in as a
 * chosen account. The ListView helpers keep the pull-to-refresh header and the load-more footer
 * apart from the data. rows counts only the data. row and footer scroll a position into view, wait
 * until it is laid out, and return its child view. Each test then checks the text shown, taps
 * buttons, and checks toasts, the runfast preferences, broadcasts, or the static fields that a
 * popup fills in.
 */
package com.evsatro.runfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evsatro.fragment.userFragement;
import com.evsatro.myview.ChaiFenPupwindow;
import com.evsatro.myview.MyPopWindow;
import com.velvefen.AppTestBase;
import com.velvefen.activities.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * The older version's screens, started as the system starts them (nothing in the program opens them),
 * against the server replacement; its popups shown on the main screen, the successor of the page that
 * showed them.
 */
public class OlderVersionTest extends AppTestBase {

    private static int rows(ListView list) {
        // The adapter is a HeaderViewListAdapter wrapped around the data adapter, so counting the
        // wrapped adapter leaves out the header and the footer. A list with no adapter yet counts
        // as zero rows, which lets waitUntil poll before the list is filled.
        return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The list's data row at index, scrolled into view (position 0 is the pull-to-refresh header). */
    private static View row(ListView list, int index) {
        // Adding one skips the header at position 0; for example, data row 0 is list position 1.
        list.setSelection(index + 1);
        // A row only exists as a child once it is laid out, so the code waits until position index
        // + 1 is at or after the first visible position and before the last visible one.
        waitUntil(() -> list.getFirstVisiblePosition() <= index + 1 && list.getLastVisiblePosition() > index + 1);
        // Children are numbered from the first visible position; for example, position 5 with
        // first visible position 3 is child 2.
        return list.getChildAt(index + 1 - list.getFirstVisiblePosition());
    }

    private static String rowText(ListView list, int index, int id) {
        return ((TextView) row(list, index).findViewById(id)).getText().toString();
    }

    /** The load-more footer, scrolled into view. */
    private static TextView footer(ListView list) {
        // The footer is the list's last position, getCount() - 1; this count includes the header
        // and footer, unlike rows.
        list.setSelection(list.getCount() - 1);
        waitUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        // Uses the same shift as row: the last position minus the first visible position gives the
        // child index.
        return (TextView) list.getChildAt(list.getCount() - 1 - list.getFirstVisiblePosition());
    }

    @Test
    public void settlementRecordsAreListedAndMoreLoaded() throws Exception {
        logIn("13800000002@north");
        XinZhiJieSuan screen = launch(XinZhiJieSuan.class);
        ListView list = screen.findViewById(R.id.xinzi_listview);
        // The first page holds ten records and the footer offers to load more; both are waited for
        // because the request is asynchronous.
        waitUntil(() -> rows(list) == 10 && "加载更多".contentEquals(footer(list).getText()));
        DateTimeFormatter day = DateTimeFormatter.ofPattern("yy-MM-dd");
        // The period runs from seven days ago at 00:00 to yesterday at 23:59, in yy-MM-dd form; on
        // a Wednesday, for example, it spans the previous Wednesday to Tuesday.
        assertEquals(LocalDate.now().minusDays(7).format(day) + " 00:00--" + LocalDate.now().minusDays(1).format(day) + " 23:59",
                rowText(list, 0, R.id.xinzi_qujian));
        assertEquals("城北配送", rowText(list, 0, R.id.xinzi_tuandui));
        assertEquals("5", rowText(list, 0, R.id.xinzi_zongzhidan));
        assertEquals("211", rowText(list, 0, R.id.xinzi_zongzhijiner));
        assertEquals("88", rowText(list, 0, R.id.xianshang_jiner));
        assertEquals("50", rowText(list, 0, R.id.benqi_jiner));

        // Tapping the footer loads the next page: two more records make twelve, and the footer
        // switches to its no-more-data text.
        footer(list).performClick();
        waitUntil(() -> rows(list) == 12 && "没有更多数据".contentEquals(footer(list).getText()));
    }

    @Test
    public void nearbyTeamsAreListedAndOneIsAskedToCooperate() throws Exception {
        logIn("13800000004");
        NeErweimaActivity screen = launch(NeErweimaActivity.class);
        ListView list = screen.findViewById(R.id.newerweima_listview);
        // The server returns two nearby teams; the first is not yet cooperating with this account
        // and the second already is.
        waitUntil(() -> rows(list) == 2);
        assertEquals("城北配送", rowText(list, 0, R.id.nearitem_name));
        assertEquals("2商户，3配送员", rowText(list, 0, R.id.nearitem_shili));
        assertEquals("杭州市滨江区江南大道200号", rowText(list, 1, R.id.nearitem_dizhi));
        // Opening the screen writes isnewuser as false; reading it with a default of true makes an
        // unwritten flag fail the check.
        assertFalse(screen.getSharedPreferences("runfast", Context.MODE_PRIVATE).getBoolean("isnewuser", true));

        assertEquals("合作中", ((TextView) row(list, 1).findViewById(R.id.nearitem_lianxi)).getText().toString());
        assertEquals("联系", ((TextView) row(list, 0).findViewById(R.id.nearitem_lianxi)).getText().toString());
        // Contacting the first team sends a request and raises a toast. After the screen is left
        // and returned to, the list reloads and that team shows the cooperating label.
        row(list, 0).findViewById(R.id.nearitem_lianxi).performClick();
        waitForToast("消息发送成功");
        leaveAndReturn(screen);
        waitUntil(() -> rows(list) == 2 && "合作中".contentEquals(((TextView) row(list, 0).findViewById(R.id.nearitem_lianxi)).getText()));
    }

    @Test
    public void pastedOrderTextIsSplitIntoItsFields() throws Exception {
        logIn("13800000001");
        MainActivity main = launch(MainActivity.class);
        // The split popup is a dialog fragment shown over the main screen; idling the looper
        // commits it so that getView is available.
        ChaiFenPupwindow popup = new ChaiFenPupwindow(main);
        popup.show(main.getSupportFragmentManager(), "chaifen");
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) popup.getView().findViewById(R.id.chaifen_order)).setText(
                "#12 饿了么\n订单号：3301000107\n宫保鸡丁 x1，米饭 x2\n备注：不要辣\n实付：¥42.00\n孙先生 13700000017\n古翠路56号3幢502");
        // The pasted text holds a header with the platform and a #12 mark, then the order number,
        // items, a note, the paid amount, a name with phone, and an address. Splitting it fills
        // userFragement's static fields.
        popup.getView().findViewById(R.id.chaifen_fenjie).performClick();
        waitForToast("分解成功");
        waitUntil(() -> !popup.isAdded());
        // The name, phone and address come from the last two lines of the pasted text.
        assertEquals("孙先生 13700000017 古翠路56号3幢502", String.join(" ", userFragement.receivername,
                userFragement.receivertel, userFragement.receiveraddress));
        // platformid comes out as 2 for the platform named in the header, not as the #12 mark.
        assertEquals("饿了么 2 3301000107", String.join(" ", userFragement.platformname, userFragement.platformid,
                userFragement.order_number));
        // The paid amount loses its currency sign, and priceclose ends as 1.
        assertEquals("宫保鸡丁 x1，米饭 x2 不要辣 42.00 1", String.join(" ", userFragement.ordercontent,
                userFragement.order_noteString, userFragement.price, userFragement.priceclose));
        // The split also sends a broadcast with action getchaifen, which the shadow application
        // records.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "getchaifen".equals(intent.getAction())));
        // the split's worker thread ends
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> java.util.Arrays.stream(thread.getStackTrace())
                .anyMatch(frame -> frame.getClassName().startsWith(ChaiFenPupwindow.class.getName()))));
    }

    @Test
    public void feePopupKeepsTheFeePicked() throws Exception {
        logIn("13800000001");
        Activity main = launch(MainActivity.class);
        // The popup is built with true as its second argument and shown over the main window's
        // decor view.
        MyPopWindow popup = new MyPopWindow(main, true);
        popup.showPopWindow(main.getWindow().getDecorView());
        // A preset button stores its amount, 5, as the float qian in the runfast preferences,
        // closes the popup, and leaves the window alpha at 1.
        popup.getContentView().findViewById(R.id.pop_5).performClick();
        assertFalse(popup.isShowing());
        assertEquals(5f, main.getSharedPreferences("runfast", Context.MODE_PRIVATE).getFloat("qian", 0), 0);
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0);

        MyPopWindow typed = new MyPopWindow(main, true);
        typed.showPopWindow(main.getWindow().getDecorView());
        ((EditText) typed.getContentView().findViewById(R.id.pop_edittext)).setText("3.5");
        // A typed amount is stored when the manual button is tapped, so 3.5 reads back as 3.5f.
        typed.getContentView().findViewById(R.id.pop_shoudong).performClick();
        assertFalse(typed.isShowing());
        assertEquals(3.5f, main.getSharedPreferences("runfast", Context.MODE_PRIVATE).getFloat("qian", 0), 0);
    }
}
