package com.velvefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.server.AppServer;
import com.velvefen.app.RunFastApplication;
import com.velvefen.utils.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the server replacement (back to its seed for each test) and drives screens the way a user
 * does: answers arrive on OkHttp's threads, so waitUntil runs the main looper (and its clock, for
 * delayed work) until they are shown.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected AppServer server;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startServer() {
        server = AppServer.start();
        server.reset();
        RunFastApplication.token = "";
        RunFastApplication.topics = "";
        RunFastApplication.mMerchant = null;
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // each test's application builds its own client: this one's calls, connections and threads
        // end with the test instead of answering into the next one
        okhttp3.OkHttpClient client = com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient();
        client.dispatcher().cancelAll();
        client.connectionPool().evictAll();
        client.dispatcher().executorService().shutdown();
    }

    /** Stores a login as LoginActivity does, for tests that start behind the login screen. */
    protected void logIn(String loginName) throws Exception {
        JSONObject login = server.auth.loginAs(loginName);
        SharedPreferenceUtil.putString("token", login.getString("token"));
        SharedPreferenceUtil.putString("merchant", login.getString("merchant"));
        SharedPreferenceUtil.putString("topics", login.getString("topics"));
        RunFastApplication.token = login.getString("token");
        RunFastApplication.topics = login.getString("topics");
        RunFastApplication.mMerchant = com.alibaba.fastjson.JSON.parseObject(login.getString("merchant"),
                com.evsatro.runfast.model.Merchant.class);
        SharedPreferenceUtil.putBoolean("havesetphone", true);
    }

    /** Logs in, opens MainActivity and taps the mine page's entry with this title: the screen it opens. */
    protected <T extends Activity> T openEntry(String loginName, String title, Class<T> type) throws Exception {
        logIn(loginName);
        Activity main = launch(com.velvefen.activities.MainActivity.class);
        openEntry(main, title);
        return next(main, type);
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type));
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Opens the screen the given one started last, as the system would, and checks its class. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return launch(type, intent);
    }

    private ActivityController<?> controller(Activity activity) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new AssertionError("not started: " + activity);
    }

    /** The user leaves a started screen for another app (a pay app, say) and comes back to it. */
    protected void leaveAndReturn(Activity activity) {
        controller(activity).pause().stop().restart().resume();
    }

    /** The user closes a started screen: it is destroyed. */
    protected void leave(Activity activity) {
        controller(activity).pause().stop().destroy();
    }

    /** The system re-creates a started screen, as on a rotation: the new screen. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T recreate(T activity) {
        return (T) controller(activity).recreate().get();
    }

    /** Taps the entry of MainActivity's mine page with this title. */
    protected static void openEntry(Activity main, String title) {
        android.view.ViewGroup entries = main.findViewById(com.evsatro.runfast.R.id.ll_mine);
        for (int i = 0; i < entries.getChildCount(); i++) {
            View entry = entries.getChildAt(i);
            if (entry instanceof TextView && title.contentEquals(((TextView) entry).getText())) {
                entry.performClick();
                return;
            }
        }
        throw new AssertionError("no mine-page entry " + title);
    }

    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until no request is under way and the answers that came are handled. */
    protected static void waitForAnswers() {
        okhttp3.Dispatcher dispatcher = com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        waitUntil(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
        waitUntil(() -> true);
    }

    /** Waits for a toast with this text (other answers may toast after it). */
    protected static void waitForToast(String text) {
        waitUntil(() -> ShadowToast.showedToast(text));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (!view.performClick()) {
            throw new AssertionError("nothing answers a click on " + activity.getResources().getResourceEntryName(id));
        }
    }

    /** The list's row at position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static View row(RecyclerView list, int position, int id) {
        return row(list, position).findViewById(id);
    }

    protected static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
