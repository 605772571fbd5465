/*
 * Walks three older recharge screens in one test, using a login saved straight into UserSession
 * instead of the login screen. Choosing 50 on the amount screen opens a Tenpay web page. Returning
 * RESULT_OK with no data must still end in a 支付失败 (payment failed) prompt. Tapping CCB on the bank
 * screen starts BingBankActivity. UnionPay on the third-party screen shows a still-in-development
 * prompt.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.TestApp;
import com.lanlatro.roadparking.tianjin.activity.user.WebViewActivity;
import com.lanlatro.roadparking.tianjin.user.UserSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.RestSetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J54: the older recharge screens: a Tenpay recharge the payment page leaves unpaid; bank recharge needs a CCB card; UnionPay is not ready. */
@RunWith(RobolectricTestRunner.class)
public class OldRechargeTest {
    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Test
    public void tenpayRechargeStaysUnpaidAndBankRechargeAsksForACard() {
        String id = RestSetup.account("13900150054", 10);
        // Writes the session directly, with the account id returned by RestSetup, so these screens
        // run as a logged-in user of a 10 balance account.
        new UserSession(RuntimeEnvironment.getApplication()).saveLoginInfo("13900150054", "", id, null);
        RechargeAmountActivity amount = TestApp.open(RechargeAmountActivity.class);
        TestApp.click(amount, R.id.getmoney_50);
        TestApp.click(amount, R.id.recharge_btn);
        Intent page = TestApp.nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // Only the url prefix up to the token is checked, so the token value itself is not pinned.
        assertTrue(page.getStringExtra("url").startsWith("https://www.tenpay.com/app/mpay/mp_gate.cgi?token_id=CZ"));
        // Delivers RESULT_OK with a null Intent to the amount screen. The awaited failure prompt
        // shows that this result code alone does not count as a payment.
        shadowOf(amount).receiveResult(page, Activity.RESULT_OK, null);
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.prompt_text) != null
                && "支付失败".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.prompt_text)).getText().toString()));

        BankRechargeActivity bank = TestApp.open(BankRechargeActivity.class);
        TestApp.click(bank, R.id.bank_ccb);
        assertEquals(BingBankActivity.class.getName(), TestApp.nextStartedName());

        // The third-party screen is opened and clicked in one step; its prompt is read straight
        // from the latest dialog without waiting.
        TestApp.click(TestApp.open(ThridRechargeActivity.class), R.id.union_pay);
        assertEquals("该功能正在开发中..", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.prompt_text)).getText().toString());
    }
}
