/*
 * Shows one fixed H5 page, built from UrlConstant.H5_URL, in a WebView under a title bar reading
 * 详情. initUi finds the views and must run before initEvent and initData, because both use wv_web:
 * initEvent enables JavaScript and keeps link navigation inside the view, then initData loads the
 * page. Both the hardware back key and the title-bar back button step back through the WebView
 * history and close the activity only when there is nothing left to go back to.
 */
package net.nordazo.tourismwei.video.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.base.UrlConstant;
import net.nordazo.tourismwei.utils.BaseActivity;

public class WebViewActivity extends BaseActivity {


    private WebView wv_web;
    private TextView tv_title_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_webview;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages opened inside the view are stepped back through first, so the activity
                // finishes only when the history is empty.
                if (wv_web.canGoBack()) {
                    wv_web.goBack();
                } else {
                    finish();
                }
            }
        });
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("详情");
        wv_web = (WebView) findViewById(R.id.wv_web);

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initEvent() {
        wv_web.getSettings().setJavaScriptEnabled(true);
        wv_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void initData() {
        wv_web.loadUrl(UrlConstant.H5_URL + "index_wx.php/H5/view");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when there is history to go back to; otherwise the default
        // handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv_web.canGoBack()) {
            wv_web.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarded so the page pauses and resumes together with the activity.
        wv_web.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wv_web.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // wv_web is only assigned in initUi, so it can still be null if the activity is torn down
        // before that ran.
        if (wv_web != null) {
            wv_web.destroy();
        }
    }

}
