/*
 * Files a complaint with title, content, phone and up to nine images. The grid is backed by
 * show_add, which mirrors the selected image paths plus a trailing empty string that acts as the
 * add cell while fewer than nine images are chosen. Tapping a cell first checks camera and storage
 * permissions, then either previews the images or opens ImageSelector under request code 2;
 * long-pressing an image offers to delete it. onActivityResult and delete keep selected and
 * show_add in step. Submitting validates the fields, Base64-encodes each image into img_1…img_n
 * and posts everything to /Ucenter/addComment.
 */
package net.nordazo.tourismwei.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.ReleaseAdapter;
import net.nordazo.tourismwei.model.BaseListResult;
import net.nordazo.tourismwei.model.Image;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.ImageSelector;
import net.nordazo.tourismwei.utils.KeyboardUtils;
import net.nordazo.tourismwei.utils.PostUtil;
import net.nordazo.tourismwei.widget.CustomGridView;

public class ComplainActivity extends BaseActivity {

    private EditText et_title;
    private EditText et_content;
    private EditText et_phone;
    private CustomGridView gv_list;
    private Button btn_confirm;
    private ReleaseAdapter adapter;

    /**
     * Checked on every grid tap; any that are missing are requested with request code 1.
     */
    private String[] permissions = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Scratch list refilled by requestPermissions with the permissions still missing.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Chosen image paths in selection order. Its size gates preview and delete.
     */
    private ArrayList<String> selected = new ArrayList<>();
    /**
     * Backing list for the grid once an image is picked: selected's paths followed by "" when
     * fewer than nine. It stays empty until the first selection result; before then the grid uses
     * its own one-entry list from initData.
     */
    private ArrayList<String> show_add = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_complain;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = (LinearLayout) this.findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard through et_content before the screen closes.
                KeyboardUtils.hideKeyboard(et_content);
                ComplainActivity.this.finish();
            }
        });
        TextView tv_title_name = (TextView) this.findViewById(R.id.tv_title_name);
        tv_title_name.setText("投诉");

        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
        et_phone = (EditText) findViewById(R.id.et_phone);

        gv_list = (CustomGridView) findViewById(R.id.gv_list);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    public void initEvent() {
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (et_title.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入标题!");
                } else if (et_content.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入内容!");
                } else if (et_phone.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入手机号");
                } else if (!(et_phone.getText().toString().trim().length() <= 11 && et_phone.getText().toString().trim().length() >= 5)) {
                    ToastUtils.show("请输入正确的手机号");
                } else {
                    submit();
                }
            }
        });

        gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // If permissions were missing, they are requested and this tap is not resumed
                // afterwards; the user has to tap again.
                requestPermissions(i);
            }
        });

        gv_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // selected.size() > 0 is tested first, so show_add.get(i) is never reached while
                // show_add is still empty. An empty string marks the add cell, which cannot be
                // deleted.
                if (selected.size() > 0 && !show_add.get(i).isEmpty()) {
                    delete(i);
                }
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });
    }

    private void start(int i) {
        // Uses the same test as the long press. A non-empty cell is an image and opens the preview
        // at position i; the add cell, or any cell before the first selection, opens the picker.
        if (selected.size() > 0 && !show_add.get(i).isEmpty()) {
            ArrayList<Image> list = new ArrayList<>();
            for (int j = 0; j < selected.size(); j++) {
                // Each path is wrapped in an Image with 0 and empty strings as its other
                // constructor arguments.
                Image image = new Image(selected.get(j), 0, "", "");
                list.add(image);
            }
            PreviewActivity.openActivity(this, list, list, false, selected.size(), i, true);
        } else {
            // Multi-select is capped at 9 and preselects the current paths, so a gallery result is
            // a complete new selection.
            ImageSelector.builder()
                    .useCamera(true)
                    .setSingle(false)
                    .setMaxSelectCount(9)
                    .setSelected(selected)
                    .setViewImage(true)
                    .start(this, 2);
        }
    }

    private void delete(int i) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage("确定删除该图片?");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Checked again at confirm time, since the dialog can stay open while the lists
                // change.
                if (selected.size() > 0 && !show_add.get(i).isEmpty()) {
                    // Images come before the add cell in show_add, so the same index i addresses
                    // the same image in both lists.
                    selected.remove(i);
                    show_add.remove(i);
                    // Only when the count drops from 9 to 8 was there no add cell. For example, 9
                    // images become 8 plus "", which is 9 cells. Below that, the trailing "" is
                    // already present.
                    if (selected.size() == 8) {
                        show_add.add("");
                    }
                    // adapter here is the one built over show_add in onActivityResult, so
                    // notifying it after removing from show_add refreshes the grid.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    @Override
    public void initData() {
        ArrayList<String> list = new ArrayList<>();
        // One "" entry, so the grid starts with just the add cell. This local list is separate
        // from the permission field of the same name.
        for (int i = 0; i < 1; i++) {
            list.add("");
        }
        adapter = new ReleaseAdapter(this, list);
        gv_list.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (data != null) {
                    ArrayList<String> images = data.getStringArrayListExtra("select_result");
                    // A camera shot is appended to the existing selection; a gallery result
                    // replaces it, because the picker was given the current selection to begin
                    // with.
                    boolean is_camera = data.getBooleanExtra("is_camera_image", false);
                    show_add.clear();
                    if (!is_camera) {
                        selected.clear();
                    }
                    selected.addAll(images);
                    // Rebuilds the cells from the paths. For example, 3 paths give 4 cells with
                    // the add cell last, and 9 paths give 9 cells with no add cell.
                    show_add.addAll(selected);
                    if (show_add.size() < 9) {
                        if (show_add.size() <= selected.size()) {
                            show_add.add("");
                        }
                    }
                    // A new adapter over show_add replaces the old one, and delete later works
                    // through this field.
                    adapter = new ReleaseAdapter(this, show_add);
                    gv_list.setAdapter(adapter);
                }
                break;
            default:
                break;
        }
    }

    private void submit() {
        PostUtil postUtil = new PostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BaseListResult loginData = new Gson().fromJson(data, BaseListResult.class);
                if (loginData.getStatus() == 1) {
                    // Closes on status 1; the server's info is toasted in both cases.
                    ComplainActivity.this.finish();
                }
                ToastUtils.show(loginData.getInfo());
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", Common.u_id);
        map.put("title", et_title.getText().toString());
        map.put("content", et_content.getText().toString());
        map.put("phone", et_phone.getText().toString());
        for (int i = 0; i < selected.size(); i++) {
            // Each path is encoded by Common.Bitmap2StrByBase64 under img_1, img_2 and so on, in
            // selection order. With no images, no img_ keys are sent.
            map.put("img_" + (i + 1), Common.Bitmap2StrByBase64(selected.get(i)));
        }
        postUtil.Post("/Ucenter/addComment", map);
    }

    private void requestPermissions(int i) {
        // Only the permissions still missing at this call are requested
        list.clear();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        if (!list.isEmpty()) {
            ActivityCompat.requestPermissions(this, list.toArray(new String[list.size()]), 1);
        } else {
            start(i);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            ArrayList<String> deniedPermissions = new ArrayList<>();
            // grantResults and permissions are paired by index. A denial only shows a toast, and
            // even a full grant starts nothing until the next tap.
            for (int i = 0; i < grantResults.length; i++) {
                int result = grantResults[i];
                String permission = permissions[i];
                if (result != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }
            if (!deniedPermissions.isEmpty()) {
                ToastUtils.show("缺少权限将不能进行下序步骤!");
            }
        }
    }
}
