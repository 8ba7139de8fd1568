/*
 * Fixes the start-up order of the video screens. Subclasses supply only the layout id and the
 * three hooks and do not override onCreate. The hooks run on every creation of the activity, so a
 * recreated activity runs start again. mLayoutStatusView may stay null, so callers check it before
 * use.
 */
package net.nordazo.tourismwei.video.activity.video;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import net.nordazo.tourismwei.video.base.MultipleStatusView;

/**
 * Base of the video screens. onCreate sets the layoutId() layout, then runs initData, initView and
 * start in that order, so initData may already look up views and initView may use its data.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The screen's loading/empty/error switcher; subclasses set it in initView, or leave it null.
     */
    protected MultipleStatusView mLayoutStatusView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        initData();
        initView();
        start();
    }

    public abstract int layoutId();

    public abstract void initData();

    public abstract void initView();

    /**
     * Starts the screen's first request or action.
     */
    public abstract void start();
}
