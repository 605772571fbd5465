/*
 * Robolectric tests for the parking-record screen and the detail screen behind it. Each test logs
 * in through ParkAtBerthTest.login and seeds one record through ParkFixture. It then opens
 * StopRecordingActivity and uses list to pick the road tab or the car-park tab. It clicks the
 * first record and follows the started Intents with nextStarted and open. The assertions check the
 * extras each Intent carries and the status text the detail screen loads from the server. An
 * unpaid road record then leads on to BackPayDetailsActivity.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.TestApp;
import com.lanlatro.roadparking.tianjin.activity.parking.ParkAtBerthTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ParkFixture;

import static com.lanlatro.roadparking.tianjin.TestApp.nextStarted;
import static com.lanlatro.roadparking.tianjin.TestApp.open;
import static com.lanlatro.roadparking.tianjin.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J32 my parking records (road and car park tabs) and one record's detail. */
@RunWith(RobolectricTestRunner.class)
public class StopRecordingTest {
    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    /**
     * Returns the expandable list on ViewPager page 0 (road) or 1 (car park). It waits until the
     * pager has created a child for that page and until the list has its adapter, because both are
     * filled after the page switch. Reading them earlier would give a missing view or a null
     * adapter.
     */
    static ExpandableListView list(StopRecordingActivity a, int page) {
        ViewPager pager = a.findViewById(R.id.view_pager_stop);
        pager.setCurrentItem(page);
        waitFor(() -> pager.getChildCount() > page);
        View tab = pager.getChildAt(page);
        ExpandableListView l = tab.findViewById(R.id.stop_explistview);
        waitFor(() -> l.getExpandableListAdapter() != null);
        return l;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void roadRecordsLeadToTheDetailAndUnpaidToPaying() {
        String[] u = ParkAtBerthTest.login(50);
        String code = ParkFixture.addArrears(u[0], "津B123456", 6);
        StopRecordingActivity a = open(StopRecordingActivity.class);
        ExpandableListView road = list(a, 0);
        // Group 0 holds the records, and the one seeded record of arrears must be its only child.
        assertEquals(1, road.getExpandableListAdapter().getChildrenCount(0));
        // Flat position 1 is the first child of group 0, because position 0 is the group header.
        road.performItemClick(null, 1, 0);
        Intent detail = nextStarted();
        assertEquals(code, detail.getStringExtra("bencode"));
        assertEquals("3", detail.getStringExtra("orderStatus"));
        StopRecordOneActivity one = open(detail);
        // The detail screen fills its status from the server, so the test waits for the pay label
        // before clicking.
        waitFor(() -> "去缴费".equals(text(one, R.id.stop_parktext)));
        one.findViewById(R.id.order_status_linearLayout).performClick();
        Intent pay = nextStarted();
        assertEquals(BackPayDetailsActivity.class.getName(), pay.getComponent().getClassName());
        // The pay list carries the record code at index 1 and the amount at index 2. The 6 passed
        // to addArrears comes back as "6.00".
        assertEquals(code, pay.getStringArrayListExtra("backpaylist").get(1));
        assertEquals("6.00", pay.getStringArrayListExtra("backpaylist").get(2));
        // Tapping the status row starts the pay screen and also finishes the detail screen.
        assertTrue(one.isFinishing());
    }

    @Test
    public void carParkRecordsOpenTheirDetail() {
        String[] u = ParkAtBerthTest.login(50);
        ParkFixture.addLotBill(u[0], "津A" + u[0]);
        StopRecordingActivity a = open(StopRecordingActivity.class);
        // The car-park record is seeded for a plate built from the account's phone, so the detail
        // can be matched to it below.
        ExpandableListView lot = list(a, 1);
        lot.performItemClick(null, 1, 0);
        Intent detail = nextStarted();
        assertEquals(21, detail.getIntExtra("INTENT_FLAG_DETAIL_TYPE", 0));
        StopRecordOneActivity one = open(detail);
        waitFor(() -> "已完成".equals(text(one, R.id.stop_parktext)));
        assertEquals("津A" + u[0], text(one, R.id.tx_car_plate));
    }
}
