/*
 * Fills in BaseActivity's layout, view, event and data hooks to play one video. initData checks
 * the URL and hands it to the VideoView, which starts itself once the player is prepared. onPause
 * pauses a running video and onDestroy stops playback. initEvent and initData both use the fields
 * that initUi assigns, so initUi must run first.
 */
package net.nordazo.tourismwei.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.hjq.toast.ToastUtils;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.utils.BaseActivity;

/**
 * Plays the video whose full URL is in the "video" extra, with the platform's controls.
 */
public class VideoViewActivity extends BaseActivity {

    private VideoView vv_video;
    private LinearLayout ll_finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_video_view;
    }

    @Override
    public void initUi() {
        vv_video = (VideoView) findViewById(R.id.vv_video);
        ll_finish = (LinearLayout) findViewById(R.id.ll_finish);
    }

    @Override
    public void initEvent() {
        ll_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The controller gives the user play, pause and seek controls over the view.
        vv_video.setMediaController(new MediaController(this));
        // setVideoURI in initData only begins preparing, so playback starts here, once the player
        // reports it is ready.
        vv_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                vv_video.start();
            }
        });
        // Returning true marks the error as handled, so the view shows no error dialog of its own
        // and the completion callback is not called.
        vv_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtils.show("视频无法播放");
                return true;
            }
        });
    }

    @Override
    public void initData() {
        String video = getIntent().getStringExtra("video");
        // A missing or empty extra closes the screen at once; the return keeps setVideoURI from
        // being reached with no URI.
        if (video == null || video.isEmpty()) {
            ToastUtils.show("视频地址为空");
            finish();
            return;
        }
        vv_video.setVideoURI(Uri.parse(video));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a running video is paused, and nothing restarts it on resume; the user resumes it
        // through the controller.
        if (vv_video.isPlaying()) {
            vv_video.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that comes before initUi has assigned the view.
        if (vv_video != null) {
            vv_video.stopPlayback();
        }
    }
}
