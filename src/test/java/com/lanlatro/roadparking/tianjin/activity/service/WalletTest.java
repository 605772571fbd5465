/*
 * Robolectric tests for the wallet screens: recharge through payment apps or a bound card,
 * bank-card binding by SMS code, the first pay password, bills, and the amount and password rules.
 * Each test creates a fresh account in WalletStore and saves it into UserSession, so the app's
 * requests act for that account. The test then drives the screens with click, type and
 * nextStarted. Results are checked both on screen and in WalletStore (balance, card count, pay
 * password). Replies arrive asynchronously, so toasts and dialogs are always waited for rather
 * than read at once. The public static helpers at the top are also imported by PayPasswordTest.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.user.UserSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.WalletStore;


import static com.lanlatro.roadparking.tianjin.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet jobs: recharge (payment apps, quick-pay card, CCB card), bank card binding, pay password, bills. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    @BeforeClass
    public static void server() {
        startServer();
    }

    // ---- helpers shared with the user-screen tests ----

    /** A fresh account on the stand-in server (pay password 123456 if asked), the app logged in as it; {phone, id}. */
    public static String[] login(boolean payPwd) {
        // me[0] is the phone number and me[1] the account id. Both go into UserSession together,
        // with a starting balance of "0.00".
        String[] me = WalletStore.newAccount(payPwd);
        new UserSession(RuntimeEnvironment.getApplication()).saveLoginInfo(me[0], "", me[1], "0.00");
        return me;
    }

    /**
     * Returns only the most recently created dialog, so every helper below sees whatever was shown
     * last, including one that has already been dismissed.
     */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static String dialogText() {
        return ((TextView) dialog().findViewById(R.id.prompt_text)).getText().toString();
    }

    public static void waitForDialog(String text) {
        // Each condition guards the next. The latest dialog may be missing, hidden, or a layout
        // without prompt_text, such as the password dialog, and dialogText would throw on it.
        waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.prompt_text) != null && text.equals(dialogText()));
    }

    /** Types the pay password into the shown PayPasswordDialog and confirms. */
    public static void enterPayPwd(String pwd) {
        // Waits until the latest dialog is one that has the password field, since it opens only
        // after the click that asks for payment has been handled.
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.pw_tx) != null);
        ((EditText) dialog().findViewById(R.id.pw_tx)).setText(pwd);
        dialog().findViewById(R.id.ok_btn).performClick();
    }

    static RechargeActivity openRecharge() {
        RechargeActivity recharge = open(RechargeActivity.class);
        // Returns only once payState differs from 0x1000, so that the caller's clicks and dialog
        // lookups come after that change.
        waitFor(() -> recharge.payState != 0x1000);
        return recharge;
    }

    static RechargeAmountPayActivity openPay(RechargeActivity recharge, int button) {
        // The button starts the pay screen as an Intent. That Intent is then opened as a running
        // activity.
        click(recharge, button);
        return open(nextStarted());
    }

    // ---- jobs ----

    @Test
    public void alipayRechargeLeftUnpaidKeepsTheBalance() throws Exception {
        String[] me = login(true);
        RechargeAmountPayActivity pay = openPay(openRecharge(), R.id.alipay_view);
        assertEquals("支付宝", ((TextView) pay.findViewById(R.id.head_title)).getText().toString());
        click(pay, R.id.getmoney_50);
        click(pay, R.id.recharge_btn);
        // Leaving the payment unpaid ends in the cancel toast, and WalletStore keeps the new
        // account's 0.00 balance.
        waitForToast("您已取消支付");
        assertEquals("0.00", WalletStore.balance(me[1]));
    }

    @Test
    public void quickPayCardRechargeRaisesTheBalance() throws Exception {
        String[] me = login(true);
        // A quick-pay card is bound directly in WalletStore, so the recharge screen offers card
        // payment without going through binding.
        WalletStore.bindCard(me[1], "6222020200112233445", "quick");
        RechargeAmountPayActivity pay = openPay(openRecharge(), R.id.rl_pufa_bank);
        assertEquals(5, pay.getIntent().getIntExtra("pay_type", 0));
        type(pay, R.id.money_rechargeEdit, "100");
        click(pay, R.id.recharge_btn);
        enterPayPwd("123456");
        // The pay password typed here matches the one login(true) set, so the recharge goes
        // through and adds the typed 100.
        waitForDialog("充值成功");
        assertEquals("100.00", WalletStore.balance(me[1]));
    }

    @Test
    public void bindBankCardWithSmsCode() throws Exception {
        String[] me = login(true);
        RechargeActivity recharge = openRecharge();
        // The account has no card yet, so this button opens the binding screen instead of the pay
        // screen.
        click(recharge, R.id.rl_pufa_bank);
        BingBankPartnerActivity bind = open(nextStarted());
        type(bind, R.id.bind_bank_user_name, "张三");
        type(bind, R.id.bind_bank_user_idcard, "110105194912310021");
        // The click is repeated on every poll until a popup window exists, because a single early
        // click may not open the bank list.
        waitFor(() -> {
            click(bind, R.id.view_bank_select);
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        ListView banks = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The bank at position 1 of the popup list is chosen, and its name then appears on the
        // form.
        banks.performItemClick(null, 1, 1);
        assertEquals("中国工商银行", ((TextView) bind.findViewById(R.id.bank_name_type)).getText().toString());
        type(bind, R.id.bind_banknun, "6222020200112233445");
        type(bind, R.id.bind_phone, me[0]);
        click(bind, R.id.bind_code_btn);
        waitForToast("系统成功将验证码发送到输入的手机号上，请注意查收");

        // Types a code certain to differ from the one WalletStore recorded: 111111 if the real
        // code is 000000, otherwise 000000. The first bind attempt is therefore refused.
        type(bind, R.id.bind_code, "000000".equals(WalletStore.smsCode(me[0])) ? "111111" : "000000");
        click(bind, R.id.Bind_bank_btn);
        waitForToast("验证码错误");

        type(bind, R.id.bind_code, WalletStore.smsCode(me[0]));
        click(bind, R.id.Bind_bank_btn);
        waitForDialog("银行卡绑定成功");
        // Exactly one card is stored, so the refused attempt added nothing.
        assertEquals(1, WalletStore.cards(me[1]));
    }

    @Test
    public void firstPayPasswordIsSetOnTheRechargeScreen() throws Exception {
        String[] me = login(false);
        RechargeActivity recharge = openRecharge();
        // For an account without a pay password, the recharge screen shows the set-password dialog
        // by itself, so no click is needed.
        EditText pwd = dialog().findViewById(R.id.pw_tx);
        // Setting the same field twice gives the first entry and then its confirmation. Values
        // that differ make the dialog refuse the pair and keep asking.
        pwd.setText("111111");
        pwd.setText("222222");
        dialog().findViewById(R.id.ok_btn).performClick();
        waitForToast("两次输入的支付密码不同，请重新设置");
        assertEquals("请设置支付密码", ((TextView) dialog().findViewById(R.id.pro_tx)).getText().toString());

        pwd.setText("654321");
        pwd.setText("654321");
        dialog().findViewById(R.id.ok_btn).performClick();
        waitForToast("支付密码设置成功");
        assertTrue(WalletStore.payPwdIs(me[1], "654321"));
        // Once the password is saved, the screen's payState moves to 2.
        waitFor(() -> recharge.payState == 2);
    }

    @Test
    public void ccbCardBoundBySmsThenRecharged() throws Exception {
        String[] me = login(true);
        click(openRecharge(), R.id.bank_ccb);
        // With no CCB card bound, the button shows this toast and also starts the binding screen.
        waitForToast("当前没有绑定银行卡,请先绑定");
        BingBankActivity bind = open(nextStarted());
        type(bind, R.id.bind_banknun, "6217000010001234567");
        type(bind, R.id.bind_phone, me[0]);
        click(bind, R.id.bind_code_btn);
        // Waits until WalletStore holds a code and the send button has turned unclickable, which
        // shows the send request has come back.
        waitFor(() -> WalletStore.smsCode(me[0]) != null && bind.findViewById(R.id.bind_code_btn).isClickable() == false);
        type(bind, R.id.bind_code, WalletStore.smsCode(me[0]));
        click(bind, R.id.Bind_bank_btn);
        Intent next = nextStarted();
        // A successful binding goes straight on to the CCB recharge screen.
        assertEquals(CCBRechargeActivity.class.getName(), next.getComponent().getClassName());

        CCBRechargeActivity ccb = open(next);
        click(ccb, R.id.getmoney_50);
        click(ccb, R.id.money_bank_btn);
        enterPayPwd("123456");
        waitForDialog("充值成功 ,您的账户余额为 ￥50");
        assertEquals("50.00", WalletStore.balance(me[1]));
    }

    @Test
    public void cardNumberIsGroupedWhileTypedAndDeleted() throws Exception {
        login(true);
        click(openRecharge(), R.id.bank_ccb);
        BingBankActivity bind = open(nextStarted());
        EditText card = bind.findViewById(R.id.bind_banknun);
        card.requestFocus();
        // Digits are appended one at a time, so the field's text handling runs after each one.
        // Nine digits come out as groups of four separated by spaces.
        for (char digit : "123456789".toCharArray()) card.getText().append(digit);
        assertEquals("1234 5678 9", card.getText().toString());
        // Deleting the last digit also drops the space before it, leaving two full groups. The
        // clear icon stays visible while any text remains.
        card.getText().delete(card.length() - 1, card.length());
        assertEquals("1234 5678", card.getText().toString());
        assertEquals(View.VISIBLE, bind.findViewById(R.id.iv_bind_banknun_clear).getVisibility());
    }

    @Test
    public void billsByMonthFilteredAndOneBillsDetail() throws Exception {
        String[] me = login(true);
        WalletStore.bindCard(me[1], "6222020200112233445", "quick");
        WalletStore.recharge(me[1], 20);
        BillDetailsActivity bills = open(BillDetailsActivity.class);
        // One recharge of 20 makes one bill, so childs holds one entry once the list has loaded.
        waitFor(() -> bills.childs.size() == 1);
        assertEquals(View.VISIBLE, bills.findViewById(R.id.explistview).getVisibility());

        click(bills, R.id.head_linear);
        // The filter listener is called directly with positions 3 and then 1. The first choice
        // shows billDetail_linear and the second hides it.
        bills.filterItemClickListener.onItemClick(null, null, 3, 3);
        assertEquals(View.VISIBLE, bills.findViewById(R.id.billDetail_linear).getVisibility());
        bills.filterItemClickListener.onItemClick(null, null, 1, 1);
        assertEquals(View.GONE, bills.findViewById(R.id.billDetail_linear).getVisibility());

        ExpandableListView list = bills.findViewById(R.id.explistview);
        list.performItemClick(null, 1, 0); // the first bill, under its month
        BillDetialOneActivity one = open(nextStarted());
        waitFor(() -> ((TextView) one.findViewById(R.id.onedetail_price)).getText().toString().contains("20"));
        assertEquals("充值", ((TextView) one.findViewById(R.id.head_title)).getText().toString());
    }

    // ---- rules ----

    @Test
    public void amountLimitsAreCheckedBeforeAnyOrder() throws Exception {
        login(true);
        RechargeAmountPayActivity pay = openPay(openRecharge(), R.id.wechat);
        type(pay, R.id.money_rechargeEdit, "4");
        click(pay, R.id.recharge_btn);
        // Each amount is refused by its own toast before any order is made: 4 is under the minimum
        // of 5, 5001 is over 5000, and 0 has a message of its own.
        waitForToast("充值金额不得少于5元!");
        type(pay, R.id.money_rechargeEdit, "5001");
        click(pay, R.id.recharge_btn);
        waitForToast("充值金额不得超过5000元!");
        type(pay, R.id.money_rechargeEdit, "0");
        click(pay, R.id.recharge_btn);
        waitForToast("充值金额不能为0!");
    }

    @Test
    public void wrongPayPasswordCountsTriesThenLocks() throws Exception {
        String[] me = login(true);
        WalletStore.bindCard(me[1], "6222020200112233445", "quick");
        WalletStore.bindCard(me[1], "6217000010001234567", "ccb");
        // Opens the CCB recharge screen directly, passing the bound card in the bankNUN extra, so
        // no binding flow is needed.
        CCBRechargeActivity ccb = open(new Intent(RuntimeEnvironment.getApplication(), CCBRechargeActivity.class)
                .putExtra("bankNUN", "6217000010001234567"));
        type(ccb, R.id.money_rechargeEdit, "50");
        click(ccb, R.id.money_bank_btn);
        enterPayPwd("000000");
        // The first wrong password reports 9 tries left.
        waitFor(() -> dialog().findViewById(R.id.prompt_text) != null && dialogText().equals("支付密码不正确，您还有9次输入机会！"));
        // Sets the account's error count in WalletStore to 9, so the next wrong entry reaches the
        // lock without nine more attempts.
        WalletStore.payErrors(me[1], 9);
        // The old result dialog is dismissed so that the next click's password dialog is the one
        // dialog() returns.
        dialog().dismiss();
        click(ccb, R.id.money_bank_btn);
        enterPayPwd("000000");
        waitFor(() -> dialog().findViewById(R.id.prompt_text) != null && dialogText().equals("您的支付密码已被锁定,无法支付"));
        // A locked password blocks the payment, so the balance stays at 0.00.
        assertEquals("0.00", WalletStore.balance(me[1]));
    }
}
