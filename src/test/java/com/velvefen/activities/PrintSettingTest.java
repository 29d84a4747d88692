/*
 * Checks the print settings screen opened from the mine page. The tests switch the print mode
 * through a list dialog and read it back, open the printer-binding web page with the merchant's
 * key, and collapse and expand a help section. openPrintSetting returns only once the mode text
 * has loaded, so every test starts after the first config request has been answered.
 */
package com.velvefen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.evsatro.runfast.R;
import com.evsatro.runfast.server.AppServer;
import com.velvefen.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PrintSettingTest extends AppTestBase {

    private PrintSettingActivity openPrintSetting() throws Exception {
        logIn("13800000001");
        MainActivity main = launch(MainActivity.class);
        openEntry(main, "打印设置");
        PrintSettingActivity setting = next(main, PrintSettingActivity.class);
        // The mode text stays empty until the config request returns, so reading it earlier would
        // see no value.
        waitUntil(() -> !text(setting, R.id.tv_print_config).isEmpty());
        return setting;
    }

    @Test
    public void switchToAutoPrintAndReadItBack() throws Exception {
        PrintSettingActivity setting = openPrintSetting();
        assertEquals("手动打印", text(setting, R.id.tv_print_config));
        click(setting, R.id.ll_print_config);
        // Item 0 of the mode dialog is automatic printing, which the server then stores as
        // auto_print "1".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitForToast("修改成功");
        assertEquals("自动打印", text(setting, R.id.tv_print_config));
        assertEquals("1", server.print.config(server.auth.merchants().getJSONObject(0)).getString("auto_print"));

        // A newly launched screen must read the saved mode back from the server rather than keep
        // it locally.
        PrintSettingActivity again = launch(PrintSettingActivity.class);
        waitUntil(() -> text(again, R.id.tv_print_config).equals("自动打印"));
    }

    @Test
    public void bindPageOpensWithTheLink() throws Exception {
        PrintSettingActivity setting = openPrintSetting();
        click(setting, R.id.ll_bind_printer);
        // The bind activity starts asynchronously, so its intent is awaited before next reads it.
        waitUntil(() -> shadowOf(setting).peekNextStartedActivity() != null);
        PrintBindActivity bind = next(setting, PrintBindActivity.class);
        String key = server.print.config(server.auth.merchants().getJSONObject(0)).getString("key");
        WebView page = bind.findViewById(R.id.web_view);
        // The loaded URL is the server base plus the bind path, with the merchant's print key as
        // the query value.
        assertEquals(AppServer.BASE_URL + "printer/bind?key=" + key, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void helpSectionsCloseAndOpen() throws Exception {
        PrintSettingActivity setting = openPrintSetting();
        click(setting, R.id.tv_print_help);
        PrintHelpActivity help = next(setting, PrintHelpActivity.class);
        TextView section = help.findViewById(R.id.tv_2);
        waitUntil(() -> section.getHeight() > 0);
        int open = section.getHeight();
        // Idling 600 ms lets pending animations settle before the first toggle.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        click(help, R.id.ll_2);
        // The first toggle collapses the second section to zero height and the next one restores
        // its earlier height, while the first section stays open throughout.
        waitUntil(() -> section.getHeight() == 0);
        click(help, R.id.ll_2);
        waitUntil(() -> section.getHeight() == open);
        assertTrue(help.findViewById(R.id.tv_1).getHeight() > 0);
    }
}
