/*
 * Runs the picking round trip: onCreate launches the system content picker, and onActivityResult
 * gathers the chosen URIs, copies each into the cache folder through copy, and answers its caller
 * with the paths, keeping to the count limit. Every path ends in finish, so this screen lives only
 * while the picker is up. The copied files stay in the cache folder until it is cleared.
 */
package net.nordazo.tourismwei.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The screen behind ImageSelector: opens the system picture picker, copies each picked picture to
 * the app's cache folder and returns the file paths. No window of its own.
 */
public class ImageSelectorActivity extends Activity {

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance already launched the picker before it was recreated; the answer
        // still arrives in onActivityResult, so launching again would open a second picker.
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        // The count limit cannot be passed to the picker, so it is applied only when the answer
        // comes back.
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !getIntent().getBooleanExtra(ImageSelector.EXTRA_SINGLE, false));
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        // Several picks arrive as ClipData, a single one through getData; with neither, the
        // earlier selection alone goes back as RESULT_OK.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        boolean single = getIntent().getBooleanExtra(ImageSelector.EXTRA_SINGLE, false);
        int max = single ? 1 : getIntent().getIntExtra(ImageSelector.EXTRA_MAX, 9);
        ArrayList<String> result = new ArrayList<>();
        ArrayList<String> before = getIntent().getStringArrayListExtra(ImageSelector.EXTRA_SELECTED);
        // In single mode earlier picks are dropped, so the one new pick replaces them.
        if (before != null && !single) {
            result.addAll(before);
        }
        for (Uri uri : uris) {
            // The limit counts earlier picks too, e.g. 7 kept with a limit of 9 and 5 new picks
            // copies only 2.
            if (result.size() >= max) {
                break;
            }
            // result.size() goes into the file name, so files copied within the same millisecond
            // still get different names.
            String path = copy(uri, result.size());
            // A failed copy skips that picture only; the others still go back.
            if (path != null) {
                result.add(path);
            }
        }
        Intent answer = new Intent();
        answer.putStringArrayListExtra(ImageSelector.SELECT_RESULT, result);
        answer.putExtra(ImageSelector.IS_CAMERA_IMAGE, false);
        setResult(RESULT_OK, answer);
        finish();
    }

    private String copy(Uri uri, int index) {
        // File URIs are used where they are, without a copy.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File out = new File(getCacheDir(), "select_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            out.delete();
            return null;
        }
    }
}
