/*
 * Opens PicActivity over the file paths of phone images and passes the starting position.
 */
package net.nordazo.tourismwei.activity;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import net.nordazo.tourismwei.model.Image;

/**
 * Full-screen preview of pictures chosen on the phone: PicActivity over their file paths.
 */
public class PreviewActivity extends PicActivity {

    /**
     * Shows images starting at position. The preview only looks: selectImages, isSingle,
     * maxSelectCount and isConfirm leave the caller's selection as it is.
     */
    public static void openActivity(Activity activity, ArrayList<Image> images, ArrayList<Image> selectImages,
                                    boolean isSingle, int maxSelectCount, int position, boolean isConfirm) {
        // Only the paths are passed, so position must index images; ReleaseActivity's grid index
        // fits because its add tile always comes last.
        ArrayList<String> list = new ArrayList<>();
        for (Image image : images) {
            list.add(image.getPath());
        }
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putExtra("list", list);
        intent.putExtra("pos", position);
        activity.startActivity(intent);
    }
}
