/*
 * Robolectric tests cover the photo order form, SendImageOrderFragment, on the send page's second
 * pager page, together with its customer and pickup info screens. Robolectric records started
 * activities instead of running them. So answerPicker takes the intent the form started, launches
 * PhotoPickActivity with it, and feeds the picker's own album or camera request an OK result. A
 * sent order is checked in server's orders and uploads, then on the orders page and its detail.
 * The last test holds server's monitor across a paste click and the leaving of the screen, then
 * checks that the late answer adds no dialog.
 */
package com.velvefen.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;
import com.velvefen.activities.CustomerGetInfoActivity;
import com.velvefen.activities.OrderDetailActivity;
import com.velvefen.activities.PasteInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import cn.finalteam.galleryfinal.PhotoPickActivity;

public class SendImageOrderTest extends SendPageTestBase {

    /**
     * A 64 by 48 ARGB bitmap filled with one color serves both as the camera's thumbnail and as
     * the source of the album JPEG.
     */
    private static Bitmap bitmap() {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF228AFB);
        return bitmap;
    }

    /** A picture in the album: a JPEG file. */
    private static Uri picture() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap().compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        File file = File.createTempFile("album", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(file.toPath(), jpeg.toByteArray());
        return Uri.fromFile(file);
    }

    /** Answers the picker stand-in's request to the system's album or camera with the given result. */
    private void answerPicker(String action, Intent result) {
        // Waits until the app has recorded the picker intent, which the form may start
        // asynchronously.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Launching with the app's own intent keeps whatever extras the form put on it.
        PhotoPickActivity picker = launch(PhotoPickActivity.class, open);
        // The picker asks the system for an album or camera result. Asserting the action proves
        // the right source was requested.
        Intent ask = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(action, ask.getAction());
        // An album result carries a data Uri, and a camera result carries a bitmap under the
        // "data" extra.
        shadowOf(picker).receiveResult(ask, Activity.RESULT_OK, result);
        // the app's list also holds the picker's own request: clear it for the next pick
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void orderByPhoto() throws Exception {
        SendImageOrderFragment form = openSendPage(SendImageOrderFragment.class);
        ViewPager pager = main.findViewById(R.id.pager);
        // Page 1 holds the photo form, and page 0 is 手动输入, which the form returns to after
        // sending.
        pager.setCurrentItem(1);
        // Granted up front so that permission checks do not stop the album or camera flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LinearLayout photos = form.getView().findViewById(R.id.ll_photos);
        tap(form, R.id.tv_album);
        answerPicker(Intent.ACTION_GET_CONTENT, new Intent().setData(picture()));
        // Each accepted picture adds one view to ll_photos.
        waitUntil(() -> photos.getChildCount() == 1);
        tap(form, R.id.tv_camera);
        answerPicker(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, new Intent().putExtra("data", bitmap()));
        waitUntil(() -> photos.getChildCount() == 2);

        tap(form, R.id.tv_customer_info);
        CustomerGetInfoActivity customer = next(main, CustomerGetInfoActivity.class);
        type(customer, R.id.et_tel, "13900000008");
        type(customer, R.id.et_name, "周先生");
        click(customer, R.id.btn_confirm);
        // tv_customer_info begins with the name followed by the tel.
        waitUntil(() -> text(form, R.id.tv_customer_info).startsWith("周先生 13900000008"));
        tap(form, R.id.btn_send);
        waitForToast("发单成功");

        JSONArray orders = server.orders.orders();
        JSONObject order = orders.getJSONObject(orders.size() - 1);
        // Status "1" here, against "2" for a hand-entered order in SelfEntryTest.
        assertEquals("1", order.getString("status"));
        assertEquals("13900000008", order.getString("customer_tel"));
        assertEquals("文三路100号", order.getString("get_address"));
        assertEquals(2, order.getJSONArray("photos").size());
        // order_photo names a file that server.uploads must hold, so the upload reached the
        // server.
        assertNotNull(server.uploads.file(order.getString("order_photo")));
        // The form drops its photos after a successful send.
        assertEquals(0, photos.getChildCount());
        // back on 手动输入
        assertEquals(0, pager.getCurrentItem());

        // listed first on 待发单, priced after delivery, and its detail opens
        showOrders();
        View row = row(tab(0, 3), 0);
        // A photo order has no fee yet, so its price cell shows 待配送员补录.
        assertEquals("待配送员补录", text(row, R.id.tv_order_price));
        tap(row);
        OrderDetailActivity detail = next(main, OrderDetailActivity.class);
        // Page 0 of the detail's pager holds the status view.
        View info = page(detail.getWindow().getDecorView(), 0).getView();
        waitUntil(() -> text(info, R.id.tv_status).equals("待发单"));
    }

    @Test
    public void noPhotoIsRefused() throws Exception {
        SendImageOrderFragment form = openSendPage(SendImageOrderFragment.class);
        // Counted beforehand, so the assert proves the refusal stored no order.
        int orders = server.orders.orders().size();
        tap(form, R.id.btn_send);
        waitForToast("请添加订单照片");
        assertEquals(orders, server.orders.orders().size());
    }

    /** Opens the form's pickup screen with this text on the clipboard. */
    private CustomerGetInfoActivity openPickup(SendImageOrderFragment form, String clipboard) {
        // The clipboard is set after the tap but is read only when tv_paste is clicked.
        tap(form, R.id.tv_get_info);
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", clipboard));
        return next(main, CustomerGetInfoActivity.class);
    }

    @Test
    public void pastedPickupComesBack() throws Exception {
        SendImageOrderFragment form = openSendPage(SendImageOrderFragment.class);
        CustomerGetInfoActivity pickup = openPickup(form, "");
        click(pickup, R.id.tv_paste);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With an empty clipboard, confirming the dialog starts PasteInfoActivity from the pickup
        // screen, which may happen asynchronously.
        waitUntil(() -> shadowOf(pickup).peekNextStartedActivity() != null);
        PasteInfoActivity paste = next(pickup, PasteInfoActivity.class);
        type(paste, R.id.et_content, "老王烧烤 13811112222 教工路5号");
        click(paste, R.id.tv_recognition);
        waitUntil(() -> text(paste, R.id.tv_tel).equals("电话：13811112222"));
        click(paste, R.id.btn_confirm);
        waitUntil(() -> text(pickup, R.id.et_tel).equals("13811112222"));
        assertEquals("老王烧烤", text(pickup, R.id.et_name));
        assertEquals("教工路5号", text(pickup, R.id.tv_address));
        click(pickup, R.id.btn_confirm);
        // The form shows the name and tel on one line and the address on the next.
        waitUntil(() -> text(form, R.id.tv_get_info).equals("老王烧烤 13811112222\n教工路5号"));
    }

    @Test
    public void leavingBeforeThePasteIsReadShowsNothing() throws Exception {
        SendImageOrderFragment form = openSendPage(SendImageOrderFragment.class);
        CustomerGetInfoActivity pickup = openPickup(form, "老王烧烤 13811112222 教工路5号");
        // the server answers only once the screen is gone
        synchronized (server) {
            // The click starts the clipboard request, and the pickup screen finishes before the
            // request can be answered.
            click(pickup, R.id.tv_paste);
            leave(pickup);
        }
        // Kept so that the assert after the answer can show no new dialog appeared.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        waitForAnswers();
        assertEquals(before, ShadowDialog.getLatestDialog());
    }
}
