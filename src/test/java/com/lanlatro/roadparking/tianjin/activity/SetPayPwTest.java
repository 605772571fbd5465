/*
 * Drives the payment-password step of registration, which gets the phone and login password as
 * extras. It checks that a mismatched pair is refused with a toast, then that a matching pair
 * opens the success screen and the same phone and login password reach the main screen.
 */
package com.lanlatro.roadparking.tianjin.activity;

import android.content.Intent;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.TestApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** J53: the older register flow with a payment password; the new account then logs in. */
@RunWith(RobolectricTestRunner.class)
public class SetPayPwTest {
    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Test
    public void registerWithPayPasswordThenLogIn() {
        SetPayPwActivity activity = TestApp.open(new Intent(RuntimeEnvironment.getApplication(), SetPayPwActivity.class)
                .putExtra("phone", "13900150053").putExtra("login_pw", "park5353"));
        TestApp.type(activity, R.id.pay_pw1, "123456");
        TestApp.type(activity, R.id.pay_pw2, "654321");
        TestApp.click(activity, R.id.finish_btn);
        TestApp.waitForToast("两次密码不一致");

        // Only the second box is retyped; the first still holds 123456, so the pair now matches.
        TestApp.type(activity, R.id.pay_pw2, "123456");
        TestApp.click(activity, R.id.finish_btn);
        assertEquals(RegisterSuccessActivity.class.getName(), TestApp.nextStartedName());

        // Logs in with the login password from the extras, not the payment password.
        LoginActivity login = TestApp.open(LoginActivity.class);
        TestApp.type(login, R.id.login_name, "13900150053");
        TestApp.type(login, R.id.login_pw, "park5353");
        TestApp.click(login, R.id.login_btn);
        assertEquals(MainActivity.class.getName(), TestApp.nextStartedName());
    }
}
