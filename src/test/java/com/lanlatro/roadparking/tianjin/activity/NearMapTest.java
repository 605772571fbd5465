/*
 * Exercises the map tab's nearby-parking search through MainActivity's nearFragment, with a GPS
 * fix simulated on the LocationManager shadow and seeded places at known coordinates. mapTab opens
 * the main screen on its second tab. Tests wait for a marker to appear, call the fragment's marker
 * and info-window callbacks directly, then follow the started Intents to the list, detail, route
 * and search screens. MainActivity.nearFragment and ParkNearViewFragmentSearch.lastLocation are
 * static and outlive a test, so both are cleared before each; the server is started once for the
 * class.
 */
package com.lanlatro.roadparking.tianjin.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.TestApp;
import com.lanlatro.roadparking.tianjin.activity.near.AddressListLoadActivity;
import com.lanlatro.roadparking.tianjin.activity.near.RouteGuideActivity;
import com.lanlatro.roadparking.tianjin.activity.near.SearchAcitivity;
import com.lanlatro.roadparking.tianjin.activity.near.SimpleAddressActivity;
import com.lanlatro.roadparking.tianjin.activity.parking.BenthDetailsLoadActivity;
import com.lanlatro.roadparking.tianjin.activity.parking.MapViewActivity;
import com.lanlatro.roadparking.tianjin.activity.parking.ParkDetailsLoadActivity;
import com.lanlatro.roadparking.tianjin.http.model.SearchResultEntity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10-J16: parking near me on the map, as a list, a section's and a car park's detail, route, navigation, place search. */
@RunWith(RobolectricTestRunner.class)
public class NearMapTest {
    // Seeded places (stubs/server/seed.json): road sections, car parks, an outlet.
    static final LatLng NANJING_RD = new LatLng(39.1222, 117.2051), DAGU_RD = new LatLng(39.1249, 117.2102),
            GULOU_ST = new LatLng(39.1411, 117.1805), YOUYI_RD = new LatLng(39.0853, 117.2071),
            LOT_P01 = new LatLng(39.1242, 117.2018), LOT_P02 = new LatLng(39.1135, 117.196), LOT_P03 = new LatLng(39.136, 117.209),
            OUTLET_O01 = new LatLng(39.1229, 117.2042);

    /**
     * Once for the class; each test's searches go to it.
     */
    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Before
    public void freshProcess() {
        // A new app process: no map tab and no fix kept from an earlier test.
        MainActivity.nearFragment = null;
        // Cleared so the no-location test can show that nothing was stored.
        ParkNearViewFragmentSearch.lastLocation = null;
    }

    /** The main screen's map tab, the phone's GPS giving this point (or none when null). */
    static MainActivity mapTab(LatLng gps) {
        // With null, neither permission nor fix is given, so the app has no location.
        if (gps != null) {
            // Granted before the fix so the app is allowed to read it.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(gps.latitude);
            fix.setLongitude(gps.longitude);
            fix.setTime(System.currentTimeMillis());
            LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
            shadowOf(manager).simulateLocation(fix);
        }
        // The fix is in place before the screen opens and asks for a location.
        MainActivity main = TestApp.open(MainActivity.class);
        TestApp.click(main, R.id.tab2);
        // Runs pending main-thread work so the tab's fragment is attached before the caller uses
        // nearFragment.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static AMap map(MainActivity main) {
        return ((MapView) main.findViewById(R.id.main_radio)).getMap();
    }

    /** The distinct places marked on the map. */
    static Set<LatLng> marked(MainActivity main) {
        // Markers at the same place count once; insertion order is kept.
        Set<LatLng> places = new LinkedHashSet<>();
        for (Marker m : map(main).getMapScreenMarkers()) places.add(m.getPosition());
        return places;
    }

    static Marker marker(MainActivity main, LatLng at) {
        // The first marker at exactly this position, or null while the search reply has not
        // arrived.
        for (Marker m : map(main).getMapScreenMarkers()) if (m.getPosition().equals(at)) return m;
        return null;
    }

    /** Taps a marker as the map SDK joins it: marker click, then the info window it shows. */
    static View tap(MainActivity main, LatLng at) {
        Marker m = marker(main, at);
        // The info window returned is the view the user would see above the marker.
        MainActivity.nearFragment.onMarkerClick(m);
        return MainActivity.nearFragment.getInfoWindow(m);
    }

    /** The map near the seeded Nanjing Road, its results shown; then taps a marker's info window. */
    static Intent openFromMap(LatLng at) {
        // A fix close to Nanjing Road, so all the seeded places near it are found.
        MainActivity main = mapTab(new LatLng(39.1225, 117.2045));
        TestApp.waitFor(() -> marker(main, at) != null);
        tap(main, at);
        // Clicking the info window starts the place's detail screen.
        MainActivity.nearFragment.onInfoWindowClick(marker(main, at));
        return TestApp.nextStarted();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void j10_findsRoadBerthsCarParksAndOutletsNearMe() {
        MainActivity main = mapTab(new LatLng(39.1225, 117.2045));
        TestApp.waitFor(() -> marker(main, NANJING_RD) != null);
        assertEquals("您所在位置: ", text(main, R.id.map_localtion));
        // The list button shows only once results exist; the test with nothing near finds it
        // hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.head_list_btn_cp).getVisibility());
        View info = tap(main, NANJING_RD);
        assertEquals("南京路", text(info, R.id.textcache));
        // Only the count of eight is fixed; free berths change when other tests park there.
        assertTrue(text(info, R.id.free_park).matches("空车位:\\d"));
        assertEquals("总车位:8", text(info, R.id.total_park));
        assertEquals("滨江道地下停车场", text(tap(main, LOT_P01), R.id.textcache));

        ViewGroup tabs = main.findViewById(R.id.tl_6);
        tabs.getChildAt(2).performClick(); // 停车楼
        // The car-park tab leaves two markers, P01 and P02; P03 is out of range.
        assertEquals(2, marked(main).size());
        tabs.getChildAt(3).performClick(); // 充值网点
        assertEquals(1, marked(main).size());
        assertEquals("和平区停车服务网点", text(tap(main, OUTLET_O01), R.id.textcache));
        tabs.getChildAt(1).performClick(); // 路边
        tap(main, NANJING_RD);
        MainActivity.nearFragment.onInfoWindowClick(marker(main, NANJING_RD));
        Intent detail = TestApp.nextStarted();
        assertEquals(BenthDetailsLoadActivity.class.getName(), detail.getComponent().getClassName());
        // 20 marks a road section's detail; a car park's is 21, as in j11.
        assertEquals(20, detail.getIntExtra("INTENT_FLAG_DETAIL_TYPE", 0));
    }

    @Test
    public void j11_listsTheSameResults() {
        MainActivity main = mapTab(new LatLng(39.1225, 117.2045));
        TestApp.waitFor(() -> marker(main, NANJING_RD) != null);
        TestApp.click(main, R.id.head_list_btn_cp);
        AddressListLoadActivity list = TestApp.open(TestApp.nextStarted());
        ExpandableListView groups = list.findViewById(R.id.stop_explistview);
        // Car parks 2, road sections 4 and outlets 1 add up to the 7 places marked in the 1500 m
        // test.
        assertEquals(3, groups.getExpandableListAdapter().getGroupCount());
        assertEquals(2, groups.getExpandableListAdapter().getChildrenCount(0)); // 停车场
        assertEquals(4, groups.getExpandableListAdapter().getChildrenCount(1)); // 路边泊位
        assertEquals(1, groups.getExpandableListAdapter().getChildrenCount(2)); // 充值网点
        // The listener is called directly for group 0, child 0: the first car park.
        list.childClickListener.onChildClick(groups, null, 0, 0, 0);
        Intent lot = TestApp.nextStarted();
        assertEquals(ParkDetailsLoadActivity.class.getName(), lot.getComponent().getClassName());
        assertEquals(21, lot.getIntExtra("INTENT_FLAG_DETAIL_TYPE", 0));
    }

    @Test
    public void j12_showsARoadSectionsBerthsAndTariff() {
        BenthDetailsLoadActivity detail = TestApp.open(openFromMap(NANJING_RD));
        assertEquals("南京路", text(detail, R.id.head_title));
        // Free berths, then the eight in all.
        assertTrue(text(detail, R.id.benth_null_total_load).matches("\\d /8"));
        assertEquals("全日停车", text(detail, R.id.benth_type_load));
        assertEquals("2元半小时", text(detail, R.id.tv_charge_sun_time));
        assertEquals("5元一次", text(detail, R.id.tv_charge_tonight_time));
        // The big-car button switches the first tariff line to the big-car rate.
        TestApp.click(detail, R.id.benth_big_car_charege);
        assertEquals("4元半小时", text(detail, R.id.tv_charge_sun_time));
    }

    @Test
    public void j13_showsACarParksFeesEntrancesAndAddressMap() {
        ParkDetailsLoadActivity detail = TestApp.open(openFromMap(LOT_P01));
        assertEquals("滨江道地下停车场", text(detail, R.id.head_title));
        RecyclerView fees = detail.findViewById(R.id.rv_detail);
        TestApp.waitFor(() -> fees.getAdapter() != null && fees.getAdapter().getItemCount() > 0);
        // These 35 free of 200 are also what gives P01 the blue "less" marker.
        assertEquals("200", text(detail, R.id.tx_berth_total));
        assertEquals("35", text(detail, R.id.tx_berth_empty));
        TestApp.click(detail, R.id.rl_detail_park_lot_about);
        Intent address = TestApp.nextStarted();
        assertEquals(SimpleAddressActivity.class.getName(), address.getComponent().getClassName());
        assertEquals("距离：<1KM", address.getStringExtra("distance"));
        SimpleAddressActivity page = TestApp.open(address);
        assertEquals("滨江道地下停车场", text(page, R.id.head_title));
    }

    @Test
    public void j14_plansADrivingRouteAndReadsItsSteps() {
        BenthDetailsLoadActivity detail = TestApp.open(openFromMap(NANJING_RD));
        TestApp.click(detail, R.id.benth_delookmap);
        MapViewActivity route = TestApp.open(TestApp.nextStarted());
        // The route is planned from the fix to Nanjing Road, and a toast reports its total length.
        TestApp.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("路线总长:0.06"));
        TestApp.click(route, R.id.road_details_btn);
        RouteGuideActivity guide = TestApp.open(TestApp.nextStarted());
        ListView steps = guide.findViewById(R.id.listview);
        assertEquals(1, steps.getAdapter().getCount());
        // The short route has a single step, the arrival.
        assertTrue(steps.getAdapter().getItem(0).toString().contains("到达终点"));
    }

    @Test
    public void j15_navigationOpensTheAMapDownloadPageWithoutTheApp() {
        BenthDetailsLoadActivity detail = TestApp.open(openFromMap(NANJING_RD));
        TestApp.click(detail, R.id.benth_destartnavegation);
        // The web-page Intent has no component, and TestApp.nextStarted skips those, so it is read
        // from the shadow directly.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().contains("amap.com"));
    }

    @Test
    public void j16_searchesAPlaceKeepsItAndRecentresTheMap() {
        MainActivity main = mapTab(new LatLng(39.1225, 117.2045));
        TestApp.waitFor(() -> marker(main, NANJING_RD) != null);
        TestApp.click(main, R.id.rlay_search);
        SearchAcitivity search = TestApp.open(TestApp.nextStarted());
        // Typing alone starts the search; there is no search button.
        TestApp.type(search, R.id.et_search, "鼓楼");
        ListView results = search.findViewById(R.id.lv_search);
        TestApp.waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0
                && ((SearchResultEntity) results.getAdapter().getItem(0)).ploname.equals("鼓楼"));
        // Picking a result finishes the search screen, and the map recentres on it.
        results.performItemClick(null, 0, 0);
        assertTrue(search.isFinishing());
        TestApp.waitFor(() -> marker(main, GULOU_ST) != null);
        // Within 0.001 of GULOU_ST's 39.1411.
        assertEquals(39.141, map(main).getCameraPosition().target.latitude, 1e-3);

        // The choice is kept as a recent search, shown when the search screen opens again.
        SearchAcitivity again = TestApp.open(SearchAcitivity.class);
        ListView recent = again.findViewById(R.id.lv_search);
        // The place just chosen heads the recent list.
        assertEquals("鼓楼", ((SearchResultEntity) recent.getAdapter().getItem(0)).ploname);
        // A search that finds nothing leaves the recent list shown, and a tap still picks from it.
        TestApp.type(again, R.id.et_search, "zzzz");
        // Lets the empty reply arrive before the tap.
        TestApp.settle();
        recent.performItemClick(null, 0, 0);
        assertTrue(again.isFinishing());
    }

    @Test
    public void onlyPlacesWithin1500mAreMarkedByVacancy() {
        MainActivity main = mapTab(new LatLng(39.1225, 117.2045));
        TestApp.waitFor(() -> marker(main, NANJING_RD) != null);
        // Seven places: 2 car parks, 4 road sections and 1 outlet, as the list screen shows.
        Set<LatLng> places = marked(main);
        assertTrue(places.contains(DAGU_RD) && places.contains(LOT_P02));
        assertFalse(places.contains(GULOU_ST) || places.contains(LOT_P03) || places.contains(YOUYI_RD));
        assertEquals(7, places.size());
        // a road section by its vacant berths of 8 (other tests may park there): none full, under half less, else more
        int vacant = Integer.parseInt(text(tap(main, NANJING_RD), R.id.free_park).substring(4));
        // Traced with 8 berths: 0 free is full, 3 free gives 6 < 8 so less, 4 free gives 8, not
        // under 8, so more.
        int road = vacant == 0 ? R.drawable.icon_marka_yellow_full : vacant * 2 < 8 ? R.drawable.icon_marka_yellow_less : R.drawable.icon_marka_yellow_more;
        assertEquals(BitmapDescriptorFactory.fromResource(road), marker(main, NANJING_RD).getOptions().getIcon());
        // a full car park blue "full"; 35 of 200 free blue "less"
        assertEquals(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka_blue_full), marker(main, LOT_P02).getOptions().getIcon());
        assertEquals(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka_blue_less), marker(main, LOT_P01).getOptions().getIcon());
        assertEquals(BitmapDescriptorFactory.fromResource(R.drawable.icon_recharge), marker(main, OUTLET_O01).getOptions().getIcon());
    }

    @Test
    public void movingTheMapPast1500mSearchesAgain() {
        // Nothing seeded lies within range of this point.
        MainActivity main = mapTab(new LatLng(39.0, 117.5)); // nothing seeded near
        TestApp.settle();
        assertTrue(marked(main).isEmpty());
        assertFalse(main.findViewById(R.id.head_list_btn_cp).getVisibility() == View.VISIBLE);

        // Moving the camera stands for the user dragging it. Nanjing Road is far beyond 1500 m
        // from the start, so a new search runs.
        map(main).moveCamera(CameraUpdateFactory.newLatLngZoom(NANJING_RD, 16)); // the user drags the map
        TestApp.waitFor(() -> marker(main, DAGU_RD) != null);
        // About 1400 m south, under 1500 m, so no new search runs and the earlier markers stay.
        map(main).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.1096, 117.2051), 16)); // 1400 m on
        TestApp.settle();
        assertNotNull("no new search under 1500 m", marker(main, DAGU_RD));
    }

    @Test
    public void withoutALocationTheMapStaysOnTheCityAndMarksNothing() {
        // Without a fix, the locate button only shows the locating toast; nothing is marked and no
        // location is kept.
        MainActivity main = mapTab(null);
        TestApp.click(main, R.id.btn_findloction);
        TestApp.waitForToast("正在定位……");
        TestApp.settle();
        assertTrue(marked(main).isEmpty());
        assertNull(ParkNearViewFragmentSearch.lastLocation);
    }
}
