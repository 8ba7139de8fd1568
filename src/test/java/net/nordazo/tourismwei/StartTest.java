package net.nordazo.tourismwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.nordazo.tourismwei.activity.AboutUsActivity;
import net.nordazo.tourismwei.activity.HomeActivity;
import net.nordazo.tourismwei.activity.StartActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.utils.NoProgressPostUtil;
import net.nordazo.tourismwei.utils.PostUtil;

/** The start (guide, privacy popup, splash countdown) and the HTTP helpers against the stand-in back end. */
public class StartTest extends AppTest {

    private final String api = Common.apiUri;

    @After
    public void restoreAddress() {
        Common.apiUri = api;
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Tourism", 0);
    }

    private static <T extends View> T view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    private static PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void firstLaunchShowsGuideAndPrivacyPopupThenNextOpensHome() throws Exception {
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
        assertFalse(popup().isShowing());

        // "next" shows only on the second page and leaves the guide for good
        assertEquals(View.GONE, view(start, "tv_next").getVisibility());
        pager.setCurrentItem(1);
        TextView next = view(start, "tv_next");
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        assertEquals(HomeActivity.class.getName(), started(start).getComponent().getClassName());
        assertTrue(start.isFinishing());
        assertEquals("1", prefs().getString("is_first", "0"));
    }

    @Test
    public void laterLaunchCountsDownOverSplashThenOpensHome() throws Exception {
        prefs().edit().putString("is_first", "1").commit();
        StartActivity start = open(StartActivity.class, new Intent());
        assertEquals(View.GONE, view(start, "fl_first").getVisibility());
        assertEquals(View.VISIBLE, view(start, "iv_bg").getVisibility());
        TextView time = view(start, "tv_time");
        waitFor(() -> time.getText().toString().endsWith("秒"));
        assertNull(started(start));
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

    /** What a helper handed to its callback. */
    private static final class Answer implements HttpCallback {
        volatile Integer code;
        volatile String text;
        volatile boolean ok;

        @Override
        public void onHttpSuccess(int backCode, String data, String url) {
            ok = true;
            text = data;
            code = backCode;
        }

        @Override
        public void onHttpError(int backCode, int respCode, String desc) {
            text = desc;
            code = backCode;
        }
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void getHandsTheBodyOrTheFailureToTheCallback() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Answer found = new Answer();
        new NoProgressGetUtil(a, found).Get("/Info/channel", map("channel", "40"));
        waitFor(() -> found.code != null);
        assertTrue(found.ok);
        assertEquals(200, (int) found.code);
        assertTrue(found.text.contains("隐私政策") && !found.text.contains("城市指南"));

        Answer missing = new Answer();
        new NoProgressGetUtil(a, missing).Get("/Index/noSuchPath", null);
        waitFor(() -> missing.code != null);
        assertFalse(missing.ok);
        assertEquals(404, (int) missing.code);
        assertEquals("服务器错误(404)", missing.text);

        Common.apiUri = "http://127.0.0.1:1";
        Answer down = new Answer();
        new NoProgressGetUtil(a, down).Get("/Info/channel", null);
        waitFor(() -> down.code != null);
        assertFalse(down.ok);
        assertEquals(-1, (int) down.code);
        assertEquals("网络连接失败,请检查网络!", down.text);
    }

    @Test
    public void postSendsFormFieldsAndPostUtilShowsWaitDialogUntilTheAnswer() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Answer refused = new Answer();
        new NoProgressPostUtil(a, refused).Post("/Member/login", map("phone", "13800000001", "password", "wrong"));
        waitFor(() -> refused.code != null);
        assertTrue(refused.ok);
        assertTrue(refused.text.contains("\"status\":0"));

        Answer login = new Answer();
        new PostUtil(a, login).Post("/Member/login", map("phone", "13800000001", "password", "123456"));
        Dialog wait = ShadowDialog.getLatestDialog();
        assertNotNull(wait);
        assertTrue(wait.isShowing());
        waitFor(() -> login.code != null);
        assertTrue(login.text.contains("\"status\":1"));
        assertFalse(wait.isShowing());

        Common.apiUri = "no address";
        Answer bad = new Answer();
        new PostUtil(a, bad).Post("/Member/login", map());
        assertFalse(bad.ok);
        assertEquals(-1, (int) bad.code);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
