/*
 * Drives the settings screens reached from the main activity's mine page from start to finish,
 * then checks both the UI and the stored or server state left behind. openSettings logs in and
 * walks from MainActivity to SettingActivity, and openAccount continues through the
 * account-and-security screen to one of its entries, so every test starts from a freshly launched
 * chain of activities. confirm presses the positive button of the latest alert dialog, and
 * logInWith fills and submits the login form. Tests that log out or change credentials follow the
 * finishing activity to the LoginActivity it starts, then log in again to prove the change took
 * effect.
 */
package com.velvefen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsatro.runfast.R;
import com.velvefen.AppTestBase;
import com.velvefen.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

/** The mine page's settings: log out, password, phone, account cancel, about. */
public class MineSettingsTest extends AppTestBase {

    /**
     * Logs in before launching, so the main screen opens as that merchant; the settings entry is
     * picked by its visible label rather than a view id.
     */
    private SettingActivity openSettings(String loginName) throws Exception {
        logIn(loginName);
        MainActivity main = launch(MainActivity.class);
        openEntry(main, "软件设置");
        return next(main, SettingActivity.class);
    }

    /**
     * entry is the view id clicked on the account-and-security screen, and type is the activity
     * that click is expected to start, which is what the caller gets back.
     */
    private <T extends android.app.Activity> T openAccount(String loginName, int entry, Class<T> type) throws Exception {
        SettingActivity setting = openSettings(loginName);
        click(setting, R.id.ll_account_and_security);
        AccountAndSecurityActivity account = next(setting, AccountAndSecurityActivity.class);
        click(account, entry);
        return next(account, type);
    }

    /**
     * Skips ProgressDialog because it extends AlertDialog: a loading dialog shown during a request
     * would otherwise be taken as the confirmation and have its button pressed.
     */
    private static void confirm() {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the positive button posts, so the caller can assert
        // on its effects right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Leaves the login-name field as it is; a test that needs a team name types it separately
     * before calling this.
     */
    private static void logInWith(LoginActivity login, String tel, String password) {
        type(login, R.id.et_phone, tel);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
    }

    @Test
    public void logOutLandsOnLogin() throws Exception {
        SettingActivity setting = openSettings("13800000001");
        click(setting, R.id.btn_logout);
        confirm();
        // Logging out must clear both stored values to empty strings and stop push delivery before
        // the setting screen finishes.
        assertEquals("", SharedPreferenceUtil.getString("token"));
        assertEquals("", SharedPreferenceUtil.getString("merchant"));
        assertTrue(JPushInterface.isPushStopped(setting));
        assertTrue(setting.isFinishing());

        // another merchant's login: push runs again, with that merchant's topics
        LoginActivity login = next(setting, LoginActivity.class);
        // The team name typed here decides the team tag that push is given after this login, as
        // the tag check below shows.
        type(login, R.id.et_login_name, "south");
        logInWith(login, "13800000002", "654321");
        waitUntil(login::isFinishing);
        MainActivity main = next(login, MainActivity.class);
        assertFalse(JPushInterface.isPushStopped(main));
        // Tags are compared as a set, so their order does not matter, but the merchant tag and the
        // team tag must both be there and nothing else.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("merchant_3", "team_south")), JPushInterface.getAllTags(main, 0));
    }

    @Test
    public void changePasswordThenLogInWithIt() throws Exception {
        // The first attempt uses a wrong old password; each later attempt changes only the field
        // the previous toast complained about.
        ChangePasswordActivity change = openAccount("13800000001", R.id.ll_change_password, ChangePasswordActivity.class);
        type(change, R.id.et_old_password, "000000");
        type(change, R.id.et_new_password, "abcdef");
        type(change, R.id.et_new_password_repeat, "abcdef");
        click(change, R.id.btn_confirm);
        waitForToast("原密码错误");
        type(change, R.id.et_old_password, "123456");
        // The old password is now right, but the repeat differs by one letter, so the mismatch
        // check must refuse the change.
        type(change, R.id.et_new_password_repeat, "abcdeg");
        click(change, R.id.btn_confirm);
        waitForToast("两次输入的新密码不相同");
        type(change, R.id.et_new_password_repeat, "abcdef");
        click(change, R.id.btn_confirm);
        waitForToast("修改成功，请重新登录");
        waitUntil(change::isFinishing);

        // The old password must now be refused and the new one accepted, which shows that the
        // server stored the change.
        LoginActivity login = next(change, LoginActivity.class);
        logInWith(login, "13800000001", "123456");
        waitForToast("密码错误");
        logInWith(login, "13800000001", "abcdef");
        waitUntil(login::isFinishing);
        next(login, MainActivity.class);
    }

    @Test
    public void changePhoneThenLogInWithIt() throws Exception {
        // a phone in two teams: the code goes to the logged-in merchant's own
        ChangeTelActivity change = openAccount("13800000002@north", R.id.ll_change_tel, ChangeTelActivity.class);
        // The account field shows the bare phone, without the team suffix used in the login name.
        assertEquals("13800000002", text(change, R.id.tv_account));
        // The captcha image must have loaded first, so the code read from the server is the one
        // issued for this screen.
        waitUntil(() -> ((ImageView) change.findViewById(R.id.iv_image_verify)).getDrawable() != null);
        type(change, R.id.et_verify, server.auth.lastCaptchaCode());
        click(change, R.id.tv_send_message);
        waitForToast("发送成功");
        // The SMS code is looked up on the server for the current phone, not for the new one typed
        // below.
        type(change, R.id.et_message_code, server.auth.smsCode("3", "13800000002"));
        // the team's other merchant has this phone
        type(change, R.id.et_tel, "13800000001");
        click(change, R.id.btn_confirm);
        waitForToast("该手机号已被使用");
        type(change, R.id.et_tel, "13900000001");
        click(change, R.id.btn_confirm);
        waitForToast("修改成功，请重新登录");
        waitUntil(change::isFinishing);

        LoginActivity login = next(change, LoginActivity.class);
        // The unchanged password still works with the new phone, so only the login phone was
        // changed.
        logInWith(login, "13900000001", "123456");
        waitUntil(login::isFinishing);
        MainActivity main = next(login, MainActivity.class);
        assertEquals("13900000001", text(main, R.id.tv_merchant_tel));
    }

    @Test
    public void cancelledAccountCanNoLongerLogIn() throws Exception {
        LogoutActivity logout = openAccount("13800000002@south", R.id.ll_logout, LogoutActivity.class);
        click(logout, R.id.btn_cancel_account);
        confirm();
        waitForToast("账号已注销");
        waitUntil(logout::isFinishing);
        // Cancelling clears the stored token just as logging out does.
        assertEquals("", SharedPreferenceUtil.getString("token"));

        LoginActivity login = next(logout, LoginActivity.class);
        type(login, R.id.et_login_name, "south");
        logInWith(login, "13800000002", "654321");
        // The cancelled merchant's credentials must now be refused as an unknown account rather
        // than as a wrong password.
        waitForToast("账号不存在");
    }

    @Test
    public void accountWithOrdersUnderWayIsNotCancelled() throws Exception {
        // The test waits only for the refusal toast and answers no dialog; this merchant has
        // unfinished orders in the server data.
        LogoutActivity logout = openAccount("13800000001", R.id.ll_logout, LogoutActivity.class);
        click(logout, R.id.btn_cancel_account);
        waitForToast("您还有未完成的订单，暂不能注销");
        // Exactly one merchant still has this phone, so nothing was removed; merchants() yields
        // fastjson objects, hence the cast.
        assertEquals(1, server.auth.merchants().stream().filter(m -> ((com.alibaba.fastjson.JSONObject) m)
                .getString("tel").equals("13800000001")).count());
    }

    @Test
    public void aboutListsTheAgreementsAndOpensOne() throws Exception {
        SettingActivity setting = openSettings("13800000001");
        click(setting, R.id.ll_about_us);
        AboutUsActivity about = next(setting, AboutUsActivity.class);
        // The version text is compared with a fixed string, so it has to follow every change to
        // the app's version.
        assertEquals("2.9.8", text(about, R.id.tv_version));
        RecyclerView list = about.findViewById(R.id.recycler_view);
        // The list is populated asynchronously, so its two rows are awaited; the second row opens
        // the privacy agreement.
        waitUntil(() -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        AgreementActivity agreement = next(about, AgreementActivity.class);
        assertEquals("隐私政策", text(agreement, R.id.tv_title));
    }
}
