/*
 * Wires the shared toolbar's back button, so each screen needs one call after setContentView.
 */
package net.nordazo.tourismwei.video.utils;

import android.app.Activity;
import android.view.View;

import net.nordazo.tourismwei.R;

/** Shared behaviour of the video screens' common toolbar. */
public class CommonUiUtil {

    private CommonUiUtil() {
    }

    /** The toolbar's left button (toolbar_left_btn, found under view) closes the activity. */
    public static void homeBtnClick(View view, final Activity activity) {
        // A missing toolbar, button or activity makes the call a no-op rather than a crash.
        View homeBtn = view == null ? null : view.findViewById(R.id.toolbar_left_btn);
        if (homeBtn == null || activity == null) {
            return;
        }
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}
