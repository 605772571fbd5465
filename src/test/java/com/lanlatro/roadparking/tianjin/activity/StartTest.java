/*
 * Runs the launch flow against the server started once per class. The splash leads to the guide,
 * the guide's last page leads to login, and the login button stays disabled until a full phone
 * number and a password are entered. nextStarted polls for the started Activity because the splash
 * moves on from a worker thread.
 */
package com.lanlatro.roadparking.tianjin.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.TestApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    /** The next Activity the app starts (the splash moves on from a worker thread after 1.5 s). */
    static Intent nextStarted() throws InterruptedException {
        // Polls up to 100 rounds. Each round advances the main looper by 100 ms and sleeps 50 ms
        // of real time so a worker thread can post its start, about 10 s of looper time in all
        // before it fails.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent without a component is not counted, so only an explicit Activity start is
            // returned.
            if (next != null && next.getComponent() != null) return next;
            Thread.sleep(50);
        }
        throw new AssertionError("no activity started");
    }

    @Test
    public void firstLaunchShowsGuideThenLogin() throws Exception {
        Robolectric.buildActivity(StartActivity.class).setup();
        Intent guide = nextStarted();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ViewPager pager = activity.findViewById(R.id.guide_viewpager);
        // Moves to the last guide page and idles the looper so the page change is handled before
        // the button is clicked.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.guide_activity_btn).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginNeedsAFullPhoneNumberAndPassword() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.login_name);
        EditText password = activity.findViewById(R.id.login_pw);
        password.setText("123456");
        // With only a password entered, the button must still be disabled.
        assertFalse(activity.findViewById(R.id.login_btn).isEnabled());
        phone.setText("13800138000");
        // The eleven digits are shown grouped 3-4-4, with spaces.
        assertEquals("138 0013 8000", phone.getText().toString());
        assertTrue(activity.findViewById(R.id.login_btn).isEnabled());
        TestApp.settle(); // the update check's reply lands here, not in the next test
    }
}
