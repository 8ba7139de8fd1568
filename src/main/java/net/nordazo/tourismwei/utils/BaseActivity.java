/*
 * Gives screens one setup path: subclasses supply the layout and three hooks, and onCreate calls
 * them in a fixed order.
 */
package net.nordazo.tourismwei.utils;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: onCreate sets the layout from bindLayout, then runs initUi (find
 * views), initEvent (attach listeners) and initData (load), in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(bindLayout());
        // Views must be found before initEvent attaches listeners to them and before initData
        // fills them.
        initUi();
        initEvent();
        initData();
    }

    /** The layout resource of this screen. */
    public abstract int bindLayout();

    public abstract void initUi();

    public abstract void initEvent();

    public abstract void initData();
}
