/*
 * Robolectric tests for the pay password, reached from AccountSecurityActivity, and for the wallet
 * page with its bound cards. The tests reuse WalletTest's login, dialog and waitForDialog helpers,
 * so accounts, SMS codes, passwords and cards are read from and seeded into WalletStore as in that
 * class. Each flow is driven through the screens and then checked against WalletStore, so a screen
 * showing success must match a change on the server. Local input checks are shown as toasts, and
 * server refusals as dialogs.
 */
package com.lanlatro.roadparking.tianjin.activity.user;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.WalletStore;

import static com.lanlatro.roadparking.tianjin.TestApp.*;
import static com.lanlatro.roadparking.tianjin.activity.service.WalletTest.dialog;
import static com.lanlatro.roadparking.tianjin.activity.service.WalletTest.login;
import static com.lanlatro.roadparking.tianjin.activity.service.WalletTest.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay password change and reset from account security, and my wallet with its bound cards. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {
    @BeforeClass
    public static void server() {
        startServer();
    }

    /**
     * Opens account security, taps the given row and opens the screen it started. The generic
     * return type lets callers assign it to the screen class they expect without a cast.
     */
    static <T extends android.app.Activity> T fromSecurity(int button) {
        click(open(AccountSecurityActivity.class), button);
        return open(nextStarted());
    }

    /**
     * Fills the old password, the new one and its repeat, then submits. The callers vary one field
     * at a time to reach each refusal.
     */
    static void change(ModiftPaymentActivity modify, String old, String pwd, String again) {
        type(modify, R.id.modify_change, old);
        type(modify, R.id.modify_new, pwd);
        type(modify, R.id.modify_new2, again);
        click(modify, R.id.modify_finish_btn);
    }

    @Test
    public void changePayPassword() {
        String[] me = login(true);
        ModiftPaymentActivity modify = fromSecurity(R.id.ModifyPayment);
        change(modify, "123456", "246810", "246810");
        // A successful change moves on to the result screen.
        assertEquals(Modifilter_ResultActivity.class.getName(), nextStartedName());
        assertTrue(WalletStore.payPwdIs(me[1], "246810"));
    }

    @Test
    public void changeRefusesMismatchedNewPasswordsAndAWrongOldOne() {
        String[] me = login(true);
        ModiftPaymentActivity modify = fromSecurity(R.id.ModifyPayment);
        // Mismatched new passwords are refused locally by a toast. A wrong old password is refused
        // by the server in a dialog that reports tries left. After both, WalletStore still holds
        // the original password.
        change(modify, "123456", "246810", "246811");
        waitForToast("两次输入的新密码不匹配");
        change(modify, "000000", "246810", "246810");
        waitForDialog("原支付密码不正确，您还有9次输入机会！");
        assertTrue(WalletStore.payPwdIs(me[1], "123456"));
    }

    @Test
    public void resetPayPasswordBySms() {
        String[] me = login(true);
        FindPayPdActivity find = fromSecurity(R.id.RetrievePayment);
        click(find, R.id.find_code_btn);
        waitForToast("已向您注册的手机上发送了验证码,请注意查收");
        // The code is read back from WalletStore, which records the code sent to the account's
        // phone.
        type(find, R.id.find_code, WalletStore.smsCode(me[0]));
        click(find, R.id.find_nextbtn);
        FindTwoStepActivity two = open(nextStarted());
        type(two, R.id.find_pwd1, "135790");
        type(two, R.id.find_pwd2, "135791");
        click(two, R.id.findtwostep_btn);
        // Mismatched entries are refused by a toast and the same screen stays open, so the fields
        // can be typed again.
        waitForToast("两次输入的密码不相同");
        type(two, R.id.find_pwd1, "135790");
        type(two, R.id.find_pwd2, "135790");
        click(two, R.id.findtwostep_btn);
        waitForToast("支付密码重置成功");
        assertEquals(Find_ResultActivity.class.getName(), nextStartedName());
        assertTrue(WalletStore.payPwdIs(me[1], "135790"));
    }

    @Test
    public void walletShowsBalanceAndUnbindsTheLastCard() {
        String[] me = login(true);
        WalletStore.bindCard(me[1], "6222020200112233445", "quick");
        WalletStore.recharge(me[1], 30);
        MyBagActivity bag = open(MyBagActivity.class);
        ListView cards = bag.findViewById(R.id.bank_listview);
        // The card list is shown and filled only after the wallet data has loaded, so the wait
        // checks both.
        waitFor(() -> cards.getVisibility() == View.VISIBLE && cards.getAdapter() != null);
        assertEquals("30.00", ((TextView) bag.findViewById(R.id.my_money)).getText().toString());
        // Tapping the card row opens a popup. Its remove_bingding item asks for confirmation, and
        // prompt_sub confirms it.
        cards.performItemClick(null, 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.remove_bingding).performClick();
        waitForDialog("是否确认解除绑定?");
        dialog().findViewById(R.id.prompt_sub).performClick();
        waitForToast("解绑成功");
        // Once the last card is unbound, the add-card row becomes visible.
        waitFor(() -> bag.findViewById(R.id.add_cardlinear).getVisibility() == View.VISIBLE);
        assertEquals(0, WalletStore.cards(me[1]));
    }
}
