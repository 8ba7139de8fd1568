// Stands in for com.huantansheng.easyphotos.ui.EasyPhotosActivity (the EasyPhotos library).
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Runs the platform's image picker (ACTION_GET_CONTENT) or camera (ACTION_IMAGE_CAPTURE into a file
 * shared through the FileProvider) and returns the photos as files under the app's external
 * Pictures directory, their paths in "keyOfEasyPhotosResultPaths".
 */
public class EasyPhotosActivity extends Activity {

    public static final String EXTRA_CAMERA = "easyphotos.camera";
    public static final String EXTRA_AUTHORITY = "easyphotos.authority";
    public static final String EXTRA_COUNT = "easyphotos.count";
    private static final String RESULT_PATHS = "keyOfEasyPhotosResultPaths";
    private static final String STATE_PHOTO = "photo";

    private File mPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mPhoto = (File) savedInstanceState.getSerializable(STATE_PHOTO);
            return;
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
            cancel();
            return;
        }
        mPhoto = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent;
        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            Uri output = FileProvider.getUriForFile(this, getIntent().getStringExtra(EXTRA_AUTHORITY), mPhoto);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_COUNT, 1) > 1);
        }
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_PHOTO, mPhoto);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            if (mPhoto.length() > 0) {
                paths.add(mPhoto.getAbsolutePath());
            }
        } else if (resultCode == RESULT_OK && data != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
            if (clip == null && data.getData() != null) {
                uris.add(data.getData());
            }
            int count = getIntent().getIntExtra(EXTRA_COUNT, 1);
            // Photos beyond the count are dropped after the pick, because the platform picker only
            // takes an allow-multiple flag. The library's own grid stops selection at the count
            // instead.
            for (int i = 0; i < uris.size() && paths.size() < count; i++) {
                File file = new File(mPhoto.getParentFile(), "IMG_" + System.currentTimeMillis() + "_" + i + ".jpg");
                if (copy(uris.get(i), file)) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        if (paths.isEmpty()) {
            cancel();
        } else {
            // Only the paths are returned. The library also puts a list of Photo objects in its
            // result, and a caller reading that list gets nothing here.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(RESULT_PATHS, paths));
            finish();
        }
    }

    private boolean copy(Uri uri, File out) {
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                os.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
