/*
 * Drives the account screens end to end under Robolectric against StandInServer. Each test opens
 * an Activity, types into fields and clicks, then follows the Intent the app started to the next
 * screen, typing the SMS codes the server records. The helpers register, logIn and logInToMain
 * chain these steps, so a test that changes a password starts from a fresh account. State shared
 * between tests lives in the server's store, its signWrongly switch and the app's stored
 * UserSession, so the test that flips the switch restores it in finally. The seeded PHONE account
 * is used only where a test leaves its password unchanged.
 */
package com.lanlatro.roadparking.tianjin.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.user.AccountSecurityActivity;
import com.lanlatro.roadparking.tianjin.activity.user.ChangeLogin_ResultActivity;
import com.lanlatro.roadparking.tianjin.activity.user.WebViewActivity;
import com.lanlatro.roadparking.tianjin.user.UserSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Random;

import server.StandInServer;

import static com.lanlatro.roadparking.tianjin.TestApp.PASSWORD;
import static com.lanlatro.roadparking.tianjin.TestApp.PHONE;
import static com.lanlatro.roadparking.tianjin.TestApp.click;
import static com.lanlatro.roadparking.tianjin.TestApp.nextStarted;
import static com.lanlatro.roadparking.tianjin.TestApp.nextStartedName;
import static com.lanlatro.roadparking.tianjin.TestApp.open;
import static com.lanlatro.roadparking.tianjin.TestApp.type;
import static com.lanlatro.roadparking.tianjin.TestApp.waitFor;
import static com.lanlatro.roadparking.tianjin.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J01-J09: log in, auto-login, new-device check, register, reset and change the password, log out, expiry, update. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Shared by all tests and unseeded, so each run draws different phone numbers.
     */
    private static final Random RANDOM = new Random();

    @BeforeClass
    public static void server() {
        // Started once for the class; every test below talks to it over the network.
        StandInServer.start();
    }

    private static String newPhone() {
        // "139" plus eight zero-padded digits always gives 11 digits: nextInt returning 4217 gives
        // 13900004217. The 138 prefix of the seeded accounts keeps them apart from these.
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    private static UserSession session() {
        // Built fresh at each call over the application, so assertions read what the app has
        // stored by then.
        return new UserSession(RuntimeEnvironment.getApplication());
    }

    /** Registers a new phone through the register screens, as J04 does, and returns it. */
    private static String register(String password) {
        // A new number, so the register flow never hits the already-registered prompt.
        String phone = newPhone();
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.phone_tx, phone);
        click(register, R.id.get_code_btn);
        // Opening the Intent the register screen started, rather than the class, keeps whatever
        // extras it put there.
        VerificationActivity verify = open(nextStarted());
        // The server keeps the last code it sent, so the test can type the right one.
        type(verify, R.id.code_tx, StandInServer.lastSmsCode());
        click(verify, R.id.next_btn1);
        SetLoginPwActivity setPassword = open(nextStarted());
        type(setPassword, R.id.login_pw1, password);
        click(setPassword, R.id.next_btn2);
        // The flow has succeeded only once the success screen starts; a refused password fails
        // this assertion.
        assertEquals(RegisterSuccessActivity.class.getName(), nextStartedName());
        return phone;
    }

    /**
     * Submits the form but waits for nothing, so each caller checks its own outcome: a toast, the
     * device check or MainActivity.
     */
    private static LoginActivity logIn(String phone, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_name, phone);
        type(login, R.id.login_pw, password);
        click(login, R.id.login_btn);
        return login;
    }

    private static MainActivity logInToMain(String phone, String password) {
        logIn(phone, password);
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return open(main);
    }

    /** The dialog on top once it shows this text, as the user sees it. */
    private static Dialog dialogSaying(String text) {
        // A one-element array lets the lambda hand back the dialog it found.
        final Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Only dialogs still showing are searched, since dismissed ones stay in the shown
                // list.
                TextView t = d.isShowing() ? d.findViewById(R.id.prompt_text) : null;
                // Later matches overwrite earlier ones, so the last matching dialog in the list
                // wins.
                if (t != null && t.getText().toString().contains(text)) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void registerAfterReadingTheAgreementThenLogInWithTheNewAccount() {
        RegisterActivity register = open(RegisterActivity.class);
        // The agreement link starts WebViewActivity while the register screen stays open for the
        // steps below.
        click(register, R.id.register_text);
        Intent agreement = nextStarted();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertTrue(agreement.getStringExtra("url").endsWith("/App/parkrule.html"));

        String phone = newPhone();
        type(register, R.id.phone_tx, phone);
        click(register, R.id.get_code_btn);
        VerificationActivity verify = open(nextStarted());
        type(verify, R.id.code_tx, StandInServer.lastSmsCode());
        click(verify, R.id.next_btn1);
        SetLoginPwActivity setPassword = open(nextStarted());
        // The hyphen gets this password refused with the format toast; "abc123" below is accepted.
        type(setPassword, R.id.login_pw1, "abc-12");
        click(setPassword, R.id.next_btn2);
        waitForToast("您输入的密码格式错误!");
        type(setPassword, R.id.login_pw1, "abc123");
        click(setPassword, R.id.next_btn2);
        assertEquals(RegisterSuccessActivity.class.getName(), nextStartedName());

        // The account just registered can log in, and its phone is what the session stores.
        logInToMain(phone, "abc123");
        assertEquals(phone, session().getPhoneNum());
    }

    @Test
    public void backOnRegisterSuccessStartsMainWithTheAutoLogin() {
        register("park1234");
        RegisterSuccessActivity success = open(RegisterSuccessActivity.class);
        // Back is sent through onKeyUp. The Intent started carries status 1, the same extra a
        // launch with a stored session gives MainActivity in the launch test.
        success.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, nextStarted().getIntExtra("status", 0));
    }

    @Test
    public void registerRefusesABadOrTakenPhone() {
        RegisterActivity register = open(RegisterActivity.class);
        // A number starting with 2 is refused with the invalid-number toast.
        type(register, R.id.phone_tx, "23800138000");
        click(register, R.id.get_code_btn);
        waitForToast("您输入的是一个无效的手机号码!");

        type(register, R.id.phone_tx, PHONE);
        click(register, R.id.get_code_btn);
        // PHONE is already registered, so the reply raises a prompt. Confirming it finishes the
        // register screen with STATUS 1 and the number as its result.
        dialogSaying("该手机号码已被注册\n是否直接登录?").findViewById(R.id.prompt_sub).performClick();
        assertTrue(register.isFinishing());
        Intent result = shadowOf(register).getResultIntent();
        assertEquals(1, result.getIntExtra("STATUS", 0));
        assertEquals(PHONE, result.getStringExtra("phonenumber"));
    }

    @Test
    public void loginRefusesAWrongPasswordAndABadlySignedReply() {
        LoginActivity login = logIn(PHONE, "wrong123");
        waitForToast("手机号码或密码错误");
        // With signWrongly set, the server signs its replies wrongly. The right password then
        // fails with the data-check toast, and finally resets the switch so later tests get proper
        // replies.
        StandInServer.signWrongly = true;
        try {
            type(login, R.id.login_pw, PASSWORD);
            click(login, R.id.login_btn);
            waitForToast("数据校验失败,请重新操作");
        } finally {
            StandInServer.signWrongly = false;
        }
        // Neither failed login leaves a token behind.
        assertEquals("", session().getToken());
    }

    @Test
    public void launchWithAStoredSessionLogsInAgainOrFallsBackToLogin() {
        open(StartActivity.class);
        // With no stored session the first launch goes to the guide.
        assertEquals(GuideActivity.class.getName(), nextStartedName());
        logInToMain(PHONE, PASSWORD);
        // Kept so the automatic login on the next launch can be seen to replace it.
        String firstSid = session().getToken();

        open(StartActivity.class);
        Intent main = nextStarted();
        assertEquals(1, main.getIntExtra("status", 0));
        open(main);
        // Opening main with status 1 logs in again in the background, which stores a new token.
        waitFor(() -> !session().getToken().equals(firstSid));

        // The stored password is overwritten, so the next automatic login is refused and main
        // falls back to the login screen.
        session().setPassword("00000000000000000000000000000000");
        open(StartActivity.class);
        // The started Intent is main; opening it runs the refused login.
        open(nextStarted());
        assertEquals(LoginActivity.class.getName(), nextStartedName());
    }

    @Test
    public void loginFromANewDeviceIsConfirmedBySmsCode() {
        String phone = "13800138001";
        // The server answers this number's login with a device check instead of main.
        logIn(phone, PASSWORD);
        VeriLoginActivity confirm = open(nextStarted());
        // The number is shown masked, with its middle four digits starred.
        waitFor(() -> ((TextView) confirm.findViewById(R.id.veri_logintext)).getText().toString().contains("138****8001"));
        String code = StandInServer.lastSmsCode();
        // A code sure to differ from the real one: 111111 when the real code is 000000, else
        // 000000.
        type(confirm, R.id.veri_code, code.equals("000000") ? "111111" : "000000");
        click(confirm, R.id.veri_subbtn);
        waitForToast("验证码错误");
        type(confirm, R.id.veri_code, code);
        click(confirm, R.id.veri_subbtn);
        assertEquals(MainActivity.class.getName(), nextStartedName());

        // Once the device is confirmed, the next login goes straight to main.
        logInToMain(phone, PASSWORD);
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() {
        String phone = register("park1234");
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.fogeter_text);
        ForgetPasswordActivity forget = open(nextStarted());
        // An unregistered number gets the not-registered toast and no code.
        type(forget, R.id.forget_phone, "13700000000");
        click(forget, R.id.forget_code_btn);
        waitForToast("该手机号码尚未注册,无法找回密码");
        type(forget, R.id.forget_phone, phone);
        click(forget, R.id.forget_code_btn);
        waitForToast("系统成功将验证码发送到输入的手机号上,请注意查收");
        String code = StandInServer.lastSmsCode();
        type(forget, R.id.forget_code, code.equals("000000") ? "111111" : "000000");
        click(forget, R.id.forget_nextbtn);
        waitForToast("验证码错误");
        // After expire, the correct code gets the expired toast instead of being accepted.
        StandInServer.expire(phone);
        type(forget, R.id.forget_code, code);
        click(forget, R.id.forget_nextbtn);
        waitForToast("验证码已过期，请重新获取");

        // With the number typed on the login screen, the new forget screen is filled from it, so
        // the code is requested without typing it again.
        type(login, R.id.login_name, phone);
        click(login, R.id.fogeter_text);
        forget = open(nextStarted());
        click(forget, R.id.forget_code_btn);
        waitForToast("系统成功将验证码发送到输入的手机号上,请注意查收");
        type(forget, R.id.forget_code, StandInServer.lastSmsCode());
        click(forget, R.id.forget_nextbtn);
        Forget_TwoStepActivity newPassword = open(nextStarted());
        // The hyphen is refused with the format toast; "park5678" is accepted.
        type(newPassword, R.id.fgtwo_phone, "park-1");
        click(newPassword, R.id.fgtwo_nextbtn);
        waitForToast("您输入的密码格式错误！");
        type(newPassword, R.id.fgtwo_phone, "park5678");
        click(newPassword, R.id.fgtwo_nextbtn);
        // The result screen's button returns to login.
        Activity done = open(nextStarted());
        click(done, R.id.fgresult_btn);
        assertEquals(LoginActivity.class.getName(), nextStartedName());

        logInToMain(phone, "park5678");
    }

    @Test
    public void loginPasswordIsChangedWithTheOldOne() {
        String phone = register("park1234");
        // Opened straight after register, with no login step in between.
        AccountSecurityActivity security = open(AccountSecurityActivity.class);
        click(security, R.id.ChangeLoginPassword);
        Activity change = open(nextStarted());
        // An empty form is refused before any check of the old password.
        click(change, R.id.change_finish_btn);
        waitForToast("请输入密码");
        type(change, R.id.pay_change, "wrong123");
        type(change, R.id.pay_new, "park5678");
        type(change, R.id.pay_new2, "park5678");
        click(change, R.id.change_finish_btn);
        waitForToast("密码不正确");
        // Only the old-password field is retyped; both new-password fields still hold park5678.
        type(change, R.id.pay_change, "park1234");
        click(change, R.id.change_finish_btn);
        Intent result = nextStarted();
        assertEquals(ChangeLogin_ResultActivity.class.getName(), result.getComponent().getClassName());
        click(open(result), R.id.fgresult_btn);
        assertEquals(LoginActivity.class.getName(), nextStartedName());

        // The old password no longer works.
        logIn(phone, "park1234");
        waitForToast("手机号码或密码错误");
        logInToMain(phone, "park5678");
    }

    @Test
    public void logOutClearsTheSessionAndOpensLogin() {
        MainActivity main = logInToMain(PHONE, PASSWORD);
        click(main, R.id.tab4);
        // The tab's items appear only after the click, so the test waits for them.
        waitFor(() -> main.findViewById(R.id.quit_item) != null);
        click(main, R.id.quit_item);
        // Confirms the quit prompt.
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_sub).performClick();
        assertEquals(LoginActivity.class.getName(), nextStartedName());
        assertEquals("", session().getToken());
        assertEquals("", session().getPhoneNum());
    }

    @Test
    public void anExpiredSessionLeadsToLogin() {
        String phone = register("park1234");
        MainActivity main = logInToMain(phone, "park1234");
        // The server now treats this phone's session as expired. The mine tab's request gets that
        // reply, and confirming the prompt clears the token and opens login.
        StandInServer.expire(phone);
        click(main, R.id.tab4);
        dialogSaying("登录已失效，请重新登录").findViewById(R.id.prompt_sub).performClick();
        assertEquals(LoginActivity.class.getName(), nextStartedName());
        assertEquals("", session().getToken());
    }

    @Test
    public void updateIsOfferedAndTheApkDownloaded() throws Exception {
        // the user has allowed storage, which the manual check asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = logInToMain(PHONE, PASSWORD);
        click(main, R.id.tab4);
        waitFor(() -> main.findViewById(R.id.update_item) != null);
        // The version check's reply offers the version the dialog names; confirming it starts the
        // download.
        click(main, R.id.update_item);
        dialogSaying("1.2.4").findViewById(R.id.prompt_sub).performClick();
        final Intent[] install = new Intent[1];
        // Other started Activities are drained until the ACTION_VIEW install Intent shows up.
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) install[0] = next;
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // the installer, another app, reads the apk through the content URI it was granted
        assertEquals("content", install[0].getData().getScheme());
        // Without the read grant, the installer could not open the content URI.
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading one byte shows the URI resolves to a downloaded, non-empty file.
        try (InputStream apk = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install[0].getData())) {
            assertTrue(apk.read() != -1);
        }
    }
}
