/*
 * Drives the supervise tab and the law-enforcement screens under Robolectric, logging in through
 * the real login screen and checking what the screens show against replies fetched straight from
 * the back end at SERVER with OkHttp. The helpers fall into three groups: navigation (signIn, law,
 * tab, next), back-end calls that file cases and read task lists (http, fileCase, tasks,
 * hasTitle), and view probes that lay out lists, read dialogs and replay gestures (lay, row,
 * dialog, confirm, pick, pullUp). Tests share back-end state, because cases filed by one test stay
 * in the task lists the others read. For that reason titles carry a clock-based suffix from
 * unique, and expected counts and orders are read from the back end rather than fixed.
 */
package net.nordazo.tourismwei;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

import net.nordazo.tourismwei.activity.HomeActivity;
import net.nordazo.tourismwei.activity.LoginActivity;
import net.nordazo.tourismwei.video.activity.law.CaseInfoActivity;
import net.nordazo.tourismwei.video.activity.law.LawMainActivity;
import net.nordazo.tourismwei.video.activity.law.SelectUserActivity;
import net.nordazo.tourismwei.video.activity.law.checking.CheckResultActivity;
import net.nordazo.tourismwei.video.activity.ui.easyslidebar.SceneryModel;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The supervise tab and the law-enforcement screens, against the stand-in back end. */
public class LawTest extends AppTest {

    /**
     * Every request made by http and every URL asserted below is built from this base, using the
     * inherited PORT.
     */
    private static final String SERVER = "http://127.0.0.1:" + PORT;

    // ---- helpers ----

    /** The next started activity of the given class or action; skips others (such as permission requests). */
    static Intent next(Activity from, String what) {
        // Drains started intents one at a time until one matches. Each intent it skips is
        // consumed, so a later call looking for a different target cannot see it. Returns null
        // once started yields null.
        for (Intent i; (i = started(from)) != null; ) {
            // Matches either an exact action, such as Intent.ACTION_VIEW, or a component whose
            // class name ends with the given text, so "HomeActivity" matches in any package. &&
            // binds tighter than ||, so the component test only runs when getComponent is not
            // null.
            if (what.equals(i.getAction()) || i.getComponent() != null && i.getComponent().getClassName().endsWith(what)) return i;
        }
        return null;
    }

    /** Logs in through the login screen, as a member does, and opens the home screen it moves on to. */
    static HomeActivity signIn(String user) throws Exception {
        // Opened with an empty intent. The password is the same for every account used here, so
        // only the phone field varies with user.
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_phone)).setText(user);
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        // The screen finishes once the login succeeds, and that finish is the signal waited for
        // next.
        login.findViewById(R.id.ll_login).performClick();
        waitFor(login::isFinishing);
        // The home screen is opened from the intent LoginActivity actually started, so it gets
        // whatever extras the login passed on.
        return open(HomeActivity.class, next(login, "HomeActivity"));
    }

    /** Logs in and opens the law screens as the supervise tab does; waits for the platform user id. */
    static LawMainActivity law(String user) throws Exception {
        // Called only to complete the login; the home screen it returns is not used.
        signIn(user);
        LawMainActivity law = open(LawMainActivity.class, new Intent());
        // getId starts empty and fills in later; tests that go on to act as this member would
        // otherwise race it.
        waitFor(() -> !law.getId().isEmpty());
        return law;
    }

    /**
     * Switches the tab host by position and idles the main looper, so the tab's views are built
     * and shown before the caller touches them. The indexes used below are 1 for the id check, 2
     * for reporting, 3 for the case lists and 4 for statistics.
     */
    static void tab(LawMainActivity law, int index) {
        ((TabHost) law.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Sends a blocking request, a POST when body is given and a GET otherwise, and returns the
     * reply body as a string. The status code is not checked, so an error reply comes back as
     * ordinary text.
     */
    static String http(String path, RequestBody body) throws Exception {
        Request.Builder b = new Request.Builder().url(SERVER + path);
        if (body != null) b.post(body);
        return new OkHttpClient().newCall(b.build()).execute().body().string();
    }

    /** Files a case of reporter law user 4 and starts its workflow (it waits for the reviewer, law user 1). */
    static void fileCase(String title, String images) throws Exception {
        // The case goes to /case/caseAdd/ as a JSON object, and the reply body is taken as the new
        // case's id.
        JsonObject c = new JsonObject();
        c.addProperty("title", title);
        c.addProperty("type", "其他");
        c.addProperty("details", "测试用案件内容");
        c.addProperty("location", "亳州谯城区");
        // Stamped with the current minute, which is what lets the statistics test count the case
        // among today's figures.
        c.addProperty("createtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        c.addProperty("userId", "4");
        c.addProperty("images", images);
        String id = http("/case/caseAdd/", RequestBody.create(MediaType.parse("application/json"), c.toString()));
        // Ties the workflow to the case through businessKey, which is the id returned by caseAdd.
        // reporter_id repeats the userId set above.
        http("/flow/start/", new FormBody.Builder().add("businessKey", id).add("reporter_id", "4").build());
    }

    /**
     * Appends a five-digit slice of the clock: microseconds modulo 100000. For example, nanoTime
     * 1234567890123 gives 1234567890 µs and the suffix 67890. Two titles clash only when the calls
     * are an exact multiple of 0.1 s apart, so reruns against a back end that still holds earlier
     * cases stay distinguishable.
     */
    static String unique(String prefix) {
        return prefix + (System.nanoTime() / 1000 % 100000);
    }

    /**
     * Asks a task-list endpoint for up to 500 entries from offset 1 and parses the reply as a JSON
     * array; a reply that is not an array throws. Tests use the result both for assertions and to
     * compute expected counts and order.
     */
    static JsonArray tasks(String path, String userId) throws Exception {
        return new JsonParser().parse(http(path, new FormBody.Builder().add("userId", userId)
                .add("offset", "1").add("limit", "500").build())).getAsJsonArray();
    }

    /**
     * Linear scan. Every entry must carry a string title, or getAsString throws.
     */
    static boolean hasTitle(JsonArray cases, String title) {
        for (int i = 0; i < cases.size(); i++) {
            if (cases.get(i).getAsJsonObject().get("title").getAsString().equals(title)) return true;
        }
        return false;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lays the list out tall enough to hold every row. */
    static void lay(RecyclerView list) {
        // Width is exactly 1080 and height is at most 20000 px, so the RecyclerView creates a
        // child for every adapter row. At a screen's height only the visible rows would exist, and
        // row would miss titles further down.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    /**
     * Searches only the laid-out children. It returns the first row whose texts include the given
     * text, or null. The view returned is live and can be clicked.
     */
    static View row(RecyclerView list, String text) {
        lay(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** The texts of the dialog shown last (SweetAlert, picker). */
    static List<String> dialog() {
        // Robolectric keeps the latest dialog even after it is dismissed. A hidden or absent
        // dialog therefore reads as no text, so a waitFor on dialog().contains keeps polling until
        // the new dialog shows.
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? java.util.Collections.<String>emptyList() : texts(d.getWindow().getDecorView());
    }

    static void confirm() {
        // Needs the latest dialog to have a confirm_button. The looper is idled so the click's
        // handlers run before the caller checks the outcome.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Sets the wheels of the picker shown last and taps its submit text. */
    static void pick(int... values) {
        // Flattens the dialog's view tree depth-first, so the first NumberPicker met gets
        // values[0], the next gets values[1], and so on. Extra wheels keep their value and extra
        // values are ignored.
        List<View> all = new java.util.ArrayList<>();
        views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), all);
        int wheel = 0;
        for (View v : all) if (v instanceof NumberPicker && wheel < values.length) ((NumberPicker) v).setValue(values[wheel++]);
        // Runs only after every wheel is set, so the submit reads the new values.
        for (View v : all) if (v instanceof TextView && "确定".equals(((TextView) v).getText().toString())) v.performClick();
    }

    /**
     * Pre-order walk: a parent is added before its children.
     */
    static void views(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), out);
    }

    /** Drags the refresh layout upwards, as a finger does to load more. */
    static void pullUp(View layout) {
        // All events share the down time t and are 20 ms apart, so the layout sees one continuous
        // gesture.
        long t = android.os.SystemClock.uptimeMillis();
        // The finger moves from y 500 to y 100 at x 100, an upward drag of 400 px. The last point
        // repeats 100 so ACTION_UP lands where the last move ended.
        int[] ys = {500, 480, 300, 100, 100};
        for (int i = 0; i < ys.length; i++) {
            // Index 0 is DOWN, the last index (4) is UP, and the three in between are MOVE.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
        }
    }

    // ---- jobs ----

    @Test
    public void superviseTabShowsFiguresAndOpensTheLawScreens() throws Exception {
        // Logs in as the reviewer account, whose home screen has the ll_supervise tab.
        HomeActivity home = signIn("jianguan");
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_supervise).getVisibility());
        home.findViewById(R.id.ll_supervise).performClick();
        // The three figures load separately, so all of them are waited for before any is compared.
        waitFor(() -> text(home, R.id.statistic_today).endsWith("人") && !text(home, R.id.upcoming_taskCount).isEmpty()
                && !text(home, R.id.video_camera_num).isEmpty());
        // The expected pending count is read from the back end for law user 1, since other tests
        // keep adding cases to that account.
        JsonObject counts = new JsonParser().parse(http("/flow/getCount?userId=1", null)).getAsJsonObject();
        assertEquals(counts.get("taskCount").getAsString(), text(home, R.id.upcoming_taskCount));
        // This figure is a fixed value from the back end's data, not one computed here.
        assertEquals("7183人", text(home, R.id.statistic_today));
        JsonObject video = new JsonParser().parse(http("/video/getVideoCount", null)).getAsJsonObject();
        assertEquals(video.get("video_count").getAsString(), text(home, R.id.video_camera_num));
        home.findViewById(R.id.law_enforcement).performClick(); // the platform app is not installed: offers its download
        assertTrue(dialog().contains("未安装文化执法APP"));
        confirm();
        // Confirming the prompt starts a VIEW intent whose URL must point under the back end's
        // download path.
        assertTrue(next(home, Intent.ACTION_VIEW).getDataString().startsWith(SERVER + "/DeviceManagePlatform/app/"));
        home.findViewById(R.id.supervise_law).performClick();
        // Opened from the intent that the supervise_law click started, unlike the law helper,
        // which opens the screen directly.
        LawMainActivity law = open(LawMainActivity.class, next(home, "LawMainActivity"));
        List<String> shown = texts(law.getWindow().getDecorView());
        // All five tab labels must appear. The shown texts are printed if the check fails.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("待办", "查验", "上报", "案件", "统计")));
    }

    @Test
    public void reviewerPassesACaseOnAndTheHandlerCompletesIt() throws Exception {
        String title = unique("审核");
        // Two image paths joined by "|". The case screen must show one picture for each path.
        fileCase(title, "uploads/case/r1.jpg|uploads/case/r2.jpg");
        LawMainActivity law = law("jianguan");
        RecyclerView list = law.findViewById(R.id.recyclerView_upcoming);
        // The adapter is set later, so it is checked for null before row lays the list out.
        waitFor(() -> list.getAdapter() != null && row(list, title) != null);
        JsonObject counts = new JsonParser().parse(http("/flow/getCount?userId=1", null)).getAsJsonObject();
        // Waits for the handled count, then compares the pending count once; both come from one
        // reply fetched after the case was filed.
        waitFor(() -> text(law, R.id.upcoming_taskedCount).equals(counts.get("taskedCount").getAsString()));
        assertEquals(counts.get("taskCount").getAsString(), text(law, R.id.upcoming_taskCount));
        row(list, title).performClick();
        Intent open = next(law, "CaseInfoActivity");
        // The reviewer's row opens the case with role "2", the role the report test shows cannot
        // report.
        assertEquals("2", open.getStringExtra("role"));
        CaseInfoActivity info = open(CaseInfoActivity.class, open);
        waitFor(() -> !text(info, R.id.case_reportMan).isEmpty() && !text(info, R.id.comment_text).isEmpty());
        assertEquals(title, text(info, R.id.case_title));
        assertEquals("李明", text(info, R.id.case_reportMan));
        assertEquals("李明(处理意见):上报案件", text(info, R.id.comment_text));
        assertEquals(View.VISIBLE, info.findViewById(R.id.button_review).getVisibility());
        RecyclerView pictures = info.findViewById(R.id.recyclerView_caseinfo);
        lay(pictures);
        // Two children after lay, one for each filed path.
        assertEquals(2, pictures.getChildCount());
        // The second picture is tapped, so the viewer must receive the full URL of r2.
        pictures.getChildAt(1).findViewById(R.id.case_info_img).performClick();
        assertTrue(next(info, "ImageViewActivity").getStringExtra("img_url").endsWith("/uploads/case/r2.jpg"));

        // button1 followed by footer_confirm_button does not finish the task; it starts
        // SelectUserActivity so a handler can be chosen.
        info.findViewById(R.id.button1).performClick();
        ((EditText) info.findViewById(R.id.review_text)).setText("请核查");
        info.findViewById(R.id.footer_confirm_button).performClick();
        Intent pick = next(info, "SelectUserActivity");
        SelectUserActivity select = open(SelectUserActivity.class, pick);
        ListView users = select.findViewById(R.id.country_lvcountry);
        // Two handlers are offered for this step.
        waitFor(() -> users.getAdapter() != null && users.getAdapter().getCount() == 2);
        assertEquals("刘执法", ((SceneryModel) users.getAdapter().getItem(0)).getName()); // L before Z
        ((EditText) select.findViewById(R.id.et_search)).setText("zh");
        // Checked straight after setText with no wait, so the filter must apply synchronously as
        // the text changes.
        assertEquals(1, users.getAdapter().getCount());
        // Clicks position 0 of the filtered list with no view; the picker then sets its result.
        users.performItemClick(null, 0, 0);
        // The picker's result code and intent are handed to the case screen by hand through
        // receiveResult, keyed to the pick intent, as the framework would do on return from it.
        Shadows.shadowOf(info).receiveResult(pick, Shadows.shadowOf(select).getResultCode(), Shadows.shadowOf(select).getResultIntent());
        waitFor(() -> dialog().contains("任务完成"));
        // The case has moved into law user 2's pending list and shows in law user 1's handled
        // list.
        assertTrue(hasTitle(tasks("/flow/myTask", "2"), title));
        assertTrue(hasTitle(tasks("/flow/myTasked", "1"), title));

        // the chosen handler (张执法) finds it among his tasks and completes it
        LawMainActivity handler = law("zhifa1");
        RecyclerView mine = handler.findViewById(R.id.recyclerView_upcoming);
        waitFor(() -> mine.getAdapter() != null && row(mine, title) != null);
        row(mine, title).performClick();
        CaseInfoActivity step = open(CaseInfoActivity.class, next(handler, "CaseInfoActivity"));
        // The newest comment is the reviewer's and carries the review text typed above.
        waitFor(() -> text(step, R.id.comment_text).startsWith("王监管"));
        assertEquals("王监管(处理意见):请核查", text(step, R.id.comment_text));
        assertEquals(View.VISIBLE, step.findViewById(R.id.button_handle).getVisibility());
        assertEquals(View.GONE, step.findViewById(R.id.button_review).getVisibility());
        // button3 brings up a confirm prompt. Confirming it completes the task, and a second
        // prompt reports that; confirming the second prompt finishes the screen.
        step.findViewById(R.id.button3).performClick();
        confirm();
        waitFor(() -> dialog().contains("任务完成"));
        confirm();
        assertTrue(step.isFinishing());
        assertTrue(!hasTitle(tasks("/flow/myTask", "2"), title) && hasTitle(tasks("/flow/myTasked", "2"), title));
    }

    @Test
    public void idCheckShowsThePersonFound() throws Exception {
        LawMainActivity law = law("jianguan");
        // Tab 1 is the id-number check.
        tab(law, 1);
        ((EditText) law.findViewById(R.id.law_checking_userIdText)).setText("341602199001011234");
        law.findViewById(R.id.law_checking_button).performClick();
        // A one-element array lets the lambda hand the intent out. next consumes intents, so the
        // match has to be kept the moment it is found.
        Intent[] shown = new Intent[1];
        waitFor(() -> (shown[0] = next(law, "CheckResultActivity")) != null);
        CheckResultActivity result = open(CheckResultActivity.class, shown[0]);
        // The expected values are the back end's record for this number.
        assertEquals(java.util.Arrays.asList("李明", "男", "汉", "1990年01月01日", "安徽省亳州市谯城区魏武大道88号"),
                java.util.Arrays.asList(text(result, R.id.idcard_name), text(result, R.id.idcard_sex), text(result, R.id.idcard_nation),
                        text(result, R.id.idcard_birthday), text(result, R.id.idcard_location)));
    }

    @Test
    public void idCheckRefusesAMalformedOrUnknownNumber() throws Exception {
        LawMainActivity law = law("jianguan");
        tab(law, 1);
        EditText number = law.findViewById(R.id.law_checking_userIdText);
        number.setText("341602199001011235"); // wrong check digit
        law.findViewById(R.id.law_checking_button).performClick();
        // The malformed number is refused at once, before any request, so no wait is needed.
        assertTrue(dialog().toString(), dialog().contains("身份证输入错误"));
        number.setText("341602198503152016"); // well formed, but not on record
        law.findViewById(R.id.law_checking_button).performClick();
        // The well-formed number is refused only after the back end answers, hence the wait.
        waitFor(() -> dialog().contains("系统暂无此人信息"));
        // Neither attempt may have started the result screen.
        assertNull(next(law, "CheckResultActivity"));
    }

    @Test
    public void reporterFilesACaseWithAPhoto() throws Exception {
        // Location permission is granted first so the report tab can fill report_location_text.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // The reporter account; its filed case lands in law user 1's pending list with userId 3.
        LawMainActivity law = law("zhifa2");
        tab(law, 2);
        waitFor(() -> text(law, R.id.report_location_text).equals("亳州谯城区魏武大道"));
        String title = unique("上报");
        ((EditText) law.findViewById(R.id.report_text1)).setText(title);
        ((EditText) law.findViewById(R.id.report_text)).setText("景区门口有人兜售假票");
        law.findViewById(R.id.report_types).performClick();
        // Sets the single wheel to index 2 and submits. The chosen type must then show in
        // report_type_text.
        pick(2);
        assertEquals("旅行社违规", text(law, R.id.report_type_text));

        // a photo from the album: the picker hands back a picture file
        GridView grid = law.findViewById(R.id.gw);
        // Position 0 of the grid opens a chooser dialog whose album option starts the photo
        // picker.
        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_photo_select).performClick();
        Intent album = next(law, "EasyPhotosActivity");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scene.jpg");
        // Writes six bytes as the picture file. The upload check below compares the served file's
        // length with these six bytes.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4});
        }
        Activity picker = open(EasyPhotosActivity.class, album);
        // The picker starts an ACTION_GET_CONTENT request of its own. Its answer is given by hand
        // as the file's Uri, and the picker's own result is then relayed to the law screen, the
        // same two-step relay used in the reviewer test.
        Shadows.shadowOf(picker).receiveResult(next(picker, Intent.ACTION_GET_CONTENT), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Shadows.shadowOf(law).receiveResult(album, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        // The grid grows to two cells once the photo is added.
        waitFor(() -> grid.getAdapter().getCount() == 2);

        law.findViewById(R.id.law_report_button).performClick();
        waitFor(() -> dialog().contains("任务上报"));
        JsonObject filed = tasks("/flow/myTask", "1").get(0).getAsJsonObject(); // the newest waits first
        assertEquals(title, filed.get("title").getAsString());
        assertEquals("旅行社违规", filed.get("type").getAsString());
        assertEquals("亳州谯城区魏武大道", filed.get("location").getAsString());
        // userId 3 is the back end's id for the reporter account logged in above.
        assertEquals("3", filed.get("userId").getAsString());
        // The stored name must be uploads/case/, then digits, _IMG_, anything, and .jpg.
        assertTrue(filed.get("images").getAsString().matches("uploads/case/\\d+_IMG_.*\\.jpg"));
        // Fetching the stored file must give back exactly the six bytes written.
        assertEquals(6, new OkHttpClient().newCall(new Request.Builder().url(SERVER + "/" + filed.get("images").getAsString()).build())
                .execute().body().bytes().length);
        // Confirming the success prompt clears the title field, which is what the next line
        // checks.
        confirm();
        assertEquals("", text(law, R.id.report_text1));
    }

    @Test
    public void reportRefusesAnEmptyTitleAndAMemberWithoutTheRight() throws Exception {
        // Counted before anything else, so a report that got through would change the count.
        int before = tasks("/flow/myTask", "1").size();
        LawMainActivity law = law("zhifa2");
        tab(law, 2);
        ((EditText) law.findViewById(R.id.report_text)).setText("只有内容没有标题");
        // A report with content but no title is refused before any request.
        law.findViewById(R.id.law_report_button).performClick();
        assertTrue(dialog().toString(), dialog().contains("标题不能为空"));

        LawMainActivity reviewer = law("jianguan"); // role 2 may not report
        tab(reviewer, 2);
        ((EditText) reviewer.findViewById(R.id.report_text1)).setText("无权上报");
        reviewer.findViewById(R.id.law_report_button).performClick();
        assertTrue(dialog().toString(), dialog().contains("您没有权限"));
        // Neither refused report reached law user 1's pending list.
        assertEquals(before, tasks("/flow/myTask", "1").size());
    }

    @Test
    public void statisticsChartTheCasesByTimeAndType() throws Exception {
        String title = unique("统计");
        // Filed with no images; it adds one to today's count.
        fileCase(title, "");
        LawMainActivity law = law("jianguan");
        // Tab 4 is statistics.
        tab(law, 4);
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        PieChartView pie = law.findViewById(R.id.law_statistic_chart3);
        // The period label reading today and the pie's center text being set together show that
        // the type data has arrived.
        waitFor(() -> text(law, R.id.type_period).equals(today) && pie.getPieChartData().getCenterText1() != null);
        JsonArray types = new JsonParser().parse(http("/case/getCaseTypeByTime", new FormBody.Builder()
                .add("userId", "1").add("timeType", "0").add("roleId", "2").build())).getAsJsonArray();
        int total = 0;
        for (int i = 0; i < types.size(); i++) total += types.get(i).getAsJsonObject().get("count").getAsInt();
        // The center text must equal the float rendering of the summed counts for timeType 0. For
        // example, a total of 12 reads "12.0".
        assertEquals(String.valueOf((float) total), String.valueOf(pie.getPieChartData().getCenterText1()));
        // The first legend label is the first type in the reply.
        assertEquals(types.get(0).getAsJsonObject().get("caseType").getAsString(), text(law, R.id.law_statistics_legend1_label));
        assertTrue(text(law, R.id.count_period).endsWith("至" + today));
        LineChartView line = law.findViewById(R.id.law_statistic_chart1);
        List<PointValue> points = line.getLineChartData().getLines().get(0).getValues();
        // The default period has 30 points. The last one, index 29, is today, and it must hold the
        // same total as the pie.
        assertEquals(30, points.size());
        assertEquals(total, (int) points.get(29).getY());

        // law_statistic_button3 switches to the year view: the period reads the year and the line
        // gets 7 points.
        law.findViewById(R.id.law_statistic_button3).performClick();
        String year = today.substring(0, 4);
        waitFor(() -> text(law, R.id.type_period).equals(year + "年"));
        assertEquals(7, line.getLineChartData().getLines().get(0).getValues().size());
    }

    @Test
    public void caseListsPageThroughPendingAndHandledCases() throws Exception {
        // Six more cases make sure law user 1 has more than one page of five pending tasks.
        for (int i = 0; i < 6; i++) fileCase(unique("分页" + i), "");
        // Read after filing, so its order and size are what the list must show. Entry 5 falls on
        // the second page.
        JsonArray pending = tasks("/flow/myTask", "1");
        LawMainActivity law = law("jianguan");
        tab(law, 3);
        RecyclerView list = law.findViewById(R.id.recyclerView_case);
        // The first page holds five rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        list.scrollBy(0, 100000); // to the end of the page first, then pull up
        pullUp(law.findViewById(R.id.law_case_refreshLayout));
        // The second page brings the list to ten rows, or to fewer when fewer tasks are pending.
        // With six just filed there are at least six.
        int expected = Math.min(10, pending.size());
        waitFor(() -> list.getAdapter().getItemCount() == expected);
        // Index 5 is the sixth task, which only the second page brings in.
        String sixth = pending.get(5).getAsJsonObject().get("title").getAsString();
        assertTrue(row(list, sixth) != null);

        // Switching to handled cases reloads the list with its first page of up to five.
        law.findViewById(R.id.law_case_button2).performClick();
        JsonArray handled = tasks("/flow/myTasked", "1");
        String first = handled.get(0).getAsJsonObject().get("title").getAsString();
        waitFor(() -> list.getAdapter().getItemCount() == Math.min(5, handled.size()) && row(list, first) != null);
        // Taps case_item inside the row, not the row itself.
        row(list, first).findViewById(R.id.case_item).performClick();
        CaseInfoActivity info = open(CaseInfoActivity.class, next(law, "CaseInfoActivity"));
        assertEquals(first, text(info, R.id.case_title));
        // A handled case opens without the review button.
        assertEquals(View.GONE, info.findViewById(R.id.button_review).getVisibility());
    }
}
