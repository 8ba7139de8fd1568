/*
 * The camera path checks the camera permission, asking for it and waiting for the forwarded
 * permission result to start again, and then takes the small bitmap the camera app returns; the
 * album path copies the chosen picture's stream. Both results arrive through
 * attachToActivityForResult, which writes a new JPEG in the cache folder and reports it, or an
 * error code, to the listener set beforehand. With no listener every result is dropped.
 */
package net.nordazo.tourismwei.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Gets one picture from the camera or the album into a file of the app's cache folder. The owning
 * activity forwards onActivityResult and onRequestPermissionsResult to it. Pictures are never
 * cropped, so isTailor is always false.
 */
public class TakePictureManager {

    /** The user refused a needed permission. */
    private static final int ERROR_PERMISSION = 0;
    /** Cancelled, or no picture came back. */
    private static final int ERROR_NO_PICTURE = 1;
    /** The picture could not be stored. */
    private static final int ERROR_IO = 2;

    /**
     * Request codes that tell this manager's results apart from others the activity forwards.
     */
    private static final int REQUEST_CAMERA = 0x5401;
    private static final int REQUEST_ALBUM = 0x5402;
    private static final int REQUEST_PERMISSION = 0x5403;

    private final Activity activity;
    private takePictureCallBackListener listener;

    public TakePictureManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * failed always gets a list, empty unless permissions were refused.
     */
    public interface takePictureCallBackListener {
        void successful(boolean isTailor, File outFile, Uri filePath);

        void failed(int errorCode, List<String> deniedPermissions);
    }

    public void setTakePictureCallBackListener(takePictureCallBackListener listener) {
        this.listener = listener;
    }

    /** Opens the camera, asking for the camera permission first if needed. */
    public void startTakeWayByCarema() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
            return;
        }
        // No EXTRA_OUTPUT is given, so the camera app returns only a small bitmap in the "data"
        // extra, not a full-size file.
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    /** Opens the system picture picker. */
    public void startTakeWayByAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, REQUEST_ALBUM);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            fail(ERROR_NO_PICTURE, null);
        }
    }

    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored, so the activity can forward all of its
        // results here.
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            fail(ERROR_NO_PICTURE, null);
            return;
        }
        // A millisecond timestamp in the name gives each picture its own file, so an earlier one
        // the caller still holds is not overwritten.
        File out = new File(activity.getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
        try {
            if (requestCode == REQUEST_CAMERA) {
                Bundle extras = data.getExtras();
                Object bitmap = extras == null ? null : extras.get("data");
                if (!(bitmap instanceof Bitmap)) {
                    fail(ERROR_NO_PICTURE, null);
                    return;
                }
                // Compressed at JPEG quality 90 out of 100; try-with-resources closes the stream
                // even when compressing or writing fails.
                try (OutputStream os = new FileOutputStream(out)) {
                    ((Bitmap) bitmap).compress(Bitmap.CompressFormat.JPEG, 90, os);
                }
            } else {
                Uri uri = data.getData();
                // A missing uri and a null stream both count as no picture; a uri that cannot be
                // opened throws FileNotFoundException and ends as ERROR_IO.
                InputStream in = uri == null ? null : activity.getContentResolver().openInputStream(uri);
                if (in == null) {
                    fail(ERROR_NO_PICTURE, null);
                    return;
                }
                try (InputStream is = in; OutputStream os = new FileOutputStream(out)) {
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = is.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                }
            }
        } catch (IOException | SecurityException e) {
            // Removes a partly written file so no broken picture stays in the cache.
            out.delete();
            fail(ERROR_IO, null);
            return;
        }
        if (listener != null) {
            // The file's path as a Uri, which ImageView.setImageURI reads with Drawable.createFromPath.
            listener.successful(false, out, Uri.parse(out.getAbsolutePath()));
        }
    }

    /** Goes on to the camera once its permission is granted; reports a refusal. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // Stops at the shorter array, so mismatched lengths cannot overrun either one.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty grantResults, which the platform gives when the request is interrupted, counts
        // as a refusal with an empty denied list.
        if (denied.isEmpty() && grantResults.length > 0) {
            // Calling the start method again rechecks the permission, now granted, and opens the
            // camera.
            startTakeWayByCarema();
        } else {
            fail(ERROR_PERMISSION, denied);
        }
    }

    private void fail(int code, List<String> denied) {
        if (listener != null) {
            listener.failed(code, denied == null ? new ArrayList<String>() : denied);
        }
    }
}
