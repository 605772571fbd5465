/*
 * Withdraws to Alipay through the transfer screen and checks the result in the withdrawal history.
 * The account is created with a balance of 50, and the screen is opened with the withdrawal info
 * as an extra. An amount above the balance is refused with a prompt. An amount within it opens a
 * password dialog, and the request is then submitted. The history screen then lists one record,
 * whose detail intent carries the amount and destination.
 */
package com.lanlatro.roadparking.tianjin.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.TestApp;
import com.lanlatro.roadparking.tianjin.http.model.ResTransferBanks;
import com.lanlatro.roadparking.tianjin.user.UserSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.RestSetup;

import static org.junit.Assert.assertEquals;

/** J50: withdraw to Alipay, then the withdrawal history with its one record. */
@RunWith(RobolectricTestRunner.class)
public class TransferBankTest {
    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    private static String promptText() {
        // Gives empty text when the latest dialog has no prompt view, so polling comparisons
        // simply fail until the prompt appears.
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.prompt_text);
        return text == null ? "" : text.getText().toString();
    }

    @Test
    public void withdrawToAlipayAndSeeTheRecord() {
        // The 50 here reappears as the balance in the over-limit prompt below.
        String id = RestSetup.account("13900150050", 50);
        new UserSession(RuntimeEnvironment.getApplication()).saveLoginInfo("13900150050", "", id, null);
        // What ParkServiceFragment passes on from the account's withdrawal info.
        ResTransferBanks banks = new Gson().fromJson("{\"UserTransferMoney\":\"50.00\",\"MonthTransferMoney\":\"1000\","
                + "\"MonthTransferTimes\":3,\"AliPayPoundage\":0,\"items\":[{\"BankId\":\"02\",\"BankName\":\"中国工商银行\"}]}", ResTransferBanks.class);
        TransferBankActvity2 activity = TestApp.open(new Intent(RuntimeEnvironment.getApplication(), TransferBankActvity2.class)
                .putExtra("ResTransferBanks_ZFB", banks));
        TestApp.type(activity, R.id.zfb_number_transfer, "pay@example.com");
        // 60 exceeds the balance of 50, so the submit is refused before any password is asked for.
        TestApp.type(activity, R.id.transfer_accounts_bank, "60");
        ((CheckBox) activity.findViewById(R.id.save_check)).setChecked(true);
        TestApp.click(activity, R.id.upload_transfer_finish_btn);
        assertEquals("提现金额不能超过您的余额：50.0元", promptText());

        // 20 is within the balance, so the same button now opens the password dialog instead of a
        // prompt.
        TestApp.type(activity, R.id.transfer_accounts_bank, "20");
        TestApp.click(activity, R.id.upload_transfer_finish_btn);
        Dialog password = ShadowDialog.getLatestDialog();
        ((TextView) password.findViewById(R.id.pw_tx)).setText("123456");
        password.findViewById(R.id.ok_btn).performClick();
        // The submission completes later, so the test polls until the success prompt shows.
        TestApp.waitFor(() -> "提现申请已提交，请等待审核".equals(promptText()));

        TestApp.click(activity, R.id.transfer_history);
        TransferRecordingActivity history = TestApp.open(TestApp.nextStarted());
        ExpandableListView list = history.findViewById(R.id.stop_explistview);
        TestApp.waitFor(() -> list.getExpandableListAdapter() != null);
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        // Flat position 1 is the row after group 0's header, the one record counted above.
        list.performItemClick(null, 1, 0);
        Intent one = TestApp.nextStarted();
        // The typed "20" comes back formatted with two decimals.
        assertEquals("20.00", one.getStringExtra("transferMoney"));
        assertEquals("-支付宝\npay@example.com", one.getStringExtra("transferTo"));
    }
}
