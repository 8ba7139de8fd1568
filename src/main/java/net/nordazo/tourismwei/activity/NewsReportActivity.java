/*
 * Lets the user file a news report with a title, content, department and up to the photo layout's
 * maximum number of photos, then posts it to /News/add. The sortable nine-photo layout's delegate
 * callbacks open the picker (after the storage and camera permissions are granted) or the
 * previewer, or remove and reorder photos. Results from the picker and previewer return through
 * onActivityResult and replace the layout's data. On confirm, the three text fields must be
 * non-blank. setMap then shows a progress dialog, builds the request map on a background thread,
 * converts each photo, and hands the map back to the UI thread for submit. A successful submit
 * posts "add" on the default EventBus and closes the screen.
 */
package net.nordazo.tourismwei.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.HttpResponse;
import net.nordazo.tourismwei.model.LoginInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.KeyboardUtils;
import net.nordazo.tourismwei.utils.NoProgressPostUtil;

import org.greenrobot.eventbus.EventBus;

public class NewsReportActivity extends BaseActivity implements BGASortableNinePhotoLayout.Delegate {

    private BGASortableNinePhotoLayout photoLayout;
    /**
     * Request code for the photo picker started by startPhoto.
     */
    private int RC_CHOOSE_PHOTO = 1234;
    /**
     * Checked before opening the picker, which can take camera photos into external storage.
     */
    private String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Request code for the preview screen started by onClickNinePhotoItem.
     */
    private int RC_PHOTO_PREVIEW = 1235;
    /**
     * Permissions that requestPermissions found not granted. They are requested together under
     * request code 1.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Holds the latest path list reported by the picker, preview, delete and reorder callbacks.
     * Submission reads photoLayout.getData() instead.
     */
    private ArrayList<String> selectedPhotos;
    private EditText etTitle;
    private EditText etContent;
    private EditText tvDepartment;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_news_report;
    }

    @Override
    public void initUi() {
        LinearLayout llTitleGoBack = findViewById(R.id.ll_title_go_back);
        llTitleGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView tvTitleName = findViewById(R.id.tv_title_name);
        tvTitleName.setText("新闻上报");

        etTitle = findViewById(R.id.et_title);
        etContent = findViewById(R.id.et_content);
        tvDepartment = findViewById(R.id.tv_department);
        photoLayout = findViewById(R.id.photoLayout);
    }

    @Override
    public void initEvent() {
        photoLayout.setDelegate(this);

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order title, content, department, and whitespace-only text
                // counts as blank. The first blank field shows its own toast and stops, so one tap
                // gives at most one message.
                if (etTitle.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入上报主题");
                    return;
                }

                if (etContent.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入上报内容");
                    return;
                }

                if (tvDepartment.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入上报部门");
                    return;
                }

                setMap();
            }
        });
    }

    @Override
    public void initData() {
        // Prefills the department with the username from the stored login info. When "personInfo"
        // is absent from the "Tourism" preferences, the field stays empty for the user to fill in.
        SharedPreferences preferences = getSharedPreferences("Tourism", MODE_PRIVATE);
        String personInfo = preferences.getString("personInfo", null);
        if (personInfo != null) {
            Gson gson = new Gson();
            LoginInfo info = gson.fromJson(personInfo, LoginInfo.class);
            tvDepartment.setText(info.getUsername());
        }
    }

    private void setMap() {
        // The dialog is not cancelable, so the user cannot back out or tap confirm again while the
        // upload is prepared. Both submit callbacks dismiss it.
        pd = ProgressDialog.show(this, "", "正在提交中...", false, false);

        // Runs on a separate thread because compressing every photo into a bitmap can be slow.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, String> map = new HashMap<>(16);
                map.put("member_id", Common.u_id);
                map.put("title", etTitle.getText().toString());
                map.put("content", etContent.getText().toString());
                map.put("branch", tvDepartment.getText().toString());
                // "pic" is added only when photos exist. It holds a JSON array of the converted
                // strings, so three photos give a three-element array. A photo whose compression
                // throws IOException is skipped, leaving the array shorter than the photo count.
                if (photoLayout.getData().size() > 0) {
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < photoLayout.getData().size(); i++) {
                        try {
                            list.add(Common.bitmaptoString(new Compressor(NewsReportActivity.this).compressToBitmap
                                    (new File(photoLayout.getData().get(i)))));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    map.put("pic", new Gson().toJson(list));
                }

                // The request is started back on the UI thread, where submit builds its helper
                // with this activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        submit(map);
                    }
                });
            }
        }).start();
    }

    private void submit(final HashMap<String, String> map) {
        NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                if (pd != null) {
                    pd.dismiss();
                }

                Gson gson = new Gson();
                HttpResponse<String> response = gson.fromJson(data,
                        new TypeToken<HttpResponse<String>>() {
                        }.getType());

                // Only code 200 posts the "add" event and finishes. The server message is toasted
                // for every parsed response, whether or not it succeeded.
                if (response.getCode() == 200) {
                    EventBus.getDefault().post("add");
                    finish();
                }

                ToastUtils.show(response.getMsg());
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                if (pd != null) {
                    pd.dismiss();
                }

                ToastUtils.show(desc);
            }
        });
        postUtil.Post("/News/add", map);
    }

    private void startPhoto() {
        // Camera shots are saved in a "system" folder at the root of external storage.
        File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "system");

        Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(this)
                .cameraFileDir(takePhotoDir)    // 拍照后照片的存放目录
                .maxChooseCount(photoLayout.getMaxItemCount())     // 图片选择张数的最大值
                .selectedPhotos(photoLayout.getData())    // 当前已选中的图片路径集合
                .pauseOnScroll(false)       // 滚动列表时是否暂停加载图片
                .build();
        startActivityForResult(photoPickerIntent, RC_CHOOSE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker's result is applied only with RESULT_OK, so a cancelled pick keeps the
        // current photos.
        if (resultCode == RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
            selectedPhotos = BGAPhotoPickerActivity.getSelectedPhotos(data);
            photoLayout.setData(selectedPhotos);
        } else if (requestCode == RC_PHOTO_PREVIEW) {
            selectedPhotos = BGAPhotoPickerPreviewActivity.getSelectedPhotos(data);
            photoLayout.setData(selectedPhotos);
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // Hides the keyboard bound to the title field before moving on to the permission check and
        // the picker.
        KeyboardUtils.hideKeyboard(etTitle);
        requestPermissions();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The layout drops the item itself; selectedPhotos only records the list the layout
        // passed.
        photoLayout.removeItem(position);
        selectedPhotos = models;
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        Intent photoPickerPreviewIntent = new BGAPhotoPickerPreviewActivity.IntentBuilder(this)
                .previewPhotos(models)    // 当前预览的图片路径集合
                .selectedPhotos(models)   // 当前已选中的图片路径集合
                .maxChooseCount(photoLayout.getMaxItemCount())  // 图片选择张数的最大值
                .currentPosition(position)    // 当前预览图片的索引
                .isFromTakePhoto(false)   // 是否是拍完照后跳转过来
                .build();
        startActivityForResult(photoPickerPreviewIntent, RC_PHOTO_PREVIEW);
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {
        selectedPhotos = models;
    }

    /**
     * Opens the picker at once when both permissions are already granted. Otherwise it requests
     * the missing ones, and onRequestPermissionsResult opens the picker.
     */
    private void requestPermissions() {
        for (String permission : perms) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        if (!list.isEmpty()) {
            ActivityCompat.requestPermissions(this, list.toArray(new String[]{}), 1);
        } else {
            startPhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers request code 1 from requestPermissions. The picker opens only if every
        // requested permission was granted; otherwise a toast says the next step cannot continue.
        if (requestCode == 1) {
            ArrayList<String> deniedPermissions = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                int result = grantResults[i];
                String permission = permissions[i];
                if (result != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }
            if (deniedPermissions.isEmpty()) {
                startPhoto();
            } else {
                ToastUtils.show("缺少权限将不能进行下序步骤!");
            }
        }
    }

}
