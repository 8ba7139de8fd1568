/*
 * Shows one travel agency's details fetched from the server by the "id" extra, and lets the user
 * dial its phone number or open one of its routes. initUI binds the toolbar and views, initEvent
 * wires the click listeners, and initData starts getInfo, whose callback fills the views and
 * stores the parsed record in info. The click handlers read that stored record, so they depend on
 * a successful response having arrived first.
 */
package net.nordazo.tourismwei.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.TravelLineAdapter;
import net.nordazo.tourismwei.model.TravelDetailsData;
import net.nordazo.tourismwei.model.TravelDetailsInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.FullScreenBaseActivity;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;
import net.nordazo.tourismwei.widget.SimpleToolbar;

public class TravelDetailsActivity extends FullScreenBaseActivity implements View.OnClickListener {

    private ImageView iv_bg, iv_no_data;
    private TextView tv_content, tv_name, tv_address, tv_phone;
    private CustomListView lv_list;
    /**
     * Agency record from the last successful response; it stays null until then and is read by the
     * click and item handlers.
     */
    private TravelDetailsInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_travel_details;
    }

    @Override
    public void initUI() {
        SimpleToolbar toolbar = findViewById(R.id.mToolbar);
        setSupportActionBar(toolbar);
        toolbar.setMainTitle("旅行社详情");
        toolbar.setGoBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        lv_list = (CustomListView) findViewById(R.id.lv_list);
    }

    @Override
    public void initEvent() {
        tv_phone.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes straight into the same route list that was handed to
                // TravelLineAdapter, so the tapped row and the route entry line up; nothing
                // happens when there are no routes.
                if (info.getRoute() != null && info.getRoute().size() > 0) {
                    Intent intent = new Intent(TravelDetailsActivity.this, LineDetailsActivity.class);
                    // The route's id is forwarded under the same "id" key that the detail screens
                    // read.
                    intent.putExtra("id", info.getRoute().get(i).getId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Without an "id" extra no request is made and the views keep their layout defaults.
        String id = getIntent().getStringExtra("id");
        if (id != null) {
            getInfo(id);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_bg:
                if (info.getPicpath() != null && info.getPicpath() != null) {
                    ArrayList<String> list = new ArrayList<>();
                    // The full image URL is built by prefixing Common.imgUri to the relative path;
                    // PicActivity gets a one-element list and starts at position 0.
                    list.add(Common.imgUri + info.getPicpath());
                    Intent intent = new Intent(this, PicActivity.class);
                    intent.putExtra("list", list);
                    intent.putExtra("pos", 0);
                    startActivity(intent);
                }
                break;
            case R.id.tv_phone:
                // A missing or empty number falls back to a toast. ACTION_DIAL with a tel: URI
                // opens the dialer with the number filled in, without placing the call.
                if (info != null && info.getTel() != null && !info.getTel().isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + info.getTel());
                    intent.setData(data);
                    startActivity(intent);
                } else {
                    ToastUtils.show("暂无联系方式");
                }
                break;
        }
    }

    private void getInfo(String id) {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                // Only status 1 counts as success; any other status leaves the views untouched and
                // info as it was.
                TravelDetailsData detailsData = new Gson().fromJson(data, TravelDetailsData.class);
                if (detailsData.getStatus() == 1) {
                    info = detailsData.getResult();
                    tv_name.setText(info.getName());
                    tv_address.setText(info.getAddress());
                    tv_content.setText(info.getDescription());
                    tv_phone.setText(info.getTel());
                    // The header image is loaded only when a path is present.
                    if (info.getPicpath() != null) {
                        Glide.with(TravelDetailsActivity.this)
                                .load(Common.imgUri + info.getPicpath())
                                .into(iv_bg);
                    }
                    // A missing or empty route list shows the iv_no_data placeholder instead of
                    // setting an adapter.
                    if (info.getRoute() != null && info.getRoute().size() > 0) {
                        iv_no_data.setVisibility(View.GONE);
                        TravelLineAdapter adapter = new TravelLineAdapter(TravelDetailsActivity.this, info.getRoute());
                        lv_list.setAdapter(adapter);
                    } else {
                        iv_no_data.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // Failures only show the description as a toast; info and the views are not
                // changed.
                ToastUtils.show(desc);
            }
        });

        // The id is sent as the single parameter to /Route/agencyDetail, and the callback above
        // handles the reply.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        getUtil.Get("/Route/agencyDetail", map);
    }
}
