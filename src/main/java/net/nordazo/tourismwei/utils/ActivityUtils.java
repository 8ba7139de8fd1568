/*
 * Keeps a static list of the screens that add registers, each one once, so that removeAll can
 * finish them together; goToLoginAgain works apart from that list and leaves it as it is.
 */
package net.nordazo.tourismwei.utils;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** Keeps the screens that must close together on exit, and sends the user back to sign in. */
public class ActivityUtils {

    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    protected ActivityUtils() {
    }

    public static void add(Activity activity) {
        if (!ACTIVITIES.contains(activity)) {
            ACTIVITIES.add(activity);
        }
    }

    /** Finishes every added screen that is still open and forgets them all. */
    public static void removeAll() {
        // Loops over a copy, so the list changing while screens finish cannot break the iteration.
        for (Activity activity : new ArrayList<>(ACTIVITIES)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        ACTIVITIES.clear();
    }

    /** Opens the sign-in screen on top of a cleared task and closes the given screen. */
    public static void goToLoginAgain(Activity activity) {
        Intent intent = new Intent();
        // The target is named by text, so renaming that class gives a failure at run time, not a
        // compile error.
        intent.setClassName(activity, "net.nordazo.tourismwei.activity.LoginActivity");
        // NEW_TASK together with CLEAR_TASK drops the whole current task, so Back from sign-in
        // does not return to old screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
