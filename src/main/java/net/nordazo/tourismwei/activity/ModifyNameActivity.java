/*
 * Lets the user edit their real name, using the same flow as the other profile editors. The "name"
 * extra prefills the field, Confirm rejects blank input, and the value is then posted as "name"
 * with member_id to /Ucenter/editProfile. A reply with status 1 closes the screen, and the
 * server's info text is toasted either way. HTTP errors toast their description and leave the
 * screen open so the user can retry.
 */
package net.nordazo.tourismwei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

public class ModifyNameActivity extends BaseActivity {
    private EditText et_name;
    private Button btn_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_modify_name;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // et_name is assigned in initUi below, so it is already set when the back button
                // can be tapped.
                KeyboardUtils.hideKeyboard(et_name);
                ModifyNameActivity.this.finish();
            }
        });

        TextView tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText("修改姓名");

        et_name = findViewById(R.id.et_name);
        btn_confirm = findViewById(R.id.btn_confirm);
    }

    @Override
    public void initEvent() {
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This check trims the text only to test it for blankness. The text posted in
                // modify is untrimmed, so "  Li " is sent with its spaces.
                String name = et_name.getText().toString().trim();
                if (name.isEmpty()){
                    ToastUtils.show("请输入姓名!");
                } else {
                    modify();
                }
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        // A missing extra leaves the field empty rather than showing "null".
        if (name != null) {
            et_name.setText(name);
        }
    }

    private void modify(){
        NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                Gson gson = new Gson();
                // Status 1 is treated as success and finishes the Activity; any other status keeps
                // the screen open, but the info message is still shown.
                BaseListResult getData = gson.fromJson(data, BaseListResult.class);
                if (getData.getStatus() == 1){
                    ModifyNameActivity.this.finish();
                }
                ToastUtils.show(getData.getInfo());
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        // The member id is read from the static Common.u_id when the request is built. Only the
        // "name" field is included, so other profile values are not part of this post.
        map.put("member_id", Common.u_id);
        map.put("name", et_name.getText().toString());
        postUtil.Post("/Ucenter/editProfile", map);
    }
}
