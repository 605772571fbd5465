/*
 * Tests paying parking arrears, either the account's own or ones found by plate, guarded by the
 * payment password. details() opens the first arrears row, starts the details screen, presses pay,
 * and returns once either a password dialog or a prompt dialog is up. payWith() then fills and
 * confirms whichever dialog is latest. The other tests cover a low balance leading to recharge and
 * wrong passwords counting down to a lock. ParkFixture seeds the arrears and reports balances,
 * paid state and password error counts. ShadowDialog.getLatestDialog links the steps, so each
 * helper acts on the dialog opened last.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.TestApp;
import com.lanlatro.roadparking.tianjin.activity.parking.ParkAtBerthTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ParkFixture;

import static com.lanlatro.roadparking.tianjin.TestApp.click;
import static com.lanlatro.roadparking.tianjin.TestApp.nextStarted;
import static com.lanlatro.roadparking.tianjin.TestApp.open;
import static com.lanlatro.roadparking.tianjin.TestApp.waitFor;
import static com.lanlatro.roadparking.tianjin.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J26 pay parking arrears from my account or by plate, with the payment password. */
@RunWith(RobolectricTestRunner.class)
public class BackPayTest {
    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    /**
     * Returns an empty string when the latest dialog lacks this view, so polls can compare text
     * without null checks. A dialog must already have been shown, since getLatestDialog is
     * dereferenced directly.
     */
    static String dialogText(int id) {
        TextView t = ShadowDialog.getLatestDialog().findViewById(id);
        return t == null ? "" : t.getText().toString();
    }

    /** Opens the first row of the list and asks to pay it; the details screen. */
    static BackPayDetailsActivity details(BackPayActivity list, int listId) {
        ListView rows = list.findViewById(listId);
        // The adapter can be null until the list data arrives, so both conditions are polled
        // before a row is clicked.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        rows.performItemClick(null, 0, 0);
        BackPayDetailsActivity d = open(nextStarted());
        click(d, R.id.backde_btn);
        // The wait ends on either outcome: a password dialog (pw_tx present) or a prompt with
        // text. tooLittleBalanceLeadsToRecharge relies on the prompt branch.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && (ShadowDialog.getLatestDialog().findViewById(R.id.pw_tx) != null
                || !dialogText(R.id.prompt_text).isEmpty()));
        return d;
    }

    /**
     * Must follow details(), or a renewed pay click, so that the latest dialog is the one holding
     * pw_tx and ok_btn.
     */
    static void payWith(String pw) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.pw_tx)).setText(pw);
        d.findViewById(R.id.ok_btn).performClick();
    }

    @Test
    public void payMyArrearsFromTheAccount() {
        // ParkAtBerthTest.login seeds a balance of 50. u[0] is the key that ParkFixture uses for
        // the account's arrears and balance.
        String[] u = ParkAtBerthTest.login(50);
        String code = ParkFixture.addArrears(u[0], "津B123456", 6);
        BackPayActivity list = open(BackPayActivity.class);
        BackPayDetailsActivity d = details(list, R.id.backpay_listview);
        assertEquals(code, ((TextView) d.findViewById(R.id.backde_code)).getText().toString());
        assertEquals("6.00", ((TextView) d.findViewById(R.id.backde_price)).getText().toString());
        payWith("123456");
        waitForToast("缴费成功");
        assertTrue(d.isFinishing());
        assertTrue(ParkFixture.arrearsPaid(code));
        // 50 minus the 6.00 arrears leaves 44.
        assertEquals(44, ParkFixture.balance(u[0]), 0.001);
        BackPayActivity again = open(BackPayActivity.class);
        waitFor(() -> again.findViewById(R.id.backpay_linear).getVisibility() == View.VISIBLE);
    }

    @Test
    public void payArrearsFoundByPlate() {
        String[] u = ParkAtBerthTest.login(50);
        String plate = "津C" + u[0];
        // A null owner ties these arrears only to the plate, so they appear through the plate
        // search rather than in the account's own list.
        String code = ParkFixture.addArrears(null, plate, 5);
        BackPayActivity list = open(BackPayActivity.class);
        click(list, R.id.select_check);
        ((EditText) list.findViewById(R.id.selectpay_edit)).setText("津C123");
        click(list, R.id.selectpay_btn);
        waitForToast("输入车牌号位数不符");
        ((EditText) list.findViewById(R.id.selectpay_edit)).setText(plate);
        click(list, R.id.selectpay_btn);
        BackPayDetailsActivity d = details(list, R.id.outtime_listview);
        assertEquals(plate, ((TextView) d.findViewById(R.id.backdetail_car_num)).getText().toString());
        payWith("123456");
        waitForToast("缴费成功");
        assertTrue(ParkFixture.arrearsPaid(code));
        // The 5.00 is charged to the logged-in account even though the arrears had no owner: 50 −
        // 5 = 45.
        assertEquals(45, ParkFixture.balance(u[0]), 0.001);
    }

    @Test
    public void tooLittleBalanceLeadsToRecharge() {
        String[] u = ParkAtBerthTest.login(2);
        String code = ParkFixture.addArrears(u[0], "津B123456", 6);
        details(open(BackPayActivity.class), R.id.backpay_listview);
        // A balance of 2 cannot cover 6.00, so details() ends on the recharge prompt instead of
        // the password dialog.
        assertEquals("您账户余额不足,是否立即充值?", dialogText(R.id.prompt_text));
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_sub).performClick();
        Intent recharge = nextStarted();
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals(2, recharge.getIntExtra("continuePay", 0));
        assertFalse(ParkFixture.arrearsPaid(code));
    }

    @Test
    public void wrongPayPasswordCountsDownToALock() {
        String[] u = ParkAtBerthTest.login(50);
        String code = ParkFixture.addArrears(u[0], "津B123456", 6);
        BackPayActivity list = open(BackPayActivity.class);
        BackPayDetailsActivity d = details(list, R.id.backpay_listview);
        payWith("000000");
        // The first wrong entry reports nine tries left.
        waitFor(() -> "支付密码不正确，您还有9次输入机会！".equals(dialogText(R.id.prompt_text)));
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_cal).performClick();
        // Setting the fixture error count to 9 makes the next wrong entry hit the lock without
        // nine more rounds through the dialog.
        ParkFixture.setPayErrors(u[0], 9);
        click(d, R.id.backde_btn);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pw_tx) != null);
        payWith("000000");
        waitFor(() -> "支付密码已被锁定，建议您找回支付密码！".equals(dialogText(R.id.prompt_text)));
        // The lock prompt hides its confirm button, and neither the arrears nor the balance of 50
        // has changed.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.prompt_sub).getVisibility());
        assertFalse(ParkFixture.arrearsPaid(code));
        assertEquals(50, ParkFixture.balance(u[0]), 0.001);
    }
}
