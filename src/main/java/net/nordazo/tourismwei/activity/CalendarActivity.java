/*
 * Shows a dialog-sized month picker listing size months (default 3) from the current one and
 * returns the chosen start and end dates to the caller. The selection lives in the static startDay
 * and stopDay, which initData resets each time. When an UpdataCalendar event arrives on the main
 * thread, the handler redraws the list. Once an end day is set, it builds a DateInfo with labels,
 * weekdays and the day count and finishes with it. The activity registers on EventBus in initEvent
 * and unregisters in onDestroy.
 */
package net.nordazo.tourismwei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.WindowManager;

import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.MonthTimeAdapter;
import net.nordazo.tourismwei.model.DateInfo;
import net.nordazo.tourismwei.model.DayTimeEntity;
import net.nordazo.tourismwei.model.MonthTimeEntity;
import net.nordazo.tourismwei.model.UpdataCalendar;
import net.nordazo.tourismwei.utils.DateUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CalendarActivity extends Activity {
    /**
     * Current selection, held statically; the -1 values in stopDay mean no end day is chosen yet,
     * which the event handler checks through getDay().
     */
    public static DayTimeEntity startDay;
    public static DayTimeEntity stopDay;
    private RecyclerView rv_calendar;
    private MonthTimeAdapter adapter;
    /**
     * Day of the current month, set in initData.
     */
    public static int today = 0;
    private String start;
    private String stop;
    private String start_day;
    private String stop_day;
    private String start_week;
    private String stop_week;
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(bindLayout());
        // Touching outside the window closes the screen without the result set in setFinish.
        setFinishOnTouchOutside(true);
        initUI();
        initEvent();
        initData();

    }

    public int bindLayout() {
        return R.layout.activity_calendar;
    }

    public void initUI() {
        rv_calendar = (RecyclerView) findViewById(R.id.rv_calendar);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        rv_calendar.setLayoutManager(layoutManager);
    }

    public void initEvent() {
        EventBus.getDefault().register(this);
    }

    public void initData() {
        //显示月份的个数
        int size = getIntent().getIntExtra("size", 3);
        //按月排列，月份预设值为 年-月
        startDay = new DayTimeEntity(0, 0, 0, 0);
        stopDay = new DayTimeEntity(-1, -1, -1, -1);
        ArrayList<MonthTimeEntity> datas = new ArrayList<>();

        Calendar c = Calendar.getInstance();
        // 今天是本月的第几天
        today = c.get(Calendar.DATE);
        // Adding zero months leaves the calendar at today, so the loop starts from the current
        // month.
        c.add(Calendar.MONTH, 0);
        // 当前的年、月（月份从0开始）
        int nextYear = c.get(Calendar.YEAR);
        int nextMonth = c.get(Calendar.MONTH);
        // Calendar months are 0-based, so the increment before each add turns them into 1-based
        // labels, and the reset at 12 rolls into the next year. Starting in November (10) with
        // size 3 gives Y-11, Y-12, then (Y+1)-1.
        for (int i = 0; i < size; i++) {
            if (nextMonth == 12) {
                nextMonth = 0;
                nextYear++;
            }
            nextMonth++;
            datas.add(new MonthTimeEntity(nextYear, nextMonth, nextYear + "-" + nextMonth));
        }
        adapter = new MonthTimeAdapter(datas, this);
        rv_calendar.setAdapter(adapter);

        // 下面这段代码是一个Activity的自定义的View大小的例子
        WindowManager m = this.getWindowManager();
        Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = this.getWindow().getAttributes(); //获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.9); // 高度设置为屏幕的0.9
        p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕的宽度
        this.getWindow().setAttributes(p); // 设置生效


    }


    @Subscribe(threadMode = ThreadMode.MAIN) //ThreadMode表示在执行Subscribe的时候所处的线程环境及MAIN表示事件处理函数的线程在主线程(UI)线程，因此在这里不能进行耗时操作
    public void onEventMainThread(UpdataCalendar event) {
        // The event carries no data; the selection is read from startDay and stopDay. The start
        // labels are rebuilt on every event, and while stopDay's day is still -1 only a toast asks
        // for the end date and the screen stays open.
        adapter.notifyDataSetChanged();
        start = startDay.getMonth() + "月" + startDay.getDay() + "日";
        // Date strings are built without zero padding, as year-3-5, and passed to DateUtils in
        // that form.
        start_day = startDay.getYear() + "-" + startDay.getMonth() + "-" + startDay.getDay();
        start_week = DateUtils.getWeek(start_day);
        if (stopDay.getDay() == -1) {
            ToastUtils.show("请选择离店时间");
        } else {
            stop = stopDay.getMonth() + "月" + stopDay.getDay() + "日";
            stop_day = stopDay.getYear() + "-" + stopDay.getMonth() + "-" + stopDay.getDay();
            stop_week = DateUtils.getWeek(stop_day);
            count = DateUtils.getGapCount(start_day, stop_day);
            // A computed gap of zero or below is raised to 1, so the count passed back is at least
            // 1.
            if (count <= 0) {
                count = 1;
            }
            setFinish();
        }
    }

    private void setFinish() {

        Intent intent = new Intent();
        // The caller receives result code 31 with the DateInfo under the key "dateInfo".
        DateInfo dateInfo = new DateInfo(start, stop, start_day, stop_day, start_week, stop_week, count);
        intent.putExtra("dateInfo", dateInfo);
        // 设置结果，并进行传送
        this.setResult(31, intent);
        //设置了响应的结果码，并且在本Activity关闭之后也可以将该结果码传递到他的上一个Activity
        this.finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register in initEvent so the finished activity receives no
        // further events.
        EventBus.getDefault().unregister(this);
    }
}
