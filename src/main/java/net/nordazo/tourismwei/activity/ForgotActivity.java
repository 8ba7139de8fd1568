/*
 * Resets a forgotten password by phone number. A tap on the code row checks the phone field and
 * posts it to request an SMS code; if that succeeds, a 60-second countdown locks the row. A tap on
 * submit runs confirm's field checks in order, and only if every check passes does it post the
 * phone, the new password and the code. initUi looks up every view and initEvent attaches click
 * listeners to those views, so initUi has to run first. A successful reset blanks the stored "pwd"
 * preference and opens the login screen.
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
import net.nordazo.tourismwei.model.RegisterData;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.KeyboardUtils;
import net.nordazo.tourismwei.utils.NoProgressPostUtil;

public class ForgotActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone;
    private EditText et_code;
    private LinearLayout ll_code;
    private TextView tv_code;
    private EditText et_pwd;
    private EditText et_pwd_confirm;
    private LinearLayout ll_submit;

    /**
     * Holds the running resend countdown. A successful code request replaces it with a fresh
     * timer, and onDestroy sets it to null.
     */
    private TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_forgot;
    }

    @Override
    public void initUi() {
        // The title comes from the caller's "name" extra, and getStringExtra returns null when the
        // extra is absent.
        String name = getIntent().getStringExtra("name");
        LinearLayout ll_title_go_back = findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden through the phone field's window token before the screen
                // closes.
                KeyboardUtils.hideKeyboard(et_phone);
                finish();
            }
        });

        TextView tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText(name);
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        ll_code = findViewById(R.id.ll_code);
        tv_code = findViewById(R.id.tv_code);
        et_pwd = findViewById(R.id.et_pwd);
        et_pwd_confirm = findViewById(R.id.et_pwd_confirm);
        ll_submit = findViewById(R.id.ll_submit);
    }

    @Override
    public void initEvent() {
        ll_code.setOnClickListener(this);
        ll_submit.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_code:
                if (et_phone.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入手机号");
                } else if (et_phone.getText().toString().trim().length() <= 11 && et_phone.getText().toString().trim().length() >= 5) {
                    getCode();
                } else {
                    ToastUtils.show("请输入正确的手机号");
                }
                break;
            case R.id.ll_submit:
                confirm();
                break;
        }
    }

    /**
     * Runs the checks in a fixed order and shows only the first failing message. For example, an
     * empty code field is reported before any password problem, and submit is reached only when
     * every check passes.
     */
    private void confirm() {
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
            // On a mismatch both password fields are cleared, so the user retypes both.
            et_pwd.setText("");
            et_pwd_confirm.setText("");
            ToastUtils.show("两次密码输入不一致,请重新输入");
        } else {
            submit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timeCount = null;
    }

    /**
     * Posts to /Member/forget and parses the reply as RegisterData, where status 1 means the reset
     * succeeded.
     */
    private void submit() {
        NoProgressPostUtil postUtil = new NoProgressPostUtil(ForgotActivity.this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                RegisterData loginData = new Gson().fromJson(data, RegisterData.class);
                if (loginData.getStatus() == 1) {
                    SharedPreferences sp = getSharedPreferences("Tourism", MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    // Replaces the saved password with an empty string, so the "Tourism"
                    // preferences no longer hold the old one.
                    edit.putString("pwd", "");
                    edit.apply();

                    Intent intent = new Intent(ForgotActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                // The server's info text is shown for both success and failure statuses.
                ToastUtils.show(loginData.getInfo());
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });

        HashMap<String, String> map = new HashMap<>();
        // The values are sent as typed, without the trimming that confirm applied when checking
        // them.
        map.put("phone", et_phone.getText().toString());
        String s = et_pwd.getText().toString();
        map.put("password", s);
        map.put("sms_code", et_code.getText().toString());

        postUtil.Post("/Member/forget", map);
    }

    private void getCode() {
        NoProgressPostUtil postUtil = new NoProgressPostUtil(ForgotActivity.this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                RegisterData registerData = new Gson().fromJson(data, RegisterData.class);

                // Only status 1 starts the countdown; any other status leaves the code row
                // clickable so the user can ask again.
                if (registerData.getStatus() == 1) {
                    timeCount = null;
                    // Runs for 60000 ms with a tick every 1000 ms, so the label counts down
                    // through the remaining seconds.
                    timeCount = new TimeCount(60000, 1000);//构造CountDownTimer对象
                    timeCount.start();//开始计时
                }

                ToastUtils.show(registerData.getInfo());
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });

        HashMap<String, String> map = new HashMap<>();
        map.put("phone", et_phone.getText().toString());

        postUtil.Post("/Member/getCode", map);
    }

    /**
     * Drives the resend row. Each tick keeps ll_code unclickable and shows the seconds left, and
     * onFinish makes the row clickable again and restores the original label.
     */
    private class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            ll_code.setClickable(false);
            ll_code.setBackgroundResource(R.drawable.corner_23_green_full_half);
            // Integer division drops the fraction, so 59800 ms left shows "59秒后重试".
            String s = millisUntilFinished / 1000 + "秒后重试";
            tv_code.setText(s);
        }

        @Override
        public void onFinish() {
            ll_code.setClickable(true);
            tv_code.setText("获取验证码");
            ll_code.setBackgroundResource(R.drawable.corner_23_green_full_half);
        }
    }

}
