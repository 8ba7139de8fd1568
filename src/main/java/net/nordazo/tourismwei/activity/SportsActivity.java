/*
 * Hosts a mobile web page from Common.apiUri in a WebView and keeps all link navigation inside it.
 * The quit button and the back key both step through the page history before closing the screen.
 */
package net.nordazo.tourismwei.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.utils.Common;

public class SportsActivity extends Activity {
    private WebView wv_start;
    private String url = Common.apiUri + "/web/sport/mobile/index.do";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(bindLayout());
        initUI();
        initEvent();
        initData();
    }

    public int bindLayout() {
        return R.layout.activity_sports;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initUI() {
        findViewById(R.id.tv_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through the page history first, and closes the screen only when there
                // is nothing left to go back to.
                if (wv_start.canGoBack())
                    wv_start.goBack();
                else
                    finish();
            }
        });
        wv_start = (WebView) findViewById(R.id.wv_start);
        WebSettings webSettings = wv_start.getSettings();
        String userAgentString = webSettings.getUserAgentString();
        // Keeps the default user agent and appends an extra identifier, so requests from this
        // WebView carry it.
        webSettings.setUserAgentString(userAgentString + " Bzwhly/1.0");
        webSettings.setJavaScriptEnabled(true);
        wv_start.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every followed link in the same WebView, so navigation does not leave for
                // an external browser.
                view.loadUrl(url);
                return true;
            }
        });
        wv_start.loadUrl(url);
    }

    public void initEvent() {

    }

    public void initData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the web history like the quit button. Only when no history is left
        // does the default handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && wv_start.canGoBack()) {
            wv_start.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes the activity's pause and resume on to the WebView.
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
        wv_start.destroy();
    }
}
