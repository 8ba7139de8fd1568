/*
 * Shows a scenic ticket order. area() points the shared loading and actions at "/Scenic", and
 * initViews finds the detail views. setView re-reads the same reply for the spot's name and
 * picture, picks the buttons from the status and fills each row. onFirst turns the first button's
 * label into pay, comment or booking again, using the loaded info. A tap on the header picture
 * opens it full screen once its path is known.
 */
package net.nordazo.tourismwei.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.ScenicOrderDetailsInfo;
import net.nordazo.tourismwei.utils.Common;

/**
 * Shows one scenic ticket order, loaded by the "id" extra from /Scenic/orderDetail. The two
 * right-hand buttons act on the text they show, set from the order status as ScenicListAdapter
 * does.
 */
public class ScenicOrderDetailsActivity extends OrderDetailsBaseActivity<ScenicOrderDetailsInfo> {
    private TextView tv_status, tv_no, tv_time, tv_date;
    private TextView tv_person_name, tv_person_phone;
    private ImageView iv_pic, iv_bg, iv_qrcode;
    private TextView tv_name, tv_adult_price, tv_adult_num, tv_child_price, tv_child_num, tv_guide_price;
    private TextView tv_qrcode, tv_price;
    private RelativeLayout rl_adult, rl_child, rl_guide;
    private LinearLayout ll_qrcode;

    /**
     * The scenic spot's name and picture path; ScenicInfo holds neither, so they are read from the
     * same reply by ScenicReply.
     */
    private String scenicName;
    private String scenicPic;

    /**
     * Mirrors only result.scenic.name and picpath of the reply; Gson skips every other field.
     */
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

    public ScenicOrderDetailsActivity() {
        super(ScenicOrderDetailsInfo.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_scenic_order_details;
    }

    @Override
    protected String area() {
        return "/Scenic";
    }

    @Override
    protected void initViews() {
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
    }

    /**
     * super is called first so the button listeners stay in place; iv_bg was found in initViews.
     */
    @Override
    public void initEvent() {
        super.initEvent();
        iv_bg.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.iv_bg) {
            super.onClick(view);
        } else if (scenicPic != null) {
            ArrayList<String> list = new ArrayList<>();
            // The full address is Common.imgUri plus the relative path, as in the Glide calls
            // below.
            list.add(Common.imgUri + scenicPic);
            Intent intent = new Intent(this, PicActivity.class);
            intent.putExtra("list", list);
            intent.putExtra("pos", 0);
            startActivity(intent);
        }
    }

    @Override
    protected void onFirst(String label) {
        switch (label) {
            case "去付款":
                // The table is "scenic" and the amount is the order total. The name is null if no
                // reply has carried the spot yet.
                pay("scenic", info.getId(), info.getPrice_sum(), scenicName);
                break;
            case "评价":
                comment("scenic", info.getId());
                break;
            case "再次预定":
                // Uses the spot's id, not the order's, so the spot's page opens for a new booking.
                again(ScenicSpotDetailsActivity.class, info.getScenic_id());
                break;
        }
    }

    @Override
    protected void setView(String data) {
        ScenicReply reply = new Gson().fromJson(data, ScenicReply.class);
        // If the reply lacks the spot, the values from an earlier load are kept.
        if (reply.result != null && reply.result.scenic != null) {
            scenicName = reply.result.scenic.name;
            scenicPic = reply.result.scenic.picpath;
        }
        // The same buttons as ScenicListAdapter: "1" unpaid, "2" to go, "3" to comment, "4" to "6"
        // done or cancelled.
        String status = info.getStatus() == null ? "" : info.getStatus();
        // A null status becomes "" and falls to default, for example, leaving only "删除订单". Status
        // "2" hides the first button and keeps "取消订单".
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
        // add_time is a stamp turned into text by Common.stampToDate; a null one shows only the
        // label.
        tv_time.setText("下单时间:" + (info.getAdd_time() == null ? "" : Common.stampToDate(info.getAdd_time())));
        tv_date.setText(info.getAccess_date());
        if (info.getPassenger() != null && info.getPassenger().size() > 0) {
            // Only the first passenger's name is shown; with none, the view keeps its previous
            // text.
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
            // Either a picture path or a code is enough to show the block, and each part is filled
            // only when present.
            tv_qrcode.setText(info.getQrcode_code() == null ? "" : "入园码:" + info.getQrcode_code());
        } else {
            ll_qrcode.setVisibility(View.GONE);
        }

        // The spot's name and pictures appear only after some reply has carried them.
        if (scenicName != null) {
            tv_name.setText(scenicName + "门票");
        }
        if (scenicPic != null) {
            Glide.with(this).load(Common.imgUri + scenicPic).into(iv_bg);
            Glide.with(this).load(Common.imgUri + scenicPic).into(iv_pic);
        }
    }
}
