/*
 * Searches road sections on the section search screen: first the initial list, then a filter by
 * district and area chosen from a popup with two lists, then a keyword search. Each step is
 * checked by the section names the list shows. names reads only RoadInfo items from the adapter,
 * and every step waits through TestApp.waitFor because the replies arrive asynchronously.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.TestApp;
import com.lanlatro.roadparking.tianjin.http.model.ResRoadList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** J52: road sections by district and area (older ApiRequest for the districts), then by keyword. */
@RunWith(RobolectricTestRunner.class)
public class BenthSearchTest {
    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items of any other type in the adapter are skipped, so only section rows are
            // counted.
            if (adapter.getItem(i) instanceof ResRoadList.RoadInfo) names.add(((ResRoadList.RoadInfo) adapter.getItem(i)).SectionName);
        }
        return names;
    }

    @Test
    public void searchByAreaThenByKeyword() {
        BenthSearchViewActivity activity = TestApp.open(BenthSearchViewActivity.class);
        ListView list = activity.findViewById(R.id.search_listview);
        TestApp.waitFor(() -> names(list).size() == 7);

        TestApp.click(activity, R.id.radio_button0);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView cantons = popup.findViewById(R.id.popup_list_view1);
        ListView areas = popup.findViewById(R.id.popup_list_view2);
        TestApp.waitFor(() -> cantons.getAdapter().getCount() == 4);
        // Picking the first of the four districts fills the area list. That list's adapter can
        // still be null until then, hence the null check below.
        cantons.performItemClick(null, 0, 0);
        TestApp.waitFor(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == 3);
        areas.performItemClick(null, 0, 0);
        // The first area narrows the list to two sections.
        TestApp.waitFor(() -> names(list).equals(Arrays.asList("南京路", "营口道")));

        TestApp.type(activity, R.id.search_edit, "重庆");
        TestApp.click(activity, R.id.search_btn);
        TestApp.waitFor(() -> names(list).equals(Arrays.asList("重庆道")));
    }
}
