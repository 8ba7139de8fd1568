/*
 * Shows the details of one route order and lets the user rebook, cancel or delete it. The order id
 * comes in as the intent extra "id"; initData passes it to getInfo, which requests
 * /Route/orderDetail, stores the result in info and calls setView to fill the views. setView also
 * sets the labels and visibility of the two right-hand buttons from the order status, and onClick
 * acts on whatever label a button currently shows. Cancel and delete first go through a
 * confirmation dialog, then POST to /Route/cancelOrder or /Route/deleteOrder, and both close the
 * screen on success. initEvent attaches listeners to views looked up in initUI, so initUI must run
 * before it.
 */
package net.nordazo.tourismwei.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.BaseListResult;
import net.nordazo.tourismwei.model.RouteInfo;
import net.nordazo.tourismwei.model.ScenicOrderDetailsData;
import net.nordazo.tourismwei.model.ScenicOrderDetailsInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.FullScreenBaseActivity;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.utils.NoProgressPostUtil;
import net.nordazo.tourismwei.widget.SimpleToolbar;

public class LineOrderDetailsActivity extends FullScreenBaseActivity implements View.OnClickListener {
    private TextView tv_status,tv_no,tv_time, tv_date;
    private TextView tv_person_name,tv_person_phone;
    private ImageView iv_pic;
    private TextView tv_name,tv_adult_price,tv_adult_num,tv_child_price,tv_child_num,  tv_right_first, tv_right_second, tv_price;
    private ImageView iv_bg;
    private RelativeLayout rl_child, rl_adult;

    /**
     * Null until getInfo gets a status-1 reply with a result, so the image click checks it before
     * use.
     */
    private ScenicOrderDetailsInfo info;

    /**
     * Order id from the intent, sent with the detail, cancel and delete requests.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_line_order_details;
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

        iv_bg=(ImageView)findViewById(R.id.iv_bg);
        tv_status=(TextView)findViewById(R.id.tv_status);
        tv_no=(TextView)findViewById(R.id.tv_no);
        tv_time=(TextView)findViewById(R.id.tv_time);
        tv_date=(TextView)findViewById(R.id.tv_date);
        tv_person_name=(TextView)findViewById(R.id.tv_person_name);
        tv_person_phone=(TextView)findViewById(R.id.tv_person_phone);
        iv_pic=(ImageView)findViewById(R.id.iv_pic);
        tv_name=(TextView)findViewById(R.id.tv_name);
        rl_adult=(RelativeLayout)findViewById(R.id.rl_adult);
        tv_adult_price=(TextView)findViewById(R.id.tv_adult_price);
        tv_adult_num=(TextView)findViewById(R.id.tv_adult_num);
        rl_child=(RelativeLayout)findViewById(R.id.rl_child);
        tv_child_price=(TextView)findViewById(R.id.tv_child_price);
        tv_child_num=(TextView)findViewById(R.id.tv_child_num);
        tv_price=(TextView)findViewById(R.id.tv_price);
        tv_right_first=(TextView)findViewById(R.id.tv_right_first);
        tv_right_second=(TextView)findViewById(R.id.tv_right_second);

    }

    @Override
    public void initEvent() {
        // Both buttons use this activity as their listener, and onClick tells them apart by view
        // id.
        tv_right_first.setOnClickListener(this);
        tv_right_second.setOnClickListener(this);
        iv_bg.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Without an "id" extra no request is made, and the views keep whatever the layout
        // defines.
        id=getIntent().getStringExtra("id");
        if (id!=null) {
            getInfo();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_bg:
                // Each link in the chain is checked because the tap can come before the detail
                // reply arrives, or the route or its picture can be absent.
                if (info!=null&&info.getRoute()!=null&&info.getRoute().getPicpath()!=null){
                    ArrayList<String> list=new ArrayList<>();
                    // The relative picpath is turned into a full address by prefixing
                    // Common.imgUri, then sent as a one-item list opened at position 0.
                    list.add(Common.imgUri+info.getRoute().getPicpath());
                    Intent intent=new Intent(LineOrderDetailsActivity.this,PicActivity.class);
                    intent.putExtra("list",list);
                    intent.putExtra("pos",0);
                    startActivity(intent);
                }
                break;
            case R.id.tv_right_first:
                // Acts on the label that setView gave the button. Only "再次预定" does anything, so a
                // blank or other label is ignored.
                switch (tv_right_first.getText().toString()) {
                    case "再次预定":
                        Intent details=new Intent(this,LineDetailsActivity.class);
                        // Sends the route id, not the order id, so the details screen shows the
                        // route itself.
                        details.putExtra("id",info.getRoute_id());
                        startActivity(details);
                        break;
                }
                break;
            case R.id.tv_right_second:
                // Converts the button label into a dialog type: "取消订单" gives 2 (cancel) and "删除订单"
                // gives 1 (delete).
                switch (tv_right_second.getText().toString()) {
                    case "取消订单":
                        dialog(2);
                        break;
                    case "删除订单":
                        dialog(1);
                        break;
                }
                break;
        }
    }

    /**
     * Needs info to be non-null, which getInfo checks before calling it. The status is compared as
     * a string: "1" shows only the cancel button, "2" shows rebook and delete, and any other value
     * shows only delete. Where the first button is hidden, its text is cleared as well, so onClick
     * finds no matching label for it.
     */
    private void setView(){
        switch (info.getStatus()){
            case "1":
                tv_status.setText("已报名");
                tv_right_first.setVisibility(View.GONE);
                tv_right_second.setVisibility(View.VISIBLE);
                tv_right_first.setText("");
                tv_right_second.setText("取消订单");
                break;
            case "2":
                tv_status.setText("已取消");
                tv_right_first.setVisibility(View.VISIBLE);
                tv_right_second.setVisibility(View.VISIBLE);
                tv_right_first.setText("再次预定");
                tv_right_second.setText("删除订单");
                break;
            default:
                tv_right_first.setVisibility(View.GONE);
                tv_right_second.setVisibility(View.VISIBLE);
                tv_right_first.setText("");
                tv_right_second.setText("删除订单");
                break;
        }

        tv_no.setText("订单编号:"+info.getOrder_NO());
        tv_time.setText("下单时间:"+ Common.stampToDate(info.getAdd_time()));

        // Only the first passenger's name is shown, and a null or empty passenger list leaves the
        // name view unchanged.
        if (info.getPassenger()!=null&&info.getPassenger().size()>0){
            tv_person_name.setText(info.getPassenger().get(0).getName());
        }
        tv_person_phone.setText(info.getOrder_phone());

        tv_price.setText("合计:\u00a5"+info.getPrice_sum());
        // A count that is null or "0" hides that ticket row. For example, adult "2" and child "0"
        // show only the adult row, reading "X2". A null price leaves the price text as it was
        // while the row stays visible.
        if (info.getAdult_count()!=null&&!info.getAdult_count().equals("0")){
            rl_adult.setVisibility(View.VISIBLE);
            tv_adult_num.setText("X"+info.getAdult_count());
            if (info.getAdult_price()!=null){
                tv_adult_price.setText("\u00a5"+info.getAdult_price());
            }
        }else {
            rl_adult.setVisibility(View.GONE);
        }
        if (info.getChild_count()!=null&&!info.getChild_count().equals("0")){
            rl_child.setVisibility(View.VISIBLE);
            tv_child_num.setText("X"+info.getChild_count());
            if (info.getChild_price()!=null){
                tv_child_price.setText("\u00a5"+info.getChild_price());
            }
        }else {
            rl_child.setVisibility(View.GONE);
        }

        // With no route, the name, date and both images keep their layout defaults.
        RouteInfo ro=info.getRoute();
        if (ro!=null){
            tv_name.setText(ro.getName());
            tv_date.setText(ro.getBegin_time());
            if (ro.getPicpath()!=null){
                // The same picture URL goes into the large background and the small thumbnail.
                Glide.with(this).load(Common.imgUri +ro.getPicpath()).into(iv_bg);
                Glide.with(this).load(Common.imgUri +ro.getPicpath()).into(iv_pic);
            }
        }
    }

    /**
     * ty 1 means delete, and any other value means cancel. The message and the confirm action both
     * test ty the same way, so they always match. The negative button only closes the dialog.
     */
    private void dialog(final int ty) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
        builder.setTitle("提示");
        if (ty == 1) {
            builder.setMessage("确定删除该订单?");
        } else {
            builder.setMessage("确定取消该订单?");
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (ty == 1) {
                    delete();
                } else {
                    cancel();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                return;
            }
        });
        builder.show();
    }


    /**
     * Sends the order id and the location "lng,lat" taken from Common. Views are filled only when
     * the reply has status 1 and a non-null result; any other reply is dropped without a message,
     * while an HTTP error shows its description.
     */
    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                ScenicOrderDetailsData getData = new Gson().fromJson(data, ScenicOrderDetailsData.class);
                if (getData.getStatus() == 1) {
                    info = getData.getResult();
                    if (info!=null){
                        setView();
                    }
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        String location= Common.lng+","+Common.lat;
        map.put("location", location);
        getUtil.Get("/Route/orderDetail", map);
    }

    /**
     * Posts the order id and the current member id. The screen closes only on status 1, but the
     * server's info text is shown for any parsed reply, so a refusal still explains itself.
     */
    private void cancel(){
        NoProgressPostUtil postUtil=new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BaseListResult getData=new Gson().fromJson(data, BaseListResult.class);
                if (getData.getStatus()==1){
                    finish();
                }
                ToastUtils.show(getData.getInfo());
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String,String> map=new HashMap<>();
        map.put("id",id);
        map.put("member_id", Common.u_id);
        postUtil.Post("/Route/cancelOrder",map);
    }

    /**
     * Works like cancel but posts to the delete endpoint, with the same rule of closing on status
     * 1 and always showing the server message.
     */
    private void delete(){
        NoProgressPostUtil postUtil=new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BaseListResult getData=new Gson().fromJson(data, BaseListResult.class);
                if (getData.getStatus()==1){
                    finish();
                }
                ToastUtils.show(getData.getInfo());
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String,String> map=new HashMap<>();
        map.put("id",id);
        map.put("member_id", Common.u_id);
        postUtil.Post("/Route/deleteOrder",map);
    }
}
