/*
 * Lets the user book tickets for one scenic spot. initData reads the spot from the launching
 * intent. When a spot is present, getInfo requests its booking calendar, wraps each returned month
 * list in a CalendarInfo that setDate labels with a year-month string, and shows them through
 * CalendarAdapter. The adult/child toggle, the quantity stepper and date taps update shared fields
 * (ty, num, date, adult_price, child_price), and each toggle or tap rebuilds the adapter from
 * infos. The buy button forwards those fields to ScenicSpotOrderActivity only once a date tap has
 * stored a non-null adult_price.
 */
package net.nordazo.tourismwei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.CalendarAdapter;
import net.nordazo.tourismwei.model.CalendarData;
import net.nordazo.tourismwei.model.CalendarInfo;
import net.nordazo.tourismwei.model.CalendarItemInfo;
import net.nordazo.tourismwei.model.ScenicSpotDetailsInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.ListItemClickHelp;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;

public class ScenicBookActivity extends BaseActivity implements View.OnClickListener, ListItemClickHelp {

    private ScenicSpotDetailsInfo info;
    private TextView tv_name;
    private TextView tv_adult;
    private TextView tv_child;
    private CustomListView lv_list;
    private ImageView iv_reduce;
    private TextView tv_num;
    private ImageView iv_plus;
    private Button btn_buy;
    private CalendarAdapter adapter;
    /**
     * Ticket quantity; onClick keeps it at 1 or more, and it is sent to the order screen as a
     * string.
     */
    private int num = 1;
    /**
     * Ticket type passed to CalendarAdapter and the order screen: "1" after the adult tab is
     * chosen, "2" after the child tab; it starts as "1".
     */
    private String ty = "1";
    /**
     * Month-by-month day lists from the calendar response; index i here lines up with index i of
     * infos, since getInfo builds one wrapper per list.
     */
    private ArrayList<ArrayList<CalendarItemInfo>> lists = new ArrayList<>();
    /**
     * Stays null until the calendar request succeeds, which is why the type toggles check it
     * before rebuilding the adapter.
     */
    private ArrayList<CalendarInfo> infos;
    /**
     * These three are set together in onItemClick when a day whose is_pass is null is tapped; a
     * tap on any other day keeps the previous values.
     */
    private String date;
    private String adult_price;
    private String child_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_scenic_book;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title_name= (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("预定");
        tv_name= (TextView) findViewById(R.id.tv_name);
        tv_adult= (TextView) findViewById(R.id.tv_adult);
        tv_child= (TextView) findViewById(R.id.tv_child);
        lv_list= (CustomListView) findViewById(R.id.lv_list);
        iv_reduce= (ImageView) findViewById(R.id.iv_reduce);
        tv_num= (TextView) findViewById(R.id.tv_num);
        iv_plus= (ImageView) findViewById(R.id.iv_plus);
        btn_buy= (Button) findViewById(R.id.btn_buy);
    }

    @Override
    public void initEvent() {
        // All five controls route through the single onClick switch below.
        tv_adult.setOnClickListener(this);
        tv_child.setOnClickListener(this);
        iv_reduce.setOnClickListener(this);
        iv_plus.setOnClickListener(this);
        btn_buy.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Without this extra no request is made and the name label stays unset.
        info= (ScenicSpotDetailsInfo) getIntent().getSerializableExtra("info");
        if (info!=null){
            getInfo();
            tv_name.setText(info.getName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_adult://成人票
                tv_adult.setTextColor(getResources().getColor(R.color.white));
                tv_adult.setBackgroundResource(R.drawable.corner_10_green_full);
                tv_child.setTextColor(getResources().getColor(R.color.main_bg));
                tv_child.setBackgroundResource(R.drawable.corner_10_green);
                // Switching type rebuilds the adapter with the new ty; before the calendar loads,
                // only the tab styling changes.
                ty="1";
                if(infos!=null){
                    adapter = new CalendarAdapter(this, infos,ty,this);
                    lv_list.setAdapter(adapter);
                }
                break;
            case R.id.tv_child://儿童票
                tv_child.setTextColor(getResources().getColor(R.color.white));
                tv_child.setBackgroundResource(R.drawable.corner_10_green_full);
                tv_adult.setTextColor(getResources().getColor(R.color.main_bg));
                tv_adult.setBackgroundResource(R.drawable.corner_10_green);
                ty="2";
                if(infos!=null){
                    adapter = new CalendarAdapter(this, infos,ty,this);
                    lv_list.setAdapter(adapter);
                }
                break;
            case R.id.iv_reduce://减
                // The count never drops below 1, and the reduce icon is green only while another
                // decrement is possible.
                if(num>1){
                    --num;
                    tv_num.setText(String.valueOf(num));
                }

                if(num>1){
                    iv_reduce.setImageResource(R.mipmap.reduce_green);
                }else {
                    iv_reduce.setImageResource(R.mipmap.reduce);
                }
                break;
            case R.id.iv_plus://加
                ++num;
                tv_num.setText(String.valueOf(num));
                if(num>1){
                    iv_reduce.setImageResource(R.mipmap.reduce_green);
                }else {
                    iv_reduce.setImageResource(R.mipmap.reduce);
                }

                break;
            case R.id.btn_buy:
                // adult_price stays null until a day has been picked in onItemClick, so it doubles
                // as the check that a date was chosen; otherwise a toast asks for one.
                if(info!=null&&adult_price!=null){
                    Intent intent = new Intent(ScenicBookActivity.this, ScenicSpotOrderActivity.class);
                    intent.putExtra("info", info);
                    intent.putExtra("num", String.valueOf(num));
                    intent.putExtra("ty", ty);
                    intent.putExtra("adult_price", adult_price);
                    intent.putExtra("child_price", child_price);
                    intent.putExtra("date", date);
                    startActivity(intent);
                }else {
                    ToastUtils.show("请选择日期!");
                }
                break;
        }
    }

    /**
     * Sends the spot id to "/Scenic/calendar"; it reads info.getId(), so it relies on initData
     * having checked info for null.
     */
    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                CalendarData calendarData = new Gson().fromJson(data, CalendarData.class);
                // Only status 1 is handled; any other status leaves the list as it was and shows
                // no message.
                if (calendarData.getStatus() == 1) {
                    lists = calendarData.getResult();
                    infos=new ArrayList<>();
                    for (int i=0;i<lists.size();i++){
                        CalendarInfo calendarInfo=new CalendarInfo();
                        calendarInfo.setInfo(lists.get(i));
                        infos.add(calendarInfo);
                        // Every month starts flagged as selected; onItemClick later clears the
                        // flag on all but the tapped month.
                        calendarInfo.setIs_selected(true);
                    }
                    // Labels are assigned before the adapter is built, so the adapter receives
                    // months that already carry their year-month strings.
                    setDate(infos);
                    adapter = new CalendarAdapter(ScenicBookActivity.this, infos,ty,ScenicBookActivity.this);
                    lv_list.setAdapter(adapter);
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("id", info.getId());
        getUtil.Get("/Scenic/calendar", map);
    }

    @Override
    public void onItemClick(View v, View parentView, int position, int bigPositon) {
        for (int i=0;i<lists.size();i++){
            if(i==bigPositon){
                infos.get(i).setIs_selected(true);
            }else {
                infos.get(i).setIs_selected(false);
            }
        }
        adapter = new CalendarAdapter(ScenicBookActivity.this, infos,ty,ScenicBookActivity.this);
        lv_list.setAdapter(adapter);
        if(lists.get(bigPositon)!=null&&lists.get(bigPositon).get(position)!=null){
            CalendarItemInfo itemInfo = lists.get(bigPositon).get(position);
            if(itemInfo.getIs_pass()==null){
                String m= itemInfo.getId();
                // The stored date joins the month label with the day id; for example, a month
                // labeled "year-5" and a day id of "12" give "year-5-12".
                date= infos.get(bigPositon).getDate()+"-"+m;
                adult_price= itemInfo.getAdult_price();
                child_price= itemInfo.getChild_price();
            }
        }
    }

    /**
     * Builds one "year-month" label per entry, counting forward from the current month;
     * Calendar.MONTH is zero-based, so mon + i + 1 is the one-based month i months ahead.
     */
    private void setDate(ArrayList<CalendarInfo> infos) {
        String date=null;
        for (int i=0;i<infos.size();i++){
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int mon = calendar.get(Calendar.MONTH);
            int y = year;
            int m = mon;
            // Example: in April mon is 3, so entries 0 and 1 get "year-4" and "year-5" under the
            // current year.
            if(mon<10){
                y = mon + i + 1;
                date=year+"-"+y;
            }else if(mon==10){
                if (i<2){
                    y = mon + i + 1;
                    date=year+"-"+y;
                }else {
                    m = mon + i - 11;
                    y = year + 1;
                    date=y+"-"+m;
                }
            }else if(mon==11){
                if (i<1){
                    y = mon + i + 1;
                    date=year+"-"+y;
                }else {
                    m = mon + i - 11;
                    y = year + 1;
                    date=y+"-"+m;
                }
            }
            infos.get(i).setDate(date);
        }
    }

}
