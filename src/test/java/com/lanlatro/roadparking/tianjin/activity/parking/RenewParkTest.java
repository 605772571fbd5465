/*
 * Renews a road-side parking from start to finish. It seeds an account with a balance of 30 and a
 * parking at a berth, logs in through the real login screen, and opens FastParkActivityLoc with
 * type 1. It then fills the berth boxes, picks the large vehicle, drags the duration picker one
 * step and waits for a quote. It pays through ParkToApplyActivity and checks the renewed record,
 * and that the fixture balance fell by exactly the quoted price. The server is started once for
 * the class.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.TestApp;
import com.lanlatro.roadparking.tianjin.activity.LoginActivity;
import com.lanlatro.roadparking.tianjin.http.model.ResPark;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ParkFixture;
import server.RestSetup;

import static org.junit.Assert.assertEquals;

/** J55: renew the current road-side parking (FastParkActivityLoc type=1). */
@RunWith(RobolectricTestRunner.class)
public class RenewParkTest {
    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    /** Drags the duration picker one step on, as a finger would. */
    private static void dragOneStep(View picker) {
        // Converts a 45 dp drag into pixels, e.g. 67.5 px at density 1.5. The finger moves left
        // from x 200 by that much, and all three events share one timestamp.
        float step = 45 * picker.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 10, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200 - step, 10, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200 - step, 10, 0));
    }

    @Test
    public void renewAddsTimeToTheCurrentParking() {
        String id = RestSetup.account("13900150055", 30);
        String berth = RestSetup.park(id, "301");
        LoginActivity login = TestApp.open(LoginActivity.class);
        TestApp.type(login, R.id.login_name, "13900150055");
        TestApp.type(login, R.id.login_pw, TestApp.PASSWORD);
        TestApp.click(login, R.id.login_btn);
        // Opens whatever activity the login button started, so the login flow completes before the
        // renew screen is opened.
        TestApp.open(TestApp.nextStarted());
        FastParkActivityLoc renew = TestApp.open(new Intent(RuntimeEnvironment.getApplication(), FastParkActivityLoc.class).putExtra("type", 1));
        assertEquals("续费", ((TextView) renew.findViewById(R.id.head_title)).getText().toString());
        ViewGroup boxes = renew.findViewById(R.id.group_editText);
        // The berth code is split into single characters, one per child box of group_editText, in
        // order. A three-character code fills the first three boxes.
        for (int i = 0; i < berth.length(); i++) ((TextView) boxes.getChildAt(i)).setText(berth.substring(i, i + 1));
        TestApp.click(renew, R.id.right_linear); // 大车
        dragOneStep(renew.findViewById(R.id.hourTime));
        TextView price = renew.findViewById(R.id.tx_money_need_pay);
        // Pay is pressed only once a nonzero price is quoted and the account balance reads 30.00.
        // Both values come back from the server, so pressing earlier could quote nothing.
        TestApp.waitFor(() -> !"0.00".equals(price.getText().toString())
                && "30.00".equals(((TextView) renew.findViewById(R.id.tx_money_user_own)).getText().toString()));

        TestApp.click(renew, R.id.park_btn);
        ParkToApplyActivity apply = TestApp.open(TestApp.nextStarted());
        TestApp.click(apply, R.id.park_btn);
        Intent success = TestApp.nextStarted();
        assertEquals(ParkApplySuccessActivity.class.getName(), success.getComponent().getClassName());
        ResPark renewed = (ResPark) success.getSerializableExtra("data");
        assertEquals(berth, renewed.BerthCode);
        assertEquals("90", renewed.times);
        // charged what the screen quoted
        assertEquals(30 - Double.parseDouble(price.getText().toString()), ParkFixture.balance(id), 0.001);
    }
}
