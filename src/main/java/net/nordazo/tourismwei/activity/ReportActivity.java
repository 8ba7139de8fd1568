/*
 * Sends a report with a written reason. initData reads "ty" and "id" from the intent, and the
 * right title button checks that the reason is not blank before report. report posts member_id,
 * ty, id and the trimmed reason to /Bbs/report. On status 1 it hides the keyboard and closes. The
 * server's message is shown either way, and an HTTP error shows its description.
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
import net.nordazo.tourismwei.utils.PostUtil;

/**
 * Reports a post ("ty" "1") or a reply ("ty" "2"), whose id is in the "id" extra, with a reason.
 */
public class ReportActivity extends BaseActivity {

    private EditText et_content;

    /**
     * Both extras are forwarded as they came, without checks, and are read before any click can
     * send them.
     */
    private String ty;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_report;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard so it does not stay open after the screen closes.
                KeyboardUtils.hideKeyboard(et_content);
                ReportActivity.this.finish();
            }
        });
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        TextView tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_title_name.setText("举报");
        tv_title_right.setText("提交");
        et_content = (EditText) findViewById(R.id.et_content);
    }

    @Override
    public void initEvent() {
        LinearLayout ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
        ll_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A reason of only spaces counts as empty, and the reason is sent trimmed.
                if (et_content.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入举报原因");
                } else {
                    report();
                }
            }
        });
    }

    @Override
    public void initData() {
        ty = getIntent().getStringExtra("ty");
        id = getIntent().getStringExtra("id");
    }

    private void report() {
        PostUtil postUtil = new PostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BaseListResult result = new Gson().fromJson(data, BaseListResult.class);
                // Only status 1 closes the screen; otherwise the user stays on the form with the
                // reason intact.
                if (result.getStatus() == 1) {
                    KeyboardUtils.hideKeyboard(et_content);
                    ReportActivity.this.finish();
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
        map.put("ty", ty);
        map.put("id", id);
        map.put("content", et_content.getText().toString().trim());
        postUtil.Post("/Bbs/report", map);
    }
}
