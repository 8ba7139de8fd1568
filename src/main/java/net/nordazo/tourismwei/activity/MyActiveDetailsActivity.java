/*
 * Loads one of the member's activities by the id passed in the intent and fills the detail views:
 * title, time range, name, mobile, the ic value, a picture and a list of items. initData reads the
 * "id" extra and calls getInfo, which requests /Ucenter/activeView with that id and Common.u_id.
 * The parsed result is kept in info, which the picture click handler needs to open PicActivity
 * with the full image address. Until a reply has filled info, tapping the picture does nothing.
 * Failed requests are ignored, and the views stay as laid out.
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

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.ActiveItemAdapter;
import net.nordazo.tourismwei.model.ActiveDetailsData;
import net.nordazo.tourismwei.model.ActiveDetailsInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;

public class MyActiveDetailsActivity extends BaseActivity {

    private ImageView iv_pic;
    private TextView tv_title, tv_time, tv_name, tv_phone, tv_idc;
    private CustomListView lv_list;

    /**
     * Set only from a successful reply with a result, and null before that.
     */
    private ActiveDetailsInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_my_active_details;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText("我的活动");

        iv_pic = findViewById(R.id.iv_pic);
        tv_title = findViewById(R.id.tv_title);
        tv_time = findViewById(R.id.tv_time);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_idc = findViewById(R.id.tv_idc);
        lv_list = findViewById(R.id.lv_list);
    }

    /**
     * Needs initUi to have run first, because iv_pic is found there.
     */
    @Override
    public void initEvent() {
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the details load there is no picture path, so the tap is ignored.
                if (info == null) {
                    return;
                }
                ArrayList<String> list = new ArrayList<>();
                // The stored picture path is joined to Common.imgUri to form the full address, the
                // same way the Glide load below does it.
                list.add(Common.imgUri + info.getPicpath());
                Intent intent = new Intent(MyActiveDetailsActivity.this, PicActivity.class);
                intent.putExtra("list", list);
                // PicActivity receives a one-element list and starts at index 0.
                intent.putExtra("pos", 0);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        // MyActiveActivity passes the tapped row's id under this key.
        String id = getIntent().getStringExtra("id");
        getInfo(id);
    }

    private void getInfo(String id) {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                ActiveDetailsData result = new Gson().fromJson(data, ActiveDetailsData.class);
                // The views are filled only when the status is 1 and a result is present;
                // otherwise the screen keeps its layout defaults.
                if (result.getStatus() == 1) {
                    if (result.getResult() != null) {
                        info = result.getResult();
                        if (info != null) {
                            tv_title.setText(info.getAname());
                            // Start and end times are shown together as one range string.
                            tv_time.setText(info.getBegin_time() + " 至 " + info.getEnd_time());
                            tv_name.setText(info.getName());
                            tv_phone.setText(info.getMobile());
                            tv_idc.setText(info.getIc());
                            Glide.with(MyActiveDetailsActivity.this)
                                    .load(Common.imgUri + info.getPicpath())
                                    .into(iv_pic);
                            // The activity's own item list is shown through a separate adapter.
                            ActiveItemAdapter adapter = new ActiveItemAdapter(MyActiveDetailsActivity.this, info.getItemid());
                            lv_list.setAdapter(adapter);
                        }
                    }
                }
            }

            // Errors produce no toast and leave info null, so the picture stays inert.
            @Override
            public void onHttpError(int backCode, int respCode, String desc) {

            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("member_id", Common.u_id);
        getUtil.Get("/Ucenter/activeView", map);
    }
}
