/*
 * Runs the monthly-card flows end to end, each on its own seeded account: applying and paying from
 * the balance, falling back to recharge, listing valid and expired cards, renewing, a wrong
 * payment password, parking on a card's section and suspending with a refund. Helpers chain the
 * screens. login goes through the login screen and opens the main screen. next asserts which
 * Activity was started and opens it. shown and clickInPopup wait until a view or popup view is
 * present before using it. Payment passwords are entered on the popup keypad one digit at a time.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.TestApp;
import com.lanlatro.roadparking.tianjin.activity.LoginActivity;
import com.lanlatro.roadparking.tianjin.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.lanlatro.roadparking.tianjin.TestApp.click;
import static com.lanlatro.roadparking.tianjin.TestApp.nextStarted;
import static com.lanlatro.roadparking.tianjin.TestApp.open;
import static com.lanlatro.roadparking.tianjin.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Monthly cards (J45-J49), each on its own seeded account (stubs/server/seed.json). */
@RunWith(RobolectricTestRunner.class)
public class MonCardTest {
    /** In @Before, not @BeforeClass: the server's TLS must start inside the test's sandbox. */
    @Before
    public void server() {
        TestApp.startServer();
    }

    /** Logs in through the login screen and opens the main screen the card list relies on. */
    static void login(String phone) {
        LoginActivity login = open(LoginActivity.class);
        TestApp.type(login, R.id.login_name, phone);
        TestApp.type(login, R.id.login_pw, TestApp.PASSWORD);
        click(login, R.id.login_btn);
        // The login button starts the main screen rather than the test opening it, so this also
        // checks that login succeeded.
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        open(main);
    }

    /**
     * Fails if the next started Activity is not of the given type; otherwise opens it from that
     * intent so its extras reach it.
     */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    static String text(Activity activity, int id) {
        // The view must be a TextView; any other type throws ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static View shown(Activity activity, int id) {
        // Waits rather than checks once, because the view may appear or become visible only after
        // an asynchronous reply.
        waitFor(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
        return activity.findViewById(id);
    }

    /** A view in the popup now showing (plate list, payment keypad). */
    static void clickInPopup(int id) {
        waitFor(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // The latest popup must be showing and must hold the view, so a dismissed popup from
            // an earlier step is not used.
            return popup != null && popup.isShowing() && popup.getContentView().findViewById(id) != null;
        });
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    static void payPassword(String digits) {
        for (char c : digits.toCharArray()) {
            // Maps each digit to its keypad button by the index c - '0'; for 123456 it clicks
            // btn_1 through btn_6 in order. A non-digit character gives an index outside 0 to 9
            // and throws.
            clickInPopup(new int[]{R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9}[c - '0']);
        }
    }

    /** The card list of a logged-in account, its first card shown. */
    static MonCardActivity cards(String phone) {
        login(phone);
        MonCardActivity list = open(MonCardActivity.class);
        shown(list, R.id.tv_moncard_carnum);
        return list;
    }

    /** Apply screen for the first section offered, the first bound plate chosen. */
    static MoncardAttendActivity applyScreen(String phone) {
        login(phone);
        MonCardActivity list = open(MonCardActivity.class);
        shown(list, R.id.tv_goto_failure);
        click(list, R.id.view_top_add);
        // The first section offered is picked; next then asserts that the apply screen opened.
        MoncardSelectParkingLotActivity lots = next(MoncardSelectParkingLotActivity.class);
        shown(lots, R.id.item_root_moncard_search).performClick();
        MoncardAttendActivity apply = next(MoncardAttendActivity.class);
        click(apply, R.id.rlay_select_carnum);
        clickInPopup(R.id.rlay_plate);
        // The screen settles either on a price starting with ￥3 or on the insufficient-balance
        // text, depending on the account's balance, so one wait serves both apply tests.
        waitFor(() -> text(apply, R.id.tv_money).startsWith("￥3") || text(apply, R.id.tv_money).contains("余额不足"));
        return apply;
    }

    @Test
    public void applyForACardPaysFromTheBalance() {
        MoncardAttendActivity apply = applyScreen("13900139002");
        assertEquals("￥300.00", text(apply, R.id.tv_money));
        click(apply, R.id.bt_gotocharge);
        payPassword("123456");
        Intent result = nextStarted();
        assertEquals(MoncardAttendResultActivity.class.getName(), result.getComponent().getClassName());
        // The extra may carry the ￥ sign, so it is stripped before comparing with 300.00.
        assertEquals("300.00", String.valueOf(result.getExtras().get("moncardamount")).replace("￥", ""));
    }

    @Test
    public void tooLittleBalanceLeadsToRecharge() {
        MoncardAttendActivity apply = applyScreen(TestApp.PHONE);
        assertEquals("余额不足", text(apply, R.id.tv_money).trim());
        assertEquals("去充值", text(apply, R.id.bt_gotocharge));
        click(apply, R.id.bt_gotocharge);
        // Compared by class name as a string, because RechargeActivity is in another package that
        // is not imported here.
        assertEquals("com.lanlatro.roadparking.tianjin.activity.service.RechargeActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void listShowsValidCardsAndExpiredOnesApart() {
        MonCardActivity list = cards("13900139001");
        assertEquals("津A20001", text(list, R.id.tv_moncard_carnum));
        assertEquals("T0101001", text(list, R.id.tv_scope_start));
        // Days left on the valid card.
        assertEquals("20", text(list, R.id.tv_moncard_afterday));
        click(list, R.id.tv_goto_failure);
        MonCardFailurActivity expired = next(MonCardFailurActivity.class);
        shown(expired, R.id.tv_moncard_carnum);
        assertEquals("津A20002", text(expired, R.id.tv_moncard_carnum));
    }

    @Test
    public void renewExtendsTheCard() {
        MonCardActivity list = cards("13900139002");
        // The end time is kept as text. The check below compares strings, which puts a later date
        // after an earlier one only while both share the same fixed-width format.
        String end = text(list, R.id.tv_endtime_content);
        click(list, R.id.tv_chargefee);
        MoncardAttendActivity renew = next(MoncardAttendActivity.class);
        waitFor(() -> text(renew, R.id.tv_money).startsWith("￥2"));
        click(renew, R.id.bt_gotocharge);
        payPassword("123456");
        Intent result = nextStarted();
        assertEquals(MoncardAttendResultActivity.class.getName(), result.getComponent().getClassName());
        // The from extra is true on the renew path.
        assertEquals(true, result.getBooleanExtra("from", false));
        MonCardActivity again = open(MonCardActivity.class);
        // Reopens the list and waits until its end time sorts after the one read before renewing.
        waitFor(() -> again.findViewById(R.id.tv_endtime_content) != null && text(again, R.id.tv_endtime_content).compareTo(end) > 0);
    }

    @Test
    public void wrongPayPasswordCountsDown() {
        MonCardActivity list = cards("13900139001");
        click(list, R.id.tv_chargefee);
        MoncardAttendActivity renew = next(MoncardAttendActivity.class);
        waitFor(() -> text(renew, R.id.tv_money).startsWith("￥3"));
        click(renew, R.id.bt_gotocharge);
        payPassword("111111");
        // One wrong entry leaves nine more chances.
        TestApp.waitForToast("支付密码不正确，您还有9次输入机会！");
    }

    @Test
    public void parkWithTheCardOnItsSection() {
        MonCardActivity list = cards("13900139003");
        click(list, R.id.tv_parking);
        MoncardStopingActivity park = next(MoncardStopingActivity.class);
        android.view.ViewGroup boxes = park.findViewById(R.id.group_editText);
        String berth = "T0201002";
        // Sets one character per box of the berth group, so T0201002 fills eight boxes.
        for (int i = 0; i < berth.length(); i++) {
            ((TextView) boxes.getChildAt(i)).setText(berth.substring(i, i + 1));
        }
        click(park, R.id.park_btn);
        Activity done = next(ParkApplySuccessActivity.class);
        assertEquals(berth, text(done, R.id.textView_berthcode));
    }

    @Test
    public void suspendRefundsTheUnusedDays() {
        // dated from today: a run that passed midnight since the server's start would have one day less to refund
        server.ParkFixture.cardDays("13900139004", 10, 20);
        MonCardActivity list = cards("13900139004");
        click(list, R.id.tv_stop_rent);
        MoncardStopRentActivity stop = next(MoncardStopRentActivity.class);
        // 300.00 paid for 30 days, 10 used: 20 days back
        assertEquals("200.00元", text(stop, R.id.tx_mon_stop_back_money));
        // Tapping the refund amount opens the breakdown; the stop screen object stays usable for
        // the clicks that follow.
        click(stop, R.id.tx_mon_stop_back_money);
        MoncardStopRentDetailsActivity details = next(MoncardStopRentDetailsActivity.class);
        assertEquals("合计退款：200.00元", text(details, R.id.tx_mon_stop_back_money));
        click(stop, R.id.tx_moncard_stop_reason);
        // Chooses the first reason in the popup, which the screen then shows as 车辆出售.
        clickInPopup(R.id.rl_item_reason_root);
        assertEquals("车辆出售", text(stop, R.id.tx_moncard_stop_reason));
        click(stop, R.id.btn_moncard_back);
        // Suspending asks for confirmation in a dialog, and its confirm button is clicked next.
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tx_confirm_sub).performClick();
        MonRentStopResultActivity result = next(MonRentStopResultActivity.class);
        assertEquals("月租车已停用，退款200.00元已退回您的账户余额", text(result, R.id.tx_result_tips));
    }
}
