/*
 * Drives the main screen after a real login: the parking banner and clock, the mine and service
 * tabs, the arrears flag, the park-state poller's error path and the header and plus menus, plus
 * one pure check of FormatUtils.splitRemainTime. The server starts before each test, and
 * ParkFixture gives each test a fresh account with a balance, 7 points and optionally a current
 * parking. Robolectric only records started services, so login and the poller test build and run
 * them with runServices. The small helpers read a TextView's text by id from the window's decor
 * view or from the latest dialog.
 */
package com.lanlatro.roadparking.tianjin.activity;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.TestApp;
import com.lanlatro.roadparking.tianjin.activity.service.BackPayActivity;
import com.lanlatro.roadparking.tianjin.activity.service.BillDetailsActivity;
import com.lanlatro.roadparking.tianjin.activity.service.RechargeActivity;
import com.lanlatro.roadparking.tianjin.activity.user.WebViewActivity;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ParkFixture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Before
    public void server() {
        // Started per test, as StartApp does: started from @BeforeClass here, the app's TLS handshake hung.
        TestApp.startServer();
    }

    /** Logs in through the login screen and opens the main screen it starts. */
    static MainActivity login(String phone, String password) {
        LoginActivity login = TestApp.open(LoginActivity.class);
        TestApp.type(login, R.id.login_name, phone);
        TestApp.type(login, R.id.login_pw, password);
        TestApp.click(login, R.id.login_btn);
        MainActivity main = TestApp.open(TestApp.nextStarted());
        // Services MainActivity started during login run only here, so the screen receives
        // whatever they fetch.
        runServices();
        return main;
    }

    /** Starts the services the app asked for, as Android would. */
    @SuppressWarnings("unchecked")
    static void runServices() {
        Intent intent;
        // Drains the recorded queue. A service that starts another while running is handled too,
        // because the loop reads the queue again.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                // Each service is created and given one start command, with flags 0 and start id
                // 1.
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Setup in the stand-in's store: a fresh account with this balance (and 7 points), parked for this many minutes at the berth; its id. */
    static String parkedAccount(String phone, double balance, String berth, int minutes) {
        // The points are fixed at 7, the value the mine-tab test reads back.
        return ParkFixture.account(phone, balance, 7, berth, minutes);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View root(MainActivity main) {
        // The decor view holds the whole window, fragments included.
        return main.getWindow().getDecorView();
    }

    static String banner(View root) {
        // One day digit, then two hour and two minute digits, each read from its own view, so the
        // result reads like "1天02时04分". Only the view for the last day digit is read.
        return text(root, R.id.tv_time_banner_day3) + "天" + text(root, R.id.tv_time_banner_hour1) + text(root, R.id.tv_time_banner_hour2)
                + "时" + text(root, R.id.tv_time_banner_min1) + text(root, R.id.tv_time_banner_min2) + "分";
    }

    /** The latest dialog's text with this id, or null when no dialog shows. */
    static String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when there is no dialog or the latest one has been dismissed.
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void j19_currentParkingShowsInBannerAndClock() throws Exception {
        // 26 * 60 + 5 = 1565 minutes parked.
        parkedAccount("13900190001", 50, "T0401006", 26 * 60 + 5);
        MainActivity main = login("13900190001", TestApp.PASSWORD);
        final View root = root(main);
        TestApp.waitFor(() -> root.findViewById(R.id.rlay_stoping_cars).getVisibility() == View.VISIBLE);
        assertEquals("新港路", text(root, R.id.tv_curr_park));
        // The berth T0401006 shows here as 401006.
        assertEquals("401006", text(root, R.id.tv_plate));
        assertEquals("临时停车计时", text(root, R.id.tv_type));
        assertEquals("1天02时04分", banner(root));
        assertEquals("当前账户余额 50.00元", text(root, R.id.tv_charge_discliption));
        // A balance of 50 brings no recharge dot; the arrears test shows the dot for the seeded
        // PHONE.
        assertEquals(View.GONE, root.findViewById(R.id.iv_park_recharge_redpoint).getVisibility());

        // Walks up from the text to the page the ViewPager holds, the view that takes the click.
        View page = root.findViewById(R.id.tv_curr_park);
        while (!(page.getParent() instanceof ViewPager)) page = (View) page.getParent();
        page.performClick();
        TestApp.waitFor(() -> main.clockFragment != null && main.clockFragment.isVisible());
        // Lets the clock's own requests finish before its fields are read.
        TestApp.settle();
        View clock = main.clockFragment.getView();
        assertEquals("计时", text(root, R.id.head_title));
        assertEquals("401006", text(clock, R.id.tv_park_number_load));
        assertEquals("新港路", text(clock, R.id.tx_park_loc_name));
        assertTrue(text(clock, R.id.tv_clocking_time), text(clock, R.id.tv_clocking_time).contains("1天02时04分"));
        assertEquals("50.00", text(clock, R.id.tx_user_money));
        TestApp.click(main, R.id.tx_to_recharge);
        assertEquals(RechargeActivity.class.getName(), TestApp.nextStartedName());
    }

    @Test
    public void j44_mineTabShowsBalanceAndPoints() throws Exception {
        // A null berth and 0 minutes give an account with nothing parked.
        parkedAccount("13900190003", 12.5, null, 0);
        MainActivity main = login("13900190003", TestApp.PASSWORD);
        TestApp.click(main, R.id.tab4);
        final View root = root(main);
        TestApp.waitFor(() -> "积分: 7".equals(text(root, R.id.tv_point)));
        assertEquals("余额: ¥12.50", text(root, R.id.user_money));
        assertEquals("13900190003", text(root, R.id.user_phone).replace(" ", ""));
        TestApp.settle(); // the tab's other replies land here, not in the next test
    }

    @Test
    public void j36_questionnaireOpensWithTheUserId() throws Exception {
        // The fixture returns the account id, which the questionnaire URL must carry.
        String id = parkedAccount("13900190004", 0, null, 0);
        MainActivity main = login("13900190004", TestApp.PASSWORD);
        TestApp.click(main, R.id.tab3);
        TestApp.settle();
        TestApp.click(main, R.id.park_question_rearch_view);
        Intent web = TestApp.nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.parking.example/Home/QuestionnairePage?parkuserid=" + id, web.getStringExtra("url"));
        assertEquals("问卷调查", web.getStringExtra("title"));
    }

    @Test
    public void j38_operationGuideOpensTheConfiguredPage() throws Exception {
        parkedAccount("13900190005", 0, null, 0);
        MainActivity main = login("13900190005", TestApp.PASSWORD);
        TestApp.click(main, R.id.tab4);
        TestApp.settle();
        TestApp.click(main, R.id.manual_item);
        Intent web = TestApp.nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.parking.example/App/help.html", web.getStringExtra("url"));
        assertEquals("操作指南", web.getStringExtra("title"));
    }

    @Test
    public void arrearsFlagShowsTheDotAndBlocksParking() {
        // The seeded PHONE account has the arrears flag set.
        MainActivity main = login(TestApp.PHONE, TestApp.PASSWORD);
        final View root = root(main);
        TestApp.waitFor(() -> root.findViewById(R.id.iv_park_recharge_redpoint).getVisibility() == View.VISIBLE);
        TestApp.click(main, R.id.park_view);
        // Asking to park with bills pending shows this prompt instead, and confirming it opens the
        // arrears screen.
        assertEquals("您还有待缴费账单,请缴费后再申请停车", dialogText(R.id.prompt_text));
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_sub).performClick();
        assertEquals(BackPayActivity.class.getName(), TestApp.nextStartedName());
    }

    @Test
    public void expiredSessionInThePollerShowsTheNetworkErrorNotTheLogin() throws Exception {
        // Parked for 90 minutes, so the park state holds a temporary parking and the clock can
        // show it.
        parkedAccount("13900190002", 50, "T0401005", 90);
        MainActivity main = login("13900190002", TestApp.PASSWORD);
        // parkState is static and filled from the service's reply after login.
        TestApp.waitFor(() -> MainActivity.parkState != null && MainActivity.parkState.hasTemp());
        main.showClockFragment(0);
        TestApp.settle();
        // The token the app sends is replaced, so the server refuses the next park-state request.
        ActivityStack.dataManager.setToken("expired");
        main.requestParkState(null);
        // requestParkState starts the service that makes the request, and this runs it.
        runServices();
        TestApp.waitFor(() -> dialogText(R.id.prompt_text) != null);
        assertEquals("网络异常，获取停车状态失败，您当前的停车状态可能不正确，请检查手机网络！", dialogText(R.id.prompt_text));
        Intent next;
        // Every Activity started is checked: the poller's refusal shows the network-error dialog
        // and never opens login.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNotEquals(LoginActivity.class.getName(), next.getComponent() == null ? null : next.getComponent().getClassName());
        }
    }

    @Test
    public void remainingTimeSplitsIntoDaysHoursAndMinutes() {
        // 59 s gives 0, 00, 00, since seconds are dropped. 86399 s = 23 h 59 min 59 s gives 0, 23,
        // 59. 100 days plus 3661 s (1 h 1 min 1 s) gives 100, 01, 01. Days are not padded, hours
        // and minutes are padded to two digits.
        assertArrayEquals(new String[]{"0", "00", "00"}, FormatUtils.splitRemainTime(59));
        assertArrayEquals(new String[]{"0", "23", "59"}, FormatUtils.splitRemainTime(86399));
        assertArrayEquals(new String[]{"100", "01", "01"}, FormatUtils.splitRemainTime(100 * 86400 + 3661));
    }

    @Test
    public void headerMenuAndPlusMenuOpenRechargeArrearsAndBills() {
        MainActivity main = login(TestApp.PHONE, TestApp.PASSWORD);
        // In the order of the header menu's rows, 0 to 2.
        Class<?>[] screens = {RechargeActivity.class, BackPayActivity.class, BillDetailsActivity.class};
        // the other tabs hide the header button; the park tab shows it again
        TestApp.click(main, R.id.tab4);
        TestApp.click(main, R.id.tab1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.head_btn).getVisibility());
        for (int i = 0; i < 3; i++) {
            TestApp.click(main, R.id.head_btn);
            // The header button opens a popup; clicking row i of its ListView starts screens[i].
            ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
            menu.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), TestApp.nextStartedName());
        }
        ViewGroup content = main.findViewById(android.R.id.content);
        int before = content.getChildCount();
        TestApp.click(main, R.id.timg5);
        // The plus button adds three views to the window's content.
        assertEquals(before + 3, content.getChildCount());
        // the sub buttons, added in the order bill, arrears, recharge
        for (int i = 0; i < 3; i++) {
            ((ViewGroup) content.getChildAt(before + i)).getChildAt(0).performClick();
            // Child 0 (bill) maps to screens[2], child 1 to arrears, child 2 to screens[0],
            // recharge.
            assertEquals(screens[2 - i].getName(), TestApp.nextStartedName());
        }
    }
}
