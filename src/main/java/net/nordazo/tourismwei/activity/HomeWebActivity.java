/*
 * Shows a web page in a WebView under a title bar and lets the page's JavaScript trigger native
 * actions. The page can open the travel screen, open a scenic-spot detail screen, or offer the
 * current page for sharing. The launching intent supplies the first URL and title, and titles of
 * later pages replace the title text. When the page calls toShare, its JSON is parsed into the
 * info field and the hidden share button appears. Tapping that button builds a bottom popup whose
 * entries pass the info to the WeChat, QQ or Weibo SDKs or to an external browser, and QQ and
 * Weibo results return through onActivityResult.
 */
package net.nordazo.tourismwei.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.ShareInfo;
import net.nordazo.tourismwei.utils.BaseActivity;

/**
 * WbShareCallback lets the Weibo handler report success, cancel or failure back to this activity
 * once doResultIntent is called with a result.
 */
public class HomeWebActivity extends BaseActivity implements WbShareCallback {
    private WebView wv_web;
    private TextView tv_title_name;
    private LinearLayout ll_title_right;

    /**
     * Holds the share popup only while it is in use; the dismissing handlers set it to null, so
     * every access checks for null, and a fresh popup is built each time the share button opens
     * it.
     */
    private PopupWindow popupWindow;
    /**
     * Stays null until the first QQ share; onActivityResult uses that to skip an SDK that was
     * never started.
     */
    private Tencent mTencent;
    /**
     * Starts as an empty object and is replaced whole by each toShare call; the popup entries read
     * it at click time, so they always share whatever the page sent last.
     */
    private ShareInfo info = new ShareInfo();
    /**
     * Stays null until the first Weibo share, kept so onActivityResult can route the share result
     * to it.
     */
    private WbShareHandler shareHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_web;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back through web history when possible, otherwise closes the screen;
                // unlike the hardware back key, this path leaves the share button and title
                // untouched.
                if (wv_web.canGoBack()){
                    wv_web.goBack();
                }else {
                    finish();
                }
            }
        });

        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
        // The share button stays hidden until the page supplies share data through toShare.
        ll_title_right.setVisibility(View.GONE);
        ll_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popShare_config(ll_title_right);
            }
        });

        // Assigned after the listeners above, which is fine because they only read wv_web when
        // clicked.
        wv_web = (WebView) findViewById(R.id.wv_web);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void initEvent() {
        // JavaScript must be enabled for the page to reach the interface registered next.
        wv_web.getSettings().setJavaScriptEnabled(true);
        //向js提供一个Android对象
        wv_web.addJavascriptInterface(new JavascriptHomeInterface(), "start");
        wv_web.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Ignores the title argument and reads the current history entry instead, the same
                // lookup used after going back.
                getWebTitle();
            }
        });
        wv_web.setWebViewClient(new WebViewClient() {
            //不用系统浏览器打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link in this same WebView and returns true, so navigation never
                // leaves the app and each page joins the history that both back buttons walk.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //SSL证书校验失败时取消加载
                handler.cancel();
            }
        });

    }

    /**
     * 获取网页标题
     */
    private void getWebTitle(){
        // The list is a copy; its current item is null before anything has loaded, and then the
        // title text is left as it was.
        WebBackForwardList forwardList = wv_web.copyBackForwardList();
        WebHistoryItem item = forwardList.getCurrentItem();
        if (item != null){
            tv_title_name.setText(item.getTitle());
        }
    }

    /**
     * 后退
     */
    private void onWebViewGoBack() {
        // The share data belonged to the page being left, so the button is hidden until the
        // earlier page calls toShare again.
        ll_title_right.setVisibility(View.GONE);
        wv_web.goBack();
        getWebTitle();
    }

    @Override
    public void initData() {
        // Both extras are optional: without name the layout's default title stays, and without url
        // nothing is loaded.
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String name = intent.getStringExtra("name");
        if (name != null){
            tv_title_name.setText(name);
        }
        if(url != null){
            wv_web.loadUrl(url);
        }
    }

    /**
     * 自定义js接口
     */
    public class JavascriptHomeInterface{
        JavascriptHomeInterface() { }

        /**
         * WebView calls these methods on its own background thread, not the main thread; start
         * opens the travel screen with no extras.
         */
        @JavascriptInterface
        public void start(){
            Intent intent = new Intent(HomeWebActivity.this, TravelActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void toScenic(String id){
            Intent intent = new Intent(HomeWebActivity.this, ScenicSpotDetailsActivity.class);
            // The id is passed through exactly as the page gave it, under the extra key id.
            intent.putExtra("id", id);
            startActivity(intent);
        }

        @JavascriptInterface
        public void toShare(String jsonS){
            // Only null is filtered here; any other string, well-formed or not, goes straight to
            // Gson.
            if (jsonS != null) {
                shareContent(jsonS);
            }
        }
    }

    private void shareContent(String jsonS){
        // Parsing runs on the JavaScript bridge thread; only the visibility change is posted to
        // the UI thread, because views may only be touched there.
        info = new Gson().fromJson(jsonS, ShareInfo.class);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ll_title_right.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back with web history steps back and returns false; back with no history, and every
        // other key, goes to the base class handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && wv_web.canGoBack()){
            onWebViewGoBack();
        }
        else{
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView is paused and resumed together with the activity so page activity follows
        // the screen's lifecycle.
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
        // The null check covers the case where the view was never looked up.
        if (wv_web != null){
            wv_web.destroy();
        }
    }

    /**
     * Builds but does not show the popup; popShare_config shows it. Each entry performs its action
     * and then dismisses the popup and clears the field.
     */
    private void popShare(){
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(HomeWebActivity.this).inflate(
                R.layout.pop_share, null);

        LinearLayout ll_weixin = (LinearLayout) contentView.findViewById(R.id.ll_weixin);
        LinearLayout ll_pyq = (LinearLayout) contentView.findViewById(R.id.ll_pyq);
        LinearLayout ll_qq = (LinearLayout) contentView.findViewById(R.id.ll_qq);
        LinearLayout ll_wb = (LinearLayout) contentView.findViewById(R.id.ll_wb);
        LinearLayout ll_browser = (LinearLayout) contentView.findViewById(R.id.ll_browser);
        TextView btn_concel = (TextView) contentView.findViewById(R.id.btn_concel);

        ll_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bitmap is null, so the WeChat message has no thumbnail; scene 0 selects a
                // friend chat.
                WXShare(info.getUrl(), info.getTitle(), info.getIntro(), null, 0);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        ll_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scene 1 selects the Moments timeline instead of a chat.
                WXShare(info.getUrl(), info.getTitle(), info.getIntro(), null, 1);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Argument order here is title, intro, url, unlike WXShare, which takes the url
                // first.
                qqShare(info.getTitle(), info.getIntro(), info.getUrl(), null);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        ll_wb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WBShare(info.getUrl(), info.getTitle(), info.getIntro());
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        ll_browser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent();
                // ACTION_VIEW with the shared URL lets the system choose an app, usually a
                // browser, to open it.
                intent.setData(Uri.parse(info.getUrl()));//Url 就是你要打开的网址
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        btn_concel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        // Filling the whole screen makes touches outside the sheet land on contentView, whose
        // touch listener below dismisses the popup.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.update();
        popupWindow.setTouchable(true);
        // Returning false lets every touch continue to the popup's own views.
        popupWindow.setTouchInterceptor(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return false;
            }
        });
        // Focusable so the popup, not the activity, receives the back key while it is shown.
        popupWindow.setFocusable(true);

        //设置背景色
        ColorDrawable dw = new ColorDrawable(0x7dc0c0c0);
        popupWindow.setBackgroundDrawable(dw);
        //设置键盘不挡住popupwindow
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Any touch that reaches the content root, meaning no child entry consumed it, dismisses
        // the popup; returning false lets the event carry on.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(popupWindow != null && popupWindow.isShowing()){
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    private void popShare_config(View view){
        // A showing popup is dismissed but the field is kept; the next tap finds it not showing
        // and builds a new one.
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }else{
            popShare();
            // Anchored to the bottom of the window that holds the given view, with no offset.
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    private void WBShare(String webUrl, String title, String content){
        // The Weibo SDK is installed and the handler registered again on every share, replacing
        // the previous handler in the field.
        AuthInfo mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                "http://www.sina.com", "");
        WbSdk.install(this, mAuthInfo);
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();

        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        WebpageObject mediaObject = new WebpageObject();
        // generateGUID gives every webpage object a fresh identify value, so repeated shares are
        // distinct.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = content;
        // 设置 Bitmap 类型的图片到网页对象里面
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon);
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = webUrl;
        mediaObject.defaultText = "亳州旅游";
        weiboMessage.mediaObject = mediaObject;

        shareHandler.shareMessage(weiboMessage, false);
    }

    /**
     * 微信分享
     * @param webUrl 网页的url
     * @descrip {@param scene : 0 好友； 1 朋友圈}
     */
    public void WXShare(String webUrl, String title, String content, Bitmap bitmap, int scene) {
        // The API object is created on every call and is not kept in a field.
        final IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        boolean wxinstall = wxapi.isWXAppInstalled();
        // Without WeChat installed only a toast is shown and nothing is sent.
        if (!wxinstall) {
            ToastUtils.show("您还没有安装微信");
        } else {
            //初始化一个WXWebpageObject对象
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = webUrl;
            //用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = title;
            msg.description = content;
            msg.setThumbImage(bitmap);

            //构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage"; //transaction字段用与唯一标示一个请求
            req.message = msg;
            //发送请求
            if(scene == 1){
                req.scene = SendMessageToWX.Req.WXSceneTimeline; // 0：好友列表  1：朋友圈  2：收藏
            }else{
                req.scene = SendMessageToWX.Req.WXSceneSession; // 0：好友列表  1：朋友圈  2：收藏
            }

            wxapi.sendReq(req);
        }
    }

    /**
     * A new listener is made for each share; it turns the three QQ outcomes into toasts.
     */
    private class QQListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            ToastUtils.show("分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.show("分享失败");
        }

        @Override
        public void onCancel() {
            ToastUtils.show("已取消");
        }
    };

    public void qqShare(String title, String content, String url, String imgUrl) {
        // The Tencent instance is recreated per share and kept in mTencent so onActivityResult can
        // hand it the result.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", content);
        params.putString("targetUrl", url);
        // imageUrl is put even when null, which is what popShare always passes.
        params.putString("imageUrl", imgUrl);
        params.putString("appName", "亳州旅游");
        mTencent.shareToQQ(this, params, new QQListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both SDKs; each is skipped only when it was never created in this
        // activity.
        if(mTencent != null){
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
        if (shareHandler != null){
            shareHandler.doResultIntent(data, this);
        }
    }

    @Override
    public void onWbShareSuccess() {
        // Weibo outcomes use the same toast texts as QQListener, so the user sees the same
        // feedback for either service.
        ToastUtils.show("分享成功");
    }

    @Override
    public void onWbShareCancel() {
        ToastUtils.show("已取消");
    }

    @Override
    public void onWbShareFail() {
        ToastUtils.show("分享失败");
    }
}
