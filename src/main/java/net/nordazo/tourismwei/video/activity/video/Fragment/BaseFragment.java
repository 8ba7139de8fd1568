/*
 * Gates a fragment's one-time data load on two signals that can arrive in either order.
 * onActivityCreated marks the view prepared, setUserVisibleHint(true) reports it shown, and
 * whichever comes second triggers lazyLoad through lazyLoadDataIfPrepared. hasLoadData limits the
 * load to one per fragment instance, even when the page is shown again later.
 */
package net.nordazo.tourismwei.video.activity.video.Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.nordazo.tourismwei.video.base.MultipleStatusView;

/**
 * Base of the video tabs. The getLayoutId() layout (none for 0) is inflated into view, initView
 * runs once it exists, and lazyLoad runs once, the first time the fragment is both prepared and
 * visible to the user (a ViewPager page only when it is selected).
 */
public abstract class BaseFragment extends Fragment {

    protected View view = null;
    protected MultipleStatusView mLayoutStatusView = null;

    private boolean isViewPrepare = false;
    private boolean hasLoadData = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a layout id of 0, view stays null, so subclasses that read view in initView need a
        // real layout.
        view = getLayoutId() != 0 ? inflater.inflate(getLayoutId(), container, false) : null;
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, also for a fragment without a layout.
        isViewPrepare = true;
        initView();
        lazyLoadDataIfPrepared();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoadDataIfPrepared();
        }
    }

    private void lazyLoadDataIfPrepared() {
        // Example: a pager page that is not yet selected gets onActivityCreated while its hint is
        // false, so nothing loads; selecting it later calls setUserVisibleHint(true), and the load
        // runs then.
        if (getUserVisibleHint() && isViewPrepare && !hasLoadData) {
            hasLoadData = true;
            lazyLoad();
        }
    }

    public abstract int getLayoutId();

    public abstract void initView();

    /**
     * Loads the fragment's data; called once.
     */
    public abstract void lazyLoad();
}
