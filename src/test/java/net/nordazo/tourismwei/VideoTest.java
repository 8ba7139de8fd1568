/*
 * Robolectric tests of the camera video screens, signed in as the supervisor, covering area types,
 * categories, camera lists, the status and total lists, alarms, the session keep-alive service and
 * talkback audio. Most tests reach their screen by clicking through it: videoCard() signs in and
 * opens the sort screen, area() picks a type, cameras() picks a spot, and each step opens the next
 * activity from the intent its screen started. RecyclerViews are laid out tall enough for every
 * row before their texts are read. loginElsewhere() ends the app's platform session from a
 * separate client, which the alarm and keep-alive tests use to make the app's calls fail.
 */
package net.nordazo.tourismwei;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioTrack;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.uniview.airimos.manager.InfoManager;
import com.uniview.airimos.thread.TalkbackPlayThread;
import com.uniview.airimos.thread.TalkbackRecordThread;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.nordazo.tourismwei.activity.HomeActivity;
import net.nordazo.tourismwei.activity.LoginActivity;
import net.nordazo.tourismwei.video.activity.video.NewKeepAliveService;
import net.nordazo.tourismwei.video.activity.video.SelectAreaTypeActivity;
import net.nordazo.tourismwei.video.activity.video.VideoActivity;
import net.nordazo.tourismwei.video.activity.video.VideoListActivity;
import net.nordazo.tourismwei.video.activity.video.VideoListHKActivity;
import net.nordazo.tourismwei.video.activity.video.VideoMainActivity;
import net.nordazo.tourismwei.video.activity.video.VideoSortActivity;
import net.nordazo.tourismwei.video.activity.video.VideoStatusActivity;
import net.nordazo.tourismwei.video.activity.video.VideoTotalActivity;
import net.nordazo.tourismwei.video.base.UrlConstant;
import net.nordazo.tourismwei.video.entity.video.VideoCategoryBean;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The camera video screens (areas, categories, camera lists, live view, replay, alarms, keep-alive, talkback). */
public class VideoTest extends AppTest {

    // ---- helpers ----

    /** The next started activity of the given class; skips others. */
    static Intent next(Activity from, Class<?> type) {
        // Started intents are taken off the queue one by one until one names the wanted class, so
        // skipped intents are consumed and lost.
        for (Intent i; (i = started(from)) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        return null;
    }

    /** Lays the list out tall enough to hold every row. */
    static void lay(RecyclerView list) {
        // Width is fixed at 1080 px and height may grow to 20000 px, so the RecyclerView lays out
        // every row as a child and none are recycled away.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    /** The row of the list that shows the text, or null. */
    static View row(RecyclerView list, String text) {
        // The list is laid out before each search because rows that arrived since the last layout
        // are not yet children.
        lay(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    static List<String> rows(RecyclerView list) {
        lay(list);
        // All row texts in list order, which lets tests compare whole lists with equals.
        return texts(list);
    }

    /** The texts of the dialog shown last. */
    static List<String> dialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // An empty list stands for no dialog or a dismissed one, so contains() checks never hit
        // null.
        return d == null || !d.isShowing() ? java.util.Collections.<String>emptyList() : texts(d.getWindow().getDecorView());
    }

    static String text(Activity a, int id) {
        // The view must be a TextView, else the cast throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Signs in as the supervisor and opens the video card of the supervise tab. */
    static VideoSortActivity videoCard() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_phone)).setText("jianguan");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.ll_login).performClick();
        // Logging in is asynchronous; the login screen finishing marks the end, and the home
        // screen is then opened from its started intent.
        waitFor(login::isFinishing);
        HomeActivity home = open(HomeActivity.class, next(login, HomeActivity.class));
        home.findViewById(R.id.ll_supervise).performClick();
        // The supervise tab's content is created after the click, so the video entry is awaited
        // before it is clicked.
        waitFor(() -> home.findViewById(R.id.supervise_video) != null);
        home.findViewById(R.id.supervise_video).performClick();
        VideoSortActivity sort = open(VideoSortActivity.class, next(home, VideoSortActivity.class));
        // A click listener on the tourism card shows the sort screen has finished setting up.
        waitFor(() -> Shadows.shadowOf((View) sort.findViewById(R.id.video_sort_select_tourism)).getOnClickListener() != null);
        return sort;
    }

    /** Opens the area type (e.g. 景区) of the unit card as the supervisor does. */
    static VideoActivity area(int card, String type) throws Exception {
        VideoSortActivity sort = videoCard();
        sort.findViewById(card).performClick();
        SelectAreaTypeActivity areas = open(SelectAreaTypeActivity.class, next(sort, SelectAreaTypeActivity.class));
        RecyclerView list = areas.findViewById(R.id.recyclerView);
        waitFor(() -> row(list, type) != null);
        row(list, type).performClick();
        // The area type is opened from the intent that tapping its row started.
        return open(VideoActivity.class, next(areas, VideoActivity.class));
    }

    static RecyclerView categories(AppCompatActivity a) {
        // The category list is the RecyclerView of the first fragment that has one; null until a
        // fragment's view exists.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.recyclerView) != null) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        return null;
    }

    /** Opens the scenic spot of the 景区 type and waits for its cameras. */
    static VideoListActivity cameras(String spot) throws Exception {
        VideoActivity video = area(R.id.video_sort_select_tourism, "景区");
        waitFor(() -> categories(video) != null && row(categories(video), spot) != null);
        row(categories(video), spot).performClick();
        VideoListActivity cams = open(VideoListActivity.class, next(video, VideoListActivity.class));
        RecyclerView list = cams.findViewById(R.id.mRecyclerView);
        // The camera list loads asynchronously, so at least one row is awaited.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return cams;
    }

    // ---- 1. areas and categories ----

    @Test
    public void unitCardListsItsAreaTypesAndATypeShowsItsCategoriesAndCounts() throws Exception {
        VideoSortActivity sort = videoCard();
        sort.findViewById(R.id.video_sort_select_tourism).performClick();
        Intent pick = next(sort, SelectAreaTypeActivity.class);
        // The tourism card passes "3" as pid to the area type screen.
        assertEquals("3", pick.getStringExtra("pid"));
        SelectAreaTypeActivity areas = open(SelectAreaTypeActivity.class, pick);
        RecyclerView list = areas.findViewById(R.id.recyclerView);
        waitFor(() -> row(list, "景区") != null);
        assertTrue(rows(list).containsAll(Arrays.asList("景区", "5个视频", "2个景区", "星级酒店", "1个视频", "1个星级酒店")));
        row(list, "景区").performClick();
        Intent type = next(areas, VideoActivity.class);
        assertEquals("1", type.getStringExtra("typeId"));
        // The online count arrives as an int extra, and the next screen shows it as "4".
        assertEquals(4, type.getIntExtra("online", -1));
        VideoActivity video = open(VideoActivity.class, type);
        assertEquals("4", text(video, R.id.tv_online));
        waitFor(() -> categories(video) != null && row(categories(video), "曹操运兵道") != null);
        assertTrue(rows(categories(video)).contains("花戏楼"));

        video.findViewById(R.id.v_online).performClick();
        VideoStatusActivity status = open(VideoStatusActivity.class, next(video, VideoStatusActivity.class));
        RecyclerView counts = status.findViewById(R.id.video_item_container);
        waitFor(() -> row(counts, "花戏楼") != null);
        assertEquals("所有接入视频", text(status, R.id.toolbar_title_tv));
        // The status list shows each spot followed by its camera count, in this exact order.
        assertEquals(Arrays.asList("花戏楼", "3", "曹操运兵道", "2"), rows(counts));
        ((EditText) status.findViewById(R.id.et_search)).setText("运兵");
        // Searching narrows the counts to the spots whose name matches.
        waitFor(() -> rows(counts).equals(Arrays.asList("曹操运兵道", "2")));
    }

    @Test
    public void aTypeWithoutCategoriesShowsTheEmptyViewAndTheBroadcastCardOnlyWarns() throws Exception {
        VideoActivity video = area(R.id.video_sort_select_culture, "文化站");
        waitFor(() -> categories(video) != null && texts(video.getWindow().getDecorView()).contains("暂无数据"));
        // A type without categories leaves the adapter empty and shows 暂无数据 instead.
        assertEquals(0, categories(video).getAdapter().getItemCount());
        VideoSortActivity sort = videoCard();
        sort.findViewById(R.id.video_sort_select_gd).performClick();
        assertTrue(dialog().contains("视频暂未接入,敬请期待!"));
        // The broadcast card only shows a dialog and starts no area type screen.
        assertNull(next(sort, SelectAreaTypeActivity.class));
    }

    // ---- 2. camera lists ----

    @Test
    public void aScenicSpotListsItsCamerasAndTheTotalListFiltersByStateAndName() throws Exception {
        VideoListActivity cams = cameras("花戏楼");
        RecyclerView list = cams.findViewById(R.id.mRecyclerView);
        // Each camera row shows its name, its state and the 实时 and 回放 labels, in list order.
        assertEquals(Arrays.asList("花戏楼山门", "在线", "实时", "回放", "花戏楼戏台", "在线", "实时", "回放", "花戏楼停车场", "离线", "实时", "回放"), rows(list));
        // An offline camera cannot be opened live: its video_look view is disabled.
        assertFalse(row(list, "花戏楼停车场").findViewById(R.id.video_look).isEnabled());
        assertTrue(row(list, "花戏楼山门").findViewById(R.id.video_look).isEnabled());

        Intent all = new Intent().putExtra("typeId", "-0").putExtra("state", "在线").putExtra("name", "在线视频");
        VideoTotalActivity total = open(VideoTotalActivity.class, all);
        RecyclerView rows = total.findViewById(R.id.recyclerView);
        // Seven cameras are online across all areas, and the offline parking camera is left out.
        waitFor(() -> rows.getAdapter().getItemCount() == 7);
        assertEquals("在线视频", text(total, R.id.toolbar_title_tv));
        assertNull(row(rows, "花戏楼停车场"));
        ((EditText) total.findViewById(R.id.et_search)).setText("运兵道");
        // The name search narrows the online list to the two cameras whose name contains 运兵道.
        waitFor(() -> rows.getAdapter().getItemCount() == 2 && row(rows, "运兵道出口") != null);
        ((EditText) total.findViewById(R.id.et_search)).setText("没有这个摄像头");
        waitFor(() -> texts(total.getWindow().getDecorView()).contains("暂无数据"));
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void theEzvizListShowsTheCloudsSharedDevices() throws Exception {
        // The category is built from JSON with isScenicspot "false", the form the screen takes
        // from its "category_data" extra.
        VideoCategoryBean hotel = new Gson().fromJson("{\"typeId\":\"3\",\"name\":\"亳州宾馆\",\"isScenicspot\":\"false\"}", VideoCategoryBean.class);
        VideoListHKActivity hk = open(VideoListHKActivity.class, new Intent().putExtra("category_data", hotel));
        RecyclerView list = hk.findViewById(R.id.mRecyclerView);
        // The rows are read at once after opening, without waiting.
        assertEquals(Arrays.asList("宾馆大堂", "在线", "实时", "回放"), rows(list));
    }

    // ---- 5. alarms ----

    @Test
    public void theAlarmTabListsThePlatformsAlarmsAndAnEndedSessionShowsTheFailure() throws Exception {
        VideoMainActivity main = open(VideoMainActivity.class, new Intent());
        // The main screen is ready once it shows 9 online cameras and the category list holds the
        // broadcast station, six categories in all.
        waitFor(() -> "9".equals(text(main, R.id.tv_online)) && categories(main) != null && row(categories(main), "亳州广播电视台") != null);
        assertEquals(6, categories(main).getAdapter().getItemCount());
        ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(1).performClick();
        waitFor(() -> alarms(main) != null && row(alarms(main), "视频信号丢失") != null);
        // The first four texts of an alarm row give the camera, a count, the alarm type and a
        // device code.
        assertEquals(Arrays.asList("花戏楼停车场", "1", "视频信号丢失", "34160200001310000003"), texts(row(alarms(main), "视频信号丢失")).subList(0, 4));
        assertTrue(rows(alarms(main)).containsAll(Arrays.asList("运兵道入口", "客流密度过高", "博物馆展厅", "设备离线")));

        VideoMainActivity again = open(VideoMainActivity.class, new Intent());
        // The platform session must exist before it is ended elsewhere, or the failure below would
        // not come from the ended session.
        waitFor(InfoManager::isLogin);
        loginElsewhere();
        ((ViewGroup) again.findViewById(R.id.tab_layout)).getChildAt(1).performClick();
        // With the session ended, the alarm list's parent shows 加载失败 and no alarm row is listed.
        waitFor(() -> alarms(again) != null && texts((View) alarms(again).getParent()).contains("加载失败"));
        assertNull(row(alarms(again), "摄像头报警"));
    }

    // ---- 6. session keep-alive ----

    @Test
    public void theHeartbeatKeepsTheSessionAndGivesUpAfterTheFourthFailureInARow() throws Exception {
        VideoMainActivity main = open(VideoMainActivity.class, new Intent());
        Intent[] started = new Intent[1];
        // The single-element array carries the started service intent out of the lambda.
        waitFor(() -> (started[0] = Shadows.shadowOf(main).getNextStartedService()) != null);
        assertEquals(NewKeepAliveService.class.getName(), started[0].getComponent().getClassName());
        // The service is built from that intent and started, as the system would after the screen
        // asks for it.
        NewKeepAliveService service = Robolectric.buildService(NewKeepAliveService.class, started[0]).create().startCommand(0, 1).get();
        // Thirty one-second steps of the main looper, with short sleeps for background calls, let
        // several heartbeats run while the session is valid, so the failure count stays 0.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(20);
        }
        assertEquals(0, (int) VideoPlayTest.<Integer>field(service, "mFailedTimes"));
        assertTrue(InfoManager.isLogin());

        loginElsewhere();
        // After the session ends, each heartbeat failure raises mFailedTimes by one; through three
        // failures the service keeps running and the app still counts as logged in.
        for (int n = 1; n <= 3; n++) {
            int want = n;
            waitFor(() -> {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return VideoPlayTest.<Integer>field(service, "mFailedTimes") == want;
            });
            assertFalse(Shadows.shadowOf(service).isStoppedBySelf());
            assertTrue(InfoManager.isLogin());
        }
        // The fourth failure in a row makes the service stop itself and log out.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return Shadows.shadowOf(service).isStoppedBySelf();
        });
        assertFalse(InfoManager.isLogin());
    }

    // ---- 7. talkback ----

    /** Keeps the 16-bit samples written to an AudioTrack (Robolectric's own shadow drops them). */
    @Implements(AudioTrack.class)
    public static class PcmTrack extends ShadowAudioTrack {
        /**
         * Synchronized because the play thread adds samples while the test thread reads the size.
         */
        static final List<Short> PLAYED = java.util.Collections.synchronizedList(new ArrayList<Short>());

        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            // size samples are copied from offset on, and size is returned as the number written.
            for (int i = 0; i < size; i++) PLAYED.add(data[offset + i]);
            return size;
        }
    }

    @Test
    @Config(shadows = PcmTrack.class)
    public void talkbackSendsTheMicrophoneAsG711AndPlaysWhatArrives() throws Exception {
        short[] voice = {0, 1000, -1000, 32767};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
                // The fake microphone repeats the four voice values to fill each read, and the 40
                // ms sleep paces reads like real audio.
                for (int i = 0; i < size; i++) buf[offset + i] = voice[i % 4];
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    // The interrupt flag is set again so the record thread can still see the
                    // interrupt used to stop it.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        List<Short> played = PcmTrack.PLAYED;
        played.clear();
        // The server socket listens on a free loopback port with a backlog of one; near is the
        // app's end and other is the far end that accept() returns.
        try (ServerSocket far = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
             Socket near = new Socket("127.0.0.1", far.getLocalPort());
             Socket other = far.accept()) {
            // Both threads share the near socket: one sends microphone audio, the other plays what
            // arrives.
            TalkbackRecordThread record = new TalkbackRecordThread(near);
            TalkbackPlayThread play = new TalkbackPlayThread(near);
            record.start();
            play.start();
            byte[] sent = new byte[8];
            // readFully blocks until the record thread has sent eight bytes, proving the
            // microphone audio goes out.
            new java.io.DataInputStream(other.getInputStream()).readFully(sent);
            // Four bytes are sent back, and the wait below needs at least four samples played from
            // them.
            other.getOutputStream().write(new byte[]{(byte) 0xCE, 0x4E, (byte) 0xFF, (byte) 0x80});
            waitFor(() -> played.size() >= 4);
            record.interrupt();
            play.interrupt();
            record.join(2000);
            play.join(2000);
            // Interrupting must end both threads within the two-second joins.
            assertFalse(record.isAlive() || play.isAlive());
        } finally {
            // The audio source is cleared even when the test fails.
            ShadowAudioRecord.clearSource();
        }
    }

    /** Another client logs in with the platform account, which ends the app's platform session. */
    static void loginElsewhere() throws Exception {
        // A separate client posts the platform account from UrlConstant to the server's login, and
        // the response is closed at once.
        new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:" + PORT + "/platform/login")
                .post(new FormBody.Builder().add("user", UrlConstant.username).add("password", UrlConstant.password).build())
                .build()).execute().close();
    }

    static RecyclerView alarms(VideoMainActivity main) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("alarm");
        // Null until the fragment tagged "alarm" exists and has a view.
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.recyclerView);
    }
}
