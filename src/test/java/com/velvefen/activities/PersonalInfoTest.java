/*
 * Exercises the merchant profile editor opened from the main activity's mine page. openProfile
 * opens it by its entry label, and picture writes a small red PNG into the cache directory so a
 * picker result can point at a real file. The tests check that edits are validated, saved and
 * shown on return, that the county placeholder is refused, that area names and an SMS hint fit a
 * 360 dp width, and that a profile without an address cannot be left.
 */
package com.velvefen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;
import com.velvefen.AppTestBase;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** The merchant's profile (PersonalInfoActivity), opened from the mine page. */
public class PersonalInfoTest extends AppTestBase {

    private PersonalInfoActivity openProfile(MainActivity main) {
        openEntry(main, "商户信息");
        return next(main, PersonalInfoActivity.class);
    }

    private static Uri picture(Activity activity) throws Exception {
        // At 8x8 pixels the file stays tiny, and a width of 8 is what the avatar check later uses
        // to tell the picked image from the default one.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Every call writes to the same file name, so a second call overwrites the first picture.
        File file = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png.toByteArray());
        }
        return Uri.fromFile(file);
    }

    @Test
    public void editedProfileIsShownOnReturn() throws Exception {
        logIn("13800000001");
        MainActivity main = launch(MainActivity.class);
        PersonalInfoActivity profile = openProfile(main);
        assertEquals("张记餐馆", text(profile, R.id.et_name));
        assertEquals("13800000001", text(profile, R.id.tv_account));
        Spinner county = profile.findViewById(R.id.spinner_county);
        // the stored province, city and county are selected once the area tree has loaded
        waitUntil(() -> "西湖区".equals(county.getSelectedItem()));

        click(profile, R.id.iv_avatar);
        // The avatar click must start a GET_CONTENT picker for a result; the test answers it below
        // with the PNG as the chosen content.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(profile)));
        ImageView avatar = profile.findViewById(R.id.iv_avatar);
        // The avatar changes once the picked file is decoded, so it is awaited until it shows an
        // 8-pixel-wide bitmap.
        waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 8);

        // An empty name must be refused before anything is sent.
        type(profile, R.id.et_name, "");
        click(profile, R.id.btn_save);
        waitForToast("请将信息填写完整");
        type(profile, R.id.et_name, "张记餐馆总店");
        // Position 3 of the loaded county list is the district that the server must then hold as
        // area_name.
        county.setSelection(3);
        waitUntil(() -> "滨江区".equals(county.getSelectedItem()));
        click(profile, R.id.btn_save);
        waitForToast("商户信息修改成功！");
        waitUntil(profile::isFinishing);

        // The main screen must show the new name after the profile finishes, and the server must
        // hold the new county and an uploaded photo.
        waitUntil(() -> text(main, R.id.tv_merchant_name).equals("张记餐馆总店"));
        JSONObject stored = server.auth.merchants().getJSONObject(0);
        assertEquals("滨江区", stored.getString("area_name"));
        assertNotNull(server.uploads.file(stored.getString("photo")));
    }

    @Test
    public void placeholderCountyIsNotSent() throws Exception {
        logIn("13800000001");
        PersonalInfoActivity profile = openProfile(launch(MainActivity.class));
        Spinner county = profile.findViewById(R.id.spinner_county);
        waitUntil(() -> "西湖区".equals(county.getSelectedItem()));
        // the stored selections are applied twice; let the last one pass
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        // Position 0 is the county placeholder, which must be refused as an incomplete profile.
        county.setSelection(0);
        waitUntil(() -> "区/县".equals(county.getSelectedItem()));
        click(profile, R.id.btn_save);
        waitForToast("请将信息填写完整");
        assertFalse(profile.isFinishing());
    }

    /** A text of Chinese characters (one em wide each) fits the width a text view leaves for it. */
    private static void assertFits(android.widget.TextView view, CharSequence text) {
        // Each character counts as one em, which is the text size in pixels; for example, three
        // characters at 32 px need 96 px of the width left after padding.
        assertTrue(text + " is cut", text.length() * view.getTextSize()
                <= view.getWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight());
    }

    /** On a 360 dp phone the area names and the change-phone screen's SMS code hint show whole. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void areaNamesAndTheSmsHintShowWhole() throws Exception {
        logIn("13800000001");
        PersonalInfoActivity profile = openProfile(launch(MainActivity.class));
        Spinner county = profile.findViewById(R.id.spinner_county);
        waitUntil(() -> "西湖区".equals(county.getSelectedItem()));
        // The selected view of each of the three area spinners is measured once layout has given
        // it a width.
        for (int id : new int[]{R.id.spinner_province, R.id.spinner_city, R.id.spinner_county}) {
            android.widget.TextView area = (android.widget.TextView) ((Spinner) profile.findViewById(id)).getSelectedView();
            waitUntil(() -> area.getWidth() > 0);
            assertFits(area, area.getText());
        }
        // The change-phone screen is launched directly, and only its SMS code hint is measured.
        android.widget.EditText code = launch(ChangeTelActivity.class).findViewById(R.id.et_message_code);
        assertFits(code, code.getHint());
    }

    @Test
    public void profileWithoutAddressCannotBeLeft() throws Exception {
        // Clearing the first merchant's address on the server before login makes the loaded
        // profile incomplete.
        server.auth.merchants().getJSONObject(0).put("address", "");
        logIn("13800000001");
        PersonalInfoActivity profile = openProfile(launch(MainActivity.class));
        // While the profile is incomplete, going back is refused with a toast and the screen stays
        // open.
        click(profile, R.id.btn_back);
        waitForToast("请完善资料");
        assertFalse(profile.isFinishing());
    }
}
