package net.nordazo.tourismwei.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.BaseListResult;
import net.nordazo.tourismwei.model.GuideInfo;
import net.nordazo.tourismwei.model.GuideOrderListInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.FullScreenBaseActivity;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.utils.NoProgressPostUtil;
import net.nordazo.tourismwei.widget.CircleImageView;
import net.nordazo.tourismwei.widget.SimpleToolbar;

/**
 * Shows one guide order, loaded by the "id" extra. The two right-hand buttons act on the text they
 * show, set from the order status as GuideOrderAdapter does.
 */
public class GuideOrderDetailsActivity extends FullScreenBaseActivity implements View.OnClickListener {
    private TextView tv_status, tv_name, tv_time, tv_price, tv_right_first, tv_right_second;
    private CircleImageView iv_header;

    private GuideOrderListInfo info;

    private String id;

    /**
     * Reply of /Guide/orderDetail: status 1 with the order in result.
     */
    private static class DetailsData {
        private int status;
        private GuideOrderListInfo result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_guide_order_details;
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
        iv_header = (CircleImageView) findViewById(R.id.iv_header);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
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
                        pay.putExtra("table", "guide");
                        pay.putExtra("id", info.getId());
                        pay.putExtra("price", info.getPrice_sum());
                        pay.putExtra("name", info.getGuide() == null ? "" : info.getGuide().getScenic_name());
                        startActivity(pay);
                        break;
                    case "评价":
                        Intent assess = new Intent(this, CommentActivity.class);
                        assess.putExtra("id", info.getId());
                        assess.putExtra("table", "guide");
                        startActivity(assess);
                        break;
                    case "再次预定":
                        Intent details = new Intent(this, GuideDetailsActivity.class);
                        details.putExtra("id", info.getGuide_id());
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
        // "1" unpaid, "2" to go, "3" to comment, "4" and "5" done or cancelled. A hidden button's
        // text is cleared so that its click matches no case.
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
        if (guide != null) {
            if (guide.getScenic_name() != null) {
                tv_name.setText(guide.getScenic_name() + "讲解员服务");
            }
            if (guide.getAvatar() != null) {
                Glide.with(this).load(Common.imgUri + guide.getAvatar()).into(iv_header);
            }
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
                post(ty == 1 ? "/Guide/deleteOrder" : "/Guide/cancelOrder");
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
        getUtil.Get("/Guide/orderDetail", map);
    }

    /**
     * Cancels or deletes the order; on success the screen closes. The server's message is shown
     * either way.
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
