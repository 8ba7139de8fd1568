/*
 * Plays back recorded video of one camera between beginTime and endTime, which come from intent
 * extras. A time ruler shows the position, and a NumberAddSubView sets the speed. startReplay
 * first queries the recordings, then starts a replay of the first one found. On success it binds
 * the session to mPlayer, starts a RecvStreamThread, sets the ruler and a refresh timer, draws the
 * recorded slot and enables dragging. The speed buttons, dropping the ruler and the start button
 * all restart playback the same way: closeMove, stopReplay, then startReplay. Their frame rate and
 * speed come from the view's value through FramerateUtils. Dropping the ruler also moves the
 * shared beginTime to the chosen point.
 */
package net.nordazo.tourismwei.video.activity.video;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.uniview.airimos.Player;
import com.uniview.airimos.listener.OnQueryReplayListener;
import com.uniview.airimos.listener.OnStartReplayListener;
import com.uniview.airimos.manager.ServiceManager;
import com.uniview.airimos.obj.QueryCondition;
import com.uniview.airimos.obj.RecordInfo;
import com.uniview.airimos.parameter.QueryReplayParam;
import com.uniview.airimos.parameter.StartReplayParam;
import com.uniview.airimos.thread.RecvStreamThread;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.base.NumberAddSubView;
import net.nordazo.tourismwei.video.base.timeruler.TimeRulerView;
import net.nordazo.tourismwei.video.base.timeruler.bean.OnBarMoveListener;
import net.nordazo.tourismwei.video.base.timeruler.bean.TimeSlot;
import net.nordazo.tourismwei.video.base.timeruler.utils.DateUtils;
import net.nordazo.tourismwei.video.entity.video.VideoBean;
import net.nordazo.tourismwei.video.utils.CommonUiUtil;
import net.nordazo.tourismwei.video.utils.DateUtil;
import net.nordazo.tourismwei.video.utils.FramerateUtils;

/**
 * 回放查询主界面
 */
public class ReplayActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ReplayActivity";
    /**
     * Used for the toasts shown from inside the asynchronous listeners.
     */
    private Context mContext;
    private Player mPlayer;// 声明一个唯一的播放控件类，可以随时保存在整个程序的生命周期内。
    /**
     * Matches the format that startReplay and showVedioArea use to parse the time strings.
     */
    private String pattern = "yyyy-MM-dd HH:mm:ss"; // 时间格式 年月日时分秒
    private SurfaceView mSurfaceView;                           //播放窗口
    /**
     * Used only by start() for the first replay, together with speed 1.
     */
    private int mFramerate = 24;                                //回放帧率
    private RecvStreamThread mRecvStreamThread = null;          //接收视频流的线程
    private Button startButton = null;                           // 开始回放按钮
    private VideoBean videoBean = null;
    /**
     * Both strings must be in pattern's format, because they are parsed into Date. beginTime is
     * replaced by the ruler's drop point on each seek.
     */
    private String beginTime = null;
    private String endTime = null;
    /**
     * Copy of the first beginTime, taken in start(); showVedioArea uses it so the drawn slot keeps
     * its original start after seeking.
     */
    private String getBeginTime = null;
    private TimeRulerView trvTime = null;
    private TextView tvTime = null;
    /**
     * Last time read back from the ruler by the refresh timer.
     */
    private long date;
    /**
     * At most one timer is kept: setTextDate cancels the old one before creating another, and
     * onDestroy cancels the last one.
     */
    private Timer mTimer = null;
    private NumberAddSubView nb_addsub_view = null;

    @Override
    public int layoutId() {
        return R.layout.video_replay;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();//获取的 Intent 实例.
        videoBean = (VideoBean) intent.getSerializableExtra("video"); //使用Serializable进行传递
        // The extras are cast to String, so they must be passed as strings in pattern's format.
        beginTime = (String) getIntent().getSerializableExtra("beginTime");
        endTime = (String) getIntent().getSerializableExtra("endTime");
    }

    @Override
    public void initView() {
        mContext = this;
        CommonUiUtil.homeBtnClick(findViewById(R.id.toolbar), this);
        TextView textView = (TextView) findViewById(R.id.toolbar_title_tv);
        textView.setText(videoBean.getAlias());
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
        startButton = (Button) findViewById(R.id.vedio_startLive);
        tvTime = (TextView) findViewById(R.id.tv_time);
        trvTime = (TimeRulerView) findViewById(R.id.tr_line);
        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        surfaceHolder.addCallback(new surfaceCallback());
        mPlayer = new Player();
        // The player is bound to the surface holder before any session is handed to it.
        mPlayer.AVInitialize(mSurfaceView.getHolder());
        nb_addsub_view = (NumberAddSubView) findViewById(R.id.nb_addsub_view);
        nb_addsub_view.setOnButtonClickListenter(new NumberAddSubView.OnButtonClickListenter() {

            @Override
            public void onButtonAddClick(View view, int value) {
                // A speed change disables dragging and stops the current replay. It then restarts
                // from beginTime, which is the last seek point, using the frame rate and speed
                // mapped from the new value.
                trvTime.closeMove();
                stopReplay();
                startReplay(videoBean.getCameracode(), FramerateUtils.convertFramerate(value), beginTime, endTime, FramerateUtils.convertSpeed(value));

            }

            @Override
            public void onButtonSubClick(View view, int value) {
                trvTime.closeMove();
                stopReplay();
                startReplay(videoBean.getCameracode(), FramerateUtils.convertFramerate(value), beginTime, endTime, FramerateUtils.convertSpeed(value));

            }
        });

        // Dragging stays off until a replay has actually started; the start result calls openMove.
        trvTime.closeMove();
        trvTime.setOnBarMoveListener(new OnBarMoveListener() {
            @Override
            public void onDragBar(boolean isLeftDrag, long currentTimeMillis) {
                // Only the release of the bar acts; this and the other movement callbacks just
                // print.
                System.out.print("123");
            }

            @Override
            public void onMoveExceedEndTime() {
                System.out.print("123");
            }

            @Override
            public void onMoveExceedStartTime() {
                System.out.print("123");
            }

            @Override
            public void onBarMoving(long currentTime) {
                System.out.print("123");
            }

            @Override
            public void onBarMoveFinish(long currentTime) {
                // The released time in milliseconds is formatted with pattern into the new
                // beginTime. Replay then restarts from there at the current speed value, and
                // endTime stays unchanged.
                Date dt = new Date(currentTime);
                beginTime = DateUtil.parseDate2String(dt, pattern);
                trvTime.closeMove();
                stopReplay();
                int value = nb_addsub_view.getValue();
                startReplay(videoBean.getCameracode(), FramerateUtils.convertFramerate(value), beginTime, endTime, FramerateUtils.convertSpeed(value));
            }

            @Override
            public void onMaxScale() {

            }

            @Override
            public void onMinScale() {

            }

        });

        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button's label holds the toggle state, and the strings compared and set here
                // must match. Starting reads the current speed value.
                if ("开始回放".equals(startButton.getText())) {
                    startButton.setText("停止回放");
                    int value = nb_addsub_view.getValue();
                    startReplay(videoBean.getCameracode(), FramerateUtils.convertFramerate(value), beginTime, endTime, FramerateUtils.convertSpeed(value));
                } else {
                    startButton.setText("开始回放");
                    trvTime.closeMove();
                    stopReplay();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void start() {
        // The original start is kept before any seek can overwrite beginTime. This first replay
        // uses the fixed mFramerate and speed 1, not the speed view's value.
        getBeginTime = beginTime;
        startReplay(videoBean.getCameracode(), mFramerate, beginTime, endTime, 1);
    }

    public void setTextDate(long dt, float speed) {
        // The ruler jumps to dt, then a timer copies the ruler's time into tvTime every 1000/speed
        // ms. For example, speed 2 gives 500 ms and 0.5 gives 2000 ms. A speed above 1000
        // truncates the period to 0, which Timer.schedule rejects. Each call replaces the previous
        // Timer.
        trvTime.setCurrentTimeMillis(dt);
        //按回放倍速定时刷新显示的时间
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
                                 @Override
                                 public void run() {
                                     // TimerTask runs on the timer's background thread, so the
                                     // view access is posted to the UI thread.
                                     runOnUiThread(new Runnable() {
                                                       @Override
                                                       public void run() {
                                                           date = trvTime.getCurrentTimeMillis();
                                                           // The label shows whatever time the ruler reports;
                                                           // the timer only decides how often it is sampled.
                                                           tvTime.setText(DateUtils.getDateByCurrentTiem(date) + " " + DateUtils.getTime(date));
                                                       }
                                                   }
                                     );
                                 }
                             }
                , 0, (int) (1000 / speed)
        );
    }

    /**
     * The parameter getBeginTime shadows the field of the same name. One TimeSlot is built
     * covering start to end in milliseconds, and it replaces the ruler's slot list.
     */
    public void showVedioArea(String getBeginTime, String endTime) {
        List<TimeSlot> timeSlots = new ArrayList<>();
        Date bDate = DateUtil.parseString2Date(getBeginTime, "yyyy-MM-dd HH:mm:ss");
        Date eDate = DateUtil.parseString2Date(endTime, "yyyy-MM-dd HH:mm:ss");
        TimeSlot recordingSlot = new TimeSlot(DateUtil.getSec(bDate), bDate.getTime(), eDate.getTime());
        timeSlots.add(recordingSlot);
        trvTime.setVedioTimeSlot(timeSlots);
    }

    /**
     * 自定义的用于监视SurfaceHolder状态值的类，实现Callback接口
     *
     * @ClassName: surfaceCallback
     */
    class surfaceCallback implements SurfaceHolder.Callback {
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, "===== surfaceCreated =====");
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.d(TAG, "===== surfaceChanged =====");
            if (mPlayer != null) {
                mPlayer.changeDisplaySize(width, height);
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG, "===== surfaceDestroyed =====");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {//activity生命周期正常销毁回调
        // The timer is cancelled first so that no further label updates are posted during
        // teardown.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mPlayer != null) {
            // stopReplay reads the session from mPlayer, so it runs before AVFinalize and before
            // mPlayer is nulled.
            if (mRecvStreamThread != null) {
                stopReplay();
            }
            mPlayer.AVFinalize();   //释放播放控件资源
            mPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * 启动回放
     *
     * @param cameraCode 摄像头编号
     * @param framerate  回放帧率
     * @param speed      回放倍速
     */
    public void startReplay(final String cameraCode, final int framerate, final String beginTime, final String endTime, final float speed) {
        try {
            //1.查询录像
            //封装录像查询的入参封装到QueryReplayParam中
            QueryReplayParam param = new QueryReplayParam(cameraCode, beginTime, endTime, new QueryCondition(0, 100, true));
            //封装录像查询的监听
            OnQueryReplayListener onQueryReplayListener = new OnQueryReplayListener() {
                @Override
                public void onQueryReplayResult(long errorCode, String errorDesc, List<RecordInfo> list) {
                    // A nonzero code or a null list shows the error description, and an empty list
                    // shows the "no recording" toast; in each of these cases no replay is started.
                    if (errorCode == 0 && null != list) {
                        //录像查询成功
                        if (list.size() <= 0) {
                            Toast.makeText(mContext, "此时段没有录像...", Toast.LENGTH_SHORT).show();
                        } else {
                            //查询成功，启动回放
                            RecordInfo recordInfo = list.get(0);
                            StartReplayParam replayParam = new StartReplayParam();
                            replayParam.setCameraCode(cameraCode);
                            replayParam.setRecodeInfo(recordInfo);
                            // Bitrate is fixed at 512 and resolution code 2 is passed as is; only
                            // the frame rate varies with the caller.
                            replayParam.setBitrate(512);
                            replayParam.setFramerate(framerate);
                            replayParam.setResolution(2);
                            OnStartReplayListener onStartReplayListener = new OnStartReplayListener() {
                                @Override
                                public void onStartReplayResult(long errorCode, String errorDesc, String playSession) {
                                    // The screen closed before the answer came, so the session
                                    // just opened is stopped and nothing else is touched.
                                    if (mPlayer == null) {
                                        if (errorCode == 0) {
                                            ServiceManager.stopReplay(playSession, null);
                                        }
                                        return;
                                    }
                                    if (errorCode != 0) {
                                        Toast.makeText(mContext, "error info: " + errorDesc, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // A running replay is replaced: its server session is stopped
                                    // without waiting, playback is stopped and its thread is
                                    // interrupted before the new one starts.
                                    if (mRecvStreamThread != null) {
                                        ServiceManager.stopReplay(mPlayer.getPlaySession(), null);
                                        mPlayer.AVStopPlay();
                                        mRecvStreamThread.interrupt();
                                        mRecvStreamThread = null;
                                    }
                                    mPlayer.setPlaySession(playSession);      // 将开启回放返回的播放session句柄保存到播放控件对象中
                                    mPlayer.AVStartPlay();
                                    mRecvStreamThread = new RecvStreamThread(mPlayer, playSession);
                                    mRecvStreamThread.start();
                                    // The ruler and the refresh timer start at this replay's begin
                                    // time, and the speed sets the refresh period used by
                                    // setTextDate.
                                    Date d = DateUtil.parseString2Date(beginTime, "yyyy-MM-dd HH:mm:ss");
                                    setTextDate(d.getTime(), speed);
                                    showVedioArea(getBeginTime, endTime);
                                    // Dragging is re-enabled only once playback is running.
                                    trvTime.openMove();
                                }
                            };
                            ServiceManager.startReplay(replayParam, onStartReplayListener);
                        }
                    } else {
                        Toast.makeText(mContext, "error info: " + errorDesc, Toast.LENGTH_SHORT).show();
                    }
                }

            };
            //实行录像查询操作
            ServiceManager.queryReplay(param, onQueryReplayListener);
        } catch (Exception e) {
            // Exceptions while building or sending the query are only printed.
            e.printStackTrace();
        }
    }

    /**
     * 停止回放
     */
    public void stopReplay() {
        //停止回放
        ServiceManager.stopReplay(mPlayer.getPlaySession(), null);
        if (mRecvStreamThread != null) {
            mRecvStreamThread.interrupt();
            mRecvStreamThread = null;
        }
        mPlayer.AVStopPlay();
    }
}
