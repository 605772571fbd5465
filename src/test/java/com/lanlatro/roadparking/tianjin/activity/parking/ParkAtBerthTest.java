/*
 * Tests parking at a berth, buying next-day time and cancelling it, on fresh server accounts made
 * in each test. login writes the new account into UserSession as the login screen would. openMain
 * opens the main screen, then runs each parking-state service the app started and waits for all
 * their RxBus replies, so none leak into the next test through the static MainActivity.parkState.
 * Touch helpers drive the hour pickers with drags and taps. Each payment, refusal or refund is
 * checked against the balance the server reports for the account.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.TestApp;
import com.lanlatro.roadparking.tianjin.activity.MainActivity;
import com.lanlatro.roadparking.tianjin.activity.service.RechargeActivity;
import com.lanlatro.roadparking.tianjin.service.BentherTimeUpdateService;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.view.GroupEditTextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;
import server.ParkFixture;

import static com.lanlatro.roadparking.tianjin.TestApp.click;
import static com.lanlatro.roadparking.tianjin.TestApp.nextStarted;
import static com.lanlatro.roadparking.tianjin.TestApp.open;
import static com.lanlatro.roadparking.tianjin.TestApp.waitFor;
import static com.lanlatro.roadparking.tianjin.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18 park at a berth, J20 buy next-day time, J21 view and cancel it. */
@RunWith(RobolectricTestRunner.class)
public class ParkAtBerthTest {
    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    /** A fresh account, logged in as the login screen leaves it: {id, phone, sid}. */
    public static String[] login(double balance) {
        // The session gets the phone, the MD5 of the fixed password park1234, the account id and
        // the balance as text.
        String[] u = ParkFixture.newUser(balance);
        UserSession s = new UserSession(RuntimeEnvironment.getApplication());
        s.saveLoginInfo(u[1], FormatUtils.md5("park1234"), u[0], String.valueOf(balance));
        s.saveSid(u[2]);
        return u;
    }

    /** The main screen with the parking state its service fetched. */
    static MainActivity openMain() {
        // Cleared first, so the wait in runParkStateService passes only once a new state arrives.
        MainActivity.parkState = null;
        MainActivity main = open(MainActivity.class);
        runParkStateService();
        return main;
    }

    /** Counts the replies the parking-state services post. */
    public static class Replies {
        /**
         * Raised by both success and failure replies, so a failed fetch still counts as finished.
         */
        int count;

        @RxBusReact(clazz = Object.class, tag = "getparkstatus")
        public void state(Object reply) {
            count++;
        }

        @RxBusReact(clazz = Object.class, tag = "getparkstatusfail")
        public void fail(Object reply) {
            count++;
        }
    }

    /**
     * Runs the parking-state services the app started; their replies reach the main screen. Waits for every one
     * of them: a late reply would set MainActivity.parkState to this account's state in the next test.
     */
    static void runParkStateService() {
        Replies replies = new Replies();
        // Registered before any service runs, so a quick reply is not missed.
        RxBus.getDefault().register(replies);
        int started = 0;
        Intent service;
        // Drains the whole queue of started services; any service other than
        // BentherTimeUpdateService is taken off the queue and not run.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service.getComponent().getClassName().equals(BentherTimeUpdateService.class.getName())) {
                // Creates the service and delivers one start command with flags 0 and start id 1.
                Robolectric.buildService(BentherTimeUpdateService.class, service).create().startCommand(0, 1);
                started++;
            }
        }
        // Copied into an effectively final local for use in the lambda.
        int all = started;
        // Needs a reply from every service run and a non-null parkState; with no service run, it
        // still waits for parkState.
        waitFor(() -> replies.count >= all && MainActivity.parkState != null);
        // Unregistered so the counter does not outlive this call.
        RxBus.getDefault().unregister(replies);
    }

    static void typeBerth(Activity a, int id, String code) {
        GroupEditTextView box = a.findViewById(id);
        for (int i = 0; i < code.length(); i++) {
            EditText e = (EditText) box.getChildAt(i);
            // Each box takes focus before its character is set, as when a user types box by box.
            e.requestFocus();
            e.setText(code.substring(i, i + 1));
        }
    }

    static void touch(View v, float x, float toX) {
        long t = SystemClock.uptimeMillis();
        // Down, move and up at y = 10, 50 ms apart, so the view sees a single drag from x to toX;
        // when x equals toX this makes a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    /** Drags the hour picker one hour on (two half-hour items to the left). */
    static void pickOneHour(Activity a) {
        // One picker item is taken as 60 dp. The drag runs from 3 items to 1 item less 10 px,
        // which is 2 items plus 10 px to the left; at density 1.5 that is from 270 px to 80 px.
        float item = 60 * a.getResources().getDisplayMetrics().density;
        touch(a.findViewById(R.id.hourTime), 3 * item, item - 10);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String dialogText(int id) {
        TextView t = ShadowDialog.getLatestDialog().findViewById(id);
        // A missing view yields an empty string, so waits can poll before the dialog's content
        // exists.
        return t == null ? "" : t.getText().toString();
    }

    /** Waits until the park screen shows the berth's price and the account's balance (the recharge link starts shown). */
    static void waitForPrice(FastParkActivityLoc a, double balance) {
        // The price must differ from 0.00, and the balance text must match the formatted account
        // balance; for 50 the helper formats the string "50.0".
        waitFor(() -> !text(a, R.id.tx_money_need_pay).equals("0.00")
                && text(a, R.id.tx_money_user_own).equals(FormatUtils.formatMoney(balance + "")));
    }

    static FastParkActivityLoc fastPark(String berth) {
        FastParkActivityLoc a = open(new Intent(RuntimeEnvironment.getApplication(), FastParkActivityLoc.class));
        typeBerth(a, R.id.group_editText, berth);
        pickOneHour(a);
        return a;
    }

    @Test
    public void parkAtAFreeBerthFromTheMainScreen() {
        String[] u = login(50);
        MainActivity main = openMain();
        click(main, R.id.park_view);
        FastParkActivityLoc fast = open(nextStarted());
        assertEquals("大型车", text(fast, R.id.right_tx));
        String berth = ParkFixture.berth(true);
        typeBerth(fast, R.id.group_editText, berth);
        pickOneHour(fast);
        waitForPrice(fast, 50);
        click(fast, R.id.park_btn);
        ParkToApplyActivity apply = open(nextStarted());
        assertEquals(berth, text(apply, R.id.tx_berth));
        // One hour, as set by pickOneHour.
        assertEquals("1.0小时", text(apply, R.id.tx_time));
        // The price is read from the confirm screen with 元 removed, so the balance check follows
        // whatever the screen showed.
        double price = Double.parseDouble(text(apply, R.id.tx_money).replace("元", ""));
        click(apply, R.id.park_btn);
        Intent done = nextStarted();
        assertEquals(ParkApplySuccessActivity.class.getName(), done.getComponent().getClassName());
        ParkApplySuccessActivity success = open(done);
        assertEquals(berth, text(success, R.id.textView_berthcode));
        assertEquals("小型车", text(success, R.id.textView_car_type));
        // The server balance fell by the shown price, within 0.001.
        assertEquals(50 - price, ParkFixture.balance(u[0]), 0.001);
        // the main screen, told by the broadcast, fetches the state again: it now holds the parking
        MainActivity.parkState = null;
        runParkStateService();
        assertTrue(MainActivity.parkState.hasTemp());
        // The state holds the berth code without its first two characters.
        assertEquals(berth.substring(2), MainActivity.parkState.BerthCode);
    }

    @Test
    public void berthMustBeEightFreeCharactersAndPaidFor() {
        login(50);
        FastParkActivityLoc a = open(new Intent(RuntimeEnvironment.getApplication(), FastParkActivityLoc.class));
        typeBerth(a, R.id.group_editText, ParkFixture.berth(true).substring(0, 7));
        // The button is not clickable with seven characters; the click is still sent and must
        // produce the eight-digit prompt.
        assertFalse(a.findViewById(R.id.park_btn).isClickable());
        click(a, R.id.park_btn);
        waitForToast("请输入8位数的泊位编号");

        // berth(false) gives a berth the server rejects as invalid.
        FastParkActivityLoc taken = fastPark(ParkFixture.berth(false));
        waitForPrice(taken, 50);
        click(taken, R.id.park_btn);
        waitForToast("请输入有效的泊位号");

        // A second account with a balance of 1 replaces the session, so the parking price is not
        // covered.
        login(1);
        FastParkActivityLoc poor = fastPark(ParkFixture.berth(true));
        waitForPrice(poor, 1);
        assertEquals(View.VISIBLE, poor.findViewById(R.id.tx_to_recharge).getVisibility());
        click(poor, R.id.park_btn);
        assertEquals("您的余额不足，是否充值", dialogText(R.id.prompt_text));
        // Confirming the recharge prompt starts RechargeActivity with continuePay set to 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_sub).performClick();
        Intent recharge = nextStarted();
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals(1, recharge.getIntExtra("continuePay", 0));
    }

    @Test
    public void arrearsBlockANewParking() {
        String[] u = login(50);
        ParkFixture.addArrears(u[0], "津B123456", 6);
        // Opens the confirm screen directly with berth, hours and price extras, skipping the
        // fast-park screen; the berth extra's key is benth.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParkToApplyActivity.class)
                .putExtra("benth", ParkFixture.berth(true)).putExtra("time", "1.0").putExtra("price", "4.0");
        ParkToApplyActivity apply = open(intent);
        click(apply, R.id.park_btn);
        waitForToast("当前有欠费待补缴订单,无法停车,请先补缴欠费");
        // The refusal leaves the balance untouched.
        assertEquals(50, ParkFixture.balance(u[0]), 0.001);
    }

    /** Opens the next-day screen from the main screen while parked and asks for two hours. */
    static ParkAddTimeActivity addTime() {
        MainActivity main = openMain();
        click(main, R.id.add_time_view);
        return twoHours(open(nextStarted()));
    }

    static ParkAddTimeActivity twoHours(final ParkAddTimeActivity a) {
        View timer = a.findViewById(R.id.order_hourTime);
        // Waits for layout, so the picker's width is known.
        waitFor(() -> timer.getWidth() > 0);
        float left = 10 * a.getResources().getDisplayMetrics().density;
        // Inside a 10 dp margin on each side, the tap lands one sixth of the way along the track.
        // For example, at density 1 and a width of 600 px, x = 10 + 580 / 6 ≈ 106.7 px.
        float x = left + (timer.getWidth() - 2 * left) / 6f;
        touch(timer, x, x);
        // the price shown and the balance read (else the pay button would offer a recharge)
        waitFor(() -> a.findViewById(R.id.buy_time_view).getVisibility() == View.VISIBLE
                && text(a, R.id.order_account_money).startsWith("账户余额"));
        return a;
    }

    @Test
    public void nextDayTimeTakesTheSixCharacterBerthOfAUserNotParked() {
        login(50);
        MainActivity main = openMain();
        click(main, R.id.add_time_view);
        ParkAddTimeActivity a = open(nextStarted());
        // Pressed with no berth typed, the button must ask for a six-digit code.
        click(a, R.id.order_park_btn);
        waitForToast("请输入六位数的泊位编号");
        // The six-character form is the berth without its first two characters.
        typeBerth(a, R.id.order_group_editText, ParkFixture.berth(true).substring(2));
        twoHours(a);
        click(a, R.id.order_park_btn);
        // Waits for the password dialog, recognised by its pw_tx field.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pw_tx) != null);
        payWith("123456");
        assertEquals(ParkOrderSuccessActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    static void payWith(String pw) {
        // Fills the latest dialog's password field and presses OK; the dialog must already be
        // showing.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.pw_tx)).setText(pw);
        d.findViewById(R.id.ok_btn).performClick();
    }

    @Test
    public void buyNextDayTimeThenCancelIt() {
        String[] u = login(50);
        // Puts the account into a parking, so the add-time screen has one to extend.
        ParkFixture.park(u[0], 600);
        ParkAddTimeActivity a = addTime();
        // The price is read from the screen before paying, for the balance check after payment.
        double price = Double.parseDouble(text(a, R.id.order_park_money));
        click(a, R.id.order_park_btn);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pw_tx) != null);
        payWith("123456");
        ParkOrderSuccessActivity order = open(nextStarted());
        assertEquals(50 - price, ParkFixture.balance(u[0]), 0.001);
        waitFor(() -> order.findViewById(R.id.order_scrollView).getVisibility() == View.VISIBLE);
        assertEquals(FormatUtils.formatMoney(price + ""), text(order, R.id.order_pay_money));
        // The booked window is two hours, 07:30 to 09:30.
        assertTrue(text(order, R.id.order_detail_time).endsWith("07:30-09:30"));

        click(order, R.id.order_cancel_btn);
        // Confirms the cancellation in the prompt; the order screen then finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_sub).performClick();
        waitFor(order::isFinishing);
        // Cancelling refunds the full price, so the balance is back to 50.
        assertEquals(50, ParkFixture.balance(u[0]), 0.001);
    }

    @Test
    public void wrongPayPasswordCountsDownToALock() {
        String[] u = login(50);
        ParkFixture.park(u[0], 600);
        ParkAddTimeActivity a = addTime();
        click(a, R.id.order_park_btn);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pw_tx) != null);
        payWith("654321");
        // One wrong password leaves nine tries.
        waitFor(() -> "支付密码不正确，您还有9次输入机会！".equals(dialogText(R.id.prompt_text)));
        // Sets the account's error count on the server to 9, so the next wrong entry locks the
        // payment password without eight more attempts.
        ParkFixture.setPayErrors(u[0], 9);
        click(a, R.id.order_park_btn);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pw_tx) != null);
        payWith("654321");
        waitFor(() -> "支付密码已被锁定，建议您找回支付密码！".equals(dialogText(R.id.prompt_text)));
        // Neither failed payment charged the account.
        assertEquals(50, ParkFixture.balance(u[0]), 0.001);
    }
}
