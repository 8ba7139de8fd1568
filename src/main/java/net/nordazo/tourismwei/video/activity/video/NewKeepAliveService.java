/*
 * Runs KeepaliveService's heartbeat when the service is started and stops the service when the
 * listener reports a failure. START_NOT_STICKY means the system does not restart the service after
 * killing it, so only a new startService call resumes the heartbeat.
 */
package net.nordazo.tourismwei.video.activity.video;

import android.content.Intent;

import com.uniview.airimos.service.KeepaliveService;

/**
 * KeepaliveService as a started service: startService begins the heartbeat, and the service
 * stops itself once the heartbeat has failed too often (the session is then gone).
 */
public class NewKeepAliveService extends KeepaliveService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        start(new OnKeepaliveListener() {
            @Override
            public void onKeepaliveFailed() {
                stopSelf();
            }
        });
        return START_NOT_STICKY;
    }
}
