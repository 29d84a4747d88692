/*
 * Covers push settings, incoming push broadcasts and the notices list. openMsgRing logs in and
 * walks from the main activity through settings to the message-ring screen, and openPushSetting
 * goes one screen further. push sends a JPush-style broadcast to the app's own package and idles
 * the main looper, so receivers have run before a test asserts. Events collects the actions of
 * MessageEvent posts on the default EventBus. Tests check the push config on the server, the tags
 * set on JPush, the LogEvent rows in LitePal and the server's read markers for notices.
 */
package com.velvefen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;
import com.velvefen.AppTestBase;
import com.velvefen.model.LogEvent;
import com.velvefen.model.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Push settings, push messages and the notices of the mine page. */
public class PushAndNoticeTest extends AppTestBase {

    private MsgRingSettingActivity openMsgRing() throws Exception {
        logIn("13800000001");
        MainActivity main = launch(MainActivity.class);
        openEntry(main, "软件设置");
        SettingActivity setting = next(main, SettingActivity.class);
        click(setting, R.id.ll_msg_ring_setting);
        return next(setting, MsgRingSettingActivity.class);
    }

    private PushSettingActivity openPushSetting() throws Exception {
        MsgRingSettingActivity ring = openMsgRing();
        click(ring, R.id.cl_push_setting);
        return next(ring, PushSettingActivity.class);
    }

    private static void push(String action, String extra) {
        Application app = RuntimeEnvironment.getApplication();
        // Setting the package limits delivery to this app's receivers; the notification id and the
        // extra JSON travel under the JPush extra keys.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7).putExtra("cn.jpush.android.EXTRA", extra));
        // Idling runs the receivers before push returns, so callers can assert right after it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Keeps the actions posted on the event bus. */
    public static class Events {
        /**
         * Filled by EventBus on the posting thread; tests read it only after push has idled the
         * looper.
         */
        public final List<String> actions = new ArrayList<>();

        @Subscribe
        public void onEvent(MessageEvent event) {
            actions.add(event.action);
        }
    }

    @Test
    public void pushSwitchIsSavedAndReadBack() throws Exception {
        MsgRingSettingActivity ring = openMsgRing();
        Switch newOrders = ring.findViewById(R.id.switch_m1);
        // The new-order switch starts checked once the config loads, and clicking it turns that
        // setting off.
        waitUntil(newOrders::isChecked);
        click(ring, R.id.switch_m1);
        waitForToast("修改成功");
        // Only the new-order flag turns to "0"; the order-status flag must stay "1".
        assertEquals("0", server.mine.pushConfig("1").getString("tp_create_order"));
        assertEquals("1", server.mine.pushConfig("1").getString("order_status_change"));

        MsgRingSettingActivity again = launch(MsgRingSettingActivity.class);
        // A fresh screen signals that its config has loaded when the other switch shows checked;
        // the new-order switch must then be off.
        waitUntil(((Switch) again.findViewById(R.id.switch_m2m3m4))::isChecked);
        assertFalse(((Switch) again.findViewById(R.id.switch_m1)).isChecked());
    }

    @Test
    public void reconnectSubscribesTheMerchantsTopics() throws Exception {
        MsgRingSettingActivity ring = openMsgRing();
        // nothing has subscribed this device to the merchant's topics yet
        assertEquals("异常", text(ring, R.id.tv_push_status));
        click(ring, R.id.cl_push_setting);
        PushSettingActivity push = next(ring, PushSettingActivity.class);
        assertEquals("连接失败", text(push, R.id.tv_connection_state));

        click(push, R.id.btn_reconnect);
        // Reconnecting subscribes the merchant and team tags at once, so the state text changes
        // without any waiting.
        assertEquals("连接成功", text(push, R.id.tv_connection_state));
        assertEquals(View.GONE, push.findViewById(R.id.btn_reconnect).getVisibility());
        assertEquals(new HashSet<>(Arrays.asList("merchant_1", "team_north")), JPushInterface.getAllTags(push, 0));
        MsgRingSettingActivity again = launch(MsgRingSettingActivity.class);
        assertEquals("正常", text(again, R.id.tv_push_status));

        // With push stopped, a reconnect must report an abnormal state instead of subscribing
        // again.
        JPushInterface.stopPush(push);
        click(push, R.id.btn_reconnect);
        waitForToast("当前连接状态异常");
    }

    @Test
    public void pushLogsAreUploadedAndCleared() throws Exception {
        PushSettingActivity push = openPushSetting();
        // The screen's source_ip is awaited so its loading has finished before the broadcast is
        // sent.
        waitUntil(() -> "127.0.0.1".equals(push.source_ip));
        push("cn.jpush.android.intent.CONNECTION", null);
        int rows = LitePal.count(LogEvent.class);
        // The two rows are the application start entry and the connection broadcast, in that
        // order, as the upload checks below show.
        assertEquals(2, rows);
        click(push, R.id.btn_upload_logs);
        waitForToast("上传成功");
        assertEquals(0, LitePal.count(LogEvent.class));
        // The uploaded rows are read back from the server under that log path, oldest first.
        List<JSONObject> uploaded = server.mine.pushLogs("velvefen-cn-courier-android/app_push_log");
        assertEquals(rows, uploaded.size());
        assertEquals("Application onCreate", uploaded.get(0).getString("event"));
        // The broadcast, sent without a connection flag, is logged as a change to false.
        assertEquals("JPushInterface.ACTION_CONNECTION_CHANGE:\tfalse", uploaded.get(rows - 1).getString("event"));

        click(push, R.id.btn_upload_logs);
        // A second upload after the rows were cleared must find nothing to send.
        waitForToast("没有日志记录");
    }

    @Test
    public void pushMessageIsLoggedAndRefreshesTheOrders() throws Exception {
        logIn("13800000001");
        Events events = new Events();
        // Registered before the push and unregistered in finally, so a failing assertion does not
        // leave the subscriber on the shared default bus.
        EventBus.getDefault().register(events);
        try {
            int rows = LitePal.count(LogEvent.class);
            // One M1 event must post exactly one refresh action for the orders list and add one
            // log row holding the extra JSON.
            push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"event\":\"M1\",\"order_id\":\"1001\"}");
            assertEquals(Arrays.asList("OrdersFragment.pushRefreshOrders"), events.actions);
            List<LogEvent> logged = LitePal.findAll(LogEvent.class);
            assertEquals(rows + 1, logged.size());
            assertTrue(logged.get(rows).getEvent().contains("\"order_id\":\"1001\""));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void openedNotificationOpensMain() throws Exception {
        logIn("13800000001");
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"event\":\"M2\"}");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The receiver starts MainActivity from a non-activity context, which requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        MainActivity main = launch(MainActivity.class, opened);
        waitUntil(() -> text(main, R.id.tv_merchant_name).equals("张记餐馆"));
    }

    @Test
    public void samsungGetsTheSamsungGuide() throws Exception {
        // The manufacturer set on the build decides which phone guide text the guide screen shows.
        ShadowBuild.setManufacturer("samsung");
        PushSettingActivity push = openPushSetting();
        click(push, R.id.btn_into_setting);
        PhoneSetUpActivity guide = next(push, PhoneSetUpActivity.class);
        assertTrue(text(guide, R.id.tv_guide).startsWith("三星"));
    }

    @Test
    public void noticesListOpenOneAndMarkAllRead() throws Exception {
        logIn("13800000001");
        JSONObject merchant = server.auth.merchants().getJSONObject(0);
        MainActivity main = launch(MainActivity.class);
        openEntry(main, "通知消息");
        NoticeActivity notices = next(main, NoticeActivity.class);
        assertEquals("通知消息", text(notices, R.id.tv_title));
        RecyclerView list = notices.findViewById(R.id.recycler_view);
        // the team's three notices, newest first; the other team's one is not listed
        waitUntil(() -> list.getChildCount() == 3);
        View newest = list.getChildAt(0);
        assertEquals("夜间配送加价", ((TextView) newest.findViewById(R.id.tv_title)).getText().toString());

        newest.performClick();
        NoticeContentActivity content = next(notices, NoticeContentActivity.class);
        assertEquals("夜间配送加价", text(content, R.id.tv_notification_title));
        assertEquals("22点后下单每单加收1元夜间服务费。", text(content, R.id.tv_content));
        // Opening one notice marks only that notice read on the server; the others stay unread.
        waitUntil(() -> server.mine.read(merchant).contains("n4"));
        assertFalse(server.mine.read(merchant).contains("n2"));

        click(notices, R.id.tv_clear_no_read);
        // Marking all read covers the three notices listed for the team but not the other team's
        // notice.
        waitUntil(() -> server.mine.read(merchant).containsAll(Arrays.asList("n1", "n2", "n4")));
        assertFalse(server.mine.read(merchant).contains("n3"));
    }
}
