/*
 * Fills OrderDetailsBaseActivity's hooks for a guide order: the layout, the "/Guide" area, the
 * views, and the handling of the first button's label. Once the order is loaded into info, setView
 * picks both button labels from the status and fills the text and avatar, and onFirst acts on a
 * label setView chose.
 */
package net.nordazo.tourismwei.activity;

import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.GuideInfo;
import net.nordazo.tourismwei.model.GuideOrderListInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.widget.CircleImageView;

/**
 * Shows one guide order, loaded by the "id" extra. The two right-hand buttons act on the text they
 * show, set from the order status as GuideOrderAdapter does.
 */
public class GuideOrderDetailsActivity extends OrderDetailsBaseActivity<GuideOrderListInfo> {
    private TextView tv_status, tv_name, tv_time, tv_price;
    private CircleImageView iv_header;

    public GuideOrderDetailsActivity() {
        super(GuideOrderListInfo.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_guide_order_details;
    }

    @Override
    protected String area() {
        return "/Guide";
    }

    @Override
    protected void initViews() {
        tv_status = (TextView) findViewById(R.id.tv_status);
        iv_header = (CircleImageView) findViewById(R.id.iv_header);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_price = (TextView) findViewById(R.id.tv_price);
    }

    @Override
    protected void onFirst(String label) {
        // Only these three labels have an action here, and an empty or other label does nothing.
        // For paying, the scenic name serves as the order title, or "" when the order has no
        // guide.
        switch (label) {
            case "去付款":
                pay("guide", info.getId(), info.getPrice_sum(), info.getGuide() == null ? "" : info.getGuide().getScenic_name());
                break;
            case "评价":
                comment("guide", info.getId());
                break;
            case "再次预定":
                // Booking again opens the guide's page by the guide's id, not the order's.
                again(GuideDetailsActivity.class, info.getGuide_id());
                break;
        }
    }

    @Override
    protected void setView(String data) {
        // "1" unpaid, "2" to go, "3" to comment, "4" and "5" done or cancelled.
        String status = info.getStatus() == null ? "" : info.getStatus();
        // A null status counts as "" and falls to the default, which shows neither button.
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
                setButtons("再次预定", "删除订单");
                break;
            default:
                setButtons("", "");
                break;
        }

        tv_status.setText(info.getStatus_name() == null ? "" : info.getStatus_name());
        tv_time.setText("出行时间:" + (info.getAccess_date() == null ? "" : info.getAccess_date()));
        tv_price.setText("合计:\u00a5" + (info.getPrice_sum() == null ? "" : info.getPrice_sum()));

        GuideInfo guide = info.getGuide();
        // Without a guide, the name and avatar keep what the layout gives them. The avatar path is
        // appended to Common.imgUri, so a path "a.jpg" loads Common.imgUri + "a.jpg".
        if (guide != null) {
            if (guide.getScenic_name() != null) {
                tv_name.setText(guide.getScenic_name() + "讲解员服务");
            }
            if (guide.getAvatar() != null) {
                Glide.with(this).load(Common.imgUri + guide.getAvatar()).into(iv_header);
            }
        }
    }
}
