/*
 * Robolectric tests that start screens, popups and handlers directly and check what they show,
 * store or hand back. Each test seeds the test server's orders or uploads as needed, logs in where
 * required, and drives its subject with helpers inherited from OrdersTestBase such as launch, tap,
 * page and waitUntil. The disclaimer test fetches its page over the network. The image test writes
 * into the shadowed public pictures directory. The dialog test advances a fragment by idling the
 * main looper.
 */
package com.evsatro.runfast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.evsatro.runfast.pop.PermissionNotifyShowPop;
import com.evsatro.runfast.pop.PermissionNotifyType;
import com.evsatro.runfast.ui.agreement.DisclaimerNoticeActivity;
import com.evsatro.runfast.ui.merchantReserves.ReservesTypeDialog;
import com.evsatro.runfast.ui.orderDetail.SaveImageListener;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.velvefen.OrdersTestBase;
import com.velvefen.activities.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The newer version's screens and handlers that nothing in the built program opens yet, started as
 * their own callers would start them.
 */
public class NewerVersionClassesTest extends OrdersTestBase {

    @Test
    public void disclaimerLoadsItsPage() throws Exception {
        DisclaimerNoticeActivity notice = launch(DisclaimerNoticeActivity.class);
        assertEquals("免责声明", text(notice, R.id.tv_title));
        // Robolectric's WebView shadow records the url passed to loadUrl instead of rendering it,
        // so the check compares that recorded url with the string resource.
        String url = shadowOf((WebView) notice.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(notice.getString(R.string.disclaimer_url), url);
        // Reads the whole response as UTF-8 and looks for one sentence of the notice, so the test
        // needs network access and depends on the live page text.
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page.contains("配送服务由配送团队提供"));
    }

    @Test
    public void permissionPopExplainsTheGivenPermission() {
        Activity activity = launch(Activity.class);
        // The type passed in selects which title and explanation the popup shows; here it is the
        // camera explanation.
        new PermissionNotifyShowPop(activity, PermissionNotifyType.CAMERA).show();
        assertEquals("相机权限使用说明", text(activity, R.id.tv_title));
        assertEquals("访问商户相机主要用于手动录单、拍照发单、修改商户头像、添加打印机", text(activity, R.id.tv_content));
    }

    @Test
    public void saveImageListenerSavesTheShownPicture() throws Exception {
        // An 8×8 solid red bitmap compressed as PNG gives known bytes, which are later compared
        // byte for byte with the saved file.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // store keeps the PNG on the test server and returns a reference to it, which becomes
        // order 1003's photo and the single entry of its photos list.
        ArrayList<String> photos = new ArrayList<>(List.of(server.uploads.store("photo.png", png.toByteArray())));
        server.orders.order("1003").fluentPut("order_photo", photos.get(0)).put("photos", new JSONArray().fluentAdd(photos.get(0)));
        logIn("13800000001");
        OrderDetailActivity detail = launch(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", "1003"));
        // Page 0 of the detail screen's pager is the order information page that holds the photo
        // row.
        View info = page(detail.getWindow().getDecorView(), 0).getView();
        // The wait gives the order time to load and the photo row time to appear before it is
        // tapped.
        waitUntil(() -> info.findViewById(R.id.ll_photo).getVisibility() == View.VISIBLE);
        tap(info.findViewById(R.id.tv_photo));
        // Tapping the photo opens the image browser, which records the detail activity as its
        // current activity.
        assertEquals(detail, MNImageBrowser.getCurrentActivity());

        // invoke is called directly with the photo list, and the listener asks for confirmation in
        // an AlertDialog.
        new SaveImageListener(detail, photos).invoke(info);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("保存图片到相册？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Saving finishes asynchronously, so the test waits for the toast that reports the saved
        // location before it lists the directory.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("图片已保存到"));
        File[] saved = pictures.listFiles();
        // Exactly one file must be in the pictures directory, and it must hold the uploaded PNG's
        // bytes unchanged.
        assertEquals(1, saved.length);
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void reservesTypeDialogHandsBackTheChosenType() {
        FragmentActivity activity = launch(FragmentActivity.class);
        // Called from Java through the Kotlin companion object; the empty Bundle gives the dialog
        // no arguments.
        ReservesTypeDialog dialog = ReservesTypeDialog.Companion.newInstance(new Bundle());
        List<Object> chosen = new ArrayList<>();
        // confirmType takes a Kotlin function of type and description, and returning Unit.INSTANCE
        // satisfies its Unit result from Java.
        dialog.confirmType((type, desc) -> {
            chosen.add(type);
            chosen.add(desc);
            return Unit.INSTANCE;
        });
        dialog.show(activity.getSupportFragmentManager(), "ReservesTypeDialog");
        // Idling the main looper runs the pending fragment transaction, so that getView is no
        // longer null.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getView().findViewById(R.id.ll_type_7).performClick();
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking the row with id ll_type_7 and confirming hands back type 13 with its
        // description, and the dialog removes itself from the fragment manager.
        assertEquals(List.of(13, "余额提现"), chosen);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ReservesTypeDialog"));
    }
}
