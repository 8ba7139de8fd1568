/*
 * Gives the fixed path in internal storage where a picture for ID card recognition is saved;
 * nothing is created or deleted here.
 */
package net.nordazo.tourismwei.video.activity.law.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the ID card camera writes its picture for recognition.
 */
public class FileUtil {

    /** The one picture file in the app's files directory; each shot overwrites it. */
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
