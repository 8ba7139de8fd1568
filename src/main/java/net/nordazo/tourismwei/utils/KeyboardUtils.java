/*
 * Shows, hides or toggles the soft keyboard through the InputMethodManager that the view's context
 * gives, and quietly does nothing when that service is missing.
 */
package net.nordazo.tourismwei.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Soft keyboard helpers. */
public class KeyboardUtils {

    private KeyboardUtils() {
    }

    /** Hides the keyboard that the view's window shows. */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Gives the view focus and shows the keyboard if hidden, or hides it if shown. */
    public static void toggleSoftInput(View view) {
        // A view that cannot take focus ignores requestFocus, so both focus flags are set first
        // and the keyboard then has a target.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The first flag applies when this call shows the keyboard, the second when it hides
            // it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }
}
