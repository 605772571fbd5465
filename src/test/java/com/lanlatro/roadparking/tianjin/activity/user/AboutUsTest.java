/*
 * Opens the About Us screen and checks that the hotline row starts an ACTION_DIAL Intent and the
 * website row an ACTION_VIEW Intent, each with the expected URI.
 */
package com.lanlatro.roadparking.tianjin.activity.user;

import android.content.Intent;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {
    @Test
    public void j39_hotlineDialsAndWebsiteOpensInTheBrowser() {
        AboutUsSetActivity activity = TestApp.open(AboutUsSetActivity.class);
        TestApp.click(activity, R.id.linear_telephone);
        // getNextStartedActivity removes the Intent it returns. The second call, after the next
        // click, therefore reads the website Intent and not the dial one.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:00000", dial.getDataString());
        TestApp.click(activity, R.id.linear_portal_website);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.parking-portal.example", view.getDataString());
    }
}
