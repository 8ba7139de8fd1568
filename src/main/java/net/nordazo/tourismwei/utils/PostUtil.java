/*
 * Wraps the parent's send with a progress dialog that the user cannot cancel, shown only on a live
 * activity, and passes a Runnable that dismisses it as the send's completion step.
 */
package net.nordazo.tourismwei.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import java.util.Map;

/** Like NoProgressPostUtil, but shows a "请稍候..." dialog until the answer comes. */
public class PostUtil extends NoProgressPostUtil {

    public PostUtil(Context context, HttpCallback callback) {
        super(context, callback);
    }

    @Override
    public void Post(String path, Map<String, String> params) {
        final ProgressDialog dialog;
        // A dialog needs an activity window, so another context, or an activity that is finishing,
        // gets none and the request goes out without it.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("请稍候...");
            dialog.setCancelable(false);
            dialog.show();
        } else {
            dialog = null;
        }
        send(path, params, new Runnable() {
            @Override
            public void run() {
                // Checking isShowing leaves alone a dialog that is already gone.
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException ignored) {
                        // the window went away with its activity
                    }
                }
            }
        });
    }
}
