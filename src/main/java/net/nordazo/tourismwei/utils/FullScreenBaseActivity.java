/*
 * Base for screens drawn under a transparent or translucent status bar, chosen by Android version;
 * below KitKat the window is left as it is. Subclasses supply the layout and the hooks, which
 * onCreate calls once the window flags are set.
 */
package net.nordazo.tourismwei.utils;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the detail screens, drawn edge to edge under a transparent status bar. Same order as BaseActivity: bindLayout, initUI, initEvent, initData.
 */
public abstract class FullScreenBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag would override the bar color, so it is cleared for the
            // transparent color set below to show.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // setStatusBarColor takes effect only with this flag set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat has no status bar color setting, so the translucent flag is the nearest
            // effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Must come before the lookup below, since the content frame has no child until the layout
        // is set.
        setContentView(bindLayout());
        // The page's own background shows through the status bar; its views start below it.
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        if (content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(true);
        }
        initUI();
        initEvent();
        initData();
    }

    public abstract int bindLayout();

    /**
     * Spelled initUI here but initUi in BaseActivity, so moving a screen between the two bases
     * means renaming this method.
     */
    public abstract void initUI();

    public abstract void initEvent();

    public abstract void initData();
}
