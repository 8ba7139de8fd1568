/*
 * Shows a homestay's detail page with a banner, a room list and a link to its reviews. initData
 * fills the room list with three newly created RoomInfo objects through HotelDetailsAdapter.
 * Tapping the reviews row opens AssessmentActivity with the id this activity was started with.
 */
package net.nordazo.tourismwei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.Banner;

import java.util.ArrayList;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.HotelDetailsAdapter;
import net.nordazo.tourismwei.model.RoomInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.widget.CustomListView;

// 民宿详情
public class HomestayDetailsActivity extends BaseActivity implements View.OnClickListener {

    private Banner banner;
    private LinearLayout ll_assessment;
    private CustomListView lv_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_homestay_details;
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
        tv_title_name.setText("民宿详情");
        banner = findViewById(R.id.banner);
        ll_assessment = findViewById(R.id.ll_assessment);
        lv_list = findViewById(R.id.lv_list);
    }

    @Override
    public void initEvent() {
        ll_assessment.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Each RoomInfo is created with its no-argument constructor and nothing is set on it
        // before it goes to the adapter.
        ArrayList<RoomInfo> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            RoomInfo info = new RoomInfo();
            list.add(info);
        }
        HotelDetailsAdapter adapter = new HotelDetailsAdapter(this, list);
        // lv_list is a CustomListView, so the rooms are laid out inside the page rather than in a
        // separate scrolling list.
        lv_list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_assessment:
                // The id extra is passed through unchanged from the intent that opened this
                // screen; if it was not supplied, the value passed on is null.
                Intent intent = new Intent(this, AssessmentActivity.class);
                // Homestays are kept as hotels, so their reviews are under the "hotel" table.
                intent.putExtra("id", getIntent().getStringExtra("id"));
                intent.putExtra("table", "hotel");
                startActivity(intent);
                break;
        }
    }
}
