/*
 * Robolectric tests that drive the app through launch, login, registration, password reset,
 * merchant refresh, session expiry and update against the fake server in the inherited server
 * field. Each test starts either from the start screen or from a login stored by the base class's
 * logIn. It then types into views and taps them by id, and waits for the next activity, a toast or
 * a stored preference before asserting. openLogin takes a launch through to the login screen and
 * logInWith fills and submits it. Tests that visit a child screen come back to the same
 * LoginActivity to log in.
 */
package com.velvefen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.evsatro.runfast.R;
import com.velvefen.AppTestBase;
import com.velvefen.model.MessageEvent;
import com.velvefen.utils.SharedPreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

public class StartAndLoginTest extends AppTestBase {

    /**
     * Launches the start screen with no stored login, waits for it to finish, and returns the
     * LoginActivity it moved on to.
     */
    private LoginActivity openLogin() {
        StartActivity start = launch(StartActivity.class);
        waitUntil(start::isFinishing);
        return next(start, LoginActivity.class);
    }

    /**
     * Types both fields and taps the button without waiting, so callers wait for a toast or for
     * the screen to finish to learn the outcome.
     */
    private void logInWith(LoginActivity login, String tel, String password) {
        type(login, R.id.et_phone, tel);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
    }

    @Test
    public void launchWithoutTokenOpensLoginAndKeepsTheAdState() {
        // The server reports an ad state of "1", and the wait checks that the start screen copied
        // it into the stored preferences even though it went on to login.
        server.auth.setAdState("1");
        openLogin();
        waitUntil(() -> SharedPreferenceUtil.getString("ad_state").equals("1"));
    }

    @Test
    public void launchWithTokenOpensMain() throws Exception {
        // With a login stored before launch, the start screen moves to the main screen instead of
        // login. The merchant name shows only after the merchant has loaded, hence a wait rather
        // than an assert.
        logIn("13800000001");
        StartActivity start = launch(StartActivity.class);
        waitUntil(start::isFinishing);
        MainActivity main = next(start, MainActivity.class);
        waitUntil(() -> text(main, R.id.tv_merchant_name).equals("张记餐馆"));
    }

    @Test
    public void logInLandsOnMain() {
        LoginActivity login = openLogin();
        logInWith(login, "13800000001", "123456");
        waitUntil(login::isFinishing);
        MainActivity main = next(login, MainActivity.class);
        // A successful login passes isFromLogin, stores the phone under shouji and the merchant's
        // topics, and shows the merchant's name.
        assertTrue(main.getIntent().getBooleanExtra("isFromLogin", false));
        assertEquals("13800000001", SharedPreferenceUtil.getString("shouji"));
        assertTrue(SharedPreferenceUtil.getString("topics").contains("team_north"));
        assertEquals("张记餐馆", text(main, R.id.tv_merchant_name));
        // the merchant's topics become its push tags, and the phone-settings guide shows
        assertTrue(cn.jpush.android.api.JPushInterface.getAllTags(main, 0).contains("team_north"));
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .anyMatch(dialog -> "提示".contentEquals(shadowOf(dialog).getTitle())));
    }

    @Test
    public void wrongOrEmptyPasswordIsRefused() {
        LoginActivity login = openLogin();
        // The empty password is refused with its own toast, and the wrong one is refused by the
        // server; neither refusal may start another screen.
        logInWith(login, "13800000001", "");
        waitForToast("请输入账号密码");
        logInWith(login, "13800000001", "000000");
        waitForToast("密码错误");
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void phoneInTwoTeamsLogsInWithItsTeam() {
        LoginActivity login = openLogin();
        type(login, R.id.et_phone, "13800000002");
        // Calling the focus listener with false acts as the user leaving the phone field, which
        // makes the screen look the number up. This phone belongs to two teams, so the team-name
        // field appears.
        login.findViewById(R.id.et_phone).getOnFocusChangeListener().onFocusChange(login.findViewById(R.id.et_phone), false);
        waitUntil(() -> login.findViewById(R.id.et_login_name).getVisibility() == View.VISIBLE);

        // The lookup screen lists both teams, and the second contains south.
        click(login, R.id.btn_find_login_name);
        CheckMultiTeamActivity teams = next(login, CheckMultiTeamActivity.class);
        ListView list = teams.findViewById(R.id.lv_teams);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertTrue(list.getAdapter().getItem(1).toString().contains("south"));

        // While the team field shows, a login without a team name is refused; typing south picks
        // that team's merchant.
        logInWith(login, "13800000002", "654321");
        waitForToast("请输入团队标识");
        type(login, R.id.et_login_name, "south");
        click(login, R.id.btn_login);
        waitUntil(login::isFinishing);
        MainActivity main = next(login, MainActivity.class);
        assertEquals("李家面馆南店", text(main, R.id.tv_merchant_name));
    }

    @Test
    public void agreementDialogShowsOnceAndOpensTheAgreement() {
        LoginActivity login = openLogin();
        // On a first visit the agreement dialog is added as a fragment and the show_agreement flag
        // is set.
        waitUntil(() -> login.getSupportFragmentManager().findFragmentByTag("AgreementDialog") != null);
        assertTrue(SharedPreferenceUtil.getBoolean("show_agreement"));
        com.velvefen.views.AgreementDialog dialog = (com.velvefen.views.AgreementDialog)
                login.getSupportFragmentManager().findFragmentByTag("AgreementDialog");
        android.text.Spanned content = (android.text.Spanned) ((android.widget.TextView) dialog.getView()
                .findViewById(R.id.tv_content)).getText();
        // The content text holds clickable spans, and the second one opens the agreement screen
        // titled with the privacy policy.
        android.text.style.ClickableSpan[] links = content.getSpans(0, content.length(), android.text.style.ClickableSpan.class);
        links[1].onClick(dialog.getView());
        AgreementActivity agreement = next(login, AgreementActivity.class);
        assertEquals("隐私政策", text(agreement, R.id.tv_title));

        // A second login screen is launched once agreements are stored. Idling the main looper
        // runs pending work, so the dialog is truly absent and not just not yet shown.
        LoginActivity again = launch(LoginActivity.class);
        waitUntil(() -> !SharedPreferenceUtil.getString("agreements").isEmpty());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, again.getSupportFragmentManager().findFragmentByTag("AgreementDialog"));
    }

    @Test
    public void registerThenLogIn() {
        LoginActivity login = openLogin();
        click(login, R.id.btn_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        // The captcha image is awaited so the code that lastCaptchaCode reads has been issued.
        waitUntil(() -> ((android.widget.ImageView) register.findViewById(R.id.iv_image_verify)).getDrawable() != null);
        type(register, R.id.et_tel, "13900000009");
        type(register, R.id.et_verify, server.auth.lastCaptchaCode());
        click(register, R.id.tv_send_message);
        waitForToast("发送成功");
        type(register, R.id.et_message_code, server.auth.smsCode("1", "13900000009"));
        type(register, R.id.et_password, "abcdef");
        type(register, R.id.et_password_confirm, "abcdef");
        // The first submit is refused because the agreement box is unticked; ticking it lets the
        // second submit finish registration.
        click(register, R.id.btn_register);
        waitForToast("请勾选同意用户协议和隐私政策");
        ((android.widget.CheckBox) register.findViewById(R.id.cb_agreement)).setChecked(true);
        click(register, R.id.btn_register);
        waitUntil(register::isFinishing);

        // Registration returns to the same login screen, where the new phone and password now
        // work.
        logInWith(login, "13900000009", "abcdef");
        waitUntil(login::isFinishing);
        next(login, MainActivity.class);
    }

    @Test
    public void findPasswordThenLogInWithTheNewOne() {
        LoginActivity login = openLogin();
        click(login, R.id.btn_find_password);
        FindPwdActivity find = next(login, FindPwdActivity.class);
        waitUntil(() -> ((android.widget.ImageView) find.findViewById(R.id.find_code)).getDrawable() != null);
        type(find, R.id.find_phone, "13800000001");
        type(find, R.id.find_jiaoyan, server.auth.lastCaptchaCode());
        click(find, R.id.find_sendmessage);
        waitForToast("短信发送成功");
        type(find, R.id.find_duanxin, server.auth.smsCode("2", "13800000001"));
        type(find, R.id.find_mima, "newpass1");
        type(find, R.id.find_chongfu, "newpass1");
        click(find, R.id.find);
        waitUntil(find::isFinishing);

        // After the reset the old password is refused and only the new one logs in.
        logInWith(login, "13800000001", "123456");
        waitForToast("密码错误");
        logInWith(login, "13800000001", "newpass1");
        waitUntil(login::isFinishing);
        next(login, MainActivity.class);
    }

    @Test
    public void fetchMerchantRefreshesTheStoredMerchant() throws Exception {
        logIn("13800000001");
        MainActivity main = launch(MainActivity.class);
        waitUntil(() -> text(main, R.id.tv_merchant_name).equals("张记餐馆"));
        // The merchant is renamed on the server, then a MessageEvent with this text goes out on
        // the default EventBus. The main screen refetches, then shows and stores the new name.
        server.auth.merchants().getJSONObject(0).put("merchant_name", "张记餐馆总店");
        EventBus.getDefault().post(new MessageEvent("MainActivity.fetchMerchant"));
        waitUntil(() -> text(main, R.id.tv_merchant_name).equals("张记餐馆总店"));
        assertTrue(SharedPreferenceUtil.getString("merchant").contains("张记餐馆总店"));
    }

    @Test
    public void expiredLoginGoesBackToLogin() throws Exception {
        logIn("13800000001");
        // After server.reset the app clears the stored token and starts the login screen.
        server.reset();
        Activity main = launch(MainActivity.class);
        waitUntil(() -> SharedPreferenceUtil.getString("token").isEmpty());
        // The login intent is started from the application, so it is read from the application's
        // shadow. Launching LoginActivity with it shows the expiry toast.
        waitUntil(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        android.content.Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = launch(LoginActivity.class, intent);
        waitForToast("登录失效，请重新登录");
    }

    @Test
    public void newerVersionIsDownloaded() {
        // The server offers version code 300. The test expects an update dialog and, once it is
        // confirmed, a non-empty merchant.apk in the files directory.
        server.auth.setVersionCode(300);
        StartActivity start = launch(StartActivity.class);
        waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        java.io.File apk = new java.io.File(start.getFilesDir(), "merchant.apk");
        waitUntil(() -> apk.length() > 0);
        // After the download, the start screen opens the permission library's BridgeActivity.
        waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        Activity bridge = next(start, com.yanzhenjie.permission.bridge.BridgeActivity.class);
        // the system then asks the user to allow installing the downloaded APK
        assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                shadowOf(bridge).getNextStartedActivity().getAction());
    }
}
