/*
 * Shows one guide's profile, fetched by the id passed in the launching intent, and lets the user
 * go on to book that guide. initUi binds the views and initEvent attaches the submit listener to
 * them, so initUi has to run first. initData reads the "id" extra and, only when it is present,
 * calls getInfo. getInfo sends a GET to "/Guide/detail", parses the JSON reply into
 * GuideDetailsData and fills every view from the result. It also stores that result in info, which
 * the submit button later hands to GuideBookActivity.
 */
package net.nordazo.tourismwei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hedgehog.ratingbar.RatingBar;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.GuideHonourAdapter;
import net.nordazo.tourismwei.adapter.GuideWorkAdapter;
import net.nordazo.tourismwei.model.GuideDetailsData;
import net.nordazo.tourismwei.model.GuideDetailsInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CircleImageView;
import net.nordazo.tourismwei.widget.CustomListView;

public class GuideDetailsActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView iv_pic;
    private TextView tv_name;
    private TextView tv_money;
    private ImageView iv_sex;
    private RatingBar rb_star;
    private TextView tv_score;

    private TextView tv_fans_num;
    private TextView tv_day_num;
    private TextView tv_moment_num;
    private TextView tv_group_num;

    private TextView tv_status_1;
    private TextView tv_status_2;
    private TextView tv_status_3;
    private TextView tv_intro;
    private CustomListView lv_work;
    private CustomListView lv_honour;

    private TextView tv_submit;

    /**
     * Guide id taken from the "id" intent extra; getInfo sends it as the only query parameter.
     */
    private String id;
    /**
     * Null until a response with status 1 arrives; after that it holds the parsed guide, which
     * onClick forwards as the "info" extra.
     */
    private GuideDetailsInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_guide_details;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText("讲解员详情");

        // Bound once here so the success callback in getInfo can fill these views later without
        // looking them up again.
        iv_pic = findViewById(R.id.iv_pic);
        tv_name = findViewById(R.id.tv_name);
        tv_money = findViewById(R.id.tv_money);
        iv_sex = findViewById(R.id.iv_sex);
        rb_star = findViewById(R.id.rb_star);
        tv_score = findViewById(R.id.tv_score);

        tv_fans_num = findViewById(R.id.tv_fans_num);
        tv_day_num = findViewById(R.id.tv_day_num);
        tv_moment_num = findViewById(R.id.tv_moment_num);
        tv_group_num = findViewById(R.id.tv_group_num);

        tv_status_1 = findViewById(R.id.tv_status_1);
        tv_status_2 = findViewById(R.id.tv_status_2);
        tv_status_3 = findViewById(R.id.tv_status_3);
        tv_intro = findViewById(R.id.tv_intro);
        lv_work = findViewById(R.id.lv_work);
        lv_honour = findViewById(R.id.lv_honour);

        tv_submit = findViewById(R.id.tv_submit);
    }

    @Override
    public void initEvent() {
        // tv_submit is assigned in initUi, so this call would throw if it ran before initUi.
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        // Without an id no request is made, and the screen keeps its inflated layout with only the
        // title set.
        if (id != null) {
            getInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // Passes whatever info holds at click time, which is null if no successful detail
                // response has arrived yet.
                Intent intent1 = new Intent(this, GuideBookActivity.class);
                intent1.putExtra("info", info);
                startActivity(intent1);
                break;
        }
    }

    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                GuideDetailsData guideDetailsData = new Gson().fromJson(data, GuideDetailsData.class);
                // Only status 1 fills the screen; any other status is ignored with no toast, and
                // info keeps its earlier value.
                if (guideDetailsData.getStatus() == 1) {
                    info = guideDetailsData.getResult();
                    if (info != null) {
                        tv_name.setText(info.getName());
                        // Gender is compared as the string "1" for the male icon; any other value,
                        // including "0" or an empty string, shows the female icon.
                        if (info.getGender().equals("1")) {
                            iv_sex.setImageResource(R.mipmap.sex_male);
                        } else {
                            iv_sex.setImageResource(R.mipmap.sex_female);
                        }
                        // A score string such as "4.5" is shown as text and parsed to 4.5f for the
                        // star bar; a non-numeric score would make Float.valueOf throw.
                        if (info.getScore() != null) {
                            tv_score.setText(info.getScore());
                            rb_star.setStar(Float.valueOf(info.getScore()));
                        }
                        if (info.getAvatar() != null) {
                            // The image URL is Common.imgUri followed by the avatar path; with no
                            // avatar the placeholder from the layout stays.
                            Glide.with(GuideDetailsActivity.this).load(Common.imgUri + info.getAvatar()).into(iv_pic);
                        }
                        // Adds a yuan sign in front of the raw price, so a price of "200" shows as
                        // "¥200".
                        tv_money.setText("¥" + info.getPrice());
                        tv_day_num.setText(info.getAdd_date_count());
                        tv_moment_num.setText(info.getBbs_count());
                        tv_group_num.setText(info.getOrder_count());
                        tv_fans_num.setText(info.getFans_count());
                        tv_intro.setText(info.getDescription());
                        // At most three tags are shown, in list order, so five tags display only
                        // the first three. An empty list changes no visibility, while a null list
                        // hides all three labels.
                        if (info.getTag() != null) {
                            if (info.getTag().size() == 1) {
                                tv_status_1.setVisibility(View.VISIBLE);
                                tv_status_1.setText(info.getTag().get(0));
                            } else if (info.getTag().size() == 2) {
                                tv_status_1.setVisibility(View.VISIBLE);
                                tv_status_1.setText(info.getTag().get(0));
                                tv_status_2.setVisibility(View.VISIBLE);
                                tv_status_2.setText(info.getTag().get(1));
                            } else if (info.getTag().size() >= 3) {
                                tv_status_1.setVisibility(View.VISIBLE);
                                tv_status_1.setText(info.getTag().get(0));
                                tv_status_2.setVisibility(View.VISIBLE);
                                tv_status_2.setText(info.getTag().get(1));
                                tv_status_3.setVisibility(View.VISIBLE);
                                tv_status_3.setText(info.getTag().get(2));
                            }
                        } else {
                            tv_status_1.setVisibility(View.GONE);
                            tv_status_2.setVisibility(View.GONE);
                            tv_status_3.setVisibility(View.GONE);
                        }
                        // New adapters are built on every successful response, from the schedule
                        // list and the honour list of the same result.
                        GuideWorkAdapter guideWorkAdapter = new GuideWorkAdapter(GuideDetailsActivity.this, info.getGuide_schedule());
                        lv_work.setAdapter(guideWorkAdapter);
                        GuideHonourAdapter guideHonourAdapter = new GuideHonourAdapter(GuideDetailsActivity.this, info.getGuide_honor());
                        lv_honour.setAdapter(guideHonourAdapter);
                    }
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // Network or server errors surface only as a toast with the description; the views
                // keep their current contents.
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        getUtil.Get("/Guide/detail", map);
    }

}
