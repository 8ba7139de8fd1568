/*
 * Robolectric tests for the food, traffic, leisure, toilet, voice guide, trip preference,
 * single-point map and location screens, with static helpers that act on views the way a user
 * would. Before each test, here sets Common's shared position, page size and location permission,
 * so distance texts and paging start from fixed values even after a test changes them. The helpers
 * find views by id, tap list rows through their adapters, choose popup rows by text, drag lists
 * past their footer and tap the map at a marker's screen point. Map assertions count markers and
 * compare the info-window marker; screen changes are checked through the intents each screen
 * starts.
 */
package net.nordazo.tourismwei;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import net.nordazo.tourismwei.activity.DiyActivity;
import net.nordazo.tourismwei.activity.FoodDetailsActivity;
import net.nordazo.tourismwei.activity.FoodListActivity;
import net.nordazo.tourismwei.activity.FoodMapActivity;
import net.nordazo.tourismwei.activity.FunActivity;
import net.nordazo.tourismwei.activity.LineActivity;
import net.nordazo.tourismwei.activity.MapShowActivity;
import net.nordazo.tourismwei.activity.SportActivity;
import net.nordazo.tourismwei.activity.SportDetailsActivity;
import net.nordazo.tourismwei.activity.ToiletActivity;
import net.nordazo.tourismwei.activity.TrafficActivity;
import net.nordazo.tourismwei.activity.TrafficDetailsActivity;
import net.nordazo.tourismwei.activity.VoiceActivity;
import net.nordazo.tourismwei.activity.VoiceDetailsActivity;
import net.nordazo.tourismwei.utils.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Food, traffic, places to go, toilets, voice guide, trip preferences, one point on a map, location. */
public class PlacesTest extends AppTest {

    /** This machine's stand-in position (the location client's default), in Bozhou's old town. */
    static final double LAT = 33.8446, LNG = 115.7786;

    /**
     * Common's fields are static and shared by every screen, so they are set again before each
     * test; page size "10" lets all 4 food places come back in one page.
     */
    @Before
    public void here() {
        Common.lat = LAT;
        Common.lng = LNG;
        Common.pagesize = "10";
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    // ---- helpers (also used by RouteTest) ----

    @SuppressWarnings("unchecked")
    static <T extends View> T v(Activity a, int id) {
        // The cast is unchecked; asking for the wrong view type fails with a ClassCastException
        // where the result is assigned.
        return (T) a.findViewById(id);
    }

    /**
     * Only sets the text; the tests then wait for the list to change without pressing any button,
     * so these screens search as the text changes.
     */
    static void type(EditText e, String text) {
        e.setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps row pos of a list as a person would. */
    static void row(ListView list, int pos) {
        // getView with a null convert view builds a fresh row, and pos is passed as both position
        // and id, so listeners reading either get the same value.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    /** Taps the row of a popup's list (id lv_choice) that shows the text. */
    static void choose(PopupWindow popup, String text) {
        // Rows are matched by any text they contain; the first match is tapped, and with no match
        // the error lists every text the popup shows.
        ListView list = popup.getContentView().findViewById(R.id.lv_choice);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                row(list, i);
                return;
            }
        }
        throw new AssertionError(text + " not in " + texts(popup.getContentView()));
    }

    /** Scrolls to the end of the list, then pulls it up past the footer, which asks for the next page. */
    static void pullUp(View refresh) {
        // The first child is the scrolling content; it scrolls 500 px at a time, at most 50 times
        // (25000 px), stopping as soon as it can go no further.
        View content = ((android.view.ViewGroup) refresh).getChildAt(0);
        for (int i = 0; i < 50 && content.canScrollVertically(1); i++) {
            content.scrollBy(0, 500);
        }
        long t = SystemClock.uptimeMillis();
        // The drag starts 10 px above the bottom centre; density turns dp into pixels, so at
        // density 2 each of the five moves is 120 px and the release comes 300 dp (600 px) up.
        float x = refresh.getWidth() / 2f, y = refresh.getHeight() - 10;
        float density = refresh.getResources().getDisplayMetrics().density;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60 * density, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 300 * density, 0));
    }

    /** Taps the map view where the marker is drawn. */
    static void tap(MapView mapView, Marker marker) {
        Point p = mapView.getMap().getProjection().toScreenLocation(marker.getPosition());
        // Aims 10 px above the projected position so the tap hits the marker icon drawn above its
        // anchor.
        tapAt(mapView, p.x, p.y - 10);
    }

    static void tapAt(View view, float x, float y) {
        // Down and up 50 ms apart at the same point, with no movement, is read as a tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static List<Marker> markers(AMap map) {
        return map.getMapScreenMarkers();
    }

    static String name(ListView list, int pos) {
        // Builds a fresh row for the position and reads its tv_name text.
        return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.tv_name)).getText().toString();
    }

    // ---- food ----

    @Test
    public void foodListFiltersSearchAndDetails() throws Exception {
        FoodListActivity a = open(FoodListActivity.class, new Intent());
        ListView list = v(a, R.id.lv_list);
        // With page size 10 all 4 places load in one answer; the first row is 老亳州牛肉馍.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("老亳州牛肉馍", name(list, 0));

        // type: 清真美食 from the dictionary
        v(a, R.id.ll_type).performClick();
        waitFor(() -> popup() != null && popup().isShowing());
        choose(popup(), "清真美食");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("回民撒汤馆", name(list, 0));
        assertEquals("清真美食", ((TextView) v(a, R.id.tv_type)).getText().toString());

        // the popup's clear button, then area 涡阳县 and a keyword
        v(a, R.id.ll_type).performClick();
        waitFor(() -> popup() != null && popup().isShowing());
        popup().getContentView().findViewById(R.id.tv_choice).performClick();
        waitFor(() -> list.getAdapter().getCount() == 4);
        v(a, R.id.ll_area).performClick();
        waitFor(() -> popup() != null && popup().isShowing());
        choose(popup(), "谯城区");
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The keyword narrows the area's 2 places to 1 without a search button.
        type(v(a, R.id.et_search), "药膳");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("华佗养生药膳坊", name(list, 0));

        row(list, 0);
        Intent details = started(a);
        assertEquals(FoodDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("3", details.getStringExtra("id"));

        FoodDetailsActivity d = open(FoodDetailsActivity.class, details);
        TextView tvName = v(d, R.id.tv_name);
        waitFor(() -> "华佗养生药膳坊".equals(tvName.getText().toString()));
        assertEquals("亳州市谯城区药都路8号", ((TextView) v(d, R.id.tv_address)).getText().toString());
        // The distance is formatted with exactly one decimal, as 距您N.N公里, and depends on the
        // position set in here.
        assertTrue(((TextView) v(d, R.id.tv_distance)).getText().toString().matches("距您\\d+\\.\\d公里"));
        v(d, R.id.ll_phone).performClick();
        Intent dial = started(d);
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // involved.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0558-5560003", dial.getDataString());
        v(d, R.id.ll_address).performClick();
        Intent map = started(d);
        assertEquals(MapShowActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("food", map.getStringExtra("ty"));
        // The map screen receives the latitude as a string with four decimals.
        assertEquals("33.8500", map.getStringExtra("lat"));
    }
    @Test
    public void foodPagingAndOfflineCache() throws Exception {
        // A page size of 2 splits the 4 places into two pages.
        Common.pagesize = "2";
        FoodListActivity a = open(FoodListActivity.class, new Intent());
        ListView list = v(a, R.id.lv_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Pulling past the footer requests page 2, which is appended: 2 + 2 = 4 rows, the last
        // being 回民撒汤馆.
        pullUp(v(a, R.id.sr_fresh));
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("回民撒汤馆", name(list, 3));

        // Without a network the screen shows the last answer it kept, page 2 here.
        Shadows.shadowOf((android.net.ConnectivityManager) a.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        FoodListActivity offline = open(FoodListActivity.class, new Intent());
        ListView cached = v(offline, R.id.lv_list);
        // Asserted at once without waitFor: with no network the new screen fills the list from
        // what it kept, and that holds only the 2 rows of page 2.
        assertEquals(2, cached.getAdapter().getCount());
        assertEquals("华佗养生药膳坊", name(cached, 0));
    }

    @Test
    public void foodMapMarkersOpenDetails() throws Exception {
        FoodListActivity list = open(FoodListActivity.class, new Intent());
        v(list, R.id.ll_get_address).performClick();
        Intent intent = started(list);
        assertEquals(FoodMapActivity.class.getName(), intent.getComponent().getClassName());
        FoodMapActivity a = open(FoodMapActivity.class, intent);
        MapView mapView = v(a, R.id.mv_map);
        AMap map = mapView.getMap();
        // Five markers: the 4 food places plus the own position.
        waitFor(() -> markers(map).size() == 5);
        Marker food = null;
        for (Marker m : markers(map)) {
            // Place markers carry their FoodListInfo as the marker object; the own-position marker
            // has none and is skipped.
            if (m.getObject() != null && "3".equals(((net.nordazo.tourismwei.model.FoodListInfo) m.getObject()).getId())) {
                food = m;
            }
        }
        tap(mapView, food);
        assertTrue(map.getInfoWindowMarker() == food);
        assertTrue(texts(mapView).contains("华佗养生药膳坊"));
        // the own-position marker is not a place: tapping it opens nothing
        tapAt(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f - 10);
        assertTrue(map.getInfoWindowMarker() == food);
        TextView button = mapView.findViewById(R.id.btn_confirm);
        assertEquals("详情", button.getText().toString());
        button.performClick();
        Intent details = started(a);
        assertEquals(FoodDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("3", details.getStringExtra("id"));
        // A tap in the corner, away from every marker, closes the open info window.
        tapAt(mapView, 5, 5);
        assertFalse(map.getInfoWindowMarker() == food);
    }

    @Test
    public void onePointOnAMapHandsTheRouteToAMapApp() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapShowActivity.class)
                .putExtra("lat", "33.8500").putExtra("lng", "115.7850").putExtra("name", "华佗养生药膳坊")
                .putExtra("address", "亳州市谯城区药都路8号").putExtra("ty", "food");
        MapShowActivity a = open(MapShowActivity.class, intent);
        assertEquals("华佗养生药膳坊", ((TextView) v(a, R.id.tv_title_name)).getText().toString());
        MapView mapView = v(a, R.id.mv_map);
        // A single marker for the one point; this screen adds no own-position marker.
        assertEquals(1, markers(mapView.getMap()).size());
        tap(mapView, markers(mapView.getMap()).get(0));
        assertTrue(texts(mapView).contains("亳州市谯城区药都路8号"));
        mapView.findViewById(R.id.btn_confirm).performClick();
        choose(popup(), "高德地图");
        // With no app of that package installed, the screen only shows a toast and starts nothing.
        assertEquals("请先安装高德地图", toast());
        assertNull(started(a));

        // Installing a bare package with that name on the shadow package manager is enough for the
        // screen's check to pass.
        android.content.pm.PackageInfo gaode = new android.content.pm.PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        Shadows.shadowOf(a.getPackageManager()).installPackage(gaode);
        mapView.findViewById(R.id.btn_confirm).performClick();
        choose(popup(), "高德地图");
        Intent nav = started(a);
        assertEquals("com.autonavi.minimap", nav.getPackage());
        // The coordinates are written without trailing zeros: "33.8500" and "115.7850" become
        // 33.85 and 115.785.
        assertTrue(nav.getDataString(), nav.getDataString().contains("dlat=33.85&dlon=115.785"));
    }
    // ---- traffic, places to go ----

    @Test
    public void trafficSearchAndDetails() throws Exception {
        TrafficActivity a = open(TrafficActivity.class, new Intent());
        ListView list = v(a, R.id.lv_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        type(v(a, R.id.et_search), "高铁");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("亳州南站", name(list, 0));
        row(list, 0);
        TrafficDetailsActivity d = open(TrafficDetailsActivity.class, started(a));
        waitFor(() -> "亳州南站".equals(((TextView) v(d, R.id.tv_name)).getText().toString()));
        assertEquals("06:30-22:30", ((TextView) v(d, R.id.tv_time)).getText().toString());
        assertTrue(((TextView) v(d, R.id.tv_distance)).getText().toString().startsWith("距您"));
        v(d, R.id.ll_address).performClick();
        Intent map = started(d);
        assertEquals("traffic", map.getStringExtra("ty"));
        assertEquals("33.8030", map.getStringExtra("lat"));

        // nothing matches: the empty view shows
        type(v(a, R.id.et_search), "机场");
        // The search for 机场 matches nothing, so the list is emptied and ll_no_data is shown.
        waitFor(() -> v(a, R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void placesToGoByCategory() throws Exception {
        FunActivity fun = open(FunActivity.class, new Intent());
        ListView all = v(fun, R.id.lv_list);
        // The unfiltered list holds 4 places before the keyword narrows it to 1.
        waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 4);
        type(v(fun, R.id.et_search), "植物");
        waitFor(() -> all.getAdapter().getCount() == 1);
        assertEquals("亳州植物园", name(all, 0));

        v(fun, R.id.ll_movie).performClick();
        // The category button starts the shared SportActivity with the category name, which also
        // becomes its title.
        Intent intent = started(fun);
        assertEquals("电影院", intent.getStringExtra("name"));
        SportActivity movies = open(SportActivity.class, intent);
        assertEquals("电影院", ((TextView) v(movies, R.id.tv_title_name)).getText().toString());
        ListView list = v(movies, R.id.lv_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("万达影城", name(list, 0));
        row(list, 0);
        SportDetailsActivity d = open(SportDetailsActivity.class, started(movies));
        waitFor(() -> "万达影城".equals(((TextView) v(d, R.id.tv_name)).getText().toString()));
        assertEquals("10:00-24:00", ((TextView) v(d, R.id.tv_time)).getText().toString());
        v(d, R.id.ll_address).performClick();
        assertEquals("fun", started(d).getStringExtra("ty"));
    }

    // ---- toilets ----

    @Test
    public void toiletsNearbyOnTheMapAndInTheList() throws Exception {
        ToiletActivity a = open(ToiletActivity.class, new Intent());
        MapView mapView = v(a, R.id.mv_map);
        TextView nearest = v(a, R.id.tv_name);
        // Two toilet markers, and the one nearest the position set in here is shown first.
        waitFor(() -> markers(mapView.getMap()).size() == 2);
        waitFor(() -> "运兵道停车场公厕".equals(nearest.getText().toString()));
        // Inside Bozhou no warning dialog appears, unlike the test below.
        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());

        v(a, R.id.ll_list).performClick();
        waitFor(() -> popup() != null && popup().isShowing());
        PopupWindow pop = popup();
        ListView rows = pop.getContentView().findViewById(R.id.lv_choice);
        assertEquals(2, rows.getAdapter().getCount());
        type(pop.getContentView().findViewById(R.id.et_search), "花戏楼");
        waitFor(() -> rows.getAdapter().getCount() == 1);
        // Choosing a row closes the popup, makes that toilet current and moves the camera to its
        // latitude, 33.8708.
        row(rows, 0);
        assertFalse(pop.isShowing());
        assertEquals("花戏楼游客中心公厕", nearest.getText().toString());
        assertEquals(33.8708, mapView.getMap().getCameraPosition().target.latitude, 1e-6);
        answersDelivered();
        // The info window holds the toilet's grade, keeper and address once the pending answers
        // are delivered.
        assertTrue(texts(mapView).containsAll(java.util.Arrays.asList("AAA", "张师傅", "咸宁街游客中心旁")));

        android.content.pm.PackageInfo baidu = new android.content.pm.PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        Shadows.shadowOf(a.getPackageManager()).installPackage(baidu);
        mapView.findViewById(R.id.tv_address).performClick();
        choose(popup(), "百度地图");
        Intent nav = started(a);
        assertEquals("com.baidu.BaiduMap", nav.getPackage());
        // The navigation data carries the chosen toilet's coordinates as latlng:33.8708,115.7785.
        assertTrue(nav.getDataString(), nav.getDataString().contains("latlng:33.8708,115.7785"));

        v(a, R.id.ll_location).performClick();
        // The location button moves the camera back to the own position set in here.
        assertEquals(LAT, mapView.getMap().getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void toiletsWarnOutsideBozhou() throws Exception {
        // The tourism.city property makes the screen treat the device as being in 合肥; finally
        // clears it so later tests see Bozhou again.
        System.setProperty("tourism.city", "合肥");
        try {
            ToiletActivity a = open(ToiletActivity.class, new Intent());
            waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("此功能仅支持在亳州区域使用", Shadows.shadowOf(
                    org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // The warning does not stop the screen: the nearest toilet is still filled in behind
            // the dialog.
            assertEquals("运兵道停车场公厕", ((TextView) v(a, R.id.tv_name)).getText().toString());
        } finally {
            System.clearProperty("tourism.city");
        }
    }

    // ---- voice guide ----

    @Test
    public void voiceGuidePlaysAPoint() throws Exception {
        VoiceActivity a = open(VoiceActivity.class, new Intent());
        ListView spots = v(a, R.id.lv_list);
        waitFor(() -> spots.getAdapter() != null && spots.getAdapter().getCount() == 3);
        // Each spot row shows its name and how many guide points it has.
        assertTrue(texts(spots.getAdapter().getView(0, null, spots)).containsAll(java.util.Arrays.asList("花戏楼", "2个讲解点")));
        type(v(a, R.id.et_search), "运兵道");
        waitFor(() -> spots.getAdapter().getCount() == 1);
        // Clearing the search text restores all 3 spots.
        type(v(a, R.id.et_search), "");
        waitFor(() -> spots.getAdapter().getCount() == 3);
        row(spots, 0);
        Intent intent = started(a);
        assertEquals("1", intent.getStringExtra("id"));

        // ShadowMediaPlayer plays only data sources it has media info for, so both points' files
        // are registered first with a 60000 ms length and no preparation delay.
        for (String mp3 : new String[]{"uploads/voice/1.mp3", "uploads/voice/2.mp3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Common.imgUri + mp3), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        VoiceDetailsActivity d = open(VoiceDetailsActivity.class, intent);
        MapView mapView = v(d, R.id.mv_map);
        TextView point = v(d, R.id.tv_name);
        waitFor(() -> markers(mapView.getMap()).size() == 2);
        assertEquals("花戏楼戏台", point.getText().toString());

        v(d, R.id.ll_list).performClick();
        waitFor(() -> popup() != null && popup().isShowing());
        ListView rows = popup().getContentView().findViewById(R.id.lv_choice);
        assertEquals("山门砖雕", name(rows, 1));
        row(rows, 1);
        assertEquals("山门砖雕", point.getText().toString());
        // A point that starts playing switches the play button to the pause picture.
        waitFor(() -> icon(v(d, R.id.iv_play)) == R.mipmap.voice_pause);

        // the picture pauses and resumes the point
        v(d, R.id.iv_pic).performClick();
        assertEquals(R.mipmap.voice_play, icon(v(d, R.id.iv_play)));
        v(d, R.id.iv_pic).performClick();
        assertEquals(R.mipmap.voice_pause, icon(v(d, R.id.iv_play)));
    }

    @Test
    public void voicePointWithoutAudioIsRefused() throws Exception {
        VoiceDetailsActivity d = open(VoiceDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VoiceDetailsActivity.class).putExtra("id", "3"));
        MapView mapView = v(d, R.id.mv_map);
        // Spot 3 has a single point; tapping its marker selects it, and since no media info is
        // registered for its file the player fails, leaving a toast and no play picture.
        waitFor(() -> markers(mapView.getMap()).size() == 1);
        tap(mapView, markers(mapView.getMap()).get(0));
        assertEquals("华佗像", ((TextView) v(d, R.id.tv_name)).getText().toString());
        assertEquals("文件异常,播放失败!", toast());
        assertEquals(0, icon(v(d, R.id.iv_play)));
    }

    /** The picture resource an image view shows, 0 for none. */
    static int icon(android.widget.ImageView view) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so pictures are
        // compared by resource id.
        return view.getDrawable() == null ? 0 : Shadows.shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    // ---- trip preferences ----

    @Test
    public void tripPreferencesPickRoutes() throws Exception {
        DiyActivity a = open(DiyActivity.class, new Intent());
        v(a, R.id.rl_type).performClick();
        choose(popup(), "跟团游");
        v(a, R.id.rl_day).performClick();
        choose(popup(), "2天");
        assertEquals("跟团游", ((TextView) v(a, R.id.tv_type)).getText().toString());
        v(a, R.id.btn_confirm).performClick();
        Intent intent = started(a);
        // Choosing 跟团游 is sent as custom_type "2" and 2天 as custom_stay "2"; a preference left
        // unchosen is not sent at all.
        assertEquals("2", intent.getStringExtra("custom_type"));
        assertEquals("2", intent.getStringExtra("custom_stay"));
        assertNull(intent.getStringExtra("custom_gender"));
        LineActivity lines = open(LineActivity.class, intent);
        ListView list = v(lines, R.id.lv_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("涡阳老子故里亲子游", name(list, 0));

        // no choice made: every route
        DiyActivity none = open(DiyActivity.class, new Intent());
        v(none, R.id.btn_confirm).performClick();
        LineActivity every = open(LineActivity.class, started(none));
        ListView all = v(every, R.id.lv_list);
        // Without any choice all 4 routes are listed.
        waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 4);
    }

    // ---- location ----

    @Test
    public void listsSendTheLocationFixOnceItArrives() throws Exception {
        // Zeroing the position makes the list start without a fix.
        Common.lat = 0;
        Common.lng = 0;
        FoodListActivity a = open(FoodListActivity.class, new Intent());
        ListView list = v(a, R.id.lv_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // the screen's own location client sets Common's position; the next request sends it
        waitFor(() -> Common.lat == LAT && Common.lng == LNG);
        v(a, R.id.ll_distance).performClick();
        choose(popup(), "3km以内");
        // The 3 km filter now uses that position and leaves only 华佗养生药膳坊, and the filter label
        // reads 3km.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("华佗养生药膳坊", name(list, 0));
        assertEquals("3km", ((TextView) v(a, R.id.tv_distance)).getText().toString());
    }
}
