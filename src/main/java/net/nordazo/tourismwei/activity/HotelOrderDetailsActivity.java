package net.nordazo.tourismwei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.HotelInfo;
import net.nordazo.tourismwei.model.HotelOrderDetailsInfo;
import net.nordazo.tourismwei.model.HotelRoomInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.FullScreenBaseActivity;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.SimpleToolbar;

/**
 * Shows one hotel or homestay order, loaded by the "id" extra from /Hotel/orderDetail. The
 * optional "type" extra ("1" homestay, "2" hotel) stands in when the order carries no type. The
 * button acts on its label, set from the status as HotelOrderAdapter does.
 */
public class HotelOrderDetailsActivity extends FullScreenBaseActivity implements View.OnClickListener {
    private ImageView iv_bg;
    private TextView tv_status, tv_no, tv_time, tv_name, tv_address, tv_room, tv_date;
    private TextView tv_person_name, tv_person_phone, tv_price, tv_right_first;

    private HotelOrderDetailsInfo info;
    private String id;
    private String type;

    /**
     * Reply of /Hotel/orderDetail: status 1 with the order in result.
     */
    private static class DetailsData {
        private int status;
        private HotelOrderDetailsInfo result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_hotel_order_details;
    }

    @Override
    public void initUI() {
        SimpleToolbar toolbar = (SimpleToolbar) findViewById(R.id.mToolbar);
        setSupportActionBar(toolbar);
        toolbar.setMainTitle("订单详情");
        toolbar.setGoBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_no = (TextView) findViewById(R.id.tv_no);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_room = (TextView) findViewById(R.id.tv_room);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_person_name = (TextView) findViewById(R.id.tv_person_name);
        tv_person_phone = (TextView) findViewById(R.id.tv_person_phone);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_right_first = (TextView) findViewById(R.id.tv_right_first);
    }

    @Override
    public void initEvent() {
        tv_right_first.setOnClickListener(this);
    }

    @Override
    public void initData() {
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loaded on every resume, so the status is current after paying or commenting.
        if (id != null) {
            getInfo();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.tv_right_first) {
            return;
        }
        // The labels only match once setView has run, so info is set in every case.
        switch (tv_right_first.getText().toString()) {
            case "去付款":
                Intent pay = new Intent(this, PayActivity.class);
                String t = info.getType() != null ? info.getType() : type;
                pay.putExtra("table", "hotel" + t);
                pay.putExtra("id", info.getId());
                pay.putExtra("price", info.getPrice_sum());
                pay.putExtra("name", tv_name.getText().toString());
                startActivity(pay);
                break;
            case "评价":
                Intent assess = new Intent(this, CommentActivity.class);
                assess.putExtra("id", info.getId());
                assess.putExtra("table", "hotel");
                startActivity(assess);
                break;
        }
    }

    private void setView() {
        String label = "";
        if ("2".equals(info.getStatus())) {
            label = "去付款";
        } else if ("3".equals(info.getStatus())) {
            label = "评价";
        }
        tv_right_first.setText(label);
        tv_right_first.setVisibility(label.isEmpty() ? View.GONE : View.VISIBLE);

        tv_status.setText(text(info.getStatus_name()));
        tv_no.setText("订单编号:" + text(info.getOrder_NO()));
        tv_time.setText("下单时间:" + (info.getAdd_time() == null ? "" : Common.stampToDate(info.getAdd_time())));
        tv_date.setText(text(info.getAccess_date()) + " 至 " + text(info.getLeave_date())
                + "  共" + text(info.getDays_count()) + "晚");
        tv_person_name.setText(text(info.getName()));
        tv_person_phone.setText(text(info.getOrder_phone()));
        tv_price.setText("合计:\u00a5" + text(info.getPrice_sum()));

        HotelInfo hotel = info.getHotel();
        if (hotel != null) {
            tv_name.setText(text(hotel.getName()));
            tv_address.setText(text(hotel.getAddress()));
            if (hotel.getPicpath() != null) {
                Glide.with(this).load(Common.imgUri + hotel.getPicpath()).into(iv_bg);
            }
        }
        HotelRoomInfo room = info.getHotel_room();
        tv_room.setText((room == null ? "" : text(room.getName())) + "  X" + text(info.getRoom_count()));
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                DetailsData getData = new Gson().fromJson(data, DetailsData.class);
                if (getData.status == 1 && getData.result != null) {
                    info = getData.result;
                    setView();
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("member_id", Common.u_id);
        getUtil.Get("/Hotel/orderDetail", map);
    }
}
