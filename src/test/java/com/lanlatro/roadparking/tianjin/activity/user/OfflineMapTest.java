/*
 * Robolectric tests for the offline city-map screen: start, pause, resume, delete, and refusal
 * without external storage. Progress is followed through saved(), the percentage kept in
 * UserSession. This lets the tests wait on the background download without reading the UI. The
 * screen's labels are then checked against that stored value. The first test reaches the screen
 * from MainActivity's fourth tab, and the others open OfflineMapActivity directly.
 */
package com.lanlatro.roadparking.tianjin.activity.user;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.TestApp;
import com.lanlatro.roadparking.tianjin.activity.MainActivity;
import com.lanlatro.roadparking.tianjin.user.UserSession;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J17: download, pause and delete the offline city map. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapTest {
    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Before
    public void sdCard() {
        // Every test starts with external storage mounted, because the screen will not download
        // without it. The SD-card test overrides this state itself.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static String text(OfflineMapActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int saved() {
        // The download percentage as stored in UserSession, which the screen saves as the download
        // runs and restores on the next visit.
        return new UserSession(RuntimeEnvironment.getApplication()).getDownloadProgress();
    }

    /** "我的" tab → "离线地图". */
    static OfflineMapActivity openFromMyTab() {
        // The static MainActivity.nearFragment is cleared before opening, because static fields
        // outlive each activity and test.
        MainActivity.nearFragment = null;
        MainActivity main = TestApp.open(MainActivity.class);
        TestApp.click(main, R.id.tab4);
        // Runs the main looper's pending tasks, so that the tab switch completes and offline_item
        // exists before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        TestApp.click(main, R.id.offline_item);
        return TestApp.open(TestApp.nextStarted());
    }

    @Test
    public void j17_downloadsPausesAndDeletesTheCityMap() {
        OfflineMapActivity page = openFromMyTab();
        assertEquals("天津市离线地图已下载0%..", text(page, R.id.progress_details));
        TestApp.click(page, R.id.start_btn);
        TestApp.waitForToast("开始下载离线地图");
        assertEquals("暂停", text(page, R.id.start_btn));
        // The wait is for at least 30 rather than an exact value, because the download moves
        // forward in steps in the background.
        TestApp.waitFor(() -> saved() >= 30);
        TestApp.click(page, R.id.start_btn);
        TestApp.waitForToast("暂停下载离线地图");
        assertEquals("继续", text(page, R.id.start_btn));
        // After a pause, the stored percentage is what both progress labels show.
        int kept = saved();
        assertEquals(kept + "%", text(page, R.id.progress_num_tx));
        assertEquals("天津市离线地图已下载" + kept + "%..", text(page, R.id.progress_details));

        TestApp.click(page, R.id.button_delete);
        // prompt_sub is the confirm button of the delete dialog. Deleting resets the stored
        // progress to 0 and the buttons to their starting state.
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_sub).performClick();
        TestApp.waitForToast("您已删除离线地图");
        assertEquals(0, saved());
        assertEquals("0%", text(page, R.id.progress_num_tx));
        assertEquals("开始", text(page, R.id.start_btn));
    }

    @Test
    public void progressIsKeptAcrossVisitsAndAFullDownloadEndsTheButtons() {
        ActivityController<OfflineMapActivity> first = Robolectric.buildActivity(OfflineMapActivity.class).setup();
        TestApp.click(first.get(), R.id.start_btn);
        TestApp.waitFor(() -> saved() >= 20);
        first.pause().stop().destroy(); // leaving the screen pauses the download
        int kept = saved();
        // Runs any pending work. An unchanged value afterwards shows that the download really
        // stopped when the screen was destroyed.
        TestApp.settle();
        assertEquals(kept, saved());
        OfflineMapActivity again = TestApp.open(OfflineMapActivity.class);
        assertEquals(kept + "%", text(again, R.id.progress_num_tx));

        TestApp.click(again, R.id.start_btn);
        // A resumed download continues from the kept percentage to 100.
        TestApp.waitFor(() -> saved() == 100);
        assertEquals("天津市离线地图已经下载完毕..", text(again, R.id.progress_details));
        // At 100 the start button is hidden and remove_view is shown in its place.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.start_btn).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.remove_view).getVisibility());
        TestApp.click(again, R.id.button_update);
        assertEquals("您的地图数据已是最新!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.prompt_text)).getText().toString());
    }

    @Test
    public void withoutAnSdCardNothingStarts() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        OfflineMapActivity page = TestApp.open(OfflineMapActivity.class);
        TestApp.click(page, R.id.start_btn);
        // Without mounted storage, the click only shows a toast. The button keeps its start label
        // and nothing is saved.
        TestApp.waitForToast("请检查SD卡是否可用!");
        assertEquals("开始", text(page, R.id.start_btn));
        assertEquals(0, saved());
    }
}
