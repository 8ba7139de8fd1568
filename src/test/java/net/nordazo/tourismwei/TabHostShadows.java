/*
 * Declares two empty Robolectric shadows, for TabHost and its TabSpec, so that no shadow method
 * stands in for the framework's own code of either class.
 */
package net.nordazo.tourismwei;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow puts the tab indicators outside the TabWidget; these let the real TabHost run.
 * robolectric.properties names them, so the start, every test and any run in the host use them.
 */
public class TabHostShadows {

    /**
     * Extending ShadowViewGroup keeps the usual view-group shadow behaviour and adds nothing
     * specific to TabHost.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
