/*
 * Shows a remote page in a WebView, chosen by the title passed in the "name" intent extra. initUi
 * reads the title, shows it in the header and binds the WebView, so initEvent and initData rely on
 * it having run first. initEvent enables JavaScript and keeps link navigation inside the view.
 * initData maps the title to a channel id, and getAll fetches that channel and loads the first
 * entry's link. The back key steps through page history before leaving, and the pause, resume and
 * destroy callbacks are passed on to the WebView.
 */
package net.nordazo.tourismwei.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.HomeData;
import net.nordazo.tourismwei.model.HomeInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;

public class AboutUsActivity extends BaseActivity {

    private String name;
    private WebView wv_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initUi() {
        name = getIntent().getStringExtra("name");
        LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutUsActivity.this.finish();
            }
        });
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText(name);
        wv_web = (WebView) findViewById(R.id.wv_web);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initEvent() {
        //设置支持JavaScript脚本
        wv_web.getSettings().setJavaScriptEnabled(true);

        // Each clicked link is loaded in this same view and true is returned, so navigation stays
        // inside the activity.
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
        // Three titles are recognised, each with its own channel id; any other title, including a
        // missing extra, loads no page.
        if ("关于我们".equals(name)) {
            getAll("25");
        } else if ("注册协议".equals(name)) {
            getAll("24");
        } else if ("隐私政策".equals(name)) {
            getAll("40");
        }
    }

    /**
     * Passes the channel id to NoProgressGetUtil.Get for the "/Info/channel" path. The page
     * changes only when the parsed status is 1 and the result list is non-empty, and only the
     * first entry's link is used. HTTP errors are ignored, so the view stays as it was.
     */
    private void getAll(String id) {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                Gson gson = new Gson();
                HomeData result = gson.fromJson(data, HomeData.class);
                if (result.getStatus() == 1) {
                    if (result.getResult() != null) {
                        ArrayList<HomeInfo> infos = result.getResult();
                        if (infos != null && infos.size() > 0) {
                            wv_web.loadUrl(infos.get(0).getLink_url());
                        }
                    }
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {

            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("channel", id);
        getUtil.Get("/Info/channel", map);
    }

    //设置不用系统方法返回webview的值，重写keyDown方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBacked;
        // With history, the view goes back one page and the key is consumed; otherwise the
        // activity's default handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_web.canGoBack()) {
            wv_web.goBack();
            isBacked = true;
        } else {
            isBacked = super.onKeyDown(keyCode, event);
        }
        return isBacked;
    }

    @Override
    public void onPause() {
        super.onPause();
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
        // Guards the case where initUi never assigned the view.
        if (wv_web != null) {
            wv_web.destroy();
        }
    }

}
