/*
 * Robolectric tests that drive the app's screens against a local HTTP back end on PORT. Each test
 * first sets up data through call(), such as new members, follows, likes and orders, then logs in,
 * opens activities and uses waitFor to poll until the asynchronous list loads show the expected
 * rows. The helpers find a list row by the text it renders, tap it, and use next to check which
 * activity the tap started. pickPicture stands in for the system image chooser by feeding a
 * generated PNG back through the picker screen to the form. SEQ is shared with MomentTest and
 * keeps phone numbers and file names distinct within a run.
 */
package net.nordazo.tourismwei;

import static net.nordazo.tourismwei.MomentTest.newPost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import net.nordazo.tourismwei.activity.ApproveReportActivity;
import net.nordazo.tourismwei.activity.ApproveReportDetailActivity;
import net.nordazo.tourismwei.activity.ComplainActivity;
import net.nordazo.tourismwei.activity.HomeActivity;
import net.nordazo.tourismwei.activity.HomeWebActivity;
import net.nordazo.tourismwei.activity.LineOrderDetailsActivity;
import net.nordazo.tourismwei.activity.MomentDetailsActivity;
import net.nordazo.tourismwei.activity.MyActiveActivity;
import net.nordazo.tourismwei.activity.MyActiveDetailsActivity;
import net.nordazo.tourismwei.activity.MyFansActivity;
import net.nordazo.tourismwei.activity.MyReportActivity;
import net.nordazo.tourismwei.activity.MyReportDetailActivity;
import net.nordazo.tourismwei.activity.NewsActivity;
import net.nordazo.tourismwei.activity.NewsReportActivity;
import net.nordazo.tourismwei.activity.PreviewActivity;
import net.nordazo.tourismwei.activity.SettingActivity;
import net.nordazo.tourismwei.activity.WebActivity;
import net.nordazo.tourismwei.fragment.DiscountFragment;
import net.nordazo.tourismwei.fragment.NewsFragment;
import net.nordazo.tourismwei.fragment.NewsSystemFragment;
import net.nordazo.tourismwei.fragment.TourismInfoFragment;
import net.nordazo.tourismwei.utils.ImageSelectorActivity;

/** Information lists, messages, citizen reports, complaints and my activities. */
public class NewsTest extends AppTest {

    // ---- helpers (also used by MomentTest) ----

    static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 100000000L);

    /** Registers a member of this test's own through the back end; answers {id, nickname, phone}. */
    static String[] member() throws Exception {
        // Builds an 11-digit number from "136" plus SEQ kept to eight zero-padded digits: if SEQ
        // moves to 12345679 the phone is "13612345679". Seeding SEQ from the clock makes repeated
        // runs unlikely to reuse a registered phone.
        String phone = String.format("136%08d", SEQ.incrementAndGet() % 100000000L);
        // The SMS code must be fetched before register, because register takes that code as a
        // parameter.
        String code = call("/Member/getCode", "phone", phone).getAsJsonObject("result").get("sms_code").getAsString();
        String id = call("/Member/register", "phone", phone, "password", "123456", "sms_code", code)
                .getAsJsonObject("result").get("member_id").getAsString();
        // The returned nickname is the fixed prefix plus the phone's last four digits, "5679" in
        // the example above; the messages test builds the row text it searches for from this
        // value.
        return new String[]{id, "游客" + phone.substring(7), phone};
    }

    static void login(String[] m) {
        // The password must stay equal to the one passed to /Member/register in member().
        loginAs(m[0], "123456", "1", m[2]);
    }

    /** Calls the stand-in back end with the parameters and answers its JSON (test set-up only). */
    static JsonObject call(String path, String... kv) throws Exception {
        // kv alternates key and value; an odd count makes kv[i + 1] throw. Only values are
        // URL-encoded, and a trailing '&' is left, so "a","b c" becomes "?a=b+c&".
        StringBuilder q = new StringBuilder("?");
        for (int i = 0; i < kv.length; i += 2) {
            q.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
        }
        // A plain GET whose stream is closed by try-with-resources; a reply that is not a JSON
        // object makes getAsJsonObject throw, which fails the set-up.
        try (InputStream in = new URL("http://127.0.0.1:" + PORT + path + q).openStream()) {
            return new JsonParser().parse(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
        }
    }

    static String toast() {
        // Reads the latest toast in the whole application, so an assertion right after a click
        // only proves that click's message if no other toast came later.
        return ShadowToast.getTextOfLatestToast();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static boolean shows(Activity a, String text) {
        return texts(a.getWindow().getDecorView()).contains(text);
    }

    static boolean shows(View v, String text) {
        return texts(v).contains(text);
    }

    /** The position of the row of the list that shows the text, -1 if none. */
    static int rowOf(AdapterView<?> list, String text) {
        // The null check runs on every pass, so a list without an adapter yet answers -1. Each row
        // is inflated fresh with a null convertView, and the first matching row wins.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) return i;
        }
        return -1;
    }

    static void tapRow(AdapterView<?> list, String text) {
        int i = rowOf(list, text);
        assertTrue(text + " not listed", i >= 0);
        // The click is given a fresh row view and passes the position as the id as well, not the
        // adapter's own item id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** Taps the view with the id inside the row that shows the text. */
    static void tapInRow(AdapterView<?> list, String text, int id) {
        int i = rowOf(list, text);
        assertTrue(text + " not listed", i >= 0);
        // The click lands on a child of a freshly built row, not the on-screen one, so it only has
        // an effect if getView attaches the listener itself.
        list.getAdapter().getView(i, null, list).findViewById(id).performClick();
    }

    static PopupWindow popup() {
        // Returns the most recent popup window the application has shown, whichever screen opened
        // it.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void confirmDialog() {
        // Fails with a ClassCastException if the latest dialog is not an AlertDialog, and with a
        // NullPointerException if no dialog was shown.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static Intent next(Activity from, Class<?> type) {
        Intent i = started(from);
        // Fails unless something was started and its component class matches, and returns the
        // intent so the caller can open that screen with it.
        assertNotNull("nothing started", i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    static File pictureFile() throws Exception {
        // SEQ makes each file name unique. The 40x30 bitmap is filled with one colour; PNG is
        // lossless, so the quality of 100 has no effect.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick_" + SEQ.incrementAndGet() + ".png");
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Answers a picker screen's request for a picture with a file, and hands its result back to the form. */
    static void pickPicture(Activity form, Intent pickerIntent, Class<? extends Activity> picker) throws Exception {
        // The picker is driven through setup() so that it starts its own ACTION_GET_CONTENT
        // request, which the next line asserts.
        Activity p = Robolectric.buildActivity(picker, pickerIntent).setup().get();
        Intent get = started(p);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        // The picker receives the file Uri as if a chooser returned it, and then the result it
        // sets is forwarded to the form. The form is handed the same intent it started, so its
        // request is matched.
        Shadows.shadowOf(p).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pictureFile())));
        ShadowActivity sp = Shadows.shadowOf(p);
        Shadows.shadowOf(form).receiveResult(pickerIntent, sp.getResultCode(), sp.getResultIntent());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** All fragments the activity shows, nested ones included. */
    private static List<Fragment> fragments(FragmentManager fm) {
        List<Fragment> out = new ArrayList<>();
        // Collects depth first, parent before children, and only looks into the child manager of
        // fragments that are added.
        for (Fragment f : fm.getFragments()) {
            out.add(f);
            if (f.isAdded()) out.addAll(fragments(f.getChildFragmentManager()));
        }
        return out;
    }

    /** The list of the loaded fragment of the type. */
    private static ListView list(FragmentActivity a, Class<? extends Fragment> type) throws Exception {
        List<View> views = new ArrayList<>();
        // Each poll clears views and rescans, because fragments may attach between polls. It waits
        // until exactly one fragment of the type has a view and its lv_list has an adapter, so two
        // live instances of the type keep it waiting.
        waitFor(() -> {
            views.clear();
            for (Fragment f : fragments(a.getSupportFragmentManager())) {
                if (type.isInstance(f) && f.getView() != null) views.add(f.getView());
            }
            return views.size() == 1 && ((ListView) views.get(0).findViewById(R.id.lv_list)).getAdapter() != null;
        });
        return views.get(0).findViewById(R.id.lv_list);
    }

    /** The list of a tab's page once loaded. */
    private static ListView tab(ViewPager pager, int i) throws Exception {
        // Switching without smooth scrolling makes the pager create the page right away. The wait
        // below relies on getItem returning the fragment the pager actually shows; a new instance
        // would never get a view.
        pager.setCurrentItem(i, false);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
        waitFor(() -> page.getView() != null && ((ListView) page.getView().findViewById(R.id.lv_list)).getAdapter() != null);
        return page.getView().findViewById(R.id.lv_list);
    }

    private static HomeActivity homeTab(int tab) {
        // Opens a new HomeActivity on every call, so each test starts from a fresh home screen
        // instead of one left over from another.
        HomeActivity home = open(HomeActivity.class, new Intent());
        home.findViewById(tab).performClick();
        return home;
    }

    /** Taps an entry of the mine tab once it shows. */
    private static void mineEntry(HomeActivity home, int id) throws Exception {
        // Polls until the entry is visible before tapping it; a click on a hidden view would start
        // nothing.
        waitFor(() -> home.findViewById(id) != null && home.findViewById(id).getVisibility() == View.VISIBLE);
        home.findViewById(id).performClick();
    }

    private static void member1() {
        // Logs in as the fixed account "1". The report test logs in as account "2" to review and
        // then back as "1".
        loginAs("1", "123456", "1", "13800000001");
    }

    // ---- 1. information lists ----

    @Test
    public void informationListsOpenPagesAndStayWhenOffline() throws Exception {
        HomeActivity home = homeTab(R.id.ll_news);
        ListView news = list(home, TourismInfoFragment.class);
        // The info list must contain the info title and not the discount title; the discount list
        // is then checked for that title, so the two lists do not share rows.
        waitFor(() -> rowOf(news, "涡阳老子文化旅游区") >= 0);
        assertEquals(-1, rowOf(news, "花戏楼门票周末八折"));
        ListView discount = list(home, DiscountFragment.class);
        waitFor(() -> rowOf(discount, "花戏楼门票周末八折") >= 0);

        tapRow(news, "涡阳老子文化旅游区");
        WebActivity web = open(WebActivity.class, next(home, WebActivity.class));
        assertEquals("资讯详情", text(web, R.id.tv_title_name));
        WebView page = web.findViewById(R.id.wv_web);
        // Only the end of the loaded URL is checked, so the server address in front of it does not
        // matter.
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().endsWith("/h5/info/3"));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see itself as offline. The new home screen must
        // still list the row it loaded earlier, so that row comes from what was kept rather than
        // from a new request.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity offline = homeTab(R.id.ll_news);
        ListView cached = list(offline, TourismInfoFragment.class);
        assertTrue(rowOf(cached, "涡阳老子文化旅游区") >= 0);
    }

    // ---- 2. messages ----

    @Test
    public void messagesOpenWhatTheyAreAbout() throws Exception {
        String[] a = member();
        String[] b = member();
        // Member b follows a, likes a's new post, and a places an order, giving a three messages
        // of different kinds, each of which should open its own screen.
        String post = newPost(a[0], "消息测试" + a[0]);
        call("/Member/addFans", "fans_id", b[0], "member_id", a[0]);
        call("/Bbs/addGood", "id", post, "member_id", b[0]);
        call("/Route/addOrder", "member_id", a[0], "route_id", "1", "order_phone", a[2]);
        login(a);
        HomeActivity home = homeTab(R.id.ll_mine);
        mineEntry(home, R.id.ll_news);
        NewsActivity center = open(NewsActivity.class, next(home, NewsActivity.class));
        ListView mine = list(center, NewsFragment.class);
        waitFor(() -> rowOf(mine, b[1] + "关注了你") >= 0);

        tapRow(mine, b[1] + "关注了你");
        Intent fans = next(center, MyFansActivity.class);
        // The fans screen must receive a's own id, because the follow was of a.
        assertEquals(a[0], fans.getStringExtra("id"));
        MyFansActivity list = open(MyFansActivity.class, fans);
        // b is a's only follower, so b must be row 0.
        waitFor(() -> rowOf(list.findViewById(R.id.lv_list), b[1]) == 0);

        tapRow(mine, b[1] + "赞了你的动态");
        assertEquals(post, next(center, MomentDetailsActivity.class).getStringExtra("id"));
        tapRow(mine, "订单提交成功");
        next(center, LineOrderDetailsActivity.class);

        ListView system = list(center, NewsSystemFragment.class);
        waitFor(() -> rowOf(system, "系统通知") >= 0);
        // The order message must appear only in the personal list, never in the system list.
        assertEquals(-1, rowOf(system, "订单提交成功"));
        tapRow(system, "系统通知");
        Intent web = next(center, HomeWebActivity.class);
        assertTrue(web.getStringExtra("url").endsWith("/h5/info/4"));
    }

    // ---- 3. citizen reports ----

    @Test
    public void reportIsListedThenAdoptedByReviewerOnly() throws Exception {
        member1();
        String title = "夜市上报" + System.nanoTime();
        HomeActivity home = homeTab(R.id.ll_mine);
        mineEntry(home, R.id.ll_report);
        MyReportActivity mine = open(MyReportActivity.class, next(home, MyReportActivity.class));
        ListView myList = mine.findViewById(R.id.lv_list);
        waitFor(() -> myList.getAdapter() != null);
        mine.findViewById(R.id.ll_title_right).performClick();
        NewsReportActivity form = open(NewsReportActivity.class, next(mine, NewsReportActivity.class));
        type(form, R.id.et_title, title);
        type(form, R.id.et_content, "北关夜市人流密集,请加派人手。");
        // An empty department must be rejected with a toast, and the form must stay open.
        type(form, R.id.tv_department, "");
        form.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入上报部门", toast());
        assertFalse(form.isFinishing());
        type(form, R.id.tv_department, "北关街道");

        // Permissions are granted before the photo area is tapped, so the tap goes on to start the
        // picker instead of asking for permission.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ViewGroup photos = form.findViewById(R.id.photoLayout);
        // The last child of photoLayout is the add tile; after one picture is picked there are two
        // children, the picture and the add tile.
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        pickPicture(form, next(form, BGAPhotoPickerActivity.class), BGAPhotoPickerActivity.class);
        assertEquals(2, photos.getChildCount());
        form.findViewById(R.id.btn_confirm).performClick();
        waitFor(form::isFinishing);
        assertEquals("提交成功", toast());
        // The new report must come first in the member's list.
        waitFor(() -> rowOf(myList, title) == 0);

        tapRow(myList, title);
        Intent detailIntent = next(mine, MyReportDetailActivity.class);
        MyReportDetailActivity detail = open(MyReportDetailActivity.class, detailIntent);
        waitFor(() -> shows(detail, title));
        // The detail shows one picture, and the fl_name area stays hidden while the report has not
        // yet been adopted.
        assertEquals(1, ((AdapterView<?>) detail.findViewById(R.id.gv_list)).getAdapter().getCount());
        assertEquals(View.GONE, detail.findViewById(R.id.fl_name).getVisibility());

        loginAs("2", "123456", "2", "13800000002");
        HomeActivity reviewerHome = homeTab(R.id.ll_mine);
        mineEntry(reviewerHome, R.id.ll_report);
        ApproveReportActivity review = open(ApproveReportActivity.class, next(reviewerHome, ApproveReportActivity.class));
        ViewPager tabs = review.findViewById(R.id.vp_info);
        // Tab 1 holds pending reports and tab 2 adopted ones; after approval the row must leave
        // the pending list and show up in the adopted list.
        ListView pending = tab(tabs, 1);
        waitFor(() -> rowOf(pending, title) >= 0);
        tapRow(pending, title);
        ApproveReportDetailActivity approve = open(ApproveReportDetailActivity.class,
                next(review, ApproveReportDetailActivity.class));
        waitFor(() -> shows(approve, title));
        approve.findViewById(R.id.btn_approve).performClick();
        // The approve button asks for confirmation first, so nothing is sent until the dialog's
        // positive button is pressed.
        confirmDialog();
        waitFor(approve::isFinishing);
        assertEquals("已采纳", toast());
        waitFor(() -> rowOf(pending, title) < 0);
        ListView adopted = tab(tabs, 2);
        waitFor(() -> rowOf(adopted, title) >= 0);

        member1();
        // The same detail intent is reopened as the reporter, so it now shows the reviewer's name
        // and the visible fl_name area.
        MyReportDetailActivity after = open(MyReportDetailActivity.class, detailIntent);
        waitFor(() -> shows(after, "王监管"));
        assertEquals(View.VISIBLE, after.findViewById(R.id.fl_name).getVisibility());
    }

    // ---- 4. complaint ----

    @Test
    public void complaintWithPictureIsSent() throws Exception {
        login(member());
        SettingActivity settings = open(SettingActivity.class, new Intent());
        settings.findViewById(R.id.rl_complain).performClick();
        ComplainActivity c = open(ComplainActivity.class, next(settings, ComplainActivity.class));
        type(c, R.id.et_title, "停车难");
        type(c, R.id.et_content, "花戏楼周边停车位太少。");
        type(c, R.id.et_phone, "123");
        c.findViewById(R.id.btn_confirm).performClick();
        // "123" must be refused as a phone number before anything is sent, and the screen stays
        // open.
        assertEquals("请输入正确的手机号", toast());
        assertFalse(c.isFinishing());

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AdapterView<?> grid = c.findViewById(R.id.gv_list);
        // With no picture yet, grid item 0 is the add tile and opens ImageSelectorActivity; the
        // null view is enough because only the position is used.
        grid.performItemClick(null, 0, 0);
        pickPicture(c, next(c, ImageSelectorActivity.class), ImageSelectorActivity.class);
        assertEquals(2, grid.getAdapter().getCount());
        // After one pick, item 0 is the picture, so tapping it opens the preview with a one-item
        // list.
        grid.performItemClick(null, 0, 0);
        assertEquals(1, next(c, PreviewActivity.class).getStringArrayListExtra("list").size());

        type(c, R.id.et_phone, "13600000000");
        c.findViewById(R.id.btn_confirm).performClick();
        waitFor(c::isFinishing);
        assertEquals("提交成功", toast());
    }

    // ---- 5. my activities ----

    @Test
    public void myActivitiesListAndDetails() throws Exception {
        login(member());
        MyActiveActivity none = open(MyActiveActivity.class, new Intent());
        // A freshly registered member has no activities, so the empty-data view must become
        // visible.
        waitFor(() -> none.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);

        member1();
        HomeActivity home = homeTab(R.id.ll_mine);
        // The ll_complain entry on the mine tab is expected to open MyActiveActivity.
        mineEntry(home, R.id.ll_complain);
        MyActiveActivity mine = open(MyActiveActivity.class, next(home, MyActiveActivity.class));
        ListView list = mine.findViewById(R.id.lv_list);
        waitFor(() -> rowOf(list, "亳州养生文化节") >= 0);
        tapRow(list, "亳州养生文化节");
        MyActiveDetailsActivity d = open(MyActiveDetailsActivity.class, next(mine, MyActiveDetailsActivity.class));
        waitFor(() -> shows(d, "太极拳表演") && shows(d, "中药材识别"));
        // The details screen must show both listed items and the fixed name for account "1".
        assertEquals("李明", text(d, R.id.tv_name));
    }
}
