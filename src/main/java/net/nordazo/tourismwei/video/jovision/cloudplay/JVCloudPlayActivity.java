/*
 * Reads the channel from the intent, then builds the screen and starts playing at once. The
 * playing flag is the one state shared by the button, the surface callback and freeMe. It decides
 * whether a click stops or starts, whether a resized surface is redrawn, and whether leaving must
 * disconnect. With no channel the button is disabled, no listeners are set and the flag stays
 * false.
 */
package net.nordazo.tourismwei.video.jovision.cloudplay;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jovision.bean.Channel;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.jovision.base.BaseActivity;
import net.nordazo.tourismwei.video.utils.CommonUiUtil;

/**
 * Live view of one Jovision channel (extra "channel"): it is connected through CloudUtil as the
 * screen opens, the button closes and reopens the connection, and leaving the screen closes it.
 */
public class JVCloudPlayActivity extends BaseActivity {
    private Channel channel = null;
    private SurfaceView surfaceView = null;
    private Button playButton = null;
    private boolean playing = false;

    @Override
    protected void initSettings() {
        channel = (Channel) getIntent().getSerializableExtra("channel");
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.video_live);
        CommonUiUtil.homeBtnClick(findViewById(R.id.toolbar), this);
        surfaceView = findViewById(R.id.surface_view);
        playButton = findViewById(R.id.vedio_startLive);
        // Every later step dereferences channel, so the screen stops here with the button
        // disabled.
        if (channel == null) {
            playButton.setText("未找到通道");
            playButton.setEnabled(false);
            return;
        }
        TextView title = findViewById(R.id.toolbar_title_tv);
        title.setText(channel.getNickName());
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // the frame is drawn again at the new size
                if (playing) {
                    // Calling connect again only replaces the map entry under the same index and
                    // repaints the frame.
                    CloudUtil.connect(channel, holder.getSurface(), "");
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playing) {
                    stopPlay();
                } else {
                    startPlay();
                }
            }
        });
        // Runs during onCreate, usually before the surface is valid, so connect registers the
        // channel but draws nothing. The frame appears when surfaceChanged fires with playing
        // already true.
        startPlay();
    }

    private void startPlay() {
        // playing follows connect's result, which is false only for a null channel.
        playing = CloudUtil.connect(channel, surfaceView.getHolder().getSurface(), "");
        playButton.setText(playing ? "停止播放" : "开始播放");
    }

    private void stopPlay() {
        playing = false;
        // Passing the surface makes disconnect paint the frame black.
        CloudUtil.disconnect(channel.getIndex(), surfaceView.getHolder().getSurface());
        playButton.setText("开始播放");
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
        // Disconnects only if still playing, so a stop already done by the button is not repeated;
        // with no surface passed, nothing is redrawn.
        if (playing) {
            CloudUtil.disconnect(channel.getIndex(), null);
            playing = false;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }
}
