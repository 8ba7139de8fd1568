/*
 * Lazily created singleton; the synchronized getInstance makes two threads that ask at the same
 * moment still share one instance.
 */
package net.nordazo.tourismwei.video.activity.law.utils;

import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * The image engine handed to EasyPhotos' album, one instance for the app.
 */
public class GlideEngine implements ImageEngine {

    private static GlideEngine instance;

    private GlideEngine() {
    }

    public static synchronized GlideEngine getInstance() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }
}
