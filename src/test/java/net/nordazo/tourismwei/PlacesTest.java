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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import net.nordazo.tourismwei.activity.FoodDetailsActivity;
import net.nordazo.tourismwei.activity.FoodListActivity;
import net.nordazo.tourismwei.activity.FoodMapActivity;
import net.nordazo.tourismwei.activity.MapShowActivity;
import net.nordazo.tourismwei.utils.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Issue 9: food, traffic, places to go, toilets, voice guide, trip preferences, one point on a map, location. */
public class PlacesTest extends AppTest {

    /** This machine's stand-in position (the location client's default), in Bozhou's old town. */
    static final double LAT = 33.8446, LNG = 115.7786;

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
        return (T) a.findViewById(id);
    }

    static void type(EditText e, String text) {
        e.setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static PopupWindow popup() {
        return ShadowApplication.getInstance().getLatestPopupWindow();
    }

    /** Taps row pos of a list as a person would. */
    static void row(ListView list, int pos) {
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    /** Taps the row of a popup's list (id lv_choice) that shows the text. */
    static void choose(PopupWindow popup, String text) {
        ListView list = popup.getContentView().findViewById(R.id.lv_choice);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                row(list, i);
                return;
            }
        }
        throw new AssertionError(text + " not in " + texts(popup.getContentView()));
    }

    /** Pulls the list up past the footer, which asks for the next page. */
    static void pullUp(View refresh) {
        long t = SystemClock.uptimeMillis();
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
        tapAt(mapView, p.x, p.y - 10);
    }

    static void tapAt(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static List<Marker> markers(AMap map) {
        return map.getMapScreenMarkers();
    }

    static String name(ListView list, int pos) {
        return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.tv_name)).getText().toString();
    }

    // ---- food ----

    @Test
    public void foodListFiltersSearchAndDetails() throws Exception {
        FoodListActivity a = open(FoodListActivity.class, new Intent());
        ListView list = v(a, R.id.lv_list);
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
        assertTrue(((TextView) v(d, R.id.tv_distance)).getText().toString().matches("距您\\d+\\.\\d公里"));
        v(d, R.id.ll_phone).performClick();
        Intent dial = started(d);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0558-5560003", dial.getDataString());
        v(d, R.id.ll_address).performClick();
        Intent map = started(d);
        assertEquals(MapShowActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("food", map.getStringExtra("ty"));
        assertEquals("33.8500", map.getStringExtra("lat"));
    }
}
