/*
 * A real-name verification form. It checks a name and an ID number locally, then posts them
 * together with the logged-in user's id and two fixed fields. The screen closes when the server
 * returns status 1, and the server's message is shown either way.
 */
package net.nordazo.tourismwei.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.BaseListResult;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.KeyboardUtils;
import net.nordazo.tourismwei.utils.NoProgressPostUtil;

public class RealNameActivity extends BaseActivity {

    private EditText et_name;
    private EditText et_idc;

    private LinearLayout ll_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_real_name;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard through the ID field before the screen closes.
                KeyboardUtils.hideKeyboard(et_idc);
                RealNameActivity.this.finish();
            }
        });

        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("实名认证");

        et_name = (EditText) findViewById(R.id.et_name);
        et_idc = (EditText) findViewById(R.id.et_idc);

        ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
    }

    @Override
    public void initEvent() {

        ll_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order, and the first failure shows a toast and stops
                // submission.
                if (et_name.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入真实姓名");
                    return;
                }
                if (et_idc.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入身份证号");
                    return;
                }
                // Only the length of the trimmed ID is checked. It must be 15 to 18 characters
                // inclusive, so 14 or 19 are rejected while 15, 16, 17 and 18 pass.
                if (et_idc.getText().toString().trim().length() < 15 || et_idc.getText().toString().trim().length() > 18) {
                    ToastUtils.show("请输入正确的身份证号!");
                    return;
                }

                add();
            }
        });

    }

    @Override
    public void initData() {

    }

    private void add() {
        // On status 1 the screen finishes; the server's info text is shown in every success
        // callback regardless of status.
        NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BaseListResult getData = new Gson().fromJson(data, BaseListResult.class);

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
        // The name and ID are sent as typed, without the trimming that the validation applied.
        map.put("name", et_name.getText().toString());
        // The phone field is always sent empty and is_default is always sent as "1".
        map.put("mobile_phone", "");
        map.put("IDno", et_idc.getText().toString());
        map.put("is_default", "1");

        postUtil.Post("/Ucenter/addPassenger", map);


    }
}
