/*
 * Loads one day's device recordings on a background thread, lists them as time ranges, and shows
 * playback as text in a frame through its own PlayRemoteListTaskCallback methods. files and the
 * adapter rows are filled together, so a row's position indexes its RemoteFileInfo, and
 * playingPosition remembers the row shown in the frame. BaseActivity must call initData before
 * initView and start, since both read cameraInfo and queryDate; start also needs the views that
 * initView finds.
 */
package net.nordazo.tourismwei.video.hk.list;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.resp.CloudFile;
import com.videogo.remoteplayback.RemoteFileInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.TourismApplication;
import net.nordazo.tourismwei.video.activity.video.BaseActivity;
import net.nordazo.tourismwei.video.hk.list.play.PlayRemoteListTaskCallback;
import net.nordazo.tourismwei.video.utils.CommonUiUtil;
import net.nordazo.tourismwei.video.utils.DateUtil;

/**
 * The recordings an Ezviz camera (extra "com.videogo.EXTRA_CAMERA_INFO") keeps on its device for
 * the day of the "queryDate" extra ("yyyy-MM-dd HH:mm:ss", today when missing). Tapping a
 * recording plays it in the frame above, tapping it again stops it; the camera is a device, so the
 * frame only shows what is playing.
 */
public class PlayBackListActivity extends BaseActivity implements PlayRemoteListTaskCallback {
    /**
     * Format of the queryDate extra and of each recording's start and stop texts.
     */
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private EZCameraInfo cameraInfo = null;
    private Date queryDate = null;
    /**
     * Parallel to the adapter's rows; showFiles always clears and refills both.
     */
    private final List<RemoteFileInfo> files = new ArrayList<>();
    private ArrayAdapter<String> adapter = null;
    private TextView tvFrame = null;
    private TextView tvEmpty = null;
    /**
     * -1 means nothing is playing; a tap is compared with it to choose between play and stop.
     */
    private int playingPosition = -1;

    @Override
    public int layoutId() {
        return R.layout.video_record_list;
    }

    @Override
    public void initData() {
        cameraInfo = getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
        String date = getIntent().getStringExtra("queryDate");
        // A missing extra, or a text the parser rejects (null), falls back to the current time.
        queryDate = date == null ? null : DateUtil.parseString2Date(date, PATTERN);
        if (queryDate == null) {
            queryDate = new Date();
        }
    }

    @Override
    public void initView() {
        CommonUiUtil.homeBtnClick(findViewById(R.id.toolbar), this);
        if (cameraInfo != null) {
            ((TextView) findViewById(R.id.toolbar_title_tv)).setText(cameraInfo.getCameraName());
        }
        ((TextView) findViewById(R.id.tv_record_date)).setText(DateUtil.parseDate2String(queryDate, "yyyy-MM-dd"));
        tvFrame = (TextView) findViewById(R.id.tv_play_frame);
        tvEmpty = (TextView) findViewById(R.id.tv_records_empty);
        ListView listView = (ListView) findViewById(R.id.lv_records);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setEmptyView(tvEmpty);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the playing row resets the position before stopping, so the next tap
                // plays it again.
                if (position == playingPosition) {
                    playingPosition = -1;
                    playTaskOver(position);
                } else {
                    play(position);
                }
            }
        });
    }

    @Override
    public void start() {
        // Without a camera nothing is loaded, so the list stays empty and play never runs with a
        // null cameraInfo.
        if (cameraInfo == null) {
            tvEmpty.setText("未找到摄像头");
            return;
        }
        tvEmpty.setText("加载中...");
        // Read on the UI thread before the worker starts, so the worker touches no activity
        // fields.
        final String day = DateUtil.parseDate2String(queryDate, "yyyy-MM-dd");
        final String serial = cameraInfo.getDeviceSerial();
        final int cameraNo = cameraInfo.getCameraNo();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<RemoteFileInfo> result = null;
                String error = null;
                try {
                    // A blocking SDK search covering the whole day, kept off the UI thread.
                    result = TourismApplication.getOpenSDK().searchRecordFileFromDevice(serial, cameraNo,
                            day + " 00:00:00", day + " 23:59:59");
                } catch (BaseException e) {
                    // A failure leaves result null, which showFiles treats as an error carrying
                    // this description.
                    error = e.getObject().description;
                }
                final List<RemoteFileInfo> found = result;
                final String failure = error;
                // The lists and views may only be changed on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFiles(found, failure);
                    }
                });
            }
        }).start();
    }

    private void showFiles(List<RemoteFileInfo> found, String error) {
        // The query can finish after the screen has closed; the result is then dropped.
        if (isFinishing()) {
            return;
        }
        // Both lists are emptied even on failure, so old rows never remain beside a new error.
        files.clear();
        adapter.clear();
        if (found == null) {
            tvEmpty.setText("查询录像失败：" + error);
            return;
        }
        files.addAll(found);
        for (RemoteFileInfo file : files) {
            adapter.add(time(file.getStartTime()) + " - " + time(file.getStopTime()));
        }
        // This text is seen only through the empty view, that is, only when no row was added.
        tvEmpty.setText("当天没有录像");
    }

    /** The "HH:mm:ss" part of a recording's time, or the text as it is when it cannot be read. */
    private static String time(String text) {
        Date d = text == null ? null : DateUtil.parseString2Date(text, PATTERN);
        // A full PATTERN text gives its time part, e.g. "08:15:30"; null gives "null" through
        // String.valueOf(Object).
        return d == null ? String.valueOf(text) : DateUtil.parseDate2String(d, "HH:mm:ss");
    }

    private void play(int position) {
        RemoteFileInfo file = files.get(position);
        Date begin = file.getStartTime() == null ? null : DateUtil.parseString2Date(file.getStartTime(), PATTERN);
        Date end = file.getStopTime() == null ? null : DateUtil.parseString2Date(file.getStopTime(), PATTERN);
        // Unreadable times, or an end that is not after the start, go to playException with code
        // -1 and the file name.
        if (begin == null || end == null || !end.after(begin)) {
            playException(-1, position, file.getFileName());
            return;
        }
        playingPosition = position;
        // Reuses the row's label, so the frame shows the same range as the list.
        tvFrame.setText(cameraInfo.getCameraName() + "\n回放 " + adapter.getItem(position));
        playSucess();
    }

    @Override
    public void playException(int errorCode, int position, String url) {
        // Clearing the position lets a tap on the failed row try again.
        playingPosition = -1;
        tvFrame.setBackgroundColor(Color.BLACK);
        tvFrame.setText("播放失败(" + errorCode + ")");
        Toast.makeText(this, "录像无法播放：" + url, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void playCloudPasswordError(CloudFile cloudFile) {
        Toast.makeText(this, "设备密码错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void playLocalPasswordError(RemoteFileInfo cloudFile) {
        Toast.makeText(this, "设备密码错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void playTaskOver(int position) {
        tvFrame.setBackgroundColor(Color.BLACK);
        tvFrame.setText("已停止");
    }

    @Override
    public void capturePictureSuccess(String picUrl) {
        Toast.makeText(this, "截图已保存：" + picUrl, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void capturePictureFail(int position) {
        Toast.makeText(this, "截图失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void startRecordSuccess(String picUrl) {
        Toast.makeText(this, "开始录像", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void startRecordFail(int position) {
        Toast.makeText(this, "录像失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void playSucess() {
        tvFrame.setBackgroundColor(Color.DKGRAY);
    }
}
