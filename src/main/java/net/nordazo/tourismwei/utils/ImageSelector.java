/*
 * Builds the picker request: a Builder collects single mode, the count limit and the earlier
 * picks, and start packs them as extras for ImageSelectorActivity and launches it for a result.
 * The caller reads the paths back in its own onActivityResult under the same request code.
 */
package net.nordazo.tourismwei.utils;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Picks pictures for a form. start() opens ImageSelectorActivity, which answers the request code
 * with the chosen file paths in the "select_result" extra (the earlier selection first, then the new
 * picks, at most maxSelectCount) and "is_camera_image" false.
 */
public class ImageSelector {

    /**
     * Package-private keys shared with ImageSelectorActivity; both sides must use these exact
     * names.
     */
    static final String EXTRA_SINGLE = "single";
    static final String EXTRA_MAX = "max_select_count";
    static final String EXTRA_SELECTED = "selected";
    static final String SELECT_RESULT = "select_result";
    static final String IS_CAMERA_IMAGE = "is_camera_image";

    private ImageSelector() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean single;
        /**
         * 9 unless set; ImageSelectorActivity uses 1 instead whenever single is true.
         */
        private int maxSelectCount = 9;
        private ArrayList<String> selected = new ArrayList<>();

        /** The system picker offers its own camera entry where it has one. */
        public Builder useCamera(boolean useCamera) {
            return this;
        }

        public Builder setSingle(boolean single) {
            this.single = single;
            return this;
        }

        public Builder setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
            return this;
        }

        public Builder setSelected(ArrayList<String> selected) {
            // Copied, so later changes to the caller's list do not reach the request; null becomes
            // an empty list.
            this.selected = selected == null ? new ArrayList<String>() : new ArrayList<>(selected);
            return this;
        }

        /** The system picker shows its own previews. */
        public Builder setViewImage(boolean viewImage) {
            return this;
        }

        public void start(Activity activity, int requestCode) {
            // An explicit intent, so ImageSelectorActivity must be declared in the app manifest.
            Intent intent = new Intent(activity, ImageSelectorActivity.class);
            intent.putExtra(EXTRA_SINGLE, single);
            intent.putExtra(EXTRA_MAX, maxSelectCount);
            intent.putStringArrayListExtra(EXTRA_SELECTED, selected);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
