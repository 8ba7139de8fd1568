/*
 * Confirms and places a guide booking, then hands the new order to the payment screen. initData
 * reads three intent extras: a serialized GuideDetailsInfo as "info", the visit date as "date" and
 * a display name as "name". It fills the header, the price fields and a phone number prefilled
 * from Common.phone. The submit listener checks that the contact name and phone are filled in
 * before calling submit. submit POSTs the order to "/Guide/addOrder" and, on status 1, opens
 * PayActivity and closes this screen.
 */
package net.nordazo.tourismwei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.GuideDetailsInfo;
import net.nordazo.tourismwei.model.OrderSubmitData;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.KeyboardUtils;
import net.nordazo.tourismwei.utils.PostUtil;
import net.nordazo.tourismwei.widget.CircleImageView;

public class GuideOrderActivity extends BaseActivity {

    private CircleImageView iv_pic;
    private TextView tv_name;
    private TextView tv_money;
    private TextView tv_date;

    private EditText et_person;
    private EditText et_phone;
    private EditText et_remark;

    private TextView tv_total_price;
    private LinearLayout ll_submit;

    /**
     * Visit date from the "date" extra; it is shown with a label and sent unchanged as
     * access_date.
     */
    private String date;
    private GuideDetailsInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_guide_order;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // et_person serves only as the view used to find the keyboard to hide before the
                // screen closes.
                KeyboardUtils.hideKeyboard(et_person);
                finish();
            }
        });
        TextView tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText("确认订单");

        iv_pic = findViewById(R.id.iv_pic);
        tv_name = findViewById(R.id.tv_name);
        tv_money = findViewById(R.id.tv_money);
        tv_date = findViewById(R.id.tv_date);

        et_person = findViewById(R.id.et_person);
        et_phone = findViewById(R.id.et_phone);
        et_remark = findViewById(R.id.et_remark);

        tv_total_price = findViewById(R.id.tv_total_price);
        ll_submit = findViewById(R.id.ll_submit);
    }

    @Override
    public void initEvent() {
        ll_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, contact name first and then phone. Input made only of
                // spaces, such as "   ", counts as empty. The text is still sent untrimmed.
                if (et_person.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入联系人姓名!");
                } else if (et_phone.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入联系人手机号!");
                } else {
                    submit();
                }
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        info = (GuideDetailsInfo) intent.getSerializableExtra("info");
        date = intent.getStringExtra("date");
        // The header shows this "name" extra, while the name passed on to PayActivity comes from
        // info.getName().
        String name = intent.getStringExtra("name");
        if (date != null) {
            tv_date.setText("入园日期:" + date);
        }
        if (info != null) {
            Glide.with(this).load(Common.imgUri + info.getAvatar()).into(iv_pic);
            tv_name.setText(name);
            // Unlike the details screen, no currency sign is added here. The total is always the
            // single guide price, so "150" appears as both price and total.
            tv_money.setText(info.getPrice());
            tv_total_price.setText(info.getPrice());
        }
        // The phone field starts with the stored account phone, which the user may overwrite
        // before submitting.
        et_phone.setText(Common.phone);
    }

    private void submit() {
        PostUtil postUtil = new PostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                OrderSubmitData orderSubmitData = new Gson().fromJson(data, OrderSubmitData.class);
                // On status 1 the order id from the result goes to PayActivity, along with the
                // table key "guide" and the displayed total. finish keeps Back from returning to
                // an order that is already placed.
                if (orderSubmitData.getStatus() == 1) {
                    Intent intent1 = new Intent(GuideOrderActivity.this, PayActivity.class);
                    intent1.putExtra("table", "guide");
                    intent1.putExtra("price", tv_total_price.getText().toString());
                    intent1.putExtra("id", orderSubmitData.getResult().getOrder_id());
                    intent1.putExtra("name", info.getName());
                    startActivity(intent1);
                    finish();
                }
                // The server's info message is shown as a toast for every parsed response, whether
                // or not it succeeded.
                ToastUtils.show(orderSubmitData.getInfo());
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        // This reads info directly, so submit relies on the "info" extra having been present in
        // initData.
        map.put("guide_id", info.getId());
        map.put("member_id", Common.u_id);
        map.put("access_date", date);
        map.put("name", et_person.getText().toString());
        map.put("order_phone", et_phone.getText().toString());
        map.put("note", et_remark.getText().toString());
        // The price sent is read back from the total view, so it is whatever initData wrote there
        // from info.getPrice().
        map.put("price_sum", tv_total_price.getText().toString());
        postUtil.Post("/Guide/addOrder", map);
    }


}
