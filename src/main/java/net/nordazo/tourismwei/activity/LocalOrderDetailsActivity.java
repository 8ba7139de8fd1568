package net.nordazo.tourismwei.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.AddressListInfo;
import net.nordazo.tourismwei.model.BaseListResult;
import net.nordazo.tourismwei.model.GoodsInfo;
import net.nordazo.tourismwei.model.LocalOrderListInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.FullScreenBaseActivity;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.utils.NoProgressPostUtil;
import net.nordazo.tourismwei.widget.SimpleToolbar;

/**
 * Shows one goods order, loaded by the "id" extra: status, number, time, express number, delivery
 * address, shop and goods. The two right-hand buttons act on the text they show, set from the
 * order status as LocalOrderAdapter does.
 */
public class LocalOrderDetailsActivity extends FullScreenBaseActivity implements View.OnClickListener {
    private TextView tv_status, tv_no, tv_time, tv_express;
    private TextView tv_person_name, tv_person_phone, tv_address;
    private TextView tv_company_name, tv_price, tv_right_first, tv_right_second;
    private LinearLayout ll_add;

    private LocalOrderListInfo info;

    private String id;

    /**
     * Reply of /Goods/orderDetail: status 1 with the order in result.
     */
    private static class DetailsData {
        private int status;
        private LocalOrderListInfo result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_local_order_details;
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
        tv_right_first = (TextView) findViewById(R.id.tv_right_first);
        tv_right_second = (TextView) findViewById(R.id.tv_right_second);
    }

    @Override
    public void initEvent() {
        tv_right_first.setOnClickListener(this);
        tv_right_second.setOnClickListener(this);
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
            case R.id.tv_right_first:
                // The labels only match once setView has run, so info is set in every case.
                switch (tv_right_first.getText().toString()) {
                    case "去付款":
                        Intent pay = new Intent(this, PayActivity.class);
                        pay.putExtra("table", "goods");
                        pay.putExtra("id", info.getId());
                        pay.putExtra("price", info.getPrice_sum());
                        pay.putExtra("name", info.getShop() == null ? "" : info.getShop().getName());
                        startActivity(pay);
                        break;
                    case "提醒发货":
                        post("/Goods/noticeDeliver");
                        break;
                    case "确认收货":
                        post("/Goods/recive");
                        break;
                    case "评价":
                        Intent assess = new Intent(this, CommentActivity.class);
                        assess.putExtra("id", info.getId());
                        assess.putExtra("table", "goods");
                        startActivity(assess);
                        break;
                    case "再次预定":
                        Intent store = new Intent(this, StoreActivity.class);
                        store.putExtra("id", info.getShop_id());
                        startActivity(store);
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
        // "1" pay/cancel, "2" remind to ship, "3" confirm receipt, "4" comment, "5" and "6" book
        // again/delete, any other code delete only. A hidden button's text is cleared so that its
        // click matches no case.
        String status = info.getStatus() == null ? "" : info.getStatus();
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
        tv_time.setText("下单时间:" + (info.getAdd_time() == null ? "" : Common.stampToDate(info.getAdd_time())));
        // The express number only shows once the shop has shipped.
        if (info.getExpress_NO() != null && !info.getExpress_NO().isEmpty()) {
            tv_express.setVisibility(View.VISIBLE);
            tv_express.setText("快递单号:" + info.getExpress_NO());
        } else {
            tv_express.setVisibility(View.GONE);
        }

        AddressListInfo addr = info.getAddr();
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
                View add = LayoutInflater.from(this).inflate(R.layout.local_item_add, null);
                ImageView iv_pic = add.findViewById(R.id.iv_pic);
                TextView name = add.findViewById(R.id.tv_name);
                TextView price = add.findViewById(R.id.tv_price_child);
                TextView num = add.findViewById(R.id.tv_num);
                name.setText(good.getName());
                num.setText("X" + good.getTotal());
                price.setText("\u00a5" + good.getPrice());
                if (good.getPicpath() != null) {
                    RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(15));
                    Glide.with(this).applyDefaultRequestOptions(options).load(Common.imgUri + good.getPicpath()).into(iv_pic);
                }
                ll_add.addView(add);
            }
        }
        tv_price.setText("合计:\u00a5" + (info.getPrice_sum() == null ? "" : info.getPrice_sum()));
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
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("提示");
        builder.setMessage(ty == 1 ? "确定删除该订单?" : "确定取消该订单?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                post(ty == 1 ? "/Goods/deleteOrder" : "/Goods/cancelOrder");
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
        getUtil.Get("/Goods/orderDetail", map);
    }

    /**
     * Sends one order action. On success a cancelled or deleted order closes the screen, a
     * reminder shows a fixed note and a receipt reloads the order; otherwise the server's message
     * is shown.
     */
    private void post(final String path) {
        NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BaseListResult getData = new Gson().fromJson(data, BaseListResult.class);
                if (getData.getStatus() != 1) {
                    ToastUtils.show(getData.getInfo());
                } else if (path.equals("/Goods/noticeDeliver")) {
                    ToastUtils.show("已提醒商家");
                } else if (path.equals("/Goods/recive")) {
                    ToastUtils.show(getData.getInfo());
                    getInfo();
                } else {
                    ToastUtils.show(getData.getInfo());
                    finish();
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
        postUtil.Post(path, map);
    }
}
