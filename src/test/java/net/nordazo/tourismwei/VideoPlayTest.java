/*
 * Drives the camera screens end to end under Robolectric. Each test reaches a list through the
 * navigation helpers of VideoTest, taps a row's live or replay button and opens the activity named
 * by the next started intent. It then checks the player session, the screen texts and the toasts.
 * Private players are read by reflection through field, and replay spans are typed into the time
 * picker dialog by pick, which expects the wheels in the order year, month, day, hour, minute,
 * second. Several tests then clear the platform login or close a channel to check the refusal path
 * of the same screen.
 */
package net.nordazo.tourismwei;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.uniview.airimos.Player;
import com.uniview.airimos.manager.InfoManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.nordazo.tourismwei.video.activity.video.LiveReplayActivity;
import net.nordazo.tourismwei.video.activity.video.ReplayActivity;
import net.nordazo.tourismwei.video.activity.video.VideoActivity;
import net.nordazo.tourismwei.video.activity.video.VideoListActivity;
import net.nordazo.tourismwei.video.dh.viewlist.VideoDHActivity;
import net.nordazo.tourismwei.video.hk.list.PlayBackListActivity;
import net.nordazo.tourismwei.video.hk.ui.realplay.EZRealPlayActivity;
import net.nordazo.tourismwei.video.hk.ui.realplay.VideoHKActivity;
import net.nordazo.tourismwei.video.jovision.cloudplay.JVCloudPlayActivity;
import net.nordazo.tourismwei.video.jovision.cloudplay.JVRemoteListActivity;
import net.nordazo.tourismwei.video.jovision.viewlist.VideoJVActivity;

import static net.nordazo.tourismwei.VideoTest.area;
import static net.nordazo.tourismwei.VideoTest.cameras;
import static net.nordazo.tourismwei.VideoTest.categories;
import static net.nordazo.tourismwei.VideoTest.next;
import static net.nordazo.tourismwei.VideoTest.row;
import static net.nordazo.tourismwei.VideoTest.rows;
import static net.nordazo.tourismwei.VideoTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Live view and replay over the camera platform, and the players of the camera clouds. */
public class VideoPlayTest extends AppTest {

    // ---- helpers ----

    /** A private field of the object or of a class it extends. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        // Starts at the runtime class and moves one level up after each miss, because
        // getDeclaredField only sees the fields declared by a single class.
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                // The cast is unchecked, so a wrong type argument only fails, as a
                // ClassCastException, where the caller uses the value.
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // At the root class there is no superclass left, so the NoSuchFieldException is
                // rethrown; a misspelt name fails the test instead of looping forever.
                if (c.getSuperclass() == null) throw e;
            }
        }
    }

    /**
     * Retries next inside waitFor until an intent for the given class has been started from the
     * activity, so the test tolerates the intent being started some time after the click.
     */
    static Intent waitStarted(android.app.Activity from, Class<?> type) throws Exception {
        // A one-element array lets the lambda hand the found intent back out, since a lambda can
        // only capture effectively final locals.
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = next(from, type)) != null);
        return found[0];
    }

    /** Sets the wheels of the time picker shown last and taps its submit text. */
    static void pick(Calendar c) {
        // Only the dialog shown last is searched, so the time picker must have been opened right
        // before this call.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(root, wheels);
        // Calendar months count from 0, so one is added to match the wheel; for example, a January
        // date sets the month wheel to 1.
        int[] values = {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
        // Values go to the wheels in view-tree order, so the dialog must hold exactly year, month,
        // day, hour, minute and second in that order; fewer than six wheels throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < values.length; i++) wheels.get(i).setValue(values[i]);
        // The submit view is found by its exact text; if no view shows it, find returns null and
        // performClick throws.
        find(root, "确定").performClick();
    }

    /**
     * Depth-first in child index order, which gives the wheel order that pick relies on; a
     * NumberPicker's own children are not searched.
     */
    static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Depth-first search for the first TextView (Buttons included, as they extend TextView) whose
     * whole text equals the string; null when none does.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * For example, yesterday(9, 0) gives the previous day at 09:00:00; milliseconds are left as
     * they were, which the picker ignores.
     */
    static Calendar yesterday(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return c;
    }

    /** Opens the replay dialog of the camera row, picks the span and confirms; the intent of the replay screen. */
    static Intent replay(VideoListActivity cams, String camera, Calendar from, Calendar to) throws Exception {
        RecyclerView list = cams.findViewById(R.id.mRecyclerView);
        // The replay button opens the span dialog inside the camera list screen itself; row
        // returns null if no row shows the camera name, and the tap then throws.
        row(list, camera).findViewById(R.id.video_look_his).performClick();
        cams.findViewById(R.id.startTime).performClick();
        pick(from);
        cams.findViewById(R.id.endTime).performClick();
        pick(to);
        // Only the started intent is returned, or null if no replay was started; the caller opens
        // the activity.
        cams.findViewById(R.id.footer_confirm_button).performClick();
        return next(cams, ReplayActivity.class);
    }

    /**
     * Each adapter item is turned into text with String.valueOf, so the items must print as the
     * span strings the tests compare.
     */
    static List<String> items(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(String.valueOf(list.getAdapter().getItem(i)));
        return out;
    }

    static void tapItem(ListView list, int position) {
        // A fresh item view is built and the position doubles as the id, so the activity's item
        // listener gets the same arguments as on a tap in the list.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    // ---- 3. live view ----

    @Test
    public void liveViewStreamsTheCameraUntilItIsStopped() throws Exception {
        // The scenic spot's camera list is loaded first; the live button of one row then starts
        // LiveReplayActivity.
        VideoListActivity cams = cameras("花戏楼");
        row(cams.findViewById(R.id.mRecyclerView), "花戏楼山门").findViewById(R.id.video_look).performClick();
        Intent open = next(cams, LiveReplayActivity.class);
        LiveReplayActivity live = open(LiveReplayActivity.class, open);
        // The session stays null until the platform has started the stream, which is what the wait
        // on the next line relies on.
        Player player = field(live, "mPlayer");
        waitFor(() -> player.getPlaySession() != null);
        String session = player.getPlaySession();
        // Only the prefix, live plus the row's camera code, is compared, because the rest of the
        // session id is not fixed by the test.
        assertTrue(session, session.startsWith("live-34160200001310000001-"));
        assertEquals("花戏楼山门", text(live, R.id.toolbar_title_tv));
        Button button = live.findViewById(R.id.vedio_startLive);
        assertEquals("停止实况", button.getText().toString());
        // The same button stops the stream, and its label switches back to the start text.
        button.performClick();
        assertEquals("开始实况", button.getText().toString());

        // without a platform login (the keep-alive gave up) the platform refuses to start
        InfoManager.clear();
        LiveReplayActivity refused = open(LiveReplayActivity.class, open);
        waitFor(() -> "未登录".equals(ShadowToast.getTextOfLatestToast()));
        // The explicit type witness is needed because T cannot be inferred when the result is used
        // through a chained call.
        assertNull(VideoPlayTest.<Player>field(refused, "mPlayer").getPlaySession());
    }

    // ---- 4. replay ----

    @Test
    public void replayPlaysTheRecordingAndRestartsOnSpeedAndOnTheRuler() throws Exception {
        VideoListActivity cams = cameras("花戏楼");
        RecyclerView list = cams.findViewById(R.id.mRecyclerView);
        // Confirming before any start time is chosen must only raise a toast and start no replay
        // screen; the dialog is then closed so that replay can open it afresh.
        row(list, "花戏楼山门").findViewById(R.id.video_look_his).performClick();
        cams.findViewById(R.id.footer_confirm_button).performClick();
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        assertNull(next(cams, ReplayActivity.class));
        cams.findViewById(R.id.footer_close_button).performClick();

        // A two-hour span from 09:00 to 11:00 yesterday.
        Intent open = replay(cams, "花戏楼山门", yesterday(9, 0), yesterday(11, 0));
        // The expected begin time is built the way the intent carries it: yesterday's date in
        // yyyy-MM-dd followed by " 09:00:00".
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(yesterday(9, 0).getTime());
        assertEquals(day + " 09:00:00", open.getStringExtra("beginTime"));
        ReplayActivity replay = open(ReplayActivity.class, open);
        Player player = field(replay, "mPlayer");
        // The wait ends only when there is a session and the time label shows the requested begin
        // time, so the replay started where it was asked to.
        waitFor(() -> player.getPlaySession() != null && text(replay, R.id.tv_time).equals(day + " 09:00:00"));
        String first = player.getPlaySession();
        assertTrue(first, first.startsWith("replay-34160200001310000001-"));

        // faster: the recording is asked for again
        ViewGroup speed = replay.findViewById(R.id.nb_addsub_view);
        // Child 2 of the speed view is the increase button and child 1 its value label, which must
        // read 2 after one tap.
        speed.getChildAt(2).performClick();
        assertEquals("2", ((TextView) speed.getChildAt(1)).getText().toString());
        // A changed speed asks for the recording again, which shows as a session id different from
        // the first.
        waitFor(() -> player.getPlaySession() != null && !first.equals(player.getPlaySession()));

        // dragging the ruler to the left moves on in the recording and replays from there
        View ruler = replay.findViewById(R.id.tr_line);
        String second = player.getPlaySession();
        // All four events share the down time t, and their event times step by 20 ms. The x
        // coordinate goes 200, 150, 100 at a fixed y of 20, a drag of 100 pixels to the left.
        long t = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 20, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 20, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 20, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 20, 0));
        // A new session and a time label later than 09:00:00 on the same day show that the replay
        // restarted further on. Comparing strings works because the date-time format is
        // fixed-width and zero padded.
        waitFor(() -> player.getPlaySession() != null && !second.equals(player.getPlaySession())
                && text(replay, R.id.tv_time).startsWith(day) && text(replay, R.id.tv_time).compareTo(day + " 09:00:00") > 0);

        // a span without recordings
        Intent gap = replay(cams, "花戏楼戏台", yesterday(12, 10), yesterday(12, 50));
        ReplayActivity none = open(ReplayActivity.class, gap);
        waitFor(() -> "此时段没有录像...".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(VideoPlayTest.<Player>field(none, "mPlayer").getPlaySession());
    }

    // ---- camera clouds ----

    @Test
    public void hotelCamerasComeFromTheEzvizCloudAndPlayLiveAndFromTheDevice() throws Exception {
        // The hotel type of the tourism card; its category row opens VideoHKActivity, and the
        // started intent is waited for rather than taken at once.
        VideoActivity video = area(R.id.video_sort_select_tourism, "星级酒店");
        waitFor(() -> categories(video) != null && row(categories(video), "亳州宾馆") != null);
        row(categories(video), "亳州宾馆").performClick();
        VideoHKActivity hk = open(VideoHKActivity.class, waitStarted(video, VideoHKActivity.class));
        RecyclerView list = hk.findViewById(R.id.recyclerView);
        assertEquals("亳州宾馆", text(hk, R.id.toolbar_title_tv));
        // rows flattens every row into its texts, so two cameras give name, live label and replay
        // label twice in sequence.
        assertEquals(Arrays.asList("大堂正门", "实时", "回放", "大堂前台", "实时", "回放"), rows(list));

        row(list, "大堂前台").findViewById(R.id.video_look).performClick();
        EZRealPlayActivity play = open(EZRealPlayActivity.class, next(hk, EZRealPlayActivity.class));
        // The frame text joins camera name, device serial with channel and the live label; a tap
        // on the start/stop button then shows the stopped text.
        assertEquals("大堂前台\nC6H123456 通道2\n实时画面", text(play, R.id.tv_play_frame));
        play.findViewById(R.id.vedio_startLive).performClick();
        assertEquals("已停止", text(play, R.id.tv_play_frame));

        row(list, "大堂正门").findViewById(R.id.video_look_his).performClick();
        PlayBackListActivity records = open(PlayBackListActivity.class, next(hk, PlayBackListActivity.class));
        ListView files = records.findViewById(R.id.lv_records);
        // The record list fills asynchronously; two files are expected for this camera.
        waitFor(() -> files.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("08:00:00 - 09:30:00", "14:00:00 - 15:00:00"), items(files));
        // Tapping the same item twice first plays it and then stops it, as the frame text shows
        // after each tap.
        tapItem(files, 1);
        assertEquals("大堂正门\n回放 14:00:00 - 15:00:00", text(records, R.id.tv_play_frame));
        tapItem(files, 1);
        assertEquals("已停止", text(records, R.id.tv_play_frame));
    }

    @Test
    public void museumChannelsComeFromTheBusinessApi() throws Exception {
        VideoActivity video = area(R.id.video_sort_select_culture, "博物馆");
        waitFor(() -> categories(video) != null && row(categories(video), "亳州博物馆") != null);
        row(categories(video), "亳州博物馆").performClick();
        VideoDHActivity dh = open(VideoDHActivity.class, waitStarted(video, VideoDHActivity.class));
        RecyclerView list = dh.findViewById(R.id.recyclerView);
        // These rows carry a device-and-channel line and only a live button, with no replay.
        assertEquals(Arrays.asList("博物馆展厅", "5K02D95PAZ00001 通道0", "实时", "博物馆序厅", "5K02D95PAZ00001 通道1", "实时"), rows(list));
        // Here the live button plays inside the same screen instead of starting another activity;
        // a second tap stops it.
        row(list, "博物馆序厅").findViewById(R.id.video_look).performClick();
        assertEquals("博物馆序厅\n5K02D95PAZ00001 通道1\n实时画面", text(dh, R.id.tv_play_frame));
        row(list, "博物馆序厅").findViewById(R.id.video_look).performClick();
        assertEquals("已停止", text(dh, R.id.tv_play_frame));
    }

    @Test
    public void stadiumChannelsOfJovisionPlayAndListTheirRecordingsWhileConnected() throws Exception {
        VideoActivity video = area(R.id.video_sort_select_physical, "体育场馆");
        waitFor(() -> categories(video) != null && row(categories(video), "亳州体育馆") != null);
        row(categories(video), "亳州体育馆").performClick();
        Intent open = waitStarted(video, VideoJVActivity.class);
        // The intent carries the device number and a channel count of 1, which gives the single
        // row named by device number, underscore and channel 1.
        assertEquals("S224350962", open.getStringExtra("devNum"));
        assertEquals(1, open.getIntExtra("devChannelCount", 0));
        VideoJVActivity jv = open(VideoJVActivity.class, open);
        RecyclerView list = jv.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("S224350962_1", "在线", "实时"), rows(list));
        row(list, "S224350962_1").findViewById(R.id.video_look).performClick();
        JVCloudPlayActivity play = open(JVCloudPlayActivity.class, next(jv, JVCloudPlayActivity.class));
        assertEquals("S224350962_1", text(play, R.id.toolbar_title_tv));
        assertEquals("停止播放", text(play, R.id.vedio_startLive));

        // the recordings of the connected channel (as the list's hidden replay button opens them)
        Intent remote = new Intent().putExtra("IndexOfChannel", 0).putExtra("ChannelOfChannel", 1);
        JVRemoteListActivity records = open(JVRemoteListActivity.class, remote);
        ListView files = records.findViewById(R.id.lv_records);
        waitFor(() -> files.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("09:00:00 - 10:00:00", "15:00:00 - 16:30:00"), items(files));
        // Item 0 plays the first span, 09:00 to 10:00.
        tapItem(files, 0);
        assertEquals("回放 09:00:00 - 10:00:00", text(records, R.id.tv_play_frame));

        // once the channel is closed there is nothing to ask
        play.findViewById(R.id.vedio_startLive).performClick();
        assertEquals("开始播放", text(play, R.id.vedio_startLive));
        JVRemoteListActivity closed = open(JVRemoteListActivity.class, remote);
        waitFor(() -> text(closed, R.id.tv_records_empty).equals("查询录像失败：未连接设备"));
    }
}
