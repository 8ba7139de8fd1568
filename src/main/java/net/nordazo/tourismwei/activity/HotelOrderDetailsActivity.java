/*
 * Fills OrderDetailsBaseActivity's hooks for a hotel or homestay order: the layout, the "/Hotel"
 * area and the views, with the "type" extra kept for paying. setView picks the one button label
 * from the status and fills the order, stay, guest, hotel and room fields, turning every null into
 * "" through text(). onFirst then pays or comments by that label.
 */
package net.nordazo.tourismwei.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.HotelInfo;
import net.nordazo.tourismwei.model.HotelOrderDetailsInfo;
import net.nordazo.tourismwei.model.HotelRoomInfo;
import net.nordazo.tourismwei.utils.Common;

/**
 * Shows one hotel or homestay order, loaded by the "id" extra from /Hotel/orderDetail. The
 * optional "type" extra ("1" homestay, "2" hotel) stands in when the order carries no type. The
 * button acts on its label, set from the status as HotelOrderAdapter does.
 */
public class HotelOrderDetailsActivity extends OrderDetailsBaseActivity<HotelOrderDetailsInfo> {
    private ImageView iv_bg;
    private TextView tv_status, tv_no, tv_time, tv_name, tv_address, tv_room, tv_date;
    private TextView tv_person_name, tv_person_phone, tv_price;

    /**
     * The "type" extra, null when absent. Only onFirst reads it, so it need not be set before
     * setView runs.
     */
    private String type;

    public HotelOrderDetailsActivity() {
        super(HotelOrderDetailsInfo.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_hotel_order_details;
    }

    @Override
    protected String area() {
        return "/Hotel";
    }

    @Override
    protected void initViews() {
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
    }

    @Override
    public void initData() {
        super.initData();
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void onFirst(String label) {
        switch (label) {
            case "去付款":
                // The pay kind joins "hotel" with the order's type, or with the extra when the
                // order has none: type "1" gives "hotel1". The title is whatever name tv_name
                // shows.
                pay("hotel" + (info.getType() != null ? info.getType() : type), info.getId(), info.getPrice_sum(),
                        tv_name.getText().toString());
                break;
            case "评价":
                comment("hotel", info.getId());
                break;
        }
    }

    @Override
    protected void setView(String data) {
        // Status "2" offers paying and "3" commenting. Every other status, "1" included, shows no
        // first button, and the second button is always empty here.
        setButtons("2".equals(info.getStatus()) ? "去付款" : "3".equals(info.getStatus()) ? "评价" : "", "");

        tv_status.setText(text(info.getStatus_name()));
        tv_no.setText("订单编号:" + text(info.getOrder_NO()));
        tv_time.setText("下单时间:" + (info.getAdd_time() == null ? "" : Common.stampToDate(info.getAdd_time())));
        // Reads like "2024-5-1 至 2024-5-3  共2晚", and each missing part is left blank.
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
        // With no room record the line still shows the count, e.g. "  X2".
        tv_room.setText((room == null ? "" : text(room.getName())) + "  X" + text(info.getRoom_count()));
    }

    /**
     * Null becomes "", so none of these views shows the word "null".
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }
}
