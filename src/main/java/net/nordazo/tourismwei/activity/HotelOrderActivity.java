/*
 * Confirms and submits an order for one room of a lodging. It reads the details object, the room
 * index, the `DateInfo` and a date summary from the intent. The room count `num` starts at 1, is
 * changed with the minus and plus buttons, and each change recomputes the total shown. The submit
 * button requires a guest name and phone, then posts the order, using the displayed total as the
 * price. A successful post opens a dialog that can only be left by going to the order list, which
 * finishes this screen.
 */
package net.nordazo.tourismwei.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.DateInfo;
import net.nordazo.tourismwei.model.HotelDetailsInfo;
import net.nordazo.tourismwei.model.OrderSubmitData;
import net.nordazo.tourismwei.model.RoomInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.PostUtil;

public class HotelOrderActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_pic, iv_reduce, iv_plus;
    private TextView tv_date, tv_name, tv_area, tv_money, tv_num, tv_notice, tv_total_price;
    private EditText tv_person, tv_phone;
    private LinearLayout ll_submit;

    private HotelDetailsInfo info;
    private DateInfo dateInfo;
    /**
     * Index into `info.getRoom()` chosen on the details screen, or -1 when the intent carries
     * none.
     */
    private int position;
    /**
     * Number of rooms ordered. The minus button never lets it drop below 1.
     */
    private int num = 1;

    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_hotel_order;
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
        tv_title_name.setText("确认订单");

        iv_pic = findViewById(R.id.iv_pic);
        tv_date = findViewById(R.id.tv_date);
        tv_name = findViewById(R.id.tv_name);
        tv_area = findViewById(R.id.tv_area);
        tv_money = findViewById(R.id.tv_money);

        iv_reduce = findViewById(R.id.iv_reduce);
        tv_num = findViewById(R.id.tv_num);
        iv_plus = findViewById(R.id.iv_plus);

        tv_person = findViewById(R.id.tv_person);
        tv_phone = findViewById(R.id.tv_phone);
        tv_notice = findViewById(R.id.tv_notice);
        tv_total_price = findViewById(R.id.tv_total_price);

        ll_submit = findViewById(R.id.ll_submit);
    }

    @Override
    public void initEvent() {
        iv_reduce.setOnClickListener(this);
        iv_plus.setOnClickListener(this);
        ll_submit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        info = (HotelDetailsInfo) intent.getSerializableExtra("info");
        dateInfo = (DateInfo) intent.getSerializableExtra("dateInfo");
        position = intent.getIntExtra("position", -1);
        String timeData = intent.getStringExtra("timeData");
        // Room details and the initial total are filled in only when both the details and a valid
        // index arrived.
        if (info != null && position != -1) {
            RoomInfo roomInfo = info.getRoom().get(position);
            if (roomInfo != null) {
                if (roomInfo.getPicpath() != null && roomInfo.getPicpath().size() > 0) {
                    // Only the room's first picture is loaded, prefixed with Common.imgUri into a
                    // full URL.
                    Glide.with(HotelOrderActivity.this).load(Common.imgUri
                            + roomInfo.getPicpath().get(0)).into(iv_pic);
                }
                tv_name.setText(roomInfo.getName());
                String area = roomInfo.getArea() + "㎡  " + roomInfo.getBed_type();
                tv_area.setText(area);
                String price = "¥" + roomInfo.getPrice() + "/晚";
                tv_money.setText(price);

                tv_notice.setText(info.getCheckin_notice());
                tv_date.setText(timeData);

                // Computes the first total for one room before the user changes anything.
                setPriceSum();
            }
        }
        // The phone field is prefilled from Common.phone and can be edited.
        tv_phone.setText(Common.phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_reduce:
                // At 1 the press is ignored, but the icon and total are still refreshed.
                if (num > 1) {
                    num--;
                    tv_num.setText(String.valueOf(num));
                }
                // The green icon means the count can still go down, so it turns grey once the
                // count reaches 1.
                if (num > 1) {
                    iv_reduce.setImageResource(R.mipmap.reduce_green);
                } else {
                    iv_reduce.setImageResource(R.mipmap.reduce);
                }
                setPriceSum();
                break;
            case R.id.iv_plus:
                // This code sets no upper limit on the room count.
                num++;
                tv_num.setText(String.valueOf(num));
                // `num` is at least 2 after an increment, so this branch always picks the green
                // icon.
                if (num > 0) {
                    iv_reduce.setImageResource(R.mipmap.reduce_green);
                } else {
                    iv_reduce.setImageResource(R.mipmap.reduce);
                }
                setPriceSum();
                break;
            case R.id.ll_submit:
                // Empty or whitespace-only fields are rejected, but submit sends the text
                // untrimmed.
                if (tv_person.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入入住人姓名!");
                } else if (tv_phone.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入入住人手机号!");
                } else {
                    submit();
                }
                break;
        }
    }

    /**
     * Total = nightly price × nights × rooms, rounded to 2 places. For example, price "299", 2
     * nights and 3 rooms give 299 × 2 = 598, then 598 × 3 = 1794. The price is a string parsed as
     * a Float, and the result becomes the displayed text that submit later sends.
     */
    private void setPriceSum() {
        Float price = Common.mul(Float.valueOf(info.getRoom().get(position).getPrice()), dateInfo.getCount());
        Float all_price = Common.mul(price, num);
        String round = Common.round(String.valueOf(all_price), 2);
        tv_total_price.setText(round);
    }

    private void submit() {
        PostUtil postUtil = new PostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                OrderSubmitData submitData = new Gson().fromJson(data, OrderSubmitData.class);
                if (submitData.getStatus() == 1) {
                    complete();
                } else {
                    ToastUtils.show(submitData.getInfo());
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        // The room id comes from the same index used for display. The dates sent are the
        // start_day/stop_day values of `DateInfo`, not the labels shown on screen.
        HashMap<String, String> map = new HashMap<>();
        map.put("hotel_id", info.getId());
        map.put("room_id", info.getRoom().get(position).getId());
        map.put("member_id", Common.u_id);
        map.put("access_date", dateInfo.getStart_day());
        map.put("leave_date", dateInfo.getStop_day());
        map.put("days_count", String.valueOf(dateInfo.getCount()));
        map.put("room_count", String.valueOf(num));
        map.put("name", tv_person.getText().toString());
        map.put("order_phone", tv_phone.getText().toString());
        // The price sent is the text shown, so it always matches the last setPriceSum call.
        map.put("price_sum", tv_total_price.getText().toString());
        postUtil.Post("/Hotel/addOrder", map);
    }

    /**
     * The dialog cannot be cancelled by touching outside it or pressing back. Confirm is the only
     * way out: it opens the order list and finishes this screen, so back does not return to a
     * submitted form.
     */
    public void complete() {
        dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.hotel_order_dialog, null);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Intent pay = new Intent(HotelOrderActivity.this, HotelOrderListActivity.class);
                startActivity(pay);
                finish();
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(view, layoutParams);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
}
