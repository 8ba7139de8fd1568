/*
 * Runs the login screen, which offers a phone-and-password form plus WeChat and QQ sign-in; all
 * three end in a POST to the same /Member/login endpoint. Password login checks the fields, then
 * posts them with the push registration ID. When the reply has status 1, the user record is
 * written to the "Tourism" preferences and to static fields on Common, and HomeActivity opens.
 * WeChat login sends an auth request; on return, onResume swaps the delivered code for a token,
 * fetches the profile and passes it through the handler to otherLogin. QQ login uses Tencent SDK
 * callbacks that store the token, fetch the profile and likewise call otherLogin.
 */
package net.nordazo.tourismwei.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.LoginData;
import net.nordazo.tourismwei.model.LoginInfo;
import net.nordazo.tourismwei.model.WeixinLoginInfo;
import net.nordazo.tourismwei.model.WeixinUserInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NetUtils;
import net.nordazo.tourismwei.utils.NoProgressPostUtil;
import net.nordazo.tourismwei.utils.PostUtil;
import net.nordazo.tourismwei.wxapi.WXEntryActivity;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ShowLoginActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_title_go_back;
    private TextView tv_register;
    private TextView tv_forgot_pwd;
    private LinearLayout ll_login;
    private EditText et_phone;
    private EditText et_pwd;
    /**
     * Opened in initUi. It is read by initData and written by every successful login and token
     * step, so the other screens read the account data from here.
     */
    private SharedPreferences sp;
    private ImageView iv_wx;
    /**
     * Non-zero only between a WeChat button press and the next onResume, which resets it to 0.
     * This makes the code exchange run once per WeChat attempt rather than on every resume.
     */
    private int ty;
    /**
     * Shared by both third-party flows. The WeChat token step or QQ onComplete sets it, and the
     * handler or getUserInfo reads it later when calling otherLogin, so a newer attempt overwrites
     * an older one.
     */
    private String openid;
    private ImageView iv_qq;
    /**
     * Created again on each QQ button press. getUserInfo reads its token after QQListener has set
     * the openid and access token on it.
     */
    private Tencent mTencent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_login_show;
    }

    @Override
    public void initUi() {
        // initData reads sp for the saved phone, so it must be assigned before that runs.
        sp = getSharedPreferences("Tourism", MODE_PRIVATE);

        ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowLoginActivity.this.finish();
            }
        });
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pwd = (EditText) findViewById(R.id.et_pwd);

        ll_login = (LinearLayout) findViewById(R.id.ll_login);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_forgot_pwd = (TextView) findViewById(R.id.tv_forgot_pwd);
        iv_wx = (ImageView) findViewById(R.id.iv_wx);
        iv_qq = (ImageView) findViewById(R.id.iv_qq);
    }

    @Override
    public void initEvent() {
        ll_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_forgot_pwd.setOnClickListener(this);
        iv_wx.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The empty default stands for no phone saved yet, and then the field is left as it is.
        String phone = sp.getString("phone", "");
        if (!"".equals(phone)){
            et_phone.setText(phone);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_wx:
                // Marks a WeChat attempt so the next onResume knows to look for an authorization
                // code.
                ty = 1;
                WXLogin();
                break;
            case R.id.iv_qq:
                qqLogin();
                break;
            case R.id.ll_login:
                if (et_phone.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入手机号");
                    return;
                }
                // Accepts 5 to 11 characters after trimming. For example, "13800000000" (11)
                // passes and a 12-character entry is rejected; nothing checks that the characters
                // are digits.
                if (et_phone.getText().toString().trim().length() > 11 || et_phone.getText().toString().trim().length() < 5) {
                    ToastUtils.show("请输入正确的手机号");
                    return;
                }
                if (et_pwd.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入密码");
                    return;
                }
                if (NetUtils.isConnected(this)) {
                    // Disables the button so repeated taps can't send duplicate requests while one
                    // is pending; both callbacks in login turn it back on.
                    ll_login.setEnabled(false);
                    login();
                } else {
                    ToastUtils.show("当前网络不可用");
                }
                break;
            case R.id.tv_register:
                Intent reg = new Intent(ShowLoginActivity.this, RegisterActivity.class);
                startActivity(reg);
                break;
            case R.id.tv_forgot_pwd:
                Intent forget = new Intent(ShowLoginActivity.this, ForgotActivity.class);
                forget.putExtra("name", "忘记密码");
                startActivity(forget);
                break;
        }
    }

    /**
     * Posts the typed phone and password, plus the push registration ID, through
     * NoProgressPostUtil. The reply's status field decides whether the session is saved and
     * HomeActivity opens.
     */
    private void login() {
        NoProgressPostUtil postUtil = new NoProgressPostUtil(ShowLoginActivity.this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                LoginData logData = new Gson().fromJson(data, LoginData.class);
                // Any status other than 1 skips the saving step; the server's info text is still
                // shown and the button is turned back on.
                if (logData.getStatus() == 1) {
                    LoginInfo logInfo = logData.getResult();
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("u_id", logInfo.getId());
                    // "pwd" holds the password exactly as typed (not trimmed), while "password"
                    // and Common.pwd hold the value the server returned.
                    editor.putString("pwd", et_pwd.getText().toString());
                    editor.putString("password", logInfo.getPassword());
                    editor.putString("phone", logInfo.getPhone());
                    editor.putString("is_out", "2");
                    editor.putString("role_id", logInfo.getType());
                    editor.putString("personInfo", new Gson().toJson(logInfo));
                    editor.apply();
                    // Mirrors the saved values in static fields so other screens can read them in
                    // memory without going through preferences.
                    Common.u_id = logInfo.getId();
                    Common.pwd = logInfo.getPassword();
                    Common.role_id = logInfo.getType();
                    Common.phone = logInfo.getPhone();
                    Intent intent = new Intent(ShowLoginActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
                // Also runs after success, even though finish() has already been called.
                ll_login.setEnabled(true);
                ToastUtils.show(logData.getInfo());
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ll_login.setEnabled(true);
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", et_phone.getText().toString());
        String s = et_pwd.getText().toString();
        map.put("password", s);
        map.put("registration_id", JPushInterface.getRegistrationID(this));
        postUtil.Post("/Member/login", map);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to this screen, so the ty check limits the token request
        // to the resume that follows a WeChat press. ty is cleared first, so a missing code isn't
        // retried later.
        if (ty != 0) {
            ty = 0;
            // The code is a static value held on WXEntryActivity; it is read here once the WeChat
            // flow returns to this activity.
            if (WXEntryActivity.code != null) {
                StringBuffer sBuffer = new StringBuffer();
                sBuffer.append("https://api.weixin.qq.com/sns/oauth2/access_token?appid=").append("YOUR_WECHAT_APP_ID")
                        .append("&secret=").append("YOUR_WECHAT_APP_SECRET")
                        .append("&code=").append(WXEntryActivity.code)
                        .append("&grant_type=authorization_code");
                getToken(String.valueOf(sBuffer));
            }
        }
    }

    /**
     * Runs the code-for-token GET on an OkHttp worker thread. On success it stores the token data
     * and chains straight into wxUserInfo with the new access token and openid.
     */
    private void getToken(String wxUrl) {
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder().connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(100, TimeUnit.SECONDS)
                .writeTimeout(100, TimeUnit.SECONDS)
                .build();
        final Request request = new Request.Builder()
                .url(wxUrl)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                byte[] returnByte = response.body().bytes();
                // Decodes the body as UTF-8 before Gson parses it into WeixinLoginInfo.
                String res = new String(returnByte, "UTF-8");
                // Any parse or null error is caught and only printed, so the profile request never
                // starts and no message reaches the user.
                try {
                    WeixinLoginInfo weixinLoginInfo = new Gson().fromJson(res, WeixinLoginInfo.class);
                    long currentTime = System.currentTimeMillis();
                    // The expiry time is an absolute timestamp in milliseconds: expires_in 7200 at
                    // now = 1,000,000 gives 1,000,000 + 7,200,000 = 8,200,000, which is stored as
                    // "time".
                    long expiresTime = currentTime + (weixinLoginInfo.getExpires_in() * 1000L);
                    openid = weixinLoginInfo.getOpenid();
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("openid", openid);
                    editor.putString("access_token", weixinLoginInfo.getAccess_token());
                    editor.putString("expires_in", String.valueOf(weixinLoginInfo.getExpires_in()));
                    editor.putString("time", String.valueOf(expiresTime));
                    editor.apply();
                    String wxUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + weixinLoginInfo.getAccess_token()
                            + "&openid=" + openid;
                    wxUserInfo(wxUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * OkHttp callbacks run off the main thread, so both outcomes are sent as Messages to handle.
     * what = 1 carries the raw JSON profile, and what = 2 signals a failed request.
     */
    private void wxUserInfo(String wxUrl) {
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder().connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(100, TimeUnit.SECONDS)
                .writeTimeout(100, TimeUnit.SECONDS)
                .build();
        final Request request = new Request.Builder()
                .url(wxUrl)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Message message = new Message();
                message.what = 2;
                handle.sendMessage(message);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                byte[] returnByte = response.body().bytes();
                String res = new String(returnByte, "UTF-8");
                Message message = new Message();
                message.what = 1;
                message.obj = res;
                handle.sendMessage(message);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    WeixinUserInfo wxUserInfo = new Gson().fromJson(msg.obj.toString(), WeixinUserInfo.class);
                    if (wxUserInfo != null) {
                        // A missing sex or "0" is sent as "1", so the gender parameter always
                        // carries a value.
                        if (wxUserInfo.getSex() == null || (wxUserInfo.getSex()).equals("0")) {
                            wxUserInfo.setSex("1");
                        }
                        otherLogin(openid, wxUserInfo.getNickname(), wxUserInfo.getHeadimgurl(), wxUserInfo.getSex());
                    }
                    break;
                case 2:
                    ToastUtils.show("获取数据失败");
                    break;
            }
        }
    };

    /**
     * Signs in with third-party identity fields instead of a password, through PostUtil rather
     * than NoProgressPostUtil. On success it saves the same keys and Common fields as password
     * login; no button state needs restoring here.
     */
    private void otherLogin(String openid, String nickname, String headimgurl, String sex) {
        PostUtil postUtil = new PostUtil(ShowLoginActivity.this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                LoginData logData = new Gson().fromJson(data, LoginData.class);
                if (logData.getStatus() == 1) {
                    LoginInfo logInfo = logData.getResult();
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("u_id", logInfo.getId());
                    // When the server returns no password, a fixed default is saved under both
                    // "pwd" and "password" so those keys are never null.
                    if (logInfo.getPassword() == null) {
                        logInfo.setPassword("123456");
                    }
                    editor.putString("pwd", logInfo.getPassword());
                    editor.putString("password", logInfo.getPassword());
                    editor.putString("phone", logInfo.getPhone());
                    editor.putString("is_out", "2");
                    editor.putString("role_id", logInfo.getType());
                    editor.putString("personInfo", new Gson().toJson(logInfo));
                    editor.apply();
                    Common.u_id = logInfo.getId();
                    Common.pwd = logInfo.getPassword();
                    Common.role_id = logInfo.getType();
                    Common.phone = logInfo.getPhone();
                    Intent intent = new Intent(ShowLoginActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
                ToastUtils.show(logData.getInfo());
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        // open_id, nickname, avatar and gender take the place of phone and password on the same
        // endpoint.
        map.put("open_id", openid);
        map.put("nickname", nickname);
        map.put("avatar", headimgurl);
        map.put("gender", sex);
        map.put("registration_id", JPushInterface.getRegistrationID(this));
        postUtil.Post("/Member/login", map);
    }

    private void WXLogin() {
        // The app has to be registered with the WeChat API before sendReq. The result comes back
        // through WXEntryActivity and is picked up in onResume.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope is needed for the later sns/userinfo call to return the
        // nickname, avatar and sex.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        wxapi.sendReq(req);
    }

    public void qqLogin() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        // Starts the QQ authorization with scope "all"; results come back to a QQListener through
        // onActivityResult.
        mTencent.login(this, "all", new ShowLoginActivity.QQListener());
    }

    /**
     * Handles the QQ authorization result. A new instance is made for every login and every
     * activity result, so it holds no state of its own and writes into the activity's openid and
     * sp.
     */
    private class QQListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            JSONObject responseJsonobject = (JSONObject) o;
            openid = responseJsonobject.optString("openid");
            String access_token = responseJsonobject.optString("access_token");
            String expires_in = responseJsonobject.optString("expires_in");
            long currentTime = System.currentTimeMillis();
            // expires_in arrives as a string. If it is empty or not numeric, Long.parseLong throws
            // and the rest of this method, including getUserInfo, does not run.
            long expiresTime = currentTime + Long.parseLong(expires_in) * 1000;
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("openid", openid);
            editor.putString("access_token", access_token);
            editor.putString("expires_in", expires_in);
            editor.putString("time", String.valueOf(expiresTime));
            editor.apply();
            // Sets the token on mTencent so that getQQToken in getUserInfo carries the credentials
            // just received.
            mTencent.setOpenId(openid);
            mTencent.setAccessToken(access_token, expires_in);
            getUserInfo();
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.show("登录失败");
        }

        @Override
        public void onCancel() {
            ToastUtils.show("已取消");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every activity result to the Tencent SDK so it can call the QQListener. The extra
        // handleResultData call runs only when both codes match the values checked below.
        Tencent.onActivityResultData(requestCode, resultCode, data, new ShowLoginActivity.QQListener());
        if (requestCode == 10100 && resultCode == 11101) {
            Tencent.handleResultData(data, new ShowLoginActivity.QQListener());
        }
    }

    /**
     * Fetches the QQ profile with the token on mTencent, then calls otherLogin with the stored
     * openid. Errors and cancels in this step are ignored.
     */
    private void getUserInfo() {
        QQToken qqToken = mTencent.getQQToken();
        UserInfo mInfo = new UserInfo(this, qqToken);
        mInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject userInfoJson = (JSONObject) response;
                String nickname = userInfoJson.optString("nickname");
                String gender = userInfoJson.optString("gender");
                String figureurl_qq = userInfoJson.optString("figureurl_qq");
                // Only the one fixed gender string becomes "1"; any other value, including the
                // empty string optString gives for a missing key, becomes "2".
                if (gender != null) {
                    if ("男".equals(gender)) {
                        gender = "1";
                    } else {
                        gender = "2";
                    }
                } else {
                    gender = "1";
                }
                otherLogin(openid, nickname, figureurl_qq, gender);
            }

            @Override
            public void onError(UiError uiError) {
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
