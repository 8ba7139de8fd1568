/*
 * Edits or creates one saved contact, made of a name and an ID number, and can also delete it.
 * initData reads an optional ContactsInfo from the launching Intent. When one is present, the
 * fields are prefilled, the delete row is shown, and submit calls modify; otherwise submit calls
 * add. Each of the three requests posts to its own server path with the user id from Common.u_id.
 * The screen closes only when the parsed reply has status 1, and the reply's message is toasted
 * either way.
 */
package net.nordazo.tourismwei.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import net.nordazo.tourismwei.model.ContactsInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.KeyboardUtils;
import net.nordazo.tourismwei.utils.NoProgressPostUtil;

public class ContactsActivity extends BaseActivity {
    private LinearLayout ll_submit;
    private LinearLayout ll_delete;
    private EditText et_name;
    private EditText et_idc;
    /**
     * Contact passed in by the caller, or null when a new contact is being created. It decides
     * between modify and add on submit and supplies the id used by modify and delete.
     */
    private ContactsInfo info;
    /**
     * Sent unchanged as the default flag by add and modify; nothing in this class assigns another
     * value.
     */
    private String is_default = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_contacts;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard, using the ID field as the anchor view, before the
                // screen closes.
                KeyboardUtils.hideKeyboard(et_idc);
                finish();
            }
        });
        TextView tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText("编辑联系人");

        et_name = findViewById(R.id.et_name);
        et_idc = findViewById(R.id.et_idc);
        ll_submit = findViewById(R.id.ll_submit);
        ll_delete = findViewById(R.id.ll_delete);


    }

    @Override
    public void initEvent() {
        ll_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure: empty name, then empty
                // ID, then ID length, and only input passing all three is sent. Length is measured
                // after trimming and must be 15 to 18 characters inclusive, so 15 or 18 passes
                // while 14 or 19 shows the error.
                if (et_name.getText().toString().trim().isEmpty()){
                    ToastUtils.show("请输入真实姓名");
                }else if (et_idc.getText().toString().trim().isEmpty()){
                    ToastUtils.show("请输入身份证号");
                }else if (et_idc.getText().toString().trim().length() < 15||et_idc.getText().toString().trim().length() > 18){
                    ToastUtils.show("请输入正确的身份证号!");
                }else if (info != null) {
                    modify();
                }else {
                    add();
                }
            }
        });
        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog();
            }
        });
    }

    @Override
    public void initData() {
        // Needs initUi to have run first, because it writes to the views found there. With no
        // extra, the fields stay empty and the delete row keeps its layout visibility.
        info = (ContactsInfo) getIntent().getSerializableExtra("info");
        if (info != null){
            ll_delete.setVisibility(View.VISIBLE);
            et_name.setText(info.getName());
            et_idc.setText(info.getIDno());
        }
    }

    private void modify(){
        NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                // A status of 1 counts as success and closes the screen; the server's info text is
                // toasted whatever the status.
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
        // Field text is sent untrimmed, as typed, and mobile_phone is always sent empty. The id
        // from info tells the server which contact to change.
        HashMap<String, String> map = new HashMap<>();
        map.put("id",info.getId());
        map.put("member_id", Common.u_id);
        map.put("name", et_name.getText().toString());
        map.put("mobile_phone", "");
        map.put("IDno", et_idc.getText().toString());
        map.put("is_default", is_default);
        postUtil.Post("/Ucenter/editPassenger", map);
    }

    private void add(){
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
        // Unlike modify, this request has no id or mobile_phone entries.
        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", Common.u_id);
        map.put("name", et_name.getText().toString());
        map.put("IDno", et_idc.getText().toString());
        map.put("is_default", is_default);
        postUtil.Post("/Ucenter/addPassenger", map);
    }

    /**
     * Asks for confirmation first: only the positive button triggers delete, and the negative
     * button just closes the dialog.
     */
    private void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
        builder.setTitle("提示");
        builder.setMessage("确定删除该联系人?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                delete();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();
    }

    /**
     * Reads info's id, so it relies on info being non-null, as it is when a contact was passed in.
     */
    private void delete(){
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
        map.put("id", info.getId());
        map.put("member_id", Common.u_id);
        postUtil.Post("/Ucenter/removePassenger", map);
    }
}
