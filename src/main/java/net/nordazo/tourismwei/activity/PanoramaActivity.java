/*
 * Shows a full-screen web page loaded from a fixed path under Common.apiUri, with JavaScript
 * enabled and every link kept inside the view. onCreate sets the layout, then calls initUI,
 * initEvent and initData in that order; initUI configures the window and starts the load. The back
 * key steps back through the web history before closing, and the web view's pause, resume and
 * destroy follow the activity lifecycle.
 */
package net.nordazo.tourismwei.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.utils.Common;

public class PanoramaActivity extends Activity {
    private WebView wv_start;
    /**
     * Built from Common.apiUri in the field initializer, so it is fixed when the activity instance
     * is created.
     */
    private String url = Common.apiUri + "/tour/0000000000000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(bindLayout());
        initUI();
        initEvent();
        initData();
    }

    public int bindLayout() {
        return R.layout.activity_panorama;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initUI() {
        // Sets a translucent pixel format, and the soft keyboard starts hidden and resizes the
        // window, whenever a window exists.
        if (getWindow() != null) {
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        wv_start = findViewById(R.id.wv_start);

        findViewById(R.id.tv_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 支持javascript,enable the javascript
        wv_start.getSettings().setJavaScriptEnabled(true);
        // WebView controls the page jump, otherwise the default browser loading page web page
        wv_start.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        wv_start.loadUrl(url);
    }

    // back browser
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        // Back is consumed only when the page has history. Any other key, or back on the first
        // page, gets the default handling, which closes the activity on back.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_start.canGoBack()) {
            wv_start.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public void initEvent() {
    }

    public void initData() {

    }

    @Override
    public void onPause() {
        super.onPause();
        wv_start.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wv_start.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the web view once the activity is being destroyed.
        wv_start.destroy();
    }
}
