/*
 * Fills in a fixed lifecycle order for the device screens: subclasses supply the abstract steps
 * and the base calls them. Settings load before the UI is built and are saved on every pause. On
 * destroy, queued handler messages are dropped before freeMe releases resources.
 */
package net.nordazo.tourismwei.video.jovision.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens that use the device SDK. onCreate runs initSettings then initUi, onPause
 * saveSettings, onDestroy freeMe. onNotify receives the SDK's notices; messages sent to handler
 * reach onHandler on the main thread.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Bound to the main looper, so messages posted from worker threads are handled on the UI
     * thread and may touch views.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onHandler(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSettings();
        initUi();
    }

    @Override
    protected void onPause() {
        saveSettings();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dropping queued messages first keeps a pending onHandler call from touching views or
        // state that freeMe is about to release.
        handler.removeCallbacksAndMessages(null);
        freeMe();
        super.onDestroy();
    }

    /** Prepares what the screen needs before its views, e.g. the SDK's folders. */
    protected abstract void initSettings();

    protected abstract void initUi();

    protected abstract void saveSettings();

    /** Releases what initSettings took. */
    protected abstract void freeMe();

    public abstract void onNotify(int what, int arg1, int arg2, Object obj);

    public abstract void onHandler(int what, int arg1, int arg2, Object obj);
}
