package net.nordazo.tourismwei.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.BaseListResult;
import net.nordazo.tourismwei.model.ScenicOrderDetailsData;
import net.nordazo.tourismwei.model.ScenicOrderDetailsInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.FullScreenBaseActivity;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.utils.NoProgressPostUtil;
import net.nordazo.tourismwei.widget.SimpleToolbar;

/**
 * Shows one scenic ticket order, loaded by the "id" extra from /Scenic/orderDetail. The two
 * right-hand buttons act on the text they show, set from the order status as ScenicListAdapter
 * does.
 */
public class ScenicOrderDetailsActivity extends FullScreenBaseActivity implements View.OnClickListener {
    private TextView tv_status, tv_no, tv_time, tv_date;
    private TextView tv_person_name, tv_person_phone;
    private ImageView iv_pic, iv_bg, iv_qrcode;
    private TextView tv_name, tv_adult_price, tv_adult_num, tv_child_price, tv_child_num, tv_guide_price;
    private TextView tv_qrcode, tv_price, tv_right_first, tv_right_second;
    private RelativeLayout rl_adult, rl_child, rl_guide;
    private LinearLayout ll_qrcode;

    private ScenicOrderDetailsInfo info;
    private String id;
    /**
     * The scenic spot's name and picture path; ScenicInfo holds neither, so they are read from the
     * same reply by ScenicReply.
     */
    private String scenicName;
    private String scenicPic;

    private static class ScenicReply {
        private ScenicResult result;
    }

    private static class ScenicResult {
        private ScenicPart scenic;
    }

    private static class ScenicPart {
        private String name;
        private String picpath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_scenic_order_details;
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
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_person_name = (TextView) findViewById(R.id.tv_person_name);
        tv_person_phone = (TextView) findViewById(R.id.tv_person_phone);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_adult = (RelativeLayout) findViewById(R.id.rl_adult);
        tv_adult_price = (TextView) findViewById(R.id.tv_adult_price);
        tv_adult_num = (TextView) findViewById(R.id.tv_adult_num);
        rl_child = (RelativeLayout) findViewById(R.id.rl_child);
        tv_child_price = (TextView) findViewById(R.id.tv_child_price);
        tv_child_num = (TextView) findViewById(R.id.tv_child_num);
        rl_guide = (RelativeLayout) findViewById(R.id.rl_guide);
        tv_guide_price = (TextView) findViewById(R.id.tv_guide_price);
        ll_qrcode = (LinearLayout) findViewById(R.id.ll_qrcode);
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        tv_qrcode = (TextView) findViewById(R.id.tv_qrcode);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_right_first = (TextView) findViewById(R.id.tv_right_first);
        tv_right_second = (TextView) findViewById(R.id.tv_right_second);
    }

    @Override
    public void initEvent() {
        tv_right_first.setOnClickListener(this);
        tv_right_second.setOnClickListener(this);
        iv_bg.setOnClickListener(this);
    }

    @Override
    public void initData() {
        id = getIntent().getStringExtra("id");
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
        switch (view.getId()) {
            case R.id.iv_bg:
                if (scenicPic != null) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(Common.imgUri + scenicPic);
                    Intent intent = new Intent(this, PicActivity.class);
                    intent.putExtra("list", list);
                    intent.putExtra("pos", 0);
                    startActivity(intent);
                }
                break;
            case R.id.tv_right_first:
                // The labels only match once setView has run, so info is set in every case.
                switch (tv_right_first.getText().toString()) {
                    case "去付款":
                        Intent pay = new Intent(this, PayActivity.class);
                        pay.putExtra("table", "scenic");
                        pay.putExtra("id", info.getId());
                        pay.putExtra("price", info.getPrice_sum());
                        pay.putExtra("name", scenicName);
                        startActivity(pay);
                        break;
                    case "评价":
                        Intent assess = new Intent(this, CommentActivity.class);
                        assess.putExtra("id", info.getId());
                        assess.putExtra("table", "scenic");
                        startActivity(assess);
                        break;
                    case "再次预定":
                        Intent details = new Intent(this, ScenicSpotDetailsActivity.class);
                        details.putExtra("id", info.getScenic_id());
                        startActivity(details);
                        break;
                }
                break;
            case R.id.tv_right_second:
                switch (tv_right_second.getText().toString()) {
                    case "删除订单":
                        dialog(1);
                        break;
                    case "取消订单":
                        dialog(2);
                        break;
                }
                break;
        }
    }

    private void setView() {
        // The same buttons as ScenicListAdapter: "1" unpaid, "2" to go, "3" to comment, "4" to "6"
        // done or cancelled. A hidden button's text is cleared so that its click matches no case.
        String status = info.getStatus() == null ? "" : info.getStatus();
        switch (status) {
            case "1":
                setButtons("去付款", "取消订单");
                break;
            case "2":
                setButtons("", "取消订单");
                break;
            case "3":
                setButtons("评价", "");
                break;
            case "4":
            case "5":
            case "6":
                setButtons("再次预定", "删除订单");
                break;
            default:
                setButtons("", "删除订单");
                break;
        }

        tv_status.setText(info.getStatus_name() == null ? "" : info.getStatus_name());
        tv_no.setText("订单编号:" + info.getOrder_NO());
        tv_time.setText("下单时间:" + (info.getAdd_time() == null ? "" : Common.stampToDate(info.getAdd_time())));
        tv_date.setText(info.getAccess_date());
        if (info.getPassenger() != null && info.getPassenger().size() > 0) {
            tv_person_name.setText(info.getPassenger().get(0).getName());
        }
        tv_person_phone.setText(info.getOrder_phone());
        tv_price.setText("合计:\u00a5" + info.getPrice_sum());

        // A null count or "0" hides the row, as in the list.
        if (info.getAdult_count() != null && !info.getAdult_count().equals("0")) {
            rl_adult.setVisibility(View.VISIBLE);
            tv_adult_num.setText("X" + info.getAdult_count());
            if (info.getAdult_price() != null) {
                tv_adult_price.setText("\u00a5" + info.getAdult_price());
            }
        } else {
            rl_adult.setVisibility(View.GONE);
        }
        if (info.getChild_count() != null && !info.getChild_count().equals("0")) {
            rl_child.setVisibility(View.VISIBLE);
            tv_child_num.setText("X" + info.getChild_count());
            if (info.getChild_price() != null) {
                tv_child_price.setText("\u00a5" + info.getChild_price());
            }
        } else {
            rl_child.setVisibility(View.GONE);
        }
        // ScenicSpotOrderActivity sends is_guide "1" when a guide was booked.
        if ("1".equals(info.getIs_guide())) {
            rl_guide.setVisibility(View.VISIBLE);
            tv_guide_price.setText("\u00a5" + (info.getGuide_price() == null ? "" : info.getGuide_price()));
        } else {
            rl_guide.setVisibility(View.GONE);
        }
        // The entry code is shown only while the ticket is still to be used.
        if ("2".equals(status) && (info.getQrcode_path() != null || info.getQrcode_code() != null)) {
            ll_qrcode.setVisibility(View.VISIBLE);
            if (info.getQrcode_path() != null) {
                Glide.with(this).load(Common.imgUri + info.getQrcode_path()).into(iv_qrcode);
            }
            tv_qrcode.setText(info.getQrcode_code() == null ? "" : "入园码:" + info.getQrcode_code());
        } else {
            ll_qrcode.setVisibility(View.GONE);
        }

        if (scenicName != null) {
            tv_name.setText(scenicName + "门票");
        }
        if (scenicPic != null) {
            Glide.with(this).load(Common.imgUri + scenicPic).into(iv_bg);
            Glide.with(this).load(Common.imgUri + scenicPic).into(iv_pic);
        }
    }

    private void setButtons(String first, String second) {
        tv_right_first.setText(first);
        tv_right_first.setVisibility(first.isEmpty() ? View.GONE : View.VISIBLE);
        tv_right_second.setText(second);
        tv_right_second.setVisibility(second.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Asks before acting: ty 1 deletes the order, any other value cancels it.
     */
    private void dialog(final int ty) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
        builder.setTitle("提示");
        builder.setMessage(ty == 1 ? "确定删除该订单?" : "确定取消该订单?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                post(ty == 1 ? "/Scenic/deleteOrder" : "/Scenic/cancelOrder");
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }

    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                Gson gson = new Gson();
                ScenicOrderDetailsData getData = gson.fromJson(data, ScenicOrderDetailsData.class);
                if (getData.getStatus() == 1 && getData.getResult() != null) {
                    info = getData.getResult();
                    ScenicReply reply = gson.fromJson(data, ScenicReply.class);
                    if (reply.result != null && reply.result.scenic != null) {
                        scenicName = reply.result.scenic.name;
                        scenicPic = reply.result.scenic.picpath;
                    }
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
        getUtil.Get("/Scenic/orderDetail", map);
    }

    /**
     * Cancels or deletes the order; on success the screen closes and the list tabs reload on
     * resume. The server's message is shown either way.
     */
    private void post(String path) {
        NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BaseListResult getData = new Gson().fromJson(data, BaseListResult.class);
                if (getData.getStatus() == 1) {
                    finish();
                }
                ToastUtils.show(getData.getInfo());
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("member_id", Common.u_id);
        postUtil.Post(path, map);
    }
}
