/*
 * Shows the live stream of one camera. initData reads the camera's VideoBean from the intent extra
 * "video", and initView needs it to set the title. initView binds a Player to the SurfaceView and
 * wires the start/stop button, and start() opens a stream with no click. startLive asks
 * ServiceManager for a live session. Its asynchronous listener gives the session to mPlayer and
 * starts a RecvStreamThread to feed it. stopLive stops the session stored in mPlayer, and its
 * listener clears the thread. mPlayer and mRecvStreamThread are shared by the click handler, both
 * listeners and onDestroy.
 */
package net.nordazo.tourismwei.video.activity.video;

import android.content.Intent;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.uniview.airimos.Player;
import com.uniview.airimos.listener.OnStartLiveListener;
import com.uniview.airimos.listener.OnStopLiveListener;
import com.uniview.airimos.manager.ServiceManager;
import com.uniview.airimos.parameter.StartLiveParam;
import com.uniview.airimos.thread.RecvStreamThread;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.entity.video.VideoBean;
import net.nordazo.tourismwei.video.utils.CommonUiUtil;

public class LiveReplayActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LiveReplayActivity";
    /**
     * Created in initView and set to null in onDestroy after AVFinalize; the asynchronous
     * listeners test it for null to tell that the screen has closed.
     */
    private Player mPlayer;// 声明一个唯一的播放控件类，可以随时保存在整个程序的生命周期内。
    private SurfaceView mSurfaceView;                           //播放窗口
    /**
     * Non-null only while a session is being received; it is interrupted and cleared before a
     * replacement is started or when playback stops.
     */
    private RecvStreamThread mRecvStreamThread = null;          //接收视频流的线程
    private Button startButton = null;                           // 开始实况按钮
    private TextView textView = null;
    private VideoBean videoBean = null;

    @Override
    public int layoutId() {
        return R.layout.video_live;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();//获取的 Intent 实例.
        // The cast yields null when the extra is missing, and initView then fails on getAlias.
        videoBean = (VideoBean) intent.getSerializableExtra("video"); //使用Serializable进行传递
    }

    @Override
    public void initView() {
        textView = (TextView) findViewById(R.id.toolbar_title_tv);
        CommonUiUtil.homeBtnClick(findViewById(R.id.toolbar), this);
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
        startButton = (Button) findViewById(R.id.vedio_startLive);
        textView.setText(videoBean.getAlias());
        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        surfaceHolder.addCallback(new surfaceCallback());
        mPlayer = new Player();
        // The player is bound to the surface holder here, before any session is handed to it.
        mPlayer.AVInitialize(mSurfaceView.getHolder());
        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 开始实况&&停止实况
                if ("开始实况".equals(startButton.getText())) {
                    startButton.setText("停止实况");
                    startLive(videoBean.getCameracode());
                } else {
                    startButton.setText("开始实况");
                    stopLive();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void start() {
        // Streaming begins as soon as the screen starts, and the label is set so the next click
        // stops it.
        startLive(videoBean.getCameracode());
        startButton.setText("停止实况");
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
                // The player's output is resized to the new surface size; the null check covers
                // surface callbacks that arrive after onDestroy has released the player.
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
    protected void onDestroy() {
        if (mPlayer != null) {
            // Teardown order matters: stopLive reads the session from mPlayer, so it runs before
            // AVFinalize and before mPlayer is nulled. Its listener may then run with mPlayer
            // already null, which it checks.
            if (mRecvStreamThread != null) {
                mRecvStreamThread.interrupt();
                mRecvStreamThread = null;
                mPlayer.AVStopPlay();
                stopLive();
            }
            mPlayer.AVFinalize();
            mPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * 启动直播
     *
     * @param cameraCode 摄像头编号
     */
    public void startLive(String cameraCode) {
        try {
            //启动视频直播
            //创建直播启动的监听器
            OnStartLiveListener onStartLiveListener = new OnStartLiveListener() {

                /**
                 * 直播启动的返回状态码和数据回调
                 * @param errorCode 返回码
                 * @param errorDesc 失败的信息描述
                 * @param playSession 播放会话句柄
                 */
                @Override
                public void onStartLiveResult(long errorCode, String errorDesc, String playSession) {
                    if (mPlayer == null) {
                        // The screen was closed before the answer came: end the session it opened.
                        if (errorCode == 0) {
                            ServiceManager.stopLive(playSession, null);
                        }
                        return;
                    }
                    if (errorCode == 0) {
                        // A thread from an earlier session is stopped first, so that two threads
                        // never feed the same player.
                        if (mRecvStreamThread != null) {
                            mPlayer.AVStopPlay();
                            mRecvStreamThread.interrupt();
                            mRecvStreamThread = null;
                        }
                        mPlayer.setPlaySession(playSession);
                        // 将实况接口返回的播放session句柄保存到播放控件对象中
                        mPlayer.AVStartPlay();        //开始播放
                        // The thread receives the stream for this session and feeds it to mPlayer.
                        mRecvStreamThread = new RecvStreamThread(mPlayer, playSession);
                        mRecvStreamThread.start();

                    } else {
                        Toast.makeText(LiveReplayActivity.this, errorDesc, Toast.LENGTH_SHORT).show();
                    }
                }
            };

            //直播启动的入参封装到LiveParam中
            StartLiveParam param = new StartLiveParam();
            param.setCameraCode(cameraCode);
            // Requests the secondary stream at a fixed bitrate of 256 and 12 frames per second;
            // resolution code 2 is passed as is.
            param.setUseSecondStream(true);
            param.setBitrate(256);
            param.setFramerate(12);
            param.setResolution(2);
            //启动直播
            ServiceManager.startLive(param, onStartLiveListener);
        } catch (Exception e) {
            // Exceptions from building or sending the request are only printed, and the button
            // label has already been flipped by then.
            e.printStackTrace();
        }

    }

    /**
     * 停止实况接口
     */
    public void stopLive() {
        //停止视频直播
        OnStopLiveListener onStopLiveListener = new OnStopLiveListener() {
            @Override
            public void onStopLiveResult(long errorCode, String errorMsg) {
                // Only a successful stop clears the thread and stops playback; on failure the
                // player keeps running.
                if (errorCode == 0) {
                    if (mRecvStreamThread != null) {
                        mRecvStreamThread.interrupt();
                        mRecvStreamThread = null;
                    }
                    if (mPlayer != null) {
                        mPlayer.AVStopPlay();    //停止播放
                    }
                }
            }
        };
        //执行停止视频直播操作
        ServiceManager.stopLive(mPlayer.getPlaySession(), onStopLiveListener);
    }
}
