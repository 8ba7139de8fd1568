/*
 * Lets the member rate and review an order. The star bar records a score into num, and the
 * title-bar publish button refuses to send until there is a star count above zero and non-blank
 * text. comment() then posts table, order id, member id, score and text to
 * /Ucenter/addOrderComment. On status 1 it closes the screen; otherwise it shows the server's
 * message. The "id" and "table" extras read in initData are sent unchanged.
 */
package net.nordazo.tourismwei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hedgehog.ratingbar.RatingBar;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.BaseListResult;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.KeyboardUtils;
import net.nordazo.tourismwei.utils.NoProgressPostUtil;

public class CommentActivity extends BaseActivity {

    private RatingBar rb_star;
    private EditText et_comment;

    private String id;
    private String table;
    /**
     * Star count from the rating listener, where 0 also means "not yet rated". It is sent as
     * String.valueOf(float), so four stars go out as "4.0".
     */
    private float num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_comment;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = (LinearLayout) this.findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // et_comment is assigned further down in initUi, but by the time this click can
                // happen it is already set.
                KeyboardUtils.hideKeyboard(et_comment);
                CommentActivity.this.finish();
            }
        });
        TextView tv_title_name = (TextView) this.findViewById(R.id.tv_title_name);
        TextView tv_title_right = (TextView) this.findViewById(R.id.tv_title_right);
        tv_title_name.setText("发布评价");
        tv_title_right.setText("发布");
        LinearLayout ll_title_right = (LinearLayout) this.findViewById(R.id.ll_title_right);
        ll_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rating is checked first, then the text, so an unrated empty review reports
                // only the missing rating.
                if (num == 0) {
                    ToastUtils.show("请选择好评度");
                } else if (et_comment.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请填写评论内容");
                } else {
                    comment();
                }
            }
        });
        rb_star = (RatingBar) findViewById(R.id.rb_star);
        et_comment = (EditText) findViewById(R.id.et_comment);
    }

    @Override
    public void initEvent() {
        rb_star.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                rb_star.setStar(RatingCount);//获得当前选中了几颗星星
                // num mirrors the latest count so the publish check and comment() see it.
                num = RatingCount;
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        table = intent.getStringExtra("table");
    }

    private void comment() {
        NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BaseListResult getData = new Gson().fromJson(data, BaseListResult.class);
                if (getData.getStatus() == 1) {
                    // Success closes the screen without a toast; only a non-1 status shows the
                    // server's info.
                    finish();
                } else {
                    ToastUtils.show(getData.getInfo());
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("table", table);
        // The "id" extra is sent under the order_id key.
        map.put("order_id", id);
        map.put("member_id", Common.u_id);
        map.put("score", String.valueOf(num));
        // Content goes out as typed, untrimmed, although the check before sending used the trimmed
        // text.
        map.put("content", et_comment.getText().toString());
        postUtil.Post("/Ucenter/addOrderComment", map);
    }
}
