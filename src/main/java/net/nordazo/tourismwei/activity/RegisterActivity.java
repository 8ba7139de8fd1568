/*
 * Registration screen: the user enters a phone number, requests an SMS code, and types a password
 * twice. Submitting validates the fields, posts them to the register endpoint, and on success logs
 * in at once with the same phone and password. That login result is saved to the "Tourism"
 * preferences and to Common's static fields, and then HomeActivity opens. A code request starts a
 * 60-second TimeCount that keeps the code button disabled, and onDestroy cancels it. The click
 * handlers assume initUi has bound the views and initData has set sp.
 */
package net.nordazo.tourismwei.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.LoginData;
import net.nordazo.tourismwei.model.LoginInfo;
import net.nordazo.tourismwei.model.RegisterData;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressPostUtil;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Clickable row that requests the SMS code. TimeCount toggles whether it can be clicked.
     */
    private LinearLayout ll_code;
    private LinearLayout ll_agreement;
    private LinearLayout ll_register;
    private EditText et_phone;
    private EditText et_code;
    private TextView tv_code;
    private EditText et_pwd;
    private EditText et_pwd_confirm;
    /**
     * Created only after a successful code request. It is null before that and again after
     * onDestroy.
     */
    private TimeCount timeCount;
    /**
     * Assigned in initData and written only by login's success callback.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_register;
    }

    @Override
    public void initUi() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        ll_code = (LinearLayout) findViewById(R.id.ll_code);
        tv_code = (TextView) findViewById(R.id.tv_code);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd_confirm = (EditText) findViewById(R.id.et_pwd_confirm);
        ll_agreement = (LinearLayout) findViewById(R.id.ll_agreement);
        ll_register = (LinearLayout) findViewById(R.id.ll_register);
    }

    @Override
    public void initEvent() {
        ll_code.setOnClickListener(this);
        ll_agreement.setOnClickListener(this);
        ll_register.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Must have run before a login response arrives, since that callback writes through sp.
        sp = getSharedPreferences("Tourism", MODE_PRIVATE);
    }

    @Override
    public void onClick(View v) {
        // Each case matches one of the three rows wired in initEvent. Any other id falls to
        // default and does nothing.
        switch (v.getId()) {
            case R.id.ll_code:
                // 获取验证码
                if (et_phone.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入手机号");
                } else if (et_phone.getText().toString().trim().length() > 11 || et_phone.getText().toString().trim().length() < 5) {
                    ToastUtils.show("请输入正确的手机号");
                } else {
                    getCode();
                }
                break;
            case R.id.ll_agreement:
                // 用户协议
                Intent intent = new Intent(this, AboutUsActivity.class);
                intent.putExtra("name", "注册协议");
                startActivity(intent);
                break;
            case R.id.ll_register:
                // 注册
                confirm();
                break;
            default:
                break;
        }
    }

    private void confirm() {
        // Checks run in order and stop at the first failure, so only one toast appears. For
        // example, a 5-character password that also mismatches reports the length error, not the
        // mismatch.
        if (et_phone.getText().toString().trim().isEmpty()) {
            ToastUtils.show("请输入手机号");
        } else if (et_phone.getText().toString().trim().length() > 11 || et_phone.getText().toString().trim().length() < 5) {
            ToastUtils.show("请输入正确的手机号");
        } else if (et_code.getText().toString().trim().isEmpty()) {
            ToastUtils.show("请输入验证码");
        } else if (et_pwd.getText().toString().trim().isEmpty()) {
            ToastUtils.show("请输入密码");
        } else if (et_pwd_confirm.getText().toString().trim().isEmpty()) {
            ToastUtils.show("请确认密码");
        } else if (et_pwd.getText().toString().trim().length() < 6) {
            ToastUtils.show("密码长度不小于6位!");
        } else if (!et_pwd_confirm.getText().toString().trim().equals(et_pwd.getText().toString().trim())) {
            // Both password fields are cleared on mismatch, so the user must retype both.
            et_pwd.setText("");
            et_pwd_confirm.setText("");
            ToastUtils.show("两次密码输入不一致,请重新输入");
        } else {
            register();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick/onFinish calls that would touch this activity's views
        // after it is destroyed.
        if (timeCount != null) {
            timeCount.cancel();
        }
        timeCount = null;
    }

    /**
     * Inner class so its callbacks can reach ll_code and tv_code. It ticks every countDownInterval
     * until millisInFuture has elapsed.
     */
    private class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            //参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {  //计时过程显示
            // Reapplied on every tick, which keeps the code row disabled for the whole countdown.
            ll_code.setClickable(false);
            ll_code.setBackgroundResource(R.drawable.corner_23_white_full_half);
            // Integer division truncates, so 59,500 ms remaining shows "59秒后重试".
            String currentSec = millisUntilFinished / 1000 + "秒后重试";
            tv_code.setText(currentSec);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Re-enables the code row and restores its original label.
            ll_code.setClickable(true);
            tv_code.setText("获取验证码");
            ll_code.setBackgroundResource(R.drawable.corner_23_white_full_half);
        }
    }

    /**
     * 注册
     */
    private void register() {
        NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int type, String result, String url) {
                // login() is chained only when status is 1 and a result object is present. The
                // server's info message is toasted in every success case.
                RegisterData data = new Gson().fromJson(result, RegisterData.class);
                if (data.getStatus() == 1) {
                    if (data.getResult() != null) {
                        login();
                    }
                }
                ToastUtils.show(data.getInfo());
            }

            @Override
            public void onHttpError(int type, int error, String msg) {
                ToastUtils.show(msg);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        // Field text is sent as typed, without the trim used during validation.
        map.put("phone", et_phone.getText().toString());
        String pwd = et_pwd.getText().toString();
        map.put("password", pwd);
        map.put("sms_code", et_code.getText().toString());
        postUtil.Post("/Member/register", map);
    }

    /**
     * 登录
     */
    private void login() {
        NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int type, String result, String url) {

                // Only status 1 saves the session and navigates. Any other status just toasts the
                // server's info.
                LoginData loginData = new Gson().fromJson(result, LoginData.class);
                if (loginData.getStatus() == 1) {
                    LoginInfo data = loginData.getResult();
                    // The same session values go to preferences and to Common's static fields.
                    // "personInfo" holds the whole LoginInfo serialized back to JSON.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("u_id", data.getId());
                    // "pwd" stores the password as typed, while "password" stores the value the
                    // server returned.
                    editor.putString("pwd", et_pwd.getText().toString());
                    editor.putString("password",data.getPassword());
                    editor.putString("phone", data.getPhone());
                    editor.putString("is_out", "2");
                    editor.putString("role_id", data.getType());
                    editor.putString("personInfo", new Gson().toJson(data));
                    editor.apply();
                    Common.u_id = data.getId();
                    Common.pwd = data.getPassword();
                    Common.role_id = data.getType();
                    Common.phone = data.getPhone();
                    // HomeActivity receives type "1". finish() removes this screen, so Back does
                    // not return to registration.
                    Intent intent = new Intent(RegisterActivity.this, HomeActivity.class);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                    finish();
                }
                ToastUtils.show(loginData.getInfo());
            }

            @Override
            public void onHttpError(int type, int error, String msg) {
                ToastUtils.show(msg);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        // Reuses the phone and password just registered instead of asking the user again.
        map.put("phone", et_phone.getText().toString());
        String pwd =et_pwd.getText().toString();
        map.put("password", pwd);
        postUtil.Post("/Member/login", map);
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int type, String result, String url) {
                RegisterData data = new Gson().fromJson(result, RegisterData.class);
                // The countdown starts only when the server reports status 1. A failed request
                // leaves the code row clickable so the user can retry.
                if (data.getStatus() == 1) {
                    timeCount = null;
                    // 60,000 ms in total with a 1,000 ms interval, so the label counts down once
                    // per second for about a minute.
                    timeCount = new TimeCount(60000, 1000);
                    timeCount.start();
                }
                ToastUtils.show(data.getInfo());
            }

            @Override
            public void onHttpError(int type, int error, String msg) {
                ToastUtils.show(msg);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        // Only the phone is sent here. register() reads the field again later, so editing it after
        // requesting a code changes the number that gets registered.
        map.put("phone", et_phone.getText().toString());
        postUtil.Post("/Member/getCode", map);
    }

}
