/*
 * Fills OrderDetailsBaseActivity's hooks for a goods order: the layout, the "/Goods" area and the
 * views. setView picks both button labels from the status and fills the order, express, address,
 * shop and goods rows. onFirst pays, comments, books again, or posts a reminder or a receipt.
 * onPosted then reacts to the reply of whichever path was posted, telling them apart by the path
 * string.
 */
package net.nordazo.tourismwei.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.hjq.toast.ToastUtils;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.AddressListInfo;
import net.nordazo.tourismwei.model.BaseListResult;
import net.nordazo.tourismwei.model.GoodsInfo;
import net.nordazo.tourismwei.model.LocalOrderListInfo;
import net.nordazo.tourismwei.utils.Common;

/**
 * Shows one goods order, loaded by the "id" extra: status, number, time, express number, delivery
 * address, shop and goods. The two right-hand buttons act on the text they show, set from the
 * order status as LocalOrderAdapter does.
 */
public class LocalOrderDetailsActivity extends OrderDetailsBaseActivity<LocalOrderListInfo> {
    private TextView tv_status, tv_no, tv_time, tv_express;
    private TextView tv_person_name, tv_person_phone, tv_address;
    private TextView tv_company_name, tv_price;
    /**
     * Holds the goods rows, one inflated local_item_add view per item of info's goods.
     */
    private LinearLayout ll_add;

    public LocalOrderDetailsActivity() {
        super(LocalOrderListInfo.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_local_order_details;
    }

    @Override
    protected String area() {
        return "/Goods";
    }

    @Override
    protected void initViews() {
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_no = (TextView) findViewById(R.id.tv_no);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_express = (TextView) findViewById(R.id.tv_express);
        tv_person_name = (TextView) findViewById(R.id.tv_person_name);
        tv_person_phone = (TextView) findViewById(R.id.tv_person_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        tv_price = (TextView) findViewById(R.id.tv_price);
    }

    @Override
    protected void onFirst(String label) {
        // Any other label, such as "", does nothing here. For paying, the shop name is the title,
        // or "" when there is no shop.
        switch (label) {
            case "去付款":
                pay("goods", info.getId(), info.getPrice_sum(), info.getShop() == null ? "" : info.getShop().getName());
                break;
            case "提醒发货":
                // Both posted paths must be spelled exactly as onPosted compares them; otherwise
                // their success would fall to onPosted's last branch and close the screen.
                post("/Goods/noticeDeliver");
                break;
            case "确认收货":
                post("/Goods/recive");
                break;
            case "评价":
                comment("goods", info.getId());
                break;
            case "再次预定":
                // Booking again opens the shop by the shop's id.
                again(StoreActivity.class, info.getShop_id());
                break;
        }
    }

    @Override
    protected void setView(String data) {
        // "1" pay/cancel, "2" remind to ship, "3" confirm receipt, "4" comment, "5" and "6" book
        // again/delete, any other code delete only.
        String status = info.getStatus() == null ? "" : info.getStatus();
        // A null status counts as "" and takes the default, which offers delete only.
        switch (status) {
            case "1":
                setButtons("去付款", "取消订单");
                break;
            case "2":
                setButtons("提醒发货", "");
                break;
            case "3":
                setButtons("确认收货", "");
                break;
            case "4":
                setButtons("评价", "");
                break;
            case "5":
            case "6":
                setButtons("再次预定", "删除订单");
                break;
            default:
                setButtons("", "删除订单");
                break;
        }

        tv_status.setText(info.getStatus_name() == null ? "" : info.getStatus_name());
        tv_no.setText("订单编号:" + (info.getOrder_NO() == null ? "" : info.getOrder_NO()));
        // add_time is passed through Common.stampToDate, and a null time leaves only the label.
        tv_time.setText("下单时间:" + (info.getAdd_time() == null ? "" : Common.stampToDate(info.getAdd_time())));
        // The express number only shows once the shop has shipped.
        if (info.getExpress_NO() != null && !info.getExpress_NO().isEmpty()) {
            tv_express.setVisibility(View.VISIBLE);
            tv_express.setText("快递单号:" + info.getExpress_NO());
        } else {
            tv_express.setVisibility(View.GONE);
        }

        AddressListInfo addr = info.getAddr();
        // Without an address record the three address views keep the layout's text. A missing area
        // or street part is simply left out: a null area with street "1 Main St" shows only the
        // street.
        if (addr != null) {
            tv_person_name.setText(addr.getName());
            tv_person_phone.setText(addr.getConsignee_phone());
            tv_address.setText((addr.getArea() == null ? "" : addr.getArea()) + (addr.getAddr() == null ? "" : addr.getAddr()));
        }
        if (info.getShop() != null) {
            tv_company_name.setText(info.getShop().getName());
        }

        // Rebuilt on every load, so a reload does not pile up goods rows.
        ll_add.removeAllViews();
        if (info.getGoods() != null) {
            for (GoodsInfo good : info.getGoods()) {
                // Inflated with no parent, so the row is attached only by addView below.
                View add = LayoutInflater.from(this).inflate(R.layout.local_item_add, null);
                ImageView iv_pic = add.findViewById(R.id.iv_pic);
                TextView name = add.findViewById(R.id.tv_name);
                TextView price = add.findViewById(R.id.tv_price_child);
                TextView num = add.findViewById(R.id.tv_num);
                name.setText(good.getName());
                // For example, a total of 3 at price 12.5 shows "X3" and "¥12.5".
                num.setText("X" + good.getTotal());
                price.setText("\u00a5" + good.getPrice());
                if (good.getPicpath() != null) {
                    // The picture is center-cropped first and then rounded with a 15-pixel radius,
                    // so the corners are cut from the cropped picture.
                    RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(15));
                    Glide.with(this).applyDefaultRequestOptions(options).load(Common.imgUri + good.getPicpath()).into(iv_pic);
                }
                ll_add.addView(add);
            }
        }
        // The total is price_sum as the server sends it, not a sum of the rows above.
        tv_price.setText("合计:\u00a5" + (info.getPrice_sum() == null ? "" : info.getPrice_sum()));
    }

    /**
     * On success a reminder shows a fixed note and a receipt reloads the order; a cancelled or
     * deleted order closes the screen. Otherwise the server's message is shown.
     */
    @Override
    protected void onPosted(String path, BaseListResult getData) {
        // A failure status shows the server's info for any path and changes nothing else.
        if (getData.getStatus() != 1) {
            ToastUtils.show(getData.getInfo());
        } else if (path.equals("/Goods/noticeDeliver")) {
            ToastUtils.show("已提醒商家");
        } else if (path.equals("/Goods/recive")) {
            ToastUtils.show(getData.getInfo());
            // The fresh order then sets the buttons for its new status.
            getInfo();
        } else {
            ToastUtils.show(getData.getInfo());
            finish();
        }
    }
}
