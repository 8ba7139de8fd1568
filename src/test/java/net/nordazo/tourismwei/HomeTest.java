/*
 * Drives the home screen and the screens it opens under Robolectric, checking what each one shows
 * and which activity each tap starts. Tests reach the home screen through home(), which waits for
 * the weather text before returning. view() resolves layout ids by name at run time. tap() pairs a
 * click with the intent it started, and opens()/cls() compare that intent's target class. fresh()
 * runs before and after every test to reset the shared location and event bus. Tests call loginAs
 * only at the point where they need it, because a login changes which tabs and entries appear.
 */
package net.nordazo.tourismwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import net.nordazo.tourismwei.activity.*;
import net.nordazo.tourismwei.fragment.*;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.video.activity.WebViewActivity;
import net.nordazo.tourismwei.video.base.UrlConstant;

import org.greenrobot.eventbus.EventBus;

/** Home, its tabs, shortcuts, cards and weather, search, pictures, the web pages and the mine tab. */
public class HomeTest extends AppTest {

    /** As in a new process: no location yet, and an event bus without the screens of earlier tests (never destroyed). */
    @Before
    @After
    public void fresh() throws Exception {
        // Zero in both fields means no fix yet. locationFixSetsCommonOnlyWhenAllowed waits for lat
        // to become non-zero, so a value left over from an earlier test would let that wait pass
        // at once.
        Common.lat = 0;
        Common.lng = 0;
        // Clearing EventBus's private static defaultInstance by reflection makes the next
        // EventBus.getDefault() build a new bus, so activities left registered by earlier tests
        // get no events. If the library renames the field, getDeclaredField throws
        // NoSuchFieldException and every test fails in setup.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * getIdentifier looks the id name up in the application package at run time. A misspelt name
     * yields id 0 and a null view instead of a compile error, and the generic result is cast
     * unchecked wherever it is assigned.
     */
    private static <T extends View> T view(View root, String id) {
        return root.findViewById(root.getResources().getIdentifier(id, "id", RuntimeEnvironment.getApplication().getPackageName()));
    }

    private static <T extends View> T view(Activity a, String id) {
        // Searching from the decor view covers the whole window, so views inside fragments
        // attached to the activity are found as well.
        return view(a.getWindow().getDecorView(), id);
    }

    private static String shown(TextView v) {
        return v.getText().toString();
    }

    /** Taps the view and returns the screen that the activity opened (null if none). */
    private static Intent tap(Activity a, View v) {
        v.performClick();
        return started(a);
    }

    private static Intent opens(Class<?> screen, Intent i) {
        // The assertion message carries both the expected and the actual class name. Returning the
        // intent lets a caller check its extras in the same expression.
        assertEquals(screen.getName(), cls(i));
        return i;
    }

    private static String cls(Intent i) {
        // Returns null both when nothing started and for an implicit intent with no component,
        // such as the ACTION_VIEW browser intent. This way a comparison against a class name fails
        // instead of throwing.
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
    }

    private static Fragment shownTab(FragmentActivity a) {
        // A fragment is skipped if it is not added, is hidden, or has no view yet. The result is
        // therefore the visible tab, or null while a switch is still under way; the waitFor loops
        // retry on that null.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getView() != null) return f;
        }
        return null;
    }

    private static HomeActivity home() throws Exception {
        HomeActivity home = open(HomeActivity.class, new Intent());
        TextView weather = view(home, "tv_weather");
        // The weather text "26℃" marks the home data as arrived. Tests that check server content
        // right after home() rely on this wait.
        waitFor(() -> shown(weather).equals("26℃"));
        return home;
    }

    private static String fetch(String url) throws Exception {
        // Reads the raw JSON straight from the back end so a test can compare it with what a
        // screen shows. Any status other than 200 fails, with the url as the message.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The "\\A" delimiter makes the Scanner return the whole stream as a single token. An
            // empty body would throw NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    private static String loaded(WebView web) {
        // This is the url the WebView was last asked to load, or null if it was never asked to
        // load one.
        return Shadows.shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void tabsSwitchSuperviseOnlyForRole2MineNeedsLoginAndBackTwiceLeaves() throws Exception {
        HomeActivity home = home();
        // No one is logged in here, so the supervise tab stays gone while the other three tabs
        // switch normally.
        assertEquals(View.GONE, view(home, "ll_supervise").getVisibility());
        assertTrue(shownTab(home) instanceof HomeFragment);
        view(home, "ll_news").performClick();
        waitFor(() -> shownTab(home) instanceof InformationFragment);
        view(home, "ll_moment").performClick();
        waitFor(() -> shownTab(home) instanceof MomentFragment);
        view(home, "ll_home").performClick();
        waitFor(() -> shownTab(home) instanceof HomeFragment);
        // logged out, the mine tab asks for a login and the home tab stays
        opens(ShowLoginActivity.class, tap(home, view(home, "ll_mine")));
        waitFor(() -> shownTab(home) instanceof HomeFragment);

        // Both presses go straight to onKeyDown with the same event. The first only shows the exit
        // hint toast and keeps the activity; the second finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出亳州旅游", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());

        // After logging in with these "2" arguments, a newly opened home screen shows the
        // supervise tab. The first screen is not reused for this check.
        loginAs("2", "123456", "2", "13800000002");
        HomeActivity supervisor = home();
        assertEquals(View.VISIBLE, view(supervisor, "ll_supervise").getVisibility());
        view(supervisor, "ll_supervise").performClick();
        waitFor(() -> shownTab(supervisor) instanceof SuperviseFragment);
    }

    @Test
    public void locationFixSetsCommonOnlyWhenAllowed() throws Exception {
        HomeActivity denied = home();
        // Home asks for fine location as it starts. The denial is then fed back by hand with
        // request code 1.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, Shadows.shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
        denied.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请打开定位权限!", ShadowToast.getTextOfLatestToast());
        // The third argument is the delta, so lat must still be exactly 0 after a denial.
        assertEquals(0, Common.lat, 0);

        // With the permission granted, a second home screen gets a fix. The expected coordinates
        // come from the tourism.lat and tourism.lng system properties, with defaults, and are
        // compared to within 1e-6.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home();
        waitFor(() -> Common.lat != 0);
        assertEquals(Double.parseDouble(System.getProperty("tourism.lat", "33.8446")), Common.lat, 1e-6);
        assertEquals(Double.parseDouble(System.getProperty("tourism.lng", "115.7786")), Common.lng, 1e-6);
    }

    @Test
    public void olderInstalledVersionIsOfferedTheDownloadWithProgress() throws Exception {
        // Setting the installed versionCode to 0 in the shadow package manager means the server's
        // version counts as newer, so opening home brings up the update dialog.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
        open(HomeActivity.class, new Intent());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog tips = ShadowDialog.getLatestDialog();
        View content = tips.getWindow().getDecorView();
        assertTrue(texts(content).contains("发现新版本，是否下载？"));
        view(content, "tv_download").performClick();
        assertFalse(tips.isShowing());
        // the whole file arrives, the progress dialog closes and installing asks for the permission
        String ask = "必须授权才能安装APK，请设置允许安装";
        // The test waits until the latest dialog holds the install-permission text. That dialog
        // appears only after the download has ended.
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(ask));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Dialog progress = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (view(d.getWindow().getDecorView(), "tv_percent") != null) progress = d;
        }
        assertEquals("100%", shown(view(progress.getWindow().getDecorView(), "tv_percent")));
        assertFalse(progress.isShowing());
    }

    @Test
    public void homeTabShowsServerContentAndCardsBannersAndPicturesOpenTheirPages() throws Exception {
        HomeActivity home = home();
        // tv_pic_num and tv_city are filled later than the weather, so the test waits for them
        // separately.
        waitFor(() -> shown(view(home, "tv_pic_num")).equals("6") && shown(view(home, "tv_city")).equals("看懂亳州的一百种方式"));
        assertEquals("老城古韵一日游", shown(view(home, "tv_recommend_lines")));

        Intent card = tap(home, view(home, "iv_city"));
        opens(HomeVideoActivity.class, card);
        assertEquals("城市指南", card.getStringExtra("name"));
        assertTrue(card.getStringExtra("url").endsWith("/h5/info/8"));
        // The card's own intent opens the page, so the test can check that the title comes from
        // name and that the web view loads exactly the url extra.
        HomeVideoActivity page = open(HomeVideoActivity.class, card);
        assertEquals("城市指南", shown(view(page, "tv_title_name")));
        assertEquals(card.getStringExtra("url"), loaded(view(page, "wv_web")));
        // Each row holds a card id, the expected name extra and the number that ends the url. For
        // example, iv_food must start HomeWebActivity named 亳州美食 with a url ending /h5/info/11.
        String[][] cards = {{"iv_recommend_lines", "推荐路线", "9"}, {"iv_travels", "游记攻略", "10"}, {"iv_food", "亳州美食", "11"}};
        for (String[] c : cards) {
            Intent i = tap(home, view(home, c[0]));
            opens(HomeWebActivity.class, i);
            assertEquals(c[1], i.getStringExtra("name"));
            assertTrue(i.getStringExtra("url").endsWith("/h5/info/" + c[2]));
        }

        // a banner with a link opens its page; one without opens its pictures
        ViewPager banner = (ViewPager) ((ViewGroup) view(home, "banner")).getChildAt(0);
        // The banner view holds its ViewPager as its first child. That pager gets an adapter only
        // once the banner data arrives, and all 3 pages are then counted.
        waitFor(() -> banner.getAdapter() != null);
        assertEquals(3, banner.getAdapter().getCount());
        Intent linked = tap(home, bannerPage(banner, 0));
        opens(HomeWebActivity.class, linked);
        assertEquals("花戏楼", linked.getStringExtra("name"));
        assertTrue(linked.getStringExtra("url").endsWith("/h5/scenic/1?member_id="));
        bannerPage(banner, 2).performClick();
        // The third banner has no link. peekNextStartedActivity waits for its start without
        // consuming it, so started() can still take the intent afterwards.
        waitFor(() -> cls(Shadows.shadowOf(home).peekNextStartedActivity()) != null);
        Intent gallery = started(home);
        // The gallery list holds that banner's two pictures as full urls built on Common.imgUri.
        // PicActivity opened with this list shows "1/2" for the first picture.
        assertEquals(Arrays.asList(Common.imgUri + "uploads/picture/5.jpg", Common.imgUri + "uploads/picture/6.jpg"),
                gallery.getStringArrayListExtra("list"));
        assertEquals("1/2", shown(view(open(PicActivity.class, gallery), "tv_indicator")));

        // the picture count opens the grid of all pictures; a tapped one opens the pager there
        PictureListActivity list = open(PictureListActivity.class, tap(home, view(home, "rl_pic")));
        RecyclerView rv = view(list, "rv_pic");
        waitFor(() -> rv.getAdapter() != null);
        assertEquals(6, rv.getAdapter().getItemCount());
        // The RecyclerView has no size in the test, so a manual measure and a 320 by 2000 layout
        // make it bind its holders. Without this, findViewHolderForAdapterPosition(3) would return
        // null.
        rv.measure(0, 0);
        rv.layout(0, 0, 320, 2000);
        Intent pic = tap(list, rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_pic));
        // pos is zero-based while the indicator counts from 1. So pos 3 shows "4/6", and
        // setCurrentItem(5) shows "6/6".
        assertEquals(3, pic.getIntExtra("pos", -1));
        PicActivity pager = open(PicActivity.class, pic);
        TextView indicator = view(pager, "tv_indicator");
        assertEquals("4/6", shown(indicator));
        ((ViewPager) view(pager, "vp_image")).setCurrentItem(5);
        assertEquals("6/6", shown(indicator));
    }

    /** The banner page at the position (pages sit side by side in the pager). */
    private static View bannerPage(ViewPager pager, int position) {
        // Without a smooth scroll, scrollX jumps to the target page at once. Measuring and laying
        // out again at the pager's current size places the pages, and the page whose left edge
        // equals scrollX is the one at that position. For example, with width 320 and no page
        // margin, position 2 gives scrollX 640, matching the child whose left is 640.
        pager.setCurrentItem(position, false);
        pager.measure(View.MeasureSpec.makeMeasureSpec(pager.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(pager.getHeight(), View.MeasureSpec.EXACTLY));
        pager.layout(pager.getLeft(), pager.getTop(), pager.getRight(), pager.getBottom());
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) return child;
        }
        throw new AssertionError("no banner page " + position);
    }

    @Test
    public void shortcutsOpenEveryFeatureScreenAndNewsNeedsLogin() throws Exception {
        HomeActivity home = home();
        // Each row pairs a shortcut id with the activity class its tap must start. The id serves
        // as the assertion message, so a failure names the shortcut.
        Object[][] shortcuts = {{"ll_ticket", ScenicSpotActivity.class}, {"ll_hotel", HotelActivity.class},
                {"ll_food", FoodListActivity.class}, {"ll_line", LineActivity.class}, {"ll_travel", TravelActivity.class},
                {"ll_voice", VoiceActivity.class}, {"ll_native", LocalActivity.class}, {"ll_toilet", ToiletActivity.class},
                {"ll_area", PanoramaActivity.class}, {"ll_fun", FunActivity.class}, {"ll_sport", SportsActivity.class},
                {"ll_traffic", TrafficActivity.class}, {"ll_search", GuideSearchActivity.class}, {"ll_diy", DiyActivity.class},
                {"rl_search", SearchActivity.class}};
        for (Object[] e : shortcuts) {
            assertEquals((String) e[0], ((Class<?>) e[1]).getName(), cls(tap(home, view(home, (String) e[0]))));
        }
        View active = view(home, "ll_active");
        // The one-element array lets the lambda keep the intent. The tap is repeated until
        // something starts, so early taps that start nothing are tolerated.
        Intent[] opened = new Intent[1];
        waitFor(() -> cls(opened[0] = tap(home, active)) != null);
        assertEquals("文体活动", opened[0].getStringExtra("name"));
        assertTrue(opened[0].getStringExtra("url").endsWith("/h5/info/19?member_id="));

        // news: login first when logged out
        opens(ShowLoginActivity.class, tap(home, view(home, "iv_news")));
        // The same news icon that sent a logged-out user to the login screen now opens
        // NewsActivity.
        loginAs("1", "123456", "1", "13800000001");
        opens(NewsActivity.class, tap(home, view(home, "iv_news")));
    }

    @Test
    public void weatherTapShowsTheInformationTabWithTheWeather() throws Exception {
        HomeActivity home = home();
        view(home, "rl_weather").performClick();
        // The information tab loads the weather on its own, so its tv_weather is awaited
        // separately from the home one.
        waitFor(() -> shownTab(home) instanceof InformationFragment);
        View info = shownTab(home).getView();
        TextView weather = view(info, "tv_weather");
        waitFor(() -> shown(weather).equals("26℃"));
        assertEquals(View.VISIBLE, view(info, "ll_weather").getVisibility());
        assertTrue(texts(info).containsAll(Arrays.asList("旅游资讯", "票价优惠")));
    }

    @Test
    public void searchShowsResultsByKindRowsOpenTheirScreensAndVoiceFailsQuietly() throws Exception {
        SearchActivity search = open(SearchActivity.class, new Intent());
        EditText field = view(search, "et_search");
        View tickets = view(search, "ll_ticket");
        field.setText("花戏楼");
        // Typing alone starts the search; no button is pressed. For this word the ticket, info and
        // hotel groups appear while food and line stay gone.
        waitFor(() -> tickets.getVisibility() == View.VISIBLE);
        ListView scenic = view(search, "lv_ticket");
        assertEquals(1, scenic.getAdapter().getCount());
        assertTrue(texts(scenic).contains("花戏楼"));
        assertEquals(View.VISIBLE, view(search, "ll_info").getVisibility());
        assertEquals(View.VISIBLE, view(search, "ll_hotel").getVisibility());
        assertEquals(View.GONE, view(search, "ll_food").getVisibility());
        assertEquals(View.GONE, view(search, "ll_line").getVisibility());

        scenic.performItemClick(scenic.getChildAt(0), 0, 0);
        // Rows carry what their screens need: the scenic row passes id "1" and the hotel row
        // passes type "2".
        assertEquals("1", opens(ScenicSpotDetailsActivity.class, started(search)).getStringExtra("id"));
        ListView hotels = view(search, "lv_hotel");
        hotels.performItemClick(hotels.getChildAt(0), 0, 0);
        assertEquals("2", opens(HotelDetailsActivity.class, started(search)).getStringExtra("type"));
        ListView news = view(search, "lv_info");
        news.performItemClick(news.getChildAt(0), 0, 0);
        opens(WebActivity.class, started(search));

        // an empty field sends nothing and keeps the results; a word nothing has hides every kind
        field.setText("");
        // An empty field sends nothing. The sleep and a waitFor that is met at once give any
        // request time to change the view before checking that the earlier results are still
        // visible.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(View.VISIBLE, tickets.getVisibility());
        field.setText("没有这个词");
        waitFor(() -> tickets.getVisibility() == View.GONE);
        assertEquals(View.GONE, view(search, "ll_info").getVisibility());

        // dictation: asks for the microphone; no speech service here, the field stays as typed
        view(search, "iv_search").performClick();
        // The microphone request is answered by hand with request code 2 and a denial, which must
        // produce the permission toast.
        assertEquals(Manifest.permission.RECORD_AUDIO, Shadows.shadowOf(search).getLastRequestedPermission().requestedPermissions[0]);
        search.onRequestPermissionsResult(2, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请打开语音权限!", ShadowToast.getTextOfLatestToast());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        view(search, "iv_search").performClick();
        // Once the permission is granted, a tap opens a dialog while the field keeps the last
        // typed word.
        Dialog voice = ShadowDialog.getLatestDialog();
        assertTrue(voice.isShowing());
        assertEquals("没有这个词", field.getText().toString());
    }

    @Test
    public void webPagesShowTheirTitleAndPageAndShareReportsNoApp() throws Exception {
        String url = Common.apiUri + "/h5/info/9";
        // The title comes from the name extra, and the web view loads the url extra unchanged.
        HomeWebActivity web = open(HomeWebActivity.class, new Intent().putExtra("url", url).putExtra("name", "推荐路线"));
        assertEquals("推荐路线", shown(view(web, "tv_title_name")));
        WebView wv = view(web, "wv_web");
        assertEquals(url, loaded(wv));
        View share = view(web, "ll_title_right");
        // The share button stays gone until the page calls toShare.
        assertEquals(View.GONE, share.getVisibility());
        // the page offers a share through its "start" JavaScript interface
        Object js = Shadows.shadowOf(wv).getJavascriptInterface("start");
        // This calls the "start" interface by reflection the way the page would, with a JSON
        // string of url, title and intro. That call makes the share button visible.
        js.getClass().getMethod("toShare", String.class).invoke(js, "{\"url\":\"" + url + "\",\"title\":\"推荐路线\",\"intro\":\"老城古韵\"}");
        assertEquals(View.VISIBLE, share.getVisibility());
        // Each row gives a share target's view id and the toast it must raise. The toast count
        // taken before each tap lets the wait notice a new toast even when its text repeats the
        // previous one.
        String[][] targets = {{"ll_weixin", "您还没有安装微信"}, {"ll_qq", "分享失败"}, {"ll_wb", "分享失败"}};
        for (String[] t : targets) {
            share.performClick();
            PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(pop.isShowing());
            int toasts = ShadowToast.shownToastCount();
            view(pop.getContentView(), t[0]).performClick();
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(t[1], ShadowToast.getTextOfLatestToast());
            assertFalse(pop.isShowing());
        }
        share.performClick();
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The browser entry starts ACTION_VIEW with the page url as its data. The intent has no
        // component, so cls() would return null for it.
        Intent browser = tap(web, view(pop.getContentView(), "ll_browser"));
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());

        // AboutUsActivity: the title picks the channel whose page it shows; another title shows none
        String[][] about = {{"关于我们", "/h5/info/22"}, {"注册协议", "/h5/info/21"}, {"隐私政策", "/h5/info/23"}};
        // Each title maps to the info page whose path must end the loaded url.
        for (String[] a : about) {
            AboutUsActivity page = open(AboutUsActivity.class, new Intent().putExtra("name", a[0]));
            assertEquals(a[0], shown(view(page, "tv_title_name")));
            WebView w = view(page, "wv_web");
            waitFor(() -> loaded(w) != null);
            assertTrue(loaded(w).endsWith(a[1]));
        }
        AboutUsActivity none = open(AboutUsActivity.class, new Intent().putExtra("name", "别的"));
        // For an unknown title, the sleep and the waitFor that is met at once give a late load
        // time to appear before the test asserts that nothing was loaded.
        Thread.sleep(300);
        waitFor(() -> true);
        assertNull(loaded(view(none, "wv_web")));

        WebViewActivity detail = open(WebViewActivity.class, new Intent());
        assertEquals("详情", shown(view(detail, "tv_title_name")));
        // Without extras, WebViewActivity shows the 详情 title and loads one fixed page under
        // UrlConstant.H5_URL.
        assertEquals(UrlConstant.H5_URL + "index_wx.php/H5/view", loaded(view(detail, "wv_web")));
        PanoramaActivity panorama = open(PanoramaActivity.class, new Intent());
        assertTrue(loaded(view(panorama, "wv_start")).startsWith(Common.apiUri + "/tour/"));
        view(panorama, "tv_quit").performClick();
        assertTrue(panorama.isFinishing());
        SportsActivity sports = open(SportsActivity.class, new Intent());
        assertTrue(loaded(view(sports, "wv_start")).startsWith(Common.apiUri + "/web/sport/"));
    }

    @Test
    public void mineTabShowsTheMemberAndOpensEachEntry() throws Exception {
        loginAs("1", "123456", "1", "13800000001");
        HomeActivity home = home();
        View mine = mineOf(home);
        waitFor(() -> shown(view(mine, "tv_name")).equals("旅行者小李"));
        // The member is fetched directly from the API. follow and fans must appear there as quoted
        // strings equal to the numbers the mine tab shows.
        String member = fetch(Common.apiUri + "/Ucenter/getMember?member_id=1");
        assertTrue(member.contains("\"follow\":\"" + shown(view(mine, "tv_concern_num")) + "\""));
        assertTrue(member.contains("\"fans\":\"" + shown(view(mine, "tv_fans_num")) + "\""));
        // news_role "1" reports its own cases
        assertEquals(View.VISIBLE, view(mine, "ll_report").getVisibility());

        Object[][] entries = {{"ll_concern", MyConcernActivity.class}, {"ll_fans", MyFansActivity.class},
                {"tv_homepage", PersonalPageActivity.class}, {"ll_love", MyFavoriteActivity.class},
                {"ll_history", MyHistoryActivity.class}, {"ll_complain", MyActiveActivity.class},
                {"ll_report", MyReportActivity.class}, {"rl_ticket", ScenicOrderListActivity.class},
                {"rl_hotel", HotelOrderListActivity.class}, {"rl_line", LineOrderListActivity.class},
                {"rl_local", LocalOrderListActivity.class}, {"ll_shopping_cart", ShoppingCartActivity.class},
                {"ll_news", NewsActivity.class}, {"ll_setting", SettingActivity.class}, {"iv_header", PicActivity.class}};
        for (Object[] e : entries) {
            Intent i = tap(home, view(mine, (String) e[0]));
            assertEquals((String) e[0], ((Class<?>) e[1]).getName(), cls(i));
            // Only these three entries pass the member id, which is "1" for this login.
            if (((String) e[0]).matches("ll_concern|ll_fans|tv_homepage")) assertEquals("1", i.getStringExtra("id"));
        }

        // a member without a news role has no reports entry
        loginAs("3", "123456", "1", "13800000003");
        // A different member is logged in and a new home screen is opened, so the mine tab
        // reflects that member.
        View other = mineOf(home());
        waitFor(() -> shown(view(other, "tv_name")).equals("花间游客"));
        assertEquals(View.GONE, view(other, "ll_report").getVisibility());
    }

    private static View mineOf(HomeActivity home) throws Exception {
        // mineOf only works while logged in. When logged out, the mine tab opens
        // ShowLoginActivity, home stays shown, and the wait for MineFragment fails.
        view(home, "ll_mine").performClick();
        waitFor(() -> shownTab(home) instanceof MineFragment);
        return shownTab(home).getView();
    }
}
