/*
 * Lets the user change the phone number on the account in two server calls: first a code request
 * to /Ucenter/getCode, then a submit to /Ucenter/editPhone with the number, the code and the
 * member id from Common.u_id. Both buttons go through onClick. Before either request is sent, the
 * phone field must be non-empty and 5 to 11 characters long after trimming, and submit also needs
 * a non-empty code. A successful code request starts a TimeCount that keeps the code button
 * unclickable for 60 seconds, and a successful edit closes the screen. Each server reply is parsed
 * with Gson, and its info text is shown as a toast whether or not the call succeeded.
 */
package net.nordazo.tourismwei.activity;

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
import net.nordazo.tourismwei.model.BaseListResult;
import net.nordazo.tourismwei.model.RegisterData;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.KeyboardUtils;
import net.nordazo.tourismwei.utils.NoProgressPostUtil;

public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone, et_code;
    private LinearLayout ll_code, ll_submit;
    private TextView tv_code;
    /**
     * Countdown started after each successful code request; it stays null until the first one.
     */
    private TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_modify_phone;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard, reached through et_code, before the screen closes.
                KeyboardUtils.hideKeyboard(et_code);
                finish();
            }
        });
        TextView tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText("修改手机号");
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        ll_code = findViewById(R.id.ll_code);
        tv_code = findViewById(R.id.tv_code);
        ll_submit = findViewById(R.id.ll_submit);
    }

    /**
     * Needs initUi to have run first, because both listeners go on views found there.
     */
    @Override
    public void initEvent() {
        ll_code.setOnClickListener(this);
        ll_submit.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * Shared click handler for the code and submit buttons, which it tells apart by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_code:
                if (et_phone.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入手机号");
                } else {
                    // Length is counted after trimming, and digits are not checked: "12345" (5)
                    // passes, while "1234" (4) or a 12-character entry is rejected.
                    if (et_phone.getText().toString().trim().length() > 11 || et_phone.getText().toString().trim().length() < 5) {
                        ToastUtils.show("请输入正确的手机号");
                    } else {
                        getCode();
                    }
                }
                break;
            case R.id.ll_submit:
                confirm();
                break;
        }
    }

    /**
     * Runs the same phone checks as the code button and also needs a code; modify is called only
     * when all checks pass. The code itself is only sent to the server, never compared locally.
     */
    private void confirm() {
        if (et_phone.getText().toString().trim().isEmpty()) {
            ToastUtils.show("请输入新的手机号码");
        } else {
            if (et_phone.getText().toString().trim().length() > 11 || et_phone.getText().toString().trim().length() < 5) {
                ToastUtils.show("请输入正确的手机号");
            } else {
                if (et_code.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入验证码");
                } else {
                    modify();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timeCount = null;
    }

    /**
     * Sends the phone field's text to /Ucenter/getCode; the reply is handled later in the
     * callback.
     */
    private void getCode() {
        NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                RegisterData registerData = new Gson().fromJson(data, RegisterData.class);
                // Status 1 means success here. Any other status leaves the button clickable, and
                // the server's info text is still shown below.
                if (registerData.getStatus() == 1) {
                    timeCount = null;
                    // 60000 ms in total with a 1000 ms interval gives a tick about once a second
                    // for one minute.
                    timeCount = new TimeCount(60000, 1000);
                    timeCount.start();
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
        postUtil.Post("/Ucenter/getCode", map);
    }

    /**
     * Countdown that keeps the code button unclickable and shows the seconds left. Every tick
     * re-applies the disabled state, and onFinish makes the button clickable again.
     */
    private class TimeCount extends CountDownTimer {

        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            ll_code.setClickable(false);
            ll_code.setBackgroundResource(R.drawable.corner_23_green_full_half);
            // Integer division drops the fraction, so 45500 ms left shows as 45.
            String s = (millisUntilFinished / 1000) + "秒后重试";
            tv_code.setText(s);
        }

        @Override
        public void onFinish() {
            // Makes the code button clickable again so another code can be requested.
            ll_code.setClickable(true);
            tv_code.setText("获取验证码");
            ll_code.setBackgroundResource(R.drawable.corner_23_green_full_half);
        }
    }

    /**
     * Sends the member id, the phone and the code, as typed, to /Ucenter/editPhone.
     */
    private void modify() {
        NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BaseListResult getData = new Gson().fromJson(data, BaseListResult.class);
                // The screen closes only on status 1; the server's info message is shown as a
                // toast in either case.
                if (getData.getStatus() == 1) {
                    finish();
                }
                ToastUtils.show(getData.getInfo());
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", Common.u_id);
        map.put("phone", et_phone.getText().toString());
        map.put("sms_code", et_code.getText().toString());
        postUtil.Post("/Ucenter/editPhone", map);
    }
}
