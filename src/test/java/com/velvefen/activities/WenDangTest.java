/*
 * Robolectric tests of the document page opened from a main-screen entry. openPage logs in, taps
 * an entry by its label and returns the page, and each test checks the title, the URL the WebView
 * loaded, or the toast shown when the network is lost.
 */
package com.velvefen.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.evsatro.runfast.R;
import com.velvefen.AppTestBase;

import org.junit.Test;

public class WenDangTest extends AppTestBase {

    private WenDangActivity openPage(String entry) throws Exception {
        logIn("13800000001");
        MainActivity main = launch(MainActivity.class);
        openEntry(main, entry);
        return next(main, WenDangActivity.class);
    }

    @Test
    public void platformOrdersEntryLoadsItsPage() throws Exception {
        WenDangActivity page = openPage("聚合接收平台订单");
        assertEquals("聚合接收平台订单", text(page, R.id.head_titleView));
        WebView web = page.findViewById(R.id.wendang_webview);
        // This entry has loaded a fixed URL by the time the page is returned, so no wait comes
        // before reading it.
        assertEquals("https://www.3cfood.com/mobile/velvefen/velvefen", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void thirdPartyEntryLogsInToThePrinterCloud() throws Exception {
        WenDangActivity page = openPage("第三方对接");
        assertEquals("第三方对接", text(page, R.id.head_titleView));
        WebView web = page.findViewById(R.id.wendang_webview);
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        // read once the app's request has made the key (reading first raced it to make one)
        String key = server.print.config(server.auth.merchants().getJSONObject(0)).getString("key");
        // The URL carries the merchant's account and the key held in its print config.
        assertEquals("https://www.yprinter.com/mobile/login/apiLogin?account=13800000001&key=" + key,
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void losingTheNetworkIsTold() throws Exception {
        WenDangActivity page = openPage("聚合接收平台订单");
        android.net.ConnectivityManager connectivity = page.getSystemService(android.net.ConnectivityManager.class);
        // Clearing the active network and sending the connectivity broadcast makes the page show
        // the network error.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        page.sendBroadcast(new android.content.Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        waitForToast("网络错误，请重试");
    }
}
