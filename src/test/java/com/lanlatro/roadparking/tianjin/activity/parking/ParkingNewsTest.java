/*
 * Drives the parking news list against the test server. It opens the list screen, waits for rows
 * to arrive, asks for more and checks that nothing is added, then checks the first article's
 * title. Tapping that row must start WebViewActivity with the article's url and title, captured
 * through TestApp.nextStarted.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.TestApp;
import com.lanlatro.roadparking.tianjin.activity.user.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ParkingNewsTest {
    @Before
    public void server() {
        TestApp.startServer();
    }

    @Test
    public void j37_newsListLoadsOverHttpAndOpensAnArticle() {
        ParkingListActivity activity = TestApp.open(ParkingListActivity.class);
        final ListView list = activity.findViewById(R.id.park_listview);
        // The adapter also counts header and footer views, so this wait only shows that rows have
        // arrived; the exact news count is checked after the load-more attempt.
        TestApp.waitFor(() -> list.getAdapter().getCount() > 4);
        // one page of news: pulling for more loads nothing
        activity.onLoadMore();
        TestApp.waitForToast("没有更多数据了");
        // Exactly four news items must remain after the empty load-more. With one header and one
        // footer, the expected adapter count is 4 + 1 + 1 = 6.
        assertEquals(4 + list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
        // News rows start after the header views, so the first article is at position
        // getHeaderViewsCount(). Passing a null convertView builds a fresh row to inspect.
        android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("路内停车收费新标准说明", ((TextView) row.findViewById(R.id.consu_title)).getText().toString());
        row.findViewById(R.id.consu_relclick).performClick();
        Intent web = TestApp.nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.parking.example/news/1.html", web.getStringExtra("url"));
        assertEquals("停车资讯", web.getStringExtra("title"));
    }
}
