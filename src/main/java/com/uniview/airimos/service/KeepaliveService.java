/*
 * Runs a heartbeat loop on a Handler once a bound client calls start with a failure listener.
 * mKeepaliveRun waits in 2-second steps until InfoManager reports a login, then asks
 * ServiceManager for one heartbeat, passing this service as the result listener. The loop
 * continues only from onKeepaliveResult, which either schedules the next heartbeat or, after too
 * many consecutive failures, clears InfoManager, notifies the listener and stops. onDestroy also
 * stops the loop.
 */
package com.uniview.airimos.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.uniview.airimos.manager.InfoManager;
import com.uniview.airimos.manager.ServiceManager;

public class KeepaliveService extends Service implements com.uniview.airimos.listener.OnKeepaliveListener {
    private final static String TAG = "KeepaliveService";
    /**
     * Milliseconds between a heartbeat result and the next heartbeat.
     */
    private final static int KEEP_LIVE_DELAY = 10000;
    /**
     * The check below is strictly greater than, so failures 1 to 3 each reschedule and the fourth
     * consecutive failure ends the loop.
     */
    private final static int KEEP_LIVE_FAILURE_MAX_NUM = 3;

    private KeepaliveBinder mBinder = new KeepaliveBinder();
    private OnKeepaliveListener mCallback = null;
    // consecutive failed heartbeats
    private int mFailedTimes = 0;
    // whether the keepalive loop is running
    private boolean mbStart = false;
    /**
     * Does not reschedule itself after calling keepalive; the next run is posted from
     * onKeepaliveResult.
     */
    private Runnable mKeepaliveRun = new Runnable() {
        @Override
        public void run() {
            if (InfoManager.isLogin()) {
                ServiceManager.keepalive(KeepaliveService.this);
            } else {
                Log.d(TAG, "not login,delay");
                mHandler.postDelayed(this, 2000);
            }

        }
    };
    /**
     * Created without a Looper argument, so it posts to the thread that constructs the service.
     */
    private Handler mHandler = new Handler();

    /**
     * Distinct from the listener interface this class implements; this is the notification passed
     * to start.
     */
    public interface OnKeepaliveListener {
        /**
         * when keepalive failed
         */
        public void onKeepaliveFailed();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "Service onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        mbStart = false;
        mHandler.removeCallbacks(mKeepaliveRun);
        Log.d(TAG, "Keepalive service destroy");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class KeepaliveBinder extends Binder {
        public KeepaliveService getService() {
            return KeepaliveService.this;
        }
    }

    /**
     * Ignored while the loop runs, so a second call cannot replace the callback; after a stop from
     * too many failures it can be called again.
     */
    public void start(OnKeepaliveListener cb) {
        if (!mbStart) {
            mCallback = cb;
            mHandler.post(mKeepaliveRun);
            mbStart = true;
        }
    }

    @Override
    public void onKeepaliveResult(long errorCode, String errorDesc) {
        // Any success resets the count, so only consecutive failures add up.
        if (0 == errorCode) {
            mFailedTimes = 0;
        } else {
            mFailedTimes++;
            Log.d(TAG, String.format("Lost %d times heartbeat", mFailedTimes));
        }
        if (mFailedTimes > KEEP_LIVE_FAILURE_MAX_NUM) {
            InfoManager.clear();

            // too many failures: notify the listener and stop
            if (mCallback != null) {
                Log.w(TAG, String.format("Keepalive failed!!!"));
                mCallback.onKeepaliveFailed();
            }

            mbStart = false;
            mFailedTimes = 0;
            mHandler.removeCallbacks(mKeepaliveRun);
        } else {
            // schedule the next heartbeat
            mHandler.postDelayed(mKeepaliveRun, KEEP_LIVE_DELAY);
        }
    }
}
