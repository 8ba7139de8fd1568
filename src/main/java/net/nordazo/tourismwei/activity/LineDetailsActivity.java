/*
 * Loads one route by the "id" extra and fills the page, then handles three taps: the agency name,
 * the phone line and the booking button. The detail reply is parsed twice, once into the route
 * record and once into the agency part. Both results stay in fields that the click handlers check
 * for null before use. Booking first makes sure a member is signed in, then refuses closed routes,
 * then passes the record on.
 */
package net.nordazo.tourismwei.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.ScenicSpotDetailsData;
import net.nordazo.tourismwei.model.ScenicSpotDetailsInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.DateUtils;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;

/**
 * Shows one route, loaded by the "id" extra from /Route/detail: its dates and days, prices,
 * agency and notes. The booking button hands the loaded record to LineOrderActivity as "info".
 */
public class LineDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_pic;
    private TextView tv_name, tv_score, tv_date, tv_days, tv_price, tv_price_child;
    private TextView tv_agency, tv_phone, tv_intro, tv_notice;
    private Button btn_buy;

    /**
     * Null until the detail request succeeds with status 1; the click handlers check it.
     */
    private ScenicSpotDetailsInfo info;
    /**
     * Null until the reply is read, and still null if the reply has no agency; tapping the agency
     * line then does nothing.
     */
    private Agency agency;

    /**
     * The agency part of /Route/detail's reply; ScenicSpotDetailsInfo holds none.
     */
    private static class AgencyData {
        private Agency result;
    }

    /**
     * Gson fills both fields by their JSON names, so they must match the reply's keys.
     */
    private static class Agency {
        private String agency_id;
        private String agency_name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_line_details;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText("线路详情");
        iv_pic = findViewById(R.id.iv_pic);
        tv_name = findViewById(R.id.tv_name);
        tv_score = findViewById(R.id.tv_score);
        tv_date = findViewById(R.id.tv_date);
        tv_days = findViewById(R.id.tv_days);
        tv_price = findViewById(R.id.tv_price);
        tv_price_child = findViewById(R.id.tv_price_child);
        tv_agency = findViewById(R.id.tv_agency);
        tv_phone = findViewById(R.id.tv_phone);
        tv_intro = findViewById(R.id.tv_intro);
        tv_notice = findViewById(R.id.tv_notice);
        btn_buy = findViewById(R.id.btn_buy);
    }

    @Override
    public void initEvent() {
        // Only these three views answer taps, and onClick tells them apart by id.
        tv_agency.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        btn_buy.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Without an id nothing is requested and the screen stays empty.
        String id = getIntent().getStringExtra("id");
        if (id != null) {
            getInfo(id);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_agency:
                // The agency page is opened by the agency's id from the same reply.
                if (agency != null && agency.agency_id != null) {
                    Intent travel = new Intent(this, TravelDetailsActivity.class);
                    travel.putExtra("id", agency.agency_id);
                    startActivity(travel);
                }
                break;
            // ACTION_DIAL only opens the dialer with the number filled in, so no call is placed
            // until the user places it.
            case R.id.tv_phone:
                if (info != null && info.getTel() != null && !info.getTel().isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + info.getTel()));
                    startActivity(intent);
                } else {
                    ToastUtils.show("暂无联系方式");
                }
                break;
            case R.id.btn_buy:
                // Booking needs a signed-in member: the saved login is read first, and without
                // one the login screen opens instead.
                if (Common.u_id.equals("") && Common.pwd.equals("")) {
                    // Reached only when both values are empty in memory. After reading, either one
                    // still empty is enough to send the user to log in.
                    SharedPreferences sp = getSharedPreferences("Tourism", MODE_PRIVATE);
                    Common.pwd = sp.getString("pwd", "");
                    Common.u_id = sp.getString("u_id", "");
                    if (Common.u_id.equals("") || Common.pwd.equals("")) {
                        startActivity(new Intent(this, ShowLoginActivity.class));
                        return;
                    }
                }
                if (info != null && info.getId() != null) {
                    // A route whose can_buy is anything but 1 is closed, which matches the "报名已结束"
                    // button that setView shows.
                    if (info.getCan_buy() != 1) {
                        ToastUtils.show("该线路已停止报名");
                        return;
                    }
                    Intent book = new Intent(this, LineOrderActivity.class);
                    // The whole record travels in the Intent, so ScenicSpotDetailsInfo has to stay
                    // Serializable or Parcelable.
                    book.putExtra("info", info);
                    startActivity(book);
                }
                break;
        }
    }

    /**
     * Runs only after getInfo has set info, so info is never null here, though agency may be. Each
     * missing optional field leaves its view as the layout has it.
     */
    private void setView() {
        if (info.getPicpath() != null && info.getPicpath().size() > 0) {
            // Only the first picture is shown, prefixed with Common.imgUri.
            Glide.with(this).load(Common.imgUri + info.getPicpath().get(0)).into(iv_pic);
        }
        tv_name.setText(info.getName());
        if (info.getScore() != null) {
            // For example, score "4.8" and sales "12" give "4.8分 | 月销12份". Missing sales show 0,
            // and with no score the line keeps the layout's text.
            String score = info.getScore() + "分 | 月销" + (info.getMonth_sales() == null ? "0" : info.getMonth_sales()) + "份";
            tv_score.setText(score);
        }
        String begin = info.getBegin_time();
        String end = info.getEnd_time();
        if (begin != null) {
            // With no end date only the start shows, e.g. "出行日期:2024-5-1".
            tv_date.setText(end == null ? "出行日期:" + begin : "出行日期:" + begin + " 至 " + end);
        }
        // The days count both ends, e.g. 2024-5-1 to 2024-5-3 is 3 days. It is hidden when
        // either date is not a date or the return comes before the start.
        if (begin != null && end != null && !DateUtils.getWeek(begin).isEmpty()
                && !DateUtils.getWeek(end).isEmpty() && DateUtils.getGapCount(begin, end) >= 0) {
            tv_days.setVisibility(View.VISIBLE);
            tv_days.setText("行程" + (DateUtils.getGapCount(begin, end) + 1) + "天");
        } else {
            tv_days.setVisibility(View.GONE);
        }
        if (info.getAdult_price() != null) {
            tv_price.setText("成人¥" + info.getAdult_price());
        }
        if (info.getChild_price() != null) {
            tv_price_child.setText("儿童¥" + info.getChild_price());
        }
        if (agency != null && agency.agency_name != null) {
            tv_agency.setText("旅行社:" + agency.agency_name);
        }
        if (info.getTel() != null) {
            tv_phone.setText("电话:" + info.getTel());
        }
        tv_intro.setText(info.getAccess_intro());
        tv_notice.setText(info.getNotice());
        // The button's look and text follow can_buy, but it stays clickable; onClick repeats the
        // check.
        if (info.getCan_buy() != 1) {
            btn_buy.setBackgroundResource(R.color.travel_bg);
            btn_buy.setText("报名已结束");
        } else {
            btn_buy.setBackgroundResource(R.color.main_bg);
            btn_buy.setText("立即预订");
        }
    }

    /**
     * The reply is ignored unless its status is 1 with a result, so a failed lookup leaves the
     * page as laid out. Request errors show the message they carry.
     */
    private void getInfo(String id) {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                ScenicSpotDetailsData detailsData = new Gson().fromJson(data, ScenicSpotDetailsData.class);
                if (detailsData.getStatus() == 1 && detailsData.getResult() != null) {
                    info = detailsData.getResult();
                    // Set before setView, which shows the agency name from it.
                    agency = new Gson().fromJson(data, AgencyData.class).result;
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
        // member_id is Common.u_id, which is "" when nobody is signed in. Location goes longitude
        // first: lng 114.3 and lat 30.5 give "114.3,30.5".
        map.put("member_id", Common.u_id);
        map.put("location", Common.lng + "," + Common.lat);
        getUtil.Get("/Route/detail", map);
    }
}
