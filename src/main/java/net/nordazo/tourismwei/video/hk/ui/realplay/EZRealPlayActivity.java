/*
 * Shows live play of one camera as text in a frame, with one button toggling between startRealPlay
 * and stopRealPlay through the playing flag. initData resolves the camera before initView reads
 * its name. start runs after initView and begins play at once, and onStop always ends it.
 */
package net.nordazo.tourismwei.video.hk.ui.realplay;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.activity.video.BaseActivity;
import net.nordazo.tourismwei.video.activity.video.hk.util.EZUtils;
import net.nordazo.tourismwei.video.utils.CommonUiUtil;

/**
 * Live view of one Ezviz camera (extra "com.videogo.EXTRA_CAMERA_INFO"), with its device (extra
 * "com.videogo.EXTRA_DEVICE_INFO", optional). Without a camera the device's first one is used.
 * The camera is a device, so the frame only shows what is playing; an offline device does not play.
 */
public class EZRealPlayActivity extends BaseActivity {
    private static final String EXTRA_CAMERA_INFO = "com.videogo.EXTRA_CAMERA_INFO";
    private static final String EXTRA_DEVICE_INFO = "com.videogo.EXTRA_DEVICE_INFO";

    private EZCameraInfo cameraInfo = null;
    private EZDeviceInfo deviceInfo = null;
    private TextView tvFrame = null;
    private Button playButton = null;
    private boolean playing = false;

    @Override
    public int layoutId() {
        return R.layout.video_ez_realplay;
    }

    @Override
    public void initData() {
        cameraInfo = getIntent().getParcelableExtra(EXTRA_CAMERA_INFO);
        deviceInfo = getIntent().getParcelableExtra(EXTRA_DEVICE_INFO);
        if (cameraInfo == null) {
            // Falls back to the device's first camera (index 0); cameraInfo stays null when that
            // lookup finds none.
            cameraInfo = EZUtils.getCameraInfoFromDevice(deviceInfo, 0);
        }
    }

    @Override
    public void initView() {
        CommonUiUtil.homeBtnClick(findViewById(R.id.toolbar), this);
        TextView title = (TextView) findViewById(R.id.toolbar_title_tv);
        if (cameraInfo != null) {
            title.setText(cameraInfo.getCameraName());
        }
        tvFrame = (TextView) findViewById(R.id.tv_play_frame);
        playButton = (Button) findViewById(R.id.vedio_startLive);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playing) {
                    stopRealPlay();
                } else {
                    startRealPlay();
                }
            }
        });
    }

    @Override
    public void start() {
        startRealPlay();
    }

    private void startRealPlay() {
        if (cameraInfo == null) {
            tvFrame.setText("未找到摄像头");
            // Disabling the button means this screen offers no retry.
            playButton.setEnabled(false);
            return;
        }
        // An unknown device skips the check; only a known device whose status is not exactly "在线"
        // is refused.
        if (deviceInfo != null && !"在线".equals(deviceInfo.getStatus())) {
            tvFrame.setText("设备不在线");
            playButton.setEnabled(false);
            return;
        }
        // The flag changes only after both checks pass, so a refused start leaves playing false.
        playing = true;
        tvFrame.setBackgroundColor(Color.DKGRAY);
        tvFrame.setText(cameraInfo.getCameraName() + "\n" + cameraInfo.getDeviceSerial()
                + " 通道" + cameraInfo.getCameraNo() + "\n实时画面");
        playButton.setText("停止播放");
    }

    private void stopRealPlay() {
        playing = false;
        tvFrame.setBackgroundColor(Color.BLACK);
        tvFrame.setText("已停止");
        playButton.setText("开始播放");
    }

    @Override
    protected void onStop() {
        // Leaving the screen ends play, so it never continues while the screen is hidden.
        if (playing) {
            stopRealPlay();
        }
        super.onStop();
    }
}
