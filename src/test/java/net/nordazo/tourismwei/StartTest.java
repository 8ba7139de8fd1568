/*
 * Tests how StartActivity picks between the first-launch guide and the later splash, using the
 * "is_first" value in the "Tourism" shared preferences. On first launch the guide pager and a
 * privacy popup show, and leaving the guide stores "1". With "1" already stored, the splash counts
 * down on the main looper, which the tests advance with ShadowLooper, and it opens HomeActivity
 * either at the end or when tapped.
 */
package net.nordazo.tourismwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import net.nordazo.tourismwei.activity.AboutUsActivity;
import net.nordazo.tourismwei.activity.HomeActivity;
import net.nordazo.tourismwei.activity.StartActivity;

/** The start (guide, privacy popup, splash countdown). */
public class StartTest extends AppTest {

    /**
     * Mode 0 is private mode, and the file name has to match the one StartActivity reads and
     * writes.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Tourism", 0);
    }

    /**
     * Finds a view by its resource name, so the tests can use layout ids as strings. The generic
     * return type lets callers assign the result without a cast.
     */
    private static <T extends View> T view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    /**
     * The popup most recently recorded by the shadow application; it is null until the screen
     * shows one.
     */
    private static PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void firstLaunchShowsGuideAndPrivacyPopupThenNextOpensHome() throws Exception {
        // No "is_first" value is stored yet, so this counts as a first launch.
        StartActivity start = open(StartActivity.class, new Intent());
        assertEquals(View.VISIBLE, view(start, "fl_first").getVisibility());
        assertEquals(View.GONE, view(start, "tv_time").getVisibility());
        ViewPager pager = view(start, "vp_start");
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(texts(pager).containsAll(java.util.Arrays.asList("智慧旅游", "畅游亳州")));

        // the privacy popup comes from /Info/channel (channel 40) and links to the two agreement pages
        waitFor(() -> popup() != null && popup().isShowing());
        View content = popup().getContentView();
        assertTrue(texts(content).contains("《隐私政策》"));
        content.findViewById(R.id.tv_privacy).performClick();
        Intent privacy = started(start);
        assertEquals(AboutUsActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("隐私政策", privacy.getStringExtra("name"));
        content.findViewById(R.id.tv_register).performClick();
        assertEquals("注册协议", started(start).getStringExtra("name"));
        content.findViewById(R.id.fl_cancel).performClick();
        // The cancel area only closes the popup; the guide stays open.
        assertFalse(popup().isShowing());

        // "next" shows only on the second page and leaves the guide for good
        assertEquals(View.GONE, view(start, "tv_next").getVisibility());
        // The second and last page of the two-page guide is the one that shows "next".
        pager.setCurrentItem(1);
        TextView next = view(start, "tv_next");
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        assertEquals(HomeActivity.class.getName(), started(start).getComponent().getClassName());
        assertTrue(start.isFinishing());
        // "1" marks the guide as seen; the default of "0" stands for a value never written.
        assertEquals("1", prefs().getString("is_first", "0"));
    }

    @Test
    public void laterLaunchCountsDownOverSplashThenOpensHome() throws Exception {
        // commit writes synchronously, so the screen opened on the next line already reads "1".
        prefs().edit().putString("is_first", "1").commit();
        StartActivity start = open(StartActivity.class, new Intent());
        assertEquals(View.GONE, view(start, "fl_first").getVisibility());
        assertEquals(View.VISIBLE, view(start, "iv_bg").getVisibility());
        TextView time = view(start, "tv_time");
        waitFor(() -> time.getText().toString().endsWith("秒"));
        // Nothing has started while the countdown is still running.
        assertNull(started(start));
        // Advancing the main looper by three seconds lets the countdown finish.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(HomeActivity.class.getName(), started(start).getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void tappingTheCountdownSkipsIt() throws Exception {
        prefs().edit().putString("is_first", "1").commit();
        StartActivity start = open(StartActivity.class, new Intent());
        TextView time = view(start, "tv_time");
        waitFor(() -> time.getText().length() > 0);
        view(start, "ll_time").performClick();
        assertEquals(HomeActivity.class.getName(), started(start).getComponent().getClassName());
        // the countdown was cancelled: it starts no second HomeActivity
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(started(start));
    }
}
