/*
 * Declares a fragment with no layout and with empty view setup and loading hooks. Its only
 * behaviour is the Companion factory, which creates an instance, gives it an empty arguments
 * bundle and stores the given title on it.
 */
package net.nordazo.tourismwei.video.activity.video.Fragment;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

public class CountFragment extends BaseFragment {

    private String mTitle;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {

    }

    @Override
    public void lazyLoad() {

    }

    public static final class Companion {
        @NotNull
        public static final CountFragment getInstance(@NotNull String title) {
            CountFragment fragment = new CountFragment();
            Bundle bundle = new Bundle();
            fragment.setArguments(bundle);
            fragment.mTitle = title;
            return fragment;
        }
    }
}
