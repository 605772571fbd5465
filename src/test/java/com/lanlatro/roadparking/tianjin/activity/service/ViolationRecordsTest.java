/*
 * Opens ViolationRecordsActivity and checks that its info text holds exactly one ClickableSpan,
 * and that clicking it starts an ACTION_VIEW Intent, which is how the link reaches a browser.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J56: the violation records info opens the portal link in a browser. */
@RunWith(RobolectricTestRunner.class)
public class ViolationRecordsTest {
    @Test
    public void linkOpensInBrowser() {
        ViolationRecordsActivity activity = TestApp.open(ViolationRecordsActivity.class);
        TextView text = activity.findViewById(R.id.voince_text);
        assertTrue(text.getText().toString().contains("若您需要查询违章信息，请登录网站进行查询。"));
        // The link is a span inside the text rather than a separate view, so it is found by
        // scanning the Spanned over the text's whole length.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(text);
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }
}
