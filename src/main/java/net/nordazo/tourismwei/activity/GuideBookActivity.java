/*
 * Shows a booking calendar for the guide passed in the intent as "info" and lets the user pick a
 * day before ordering. initData calls getInfo, which fetches "/Guide/calendar" for that guide's
 * id, wraps each month's list of days in a CalendarInfo, labels it through setDate and hands it to
 * GuideCalendarAdapter. The adapter reports taps back through onItemClick with the day's position
 * and the month's index as id. A bookable day sets the date string and service name, and the buy
 * button passes info, date and name to GuideOrderActivity only once a date is set.
 */
package net.nordazo.tourismwei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.GuideCalendarAdapter;
import net.nordazo.tourismwei.model.CalendarData;
import net.nordazo.tourismwei.model.CalendarInfo;
import net.nordazo.tourismwei.model.CalendarItemInfo;
import net.nordazo.tourismwei.model.GuideDetailsInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.ListItemClickHelp;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;

public class GuideBookActivity extends BaseActivity implements View.OnClickListener, ListItemClickHelp{

    private TextView tv_name;
    private CustomListView lv_list;
    private Button btn_buy;
    private GuideDetailsInfo info;
    private GuideCalendarAdapter adapter;

    /**
     * lists holds the server's days per month; infos wraps each month with its label and selected
     * flag. onItemClick indexes both by the same month index.
     */
    private ArrayList<ArrayList<CalendarItemInfo>> lists = new ArrayList<>();
    private ArrayList<CalendarInfo> infos;
    /**
     * Stays null until a bookable day is tapped; the buy button checks it.
     */
    private String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_guide_book;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tv_title = findViewById(R.id.tv_title_name);
        tv_title.setText("预定");
        tv_name = findViewById(R.id.tv_name);
        lv_list = findViewById(R.id.lv_list);
        btn_buy = findViewById(R.id.btn_buy);
    }

    @Override
    public void initEvent() {
        btn_buy.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Without info no request is made, and the buy button only shows the toast.
        info = (GuideDetailsInfo) getIntent().getSerializableExtra("info");
        if (info != null) {
            getInfo();
            tv_name.setText("讲解服务");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_buy:
                if (info != null && date != null) {
                    Intent intent = new Intent(this, GuideOrderActivity.class);
                    intent.putExtra("info", info);
                    intent.putExtra("date", date);
                    intent.putExtra("name", tv_name.getText().toString());
                    startActivity(intent);
                } else {
                    ToastUtils.show("请选择日期!");
                }
                break;
        }
    }

    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this,
                new HttpCallback() {
                    @Override
                    public void onHttpSuccess(int backCode, String data, String url) {
                        CalendarData calendarData = new Gson().fromJson(data, CalendarData.class);
                        if (calendarData.getStatus() == 1) {
                            // The outer list is taken as one entry per month, in the order setDate
                            // labels them.
                            lists = calendarData.getResult();
                            infos = new ArrayList<CalendarInfo>();
                            for (int i = 0; i < lists.size(); i++) {
                                CalendarInfo info = new CalendarInfo();
                                info.setInfo(lists.get(i));
                                infos.add(info);
                                // Every month starts selected, until the first day tap selects
                                // only one.
                                info.setIs_selected(true);
                            }
                            // Labels must be set before the adapter is built so each month shows
                            // its heading.
                            setDate(infos);
                            adapter = new GuideCalendarAdapter(GuideBookActivity.this, infos,GuideBookActivity.this );
                            lv_list.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onHttpError(int backCode, int respCode, String desc) {
                        ToastUtils.show(desc);
                    }
                });
        HashMap<String, String> map = new HashMap<>();
        // info is non-null here because initData only calls getInfo after checking it.
        map.put("guide_id", info.getId());
        getUtil.Get("/Guide/calendar", map);
    }

    @Override
    public void onItemClick(View view, View parent, int position, int id) {
        for (int j = 0; j < lists.size(); j++) {
            if (j == id) {
                infos.get(j).setIs_selected(true);
            } else {
                infos.get(j).setIs_selected(false);
            }
        }
        adapter = new GuideCalendarAdapter(this, infos,this );
        lv_list.setAdapter(adapter);
        if (lists.get(id) == null || lists.get(id).get(position) == null) {
            return;
        }
        CalendarItemInfo info = lists.get(id).get(position);
        // Days with a non-null is_pass are ignored. An open day needs both a scenic id and a name;
        // otherwise a toast asks for another day.
        if (info.getIs_pass() == null) {
            if (info.getScenic_id() != null && info.getScenic_name() != null) {
                tv_name.setText(info.getScenic_name() + "讲解员服务");
                String infoId = info.getId();
                // The month label plus the day's id, e.g. a label "Y-5" and id "8" give "Y-5-8".
                date = infos.get(id).getDate() + "-" + infoId;
            } else {
                ToastUtils.show("该讲解员当日未排班,请选择其他日期!");
            }
        }
    }

    /**
     * Labels each month i as the month i steps after the current one in "year-month" form.
     * Calendar.MONTH counts from 0, hence the +1.
     */
    private void setDate(ArrayList<CalendarInfo> infos) {
        for (int i = 0; i < infos.size(); i++) {
            String show = null;
            Calendar calendar = Calendar.getInstance();//获得一个日历
            int year = calendar.get(calendar.YEAR);//获得年
            int mon = 0;
            int m = calendar.get(calendar.MONTH);//获得月份
            if (m < 10) {
                mon = m + i + 1;
                show = year + "-" + mon;
            } else if (m == 10) {
                if (i < 2) {
                    mon = m + i + 1;
                    show = year + "-" + mon;
                } else {
                    mon = m + i - 11;
                    year = year + 1;
                    show = year + "-" + mon;
                }
            } else if (m == 11) {
                if (i < 1) {
                    mon = m + i + 1;
                    show = year + "-" + mon;
                } else {
                    mon = m + i - 11;
                    year = year + 1;
                    show = year + "-" + mon;
                }
            }
            infos.get(i).setDate(show);
        }
    }

}
