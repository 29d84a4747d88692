/*
 * Checks the screen that lists a merchant's orders pulled from an outside order platform. It
 * covers forwarding one or several of them as delivery orders, ignoring, paging and refreshing. It
 * also covers the settings and bind screens that connect or disconnect the merchant's platform
 * account. Each test logs in, opens the screen from the hub and reads rows by their order mark, so
 * a removal shows as the next mark moving up. Results are checked on the fake server through the
 * platform orders it holds and its binding table. Dialogs are matched by message text because
 * others, such as a loading spinner, may show at the same time.
 */
package com.velvefen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;
import com.evsatro.runfast.ui.meituan.MeituanBindActivity;
import com.evsatro.runfast.ui.meituan.MeituanBindSettingActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velvefen.AppTestBase;
import com.velvefen.app.RunFastApplication;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class MeituanHelperTest extends AppTestBase {
    private MainActivity main;

    @Before
    public void tutorialNotShownYet() {
        // The flag is static and lives across tests in one process, so it is reset before each
        // test.
        RunFastApplication.showMTDialog = false;
    }

    private MeituanHelperActivity openHelper(String loginName) throws Exception {
        logIn(loginName);
        main = launch(MainActivity.class);
        openEntry(main, "美团接单");
        return next(main, MeituanHelperActivity.class);
    }

    private static RecyclerView list(Activity helper) {
        return helper.findViewById(R.id.recycler_view);
    }

    private static View row(Activity helper, int position) {
        return row(list(helper), position);
    }

    private static String mark(Activity helper, int position) {
        return ((TextView) row(helper, position).findViewById(R.id.tv_order_mark)).getText().toString();
    }

    /** The showing dialog with these words (the loading spinner may have come after it). */
    private static AlertDialog dialogSaying(String words) {
        // A one-element array holds the match because the lambda cannot assign a local.
        AlertDialog[] found = new AlertDialog[1];
        waitUntil(() -> {
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Every shown dialog is scanned, not only the latest, and a later match replaces
                // an earlier one. String.valueOf turns a missing message into the text null, so
                // contains is never called on null.
                if (dialog instanceof AlertDialog && dialog.isShowing()
                        && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).contains(words)) {
                    found[0] = (AlertDialog) dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The pixels of the start of an order's masked address, as the platform drew it. */
    private static int[] addressStart(Activity helper, int position) {
        android.graphics.Bitmap image = ((BitmapDrawable) ((ImageView) row(helper, position)
                .findViewById(R.id.iv_photo2)).getDrawable()).getBitmap();
        // Reads the leftmost 30 pixel columns over the full height with a stride of 30, so two
        // rows compare by the start of their address images. getPixels throws if the bitmap is
        // narrower than 30 pixels.
        int[] pixels = new int[30 * image.getHeight()];
        image.getPixels(pixels, 0, 30, 0, 0, 30, image.getHeight());
        return pixels;
    }

    /** The merchant's orders that came from the platform, by customer. */
    private List<String> platformOrders(String merchantId) {
        List<String> customers = new ArrayList<>();
        // Keeps the server's order, so customers come in the order their orders were created.
        for (Object order : server.orders.orders()) {
            if ("美团".equals(((JSONObject) order).getString("order_from"))
                    && merchantId.equals(((JSONObject) order).getString("merchant_id"))) {
                customers.add(((JSONObject) order).getString("customer_name"));
            }
        }
        return customers;
    }

    @Test
    public void takePlatformOrdersAndForwardTwo() throws Exception {
        MeituanHelperActivity helper = openHelper("13800000001");
        waitUntil(() -> list(helper).getAdapter().getItemCount() == 5);
        waitForToast("最新获取5单，请及时处理");
        // The tutorial dialog shows on the first load and is dismissed before the rows are
        // handled.
        dialogSaying("按教程操作").dismiss();

        // the platform masks phone and address: they come as images, which open in the browser
        View first = row(helper, 0);
        // Rows run #7, #6, #5, #4, #3 from the top, as the removals in the later tests show.
        assertEquals("#7", mark(helper, 0));
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_photos).getVisibility());
        ImageView phone = first.findViewById(R.id.iv_photo1);
        assertNotNull(((BitmapDrawable) phone.getDrawable()).getBitmap());
        // Tapping the phone image opens a dialog.
        phone.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // 文一西路… and 天目山路… start with other characters (without their glyphs both are the same boxes)
        assertFalse(java.util.Arrays.equals(addressStart(helper, 1), addressStart(helper, 4)));

        ((CheckBox) row(helper, 0).findViewById(R.id.cb)).setChecked(true);
        ((CheckBox) row(helper, 1).findViewById(R.id.cb)).setChecked(true);
        // Checking two boxes updates the selected count.
        assertEquals("(2)", text(helper, R.id.tv_select_num));
        click(helper, R.id.btn_send);
        // First confirms sending the two selected orders, then confirms the report that two were
        // sent.
        dialogSaying("已选中2个订单").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dialogSaying("发送成功：2").getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Rows 0 and 1 became the merchant's only platform orders, in that order. The last created
        // order carries the customer's phone and a 10.00 fee.
        assertEquals(List.of("孙先生", "周女士"), platformOrders("1"));
        JSONObject created = server.orders.orders().getJSONObject(server.orders.orders().size() - 1);
        assertEquals("13700000016", created.getString("customer_tel"));
        assertEquals("10.00", created.getString("merchant_pay_fee"));
        // sent orders leave the list, on the platform's next page too
        waitUntil(() -> list(helper).getAdapter().getItemCount() == 3 && mark(helper, 0).equals("#5"));
        MeituanHelperActivity again = launch(MeituanHelperActivity.class);
        waitUntil(() -> list(again).getAdapter().getItemCount() == 3);
    }

    @Test
    public void loadMoreThenRefresh() throws Exception {
        MeituanHelperActivity helper = openHelper("13800000001");
        waitUntil(() -> list(helper).getAdapter().getItemCount() == 5);
        SmartRefreshLayout refresh = helper.findViewById(R.id.refresh_layout);
        // autoLoadMore returns true as it starts a load, and that page adds two rows, 5 to 7.
        assertTrue(refresh.autoLoadMore());
        waitForToast("最新获取7单，请及时处理");
        assertEquals(7, list(helper).getAdapter().getItemCount());
        // A second call returns false here, and a refresh brings the list back to the first five.
        assertFalse(refresh.autoLoadMore());
        assertTrue(refresh.autoRefresh());
        waitUntil(() -> list(helper).getAdapter().getItemCount() == 5);
    }

    @Test
    public void sendOneRowAndIgnoreAnother() throws Exception {
        MeituanHelperActivity helper = openHelper("13800000001");
        waitUntil(() -> list(helper).getAdapter().getItemCount() == 5);
        // Sending row 2 (#5) creates one order, and #4 moves into its place.
        row(helper, 2).findViewById(R.id.btn_send).performClick();
        waitForToast("发单成功");
        waitUntil(() -> mark(helper, 2).equals("#4"));
        assertEquals(List.of("吴先生"), platformOrders("1"));

        row(helper, 0).findViewById(R.id.btn_ignore).performClick();
        // Ignoring #7 after confirmation drops it and moves #6 to the top, while the server's
        // order list stays unchanged.
        dialogSaying("请确认是否忽略订单").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> mark(helper, 0).equals("#6"));
        assertEquals(List.of("吴先生"), platformOrders("1"));
    }

    @Test
    public void sendingARowAlreadySentSaysSo() throws Exception {
        MeituanHelperActivity helper = openHelper("13800000001");
        waitUntil(() -> list(helper).getAdapter().getItemCount() == 5);
        // the same order is sent first from another screen
        MeituanHelperActivity other = launch(MeituanHelperActivity.class);
        waitUntil(() -> list(other).getAdapter().getItemCount() == 5);
        row(other, 0).findViewById(R.id.btn_send).performClick();
        waitForToast("发单成功");
        // Recorded toasts are cleared so the final check sees only toasts from the second send.
        ShadowToast.reset();
        row(helper, 0).findViewById(R.id.btn_send).performClick();
        // The stale row in the first screen reports #7 as already sent, and no success toast
        // follows.
        waitForToast("#7已发单");
        assertFalse(ShadowToast.showedToast("发单成功"));
    }

    @Test
    public void unboundMerchantBindsAndComesBackBound() throws Exception {
        MeituanHelperActivity helper = openHelper("13800000002@north");
        // With no binding, the helper opens the binding settings screen on its own.
        waitUntil(() -> shadowOf(helper).peekNextStartedActivity() != null);
        MeituanBindSettingActivity setting = next(helper, MeituanBindSettingActivity.class);
        waitUntil(() -> text(setting, R.id.tv_shop_name).equals("请授权绑定商家账号密码"));
        assertEquals("授权绑定", text(setting, R.id.btn));

        click(setting, R.id.btn);
        MeituanBindActivity bind = next(setting, MeituanBindActivity.class);
        type(bind, R.id.et_account, "lijia");
        type(bind, R.id.et_password, "mt888888");
        click(bind, R.id.btn_bind);
        // A wrong password is refused with a toast; the right one closes the bind screen.
        waitForToast("商家账号或密码错误");
        type(bind, R.id.et_password, "mt666666");
        click(bind, R.id.btn_bind);
        waitUntil(bind::isFinishing);

        // Returning to the settings screen reloads it, now showing the bound shop and the unbind
        // action.
        leaveAndReturn(setting);
        waitUntil(() -> text(setting, R.id.tv_shop_name).equals("李家面馆（解放路店）"));
        assertEquals("解除绑定", text(setting, R.id.btn));
        // the hub hears of the new binding, which masks phones and addresses, and shows the tutorial
        dialogSaying("按教程操作");

        setting.finish();
        // Handing the settings screen's result back makes the helper reload: the new binding
        // brings two orders, with #2 first.
        shadowOf(helper).receiveResult(setting.getIntent(), Activity.RESULT_CANCELED, null);
        waitUntil(() -> list(helper).getAdapter().getItemCount() == 2);
        assertEquals("#2", mark(helper, 0));
    }

    @Test
    public void expiredBindingAsksToBindAgain() throws Exception {
        // An expiry in the past on merchant 1's binding makes the helper ask to bind again.
        // Confirming opens settings in the unbound state.
        server.meituan.bindings().getJSONObject("1").put("expireTime", "2020-01-01 00:00:00");
        MeituanHelperActivity helper = openHelper("13800000001");
        dialogSaying("授权已过期").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(helper).peekNextStartedActivity() != null);
        MeituanBindSettingActivity setting = next(helper, MeituanBindSettingActivity.class);
        waitUntil(() -> text(setting, R.id.btn).equals("授权绑定"));
    }

    @Test
    public void unbindClosesTheHelper() throws Exception {
        MeituanHelperActivity helper = openHelper("13800000001");
        waitUntil(() -> list(helper).getAdapter().getItemCount() == 5);
        click(helper, R.id.btn_setting);
        MeituanBindSettingActivity setting = next(helper, MeituanBindSettingActivity.class);
        waitUntil(() -> text(setting, R.id.btn).equals("解除绑定"));
        click(setting, R.id.btn);
        // Confirming the unbind removes the binding from the server, and the button switches back
        // to the bind action.
        dialogSaying("请确认是否解除绑定").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(setting, R.id.btn).equals("授权绑定"));
        assertFalse(server.meituan.bindings().containsKey("1"));

        click(setting, R.id.btn_back);
        // Coming back from settings with no binding left, the helper finishes.
        shadowOf(helper).receiveResult(setting.getIntent(), Activity.RESULT_CANCELED, null);
        assertTrue(helper.isFinishing());
    }
}
