/*
 * Signs a user in with a phone number and password, or through WeChat or QQ, and then opens
 * HomeActivity. The password path posts straight to "/Member/login". The WeChat path sends an auth
 * request and reads the returned code in onResume. It trades that code for a token and then for
 * the profile over OkHttp, and passes the profile to the main thread through a Handler. The QQ
 * path gets the token in QQListener and the profile in getUserInfo. Every path stores the session
 * in the "Tourism" preferences and in the Common fields before it finishes.
 */
package net.nordazo.tourismwei.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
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
import net.nordazo.tourismwei.utils.ActivityUtils;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NetUtils;
import net.nordazo.tourismwei.utils.NoProgressPostUtil;
import net.nordazo.tourismwei.utils.PostUtil;
import net.nordazo.tourismwei.wxapi.WXEntryActivity;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * initEvent and initData read the views and sp that initUi assigns, so initUi has to run before
 * either of them.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone;
    private EditText et_pwd;
    private LinearLayout ll_login;

    private TextView tv_register;
    private TextView tv_forgot_pwd;

    /**
     * Preferences file "Tourism", holding the saved phone and password, the user id and role, and
     * the third-party tokens with their expiry time.
     */
    private SharedPreferences sp;

    private ImageView iv_wx;
    private ImageView iv_qq;

    private Tencent mTencent;
    /**
     * Shared by the WeChat and QQ paths: the token response sets it, and otherLogin later sends it
     * as open_id.
     */
    private String openid;

    /**
     * Set to 1 only when the WeChat button is tapped. Because of this, onResume tries a code
     * exchange only on the first resume after that tap, not on every return to this screen.
     */
    private int ty;

    /**
     * Runs on the thread that created the activity, so the OkHttp callbacks in wxUserInfo can
     * deliver results here before any UI work or further requests. what 1 carries the profile JSON
     * in msg.obj, and what 2 reports a failed request.
     */
    @SuppressLint("HandlerLeak")
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Gson gsonObj = new Gson();
                    WeixinUserInfo info = gsonObj.fromJson(msg.obj.toString(), WeixinUserInfo.class);
                    // Gson yields null for an empty body, and then nothing further happens.
                    if (info != null) {
                        // A missing gender or "0" is replaced by "1", so otherLogin never receives
                        // null or "0" as gender.
                        if (info.getSex() == null || info.getSex().equals("0")) {
                            info.setSex("1");
                        }
                        otherLogin(openid, info.getNickname(), info.getHeadimgurl(), info.getSex());
                    }
                    break;
                case 2:
                    ToastUtils.show("获取数据失败");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initUi() {
        sp = getSharedPreferences("Tourism", Context.MODE_PRIVATE);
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
        // Both reads default to "", so a first launch leaves the fields empty.
        String phone = sp.getString("phone", "");
        String pwd = sp.getString("pwd", "");
        if (!phone.equals("")) {
            et_phone.setText(phone);
            // The password is prefilled only when a phone was saved as well.
            if (!pwd.equals("")) {
                et_pwd.setText(pwd);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_login:
                // Each check returns early with a toast. login therefore runs only with a
                // non-empty password and a phone of 5 to 11 characters after trimming. For
                // example, "  1381234 " trims to 7 characters and passes.
                if (et_phone.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入手机号");
                    return;
                } else if (et_phone.getText().toString().trim().length() > 11 || et_phone.getText().toString().trim().length() < 5) {
                    ToastUtils.show("请输入正确的手机号");
                    return;
                }
                if (et_pwd.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入密码");
                    return;
                }
                if (NetUtils.isConnected(this)) {
                    // The button is disabled before the request so repeated taps cannot send
                    // duplicate logins. Both callbacks in login enable it again.
                    ll_login.setEnabled(false);
                    login();
                } else {
                    ToastUtils.show("当前网络不可用");
                }
                break;
            case R.id.tv_register:
                Intent register = new Intent(this, RegisterActivity.class);
                startActivity(register);
                break;
            case R.id.tv_forgot_pwd:
                Intent forgot = new Intent(this, ForgotActivity.class);
                forgot.putExtra("name", "忘记密码");
                startActivity(forgot);
                break;
            case R.id.iv_wx:
                // Marks the WeChat flow as pending, for onResume to act on when the user comes
                // back.
                ty = 1;
                WXLogin();
                break;
            case R.id.iv_qq:
                qqLogin();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back press is consumed by returning true, so the default back handling never runs
        // after finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            ActivityUtils.removeAll();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void login() {
        final NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                Gson gson = new Gson();
                final LoginData loginData = gson.fromJson(data, LoginData.class);
                // Only status 1 counts as success; any other status leaves the user here. The
                // server's info text is shown in both cases.
                if (loginData.getStatus() == 1) {
                    LoginInfo info = loginData.getResult();
                    final SharedPreferences.Editor edit = sp.edit();
                    edit.putString("u_id", info.getId());
                    // "pwd" keeps the password as typed, which initData uses to prefill.
                    // "password" keeps the value the server returned, and Common.pwd mirrors that
                    // value.
                    edit.putString("pwd", et_pwd.getText().toString());
                    edit.putString("password", info.getPassword());
                    edit.putString("phone", info.getPhone());
                    edit.putString("is_out", "2");
                    edit.putString("role_id", info.getType());
                    edit.putString("personInfo", new Gson().toJson(info));
                    edit.apply();
                    // The static Common fields hold the same session values that were just written
                    // to preferences.
                    Common.u_id = info.getId();
                    Common.pwd = info.getPassword();
                    Common.role_id = info.getType();
                    Common.phone = info.getPhone();

                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
                // Runs for both outcomes, so the button works again after a rejected attempt. On
                // success the activity is already finishing.
                ll_login.setEnabled(true);
                ToastUtils.show(loginData.getInfo());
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
        // The push registration id goes with password logins and third-party logins alike.
        map.put("registration_id", JPushInterface.getRegistrationID(this));
        postUtil.Post("/Member/login", map);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ty is reset first, so a later resume with the same code does not request another token.
        if (ty != 0) {
            ty = 0;
            // WXEntryActivity.code is read as a static field. When it is null, no token is
            // requested and the WeChat login ends here.
            if (WXEntryActivity.code != null) {
                // Builds the authorization_code token request from the app id, the secret and the
                // code returned by WeChat.
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("https://api.weixin.qq.com/sns/oauth2/access_token?");
                stringBuffer.append("appid=").append("YOUR_WECHAT_APP_ID");
                stringBuffer.append("&secret=").append("YOUR_WECHAT_APP_SECRET");
                stringBuffer.append("&code=").append(WXEntryActivity.code);
                stringBuffer.append("&grant_type=authorization_code");

                getToken(String.valueOf(stringBuffer));
            }
        }
    }

    private void getToken(String url) {
        // The request runs on an OkHttp worker thread. onFailure is empty, so a network failure
        // ends the WeChat login with no message.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(100, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(100, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(100, TimeUnit.SECONDS)//设置写入超时时间
                .build();
        //new call
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                byte[] bytes = response.body().bytes();
                String str = new String(bytes, "UTF-8");
                try {
                    Gson gsonObj = new Gson();
                    WeixinLoginInfo info = gsonObj.fromJson(str, WeixinLoginInfo.class);
                    // expires_in is in seconds and the multiply is done in long. For example, 7200
                    // gives now plus 7,200,000 ms, which is stored as "time".
                    long time = System.currentTimeMillis() + info.getExpires_in() * 1000L;
                    openid = info.getOpenid();
                    // The token, its lifetime and the absolute expiry are saved before the profile
                    // is fetched, so they persist even if that second request fails.
                    final SharedPreferences.Editor edit = sp.edit();
                    edit.putString("openid", openid);
                    edit.putString("access_token", info.getAccess_token());
                    edit.putString("expires_in", String.valueOf(info.getExpires_in()));
                    edit.putString("time", String.valueOf(time));
                    edit.apply();

                    // The userinfo request needs the token and openid from this response, so it
                    // can only start here.
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append("https://api.weixin.qq.com/sns/userinfo?");
                    stringBuffer.append("access_token=").append(info.getAccess_token());
                    stringBuffer.append("&openid=").append(openid);

                    wxUserInfo(stringBuffer.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The body is passed on as a string rather than parsed here. Parsing and otherLogin therefore
     * run on the handler's thread instead of the OkHttp worker.
     */
    private void wxUserInfo(String url) {
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(100, TimeUnit.SECONDS)
                .writeTimeout(100, TimeUnit.SECONDS)
                .build();
        //new call
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // what 2 makes the handler show its failure toast.
                Message msg = new Message();
                msg.what = 2;
                handle.sendMessage(msg);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                byte[] bytes = response.body().bytes();
                String str = new String(bytes, "UTF-8");
                Message msg = new Message();
                msg.what = 1;
                msg.obj = str;
                handle.sendMessage(msg);
            }
        });
    }

    /**
     * Third-party login on the same endpoint as password login. It sends open_id and profile
     * fields instead of phone and password. Success handling matches login, except that no button
     * needs enabling again.
     */
    private void otherLogin(String openid, String nickname, String headimgurl, String sex) {
        PostUtil postUtil = new PostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                Gson gson = new Gson();
                final LoginData loginData = gson.fromJson(data, LoginData.class);
                if (loginData.getStatus() == 1) {
                    LoginInfo info = loginData.getResult();
                    final SharedPreferences.Editor edit = sp.edit();
                    edit.putString("u_id", info.getId());
                    // When the server returns no password, a fixed default is stored in "pwd",
                    // "password" and Common.pwd.
                    if (info.getPassword() == null) {
                        info.setPassword("123456");
                    }
                    edit.putString("pwd", info.getPassword());
                    edit.putString("password", info.getPassword());
                    edit.putString("phone", info.getPhone());
                    edit.putString("is_out", "2");
                    edit.putString("role_id", info.getType());
                    edit.putString("personInfo", new Gson().toJson(info));
                    edit.apply();
                    Common.u_id = info.getId();
                    Common.pwd = info.getPassword();
                    Common.role_id = info.getType();
                    Common.phone = info.getPhone();

                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
                // The server's info text is shown whether or not the login succeeded.
                ToastUtils.show(loginData.getInfo());
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("open_id", openid);
        map.put("nickname", nickname);
        map.put("avatar", headimgurl);
        map.put("gender", sex);
        map.put("registration_id", JPushInterface.getRegistrationID(this));
        postUtil.Post("/Member/login", map);
    }

    /**
     * Only sends the auth request. The result comes back through WXEntryActivity, and onResume
     * picks up its code once this screen is visible again.
     */
    private void WXLogin() {
        String APP_ID = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.registerApp(APP_ID);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        api.sendReq(req);
    }

    /**
     * mTencent is created here, and QQListener and getUserInfo use it later. They must therefore
     * run only after this method.
     */
    public void qqLogin() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                getApplicationContext());
        // The login result comes back through onActivityResult, which passes it to a QQListener.
        mTencent.login(this, "all", new QQListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result goes to the SDK with a fresh QQListener. As an inner class, that listener
        // writes into this activity's openid, sp and mTencent.
        Tencent.onActivityResultData(requestCode, resultCode, data, new QQListener());
        if (requestCode == 10100) {
            if (resultCode == 11101) {
                Tencent.handleResultData(data, new QQListener());
            }
        }
    }

    /**
     * Builds its request from the token that QQListener.onComplete set on mTencent, so it must run
     * after that.
     */
    private void getUserInfo() {
        QQToken token = mTencent.getQQToken();
        UserInfo mInfo = new UserInfo(this, token);
        mInfo.getUserInfo(new IUiListener() {

            @Override
            public void onComplete(Object o) {
                JSONObject jsonObject = (JSONObject) o;
                String name = jsonObject.optString("nickname");
                String sex = jsonObject.optString("gender");
                String headimgurl = jsonObject.optString("figureurl_qq");
                // optString returns "" rather than null for a missing key. So "男" maps to "1", and
                // any other value, including a missing gender, maps to "2".
                if (sex != null) {
                    if (sex.equals("男")) {
                        sex = "1";
                    } else {
                        sex = "2";
                    }
                } else {
                    sex = "1";
                }
                // openid was set by QQListener.onComplete before this chain of calls began.
                otherLogin(openid, name, headimgurl, sex);
            }

            // Errors and cancellation at this step are ignored, leaving the user on this screen
            // with no message.
            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Handles the QQ login response. It stores the token and expiry the same way as the WeChat
     * path, hands them to mTencent, and then requests the profile.
     */
    private class QQListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            JSONObject responseJsonobject = (JSONObject) o;
            openid = responseJsonobject.optString("openid");
            String access_token = responseJsonobject.optString("access_token");
            String expires_in = responseJsonobject.optString("expires_in");
            // expires_in arrives as a string of seconds. For example, "7200" is parsed to a long
            // and gives now plus 7,200,000 ms.
            long time = System.currentTimeMillis() + Long.parseLong(expires_in) * 1000;
            final SharedPreferences.Editor edit = sp.edit();
            edit.putString("openid", openid);
            edit.putString("access_token", access_token);
            edit.putString("expires_in", expires_in);
            edit.putString("time", String.valueOf(time));
            edit.apply();
            // The openid and token must be set on mTencent before getUserInfo runs, because that
            // method reads them back through getQQToken.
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
}
