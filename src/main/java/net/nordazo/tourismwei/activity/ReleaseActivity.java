/*
 * Builds a post from a title, a text and a picture grid, then sends it. selected is the only
 * source of truth, and show_add is rebuilt from it by refresh. Taps go to ImageSelector, whose
 * result returns through onActivityResult, or to PreviewActivity. Long presses remove a picture
 * after a confirmation dialog. The right title button checks both texts before submit, which
 * closes the screen on status 1.
 */
package net.nordazo.tourismwei.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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

/**
 * Publishes a post to the feed: title, text and up to 9 pictures, sent as Base64 fields img_1 to
 * img_n. The feed shows it on its next load.
 */
public class ReleaseActivity extends BaseActivity {

    /**
     * The one cap used by the picker, the grid's add tile and the merge in onActivityResult.
     */
    private static final int MAX = 9;
    /**
     * Request code that onActivityResult matches to recognise the picker's reply.
     */
    private static final int RC_SELECT = 2;

    private EditText et_title;
    private EditText et_content;
    private ReleaseAdapter adapter;

    /**
     * Paths of the chosen pictures, in selection order.
     */
    private ArrayList<String> selected = new ArrayList<>();
    /**
     * Grid items: the chosen paths plus a trailing "" add tile while fewer than 9 are chosen.
     */
    private ArrayList<String> show_add = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_release;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard so it does not stay open once the screen closes.
                KeyboardUtils.hideKeyboard(et_content);
                ReleaseActivity.this.finish();
            }
        });
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        TextView tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_title_name.setText("发布");
        tv_title_right.setText("发布");
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
    }

    @Override
    public void initEvent() {
        LinearLayout ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
        ll_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are trimmed, so input of only spaces counts as empty; pictures are
                // optional.
                if (et_title.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入标题!");
                } else if (et_content.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入内容!");
                } else {
                    submit();
                }
            }
        });
    }

    @Override
    public void initData() {
        adapter = new ReleaseAdapter(this, show_add);
        CustomGridView gv_list = (CustomGridView) findViewById(R.id.gv_list);
        gv_list.setAdapter(adapter);
        gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Chosen paths are never empty, so an empty item can only be the add tile.
                if (show_add.get(i).isEmpty()) {
                    // The current selection is handed in so the picker starts from it and returns
                    // the whole new set.
                    ImageSelector.builder()
                            .useCamera(true)
                            .setSingle(false)
                            .setMaxSelectCount(MAX)
                            .setSelected(selected)
                            .setViewImage(true)
                            .start(ReleaseActivity.this, RC_SELECT);
                } else {
                    ArrayList<Image> list = new ArrayList<>();
                    for (String path : selected) {
                        list.add(new Image(path, 0, "", ""));
                    }
                    // Index i also indexes selected, because the add tile is always last; the
                    // preview uses only the paths and i.
                    PreviewActivity.openActivity(ReleaseActivity.this, list, list, false, selected.size(), i, true);
                }
            }
        });
        gv_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A long press on the add tile does nothing. Returning true consumes the press, so
                // no item click follows it.
                if (!show_add.get(i).isEmpty()) {
                    delete(i);
                }
                return true;
            }
        });
        refresh();
    }

    /**
     * Rebuilds the grid from the selection.
     */
    private void refresh() {
        show_add.clear();
        show_add.addAll(selected);
        // For example, 8 chosen gives 8 pictures plus the add tile, while 9 chosen gives 9
        // pictures and no tile.
        if (show_add.size() < MAX) {
            show_add.add("");
        }
        adapter.notifyDataSetChanged();
    }

    private void delete(final int i) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage("确定删除该图片?");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Checks the index again against the selection as it is when the user confirms.
                if (i < selected.size()) {
                    selected.remove(i);
                    refresh();
                }
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any reply that carries "select_result" is applied.
        if (requestCode == RC_SELECT && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            if (images != null) {
                // A gallery result already holds the earlier selection; a camera shot is added.
                if (!data.getBooleanExtra("is_camera_image", false)) {
                    selected.clear();
                }
                for (String path : images) {
                    // Paths beyond the ninth are dropped.
                    if (selected.size() < MAX) {
                        selected.add(path);
                    }
                }
                refresh();
            }
        }
    }

    private void submit() {
        PostUtil postUtil = new PostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BaseListResult result = new Gson().fromJson(data, BaseListResult.class);
                // The server's message is shown whether or not the post succeeded.
                if (result.getStatus() == 1) {
                    KeyboardUtils.hideKeyboard(et_content);
                    ReleaseActivity.this.finish();
                }
                ToastUtils.show(result.getInfo());
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", Common.u_id);
        map.put("title", et_title.getText().toString().trim());
        map.put("content", et_content.getText().toString().trim());
        // Numbering starts at 1, so 3 pictures give img_1 to img_3, and no picture gives no img
        // field. Every picture is encoded before the request is sent.
        for (int i = 0; i < selected.size(); i++) {
            map.put("img_" + (i + 1), Common.Bitmap2StrByBase64(selected.get(i)));
        }
        postUtil.Post("/Bbs/addBbs", map);
    }
}
