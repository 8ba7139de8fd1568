/*
 * Shows one guide's profile, taken from a serialized GuideSearchInfo passed in the launching
 * Intent under "info", and opens the guide's avatar full-screen when tapped. The BaseActivity
 * hooks split the work: initUi binds the views, initEvent wires the avatar tap and initData reads
 * the extra and fills the views. initUi must run before the other two, since both use the view
 * fields it assigns. The info field is shared state between initData, which sets it, and the
 * avatar click handler, which reads it later.
 */
package net.nordazo.tourismwei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.GuideSearchInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;

public class GuideSearchDetailsActivity extends BaseActivity {

    private ImageView iv_header;
    private TextView tv_num;
    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_language;
    private TextView tv_level;
    private TextView tv_travel;

    /**
     * Stays null until initData runs, and stays null if the Intent carries no "info" extra.
     */
    private GuideSearchInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_guide_search_details;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("导游详情");

        iv_header = (ImageView)findViewById(R.id.iv_header);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_language = (TextView) findViewById(R.id.tv_language);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_travel = (TextView) findViewById(R.id.tv_travel);
    }

    @Override
    public void initEvent() {
        iv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this guard, a tap on the avatar before or without data would dereference
                // null; with it, the tap simply does nothing.
                if (info != null){
                    // PicActivity receives a one-item list of full image URLs, so "pos" 0 always
                    // selects the avatar.
                    ArrayList<String> list = new ArrayList<>();
                    list.add(Common.imgUri + info.getAvatar());
                    Intent intent = new Intent(GuideSearchDetailsActivity.this, PicActivity.class);
                    intent.putExtra("list",list);
                    intent.putExtra("pos",0);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
        // If the extra is missing, the views keep whatever the layout defines.
        info = (GuideSearchInfo) getIntent().getSerializableExtra("info");
        if (info != null){
            tv_num.setText(info.getCode());
            tv_name.setText(info.getName());
            tv_sex.setText(info.getGender());
            tv_language.setText(info.getLanguage());
            tv_level.setText(info.getLevel());
            tv_travel.setText(info.getAgency_name());

            // The same Common.imgUri prefix plus avatar path is used here and in the viewer, so
            // both show the same image.
            Glide.with(this)
                    .load(Common.imgUri + info.getAvatar())
                    .into(iv_header);
        }
    }
}
