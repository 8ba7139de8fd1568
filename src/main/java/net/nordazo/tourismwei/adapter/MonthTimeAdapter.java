/*
 * Renders a scrolling calendar in a RecyclerView, with one item for each month in the given list.
 * Each bind builds the day cells for that month, adds blank cells in front so that day 1 falls
 * under its weekday column, and hands the cells to a new DayTimeAdapter shown in a seven-column
 * grid. In the first month only, days before CalendarActivity.today and the day equal to it are
 * built with the extra values 100 and 101. All other days use the shorter constructor.
 */
package net.nordazo.tourismwei.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.activity.CalendarActivity;
import net.nordazo.tourismwei.model.DayTimeEntity;
import net.nordazo.tourismwei.model.MonthTimeEntity;

public class MonthTimeAdapter extends RecyclerView.Adapter<MonthTimeAdapter.MonthTimeViewHolder> {

    private ArrayList<MonthTimeEntity> datas;
    private Context context;

    public MonthTimeAdapter(ArrayList<MonthTimeEntity> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @NonNull
    @Override
    public MonthTimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.hotel_item_calendar, parent, false);
        MonthTimeViewHolder ret = new MonthTimeViewHolder(v, context);
        return ret;
    }

    @Override
    public void onBindViewHolder(@NonNull MonthTimeViewHolder holder, int position) {
        // The height is set to WRAP_CONTENT so that each month item takes the height its rows of
        // days need.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        MonthTimeEntity monthTimeEntity = datas.get(position);
        // The month is not zero-padded; March, for example, shows as the year followed by "-3".
        holder.plan_time_txt_month.setText(monthTimeEntity.getYear() + "-" + monthTimeEntity.getMonth());
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, monthTimeEntity.getYear());
        // Months in MonthTimeEntity start at 1, but Calendar months start at 0, so 1 is
        // subtracted.
        calendar.set(Calendar.MONTH, monthTimeEntity.getMonth() - 1);
        //1号
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        //1号星期几
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so weekDay - 1 blank cells put
        // Sundays in the first column. A month starting on a Wednesday (4) gets three blank cells,
        // each with day 0.
        ArrayList<DayTimeEntity> days = new ArrayList<>();
        //补充前面的空白
        for (int i = 0; i < weekDay - 1; i++) {
            days.add(new DayTimeEntity(0, monthTimeEntity.getMonth(), monthTimeEntity.getYear(), position));
        }
        // Moving forward one month and back one day lands on the last day of this month, whose
        // DAY_OF_MONTH is the month's length, for example 29 for a leap-year February.
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);//to last day
        for (int i = 1; i <= calendar.get(Calendar.DAY_OF_MONTH); i++) {
            // Only the month at position 0 is compared with today, so it is treated as the month
            // that contains today.
            if (position == 0) {
                if (i < CalendarActivity.today) {
                    days.add(new DayTimeEntity(i, monthTimeEntity.getMonth(), monthTimeEntity.getYear(), position, 100));
                } else if (i == CalendarActivity.today) {
                    days.add(new DayTimeEntity(i, monthTimeEntity.getMonth(), monthTimeEntity.getYear(), position, 101));
                } else{
                    days.add(new DayTimeEntity(i, monthTimeEntity.getMonth(), monthTimeEntity.getYear(), position));
                }
            } else {
                days.add(new DayTimeEntity(i, monthTimeEntity.getMonth(), monthTimeEntity.getYear(), position));
            }
        }
        // A new DayTimeAdapter is built on every bind, so a recycled holder always shows the days
        // of the month now bound to it.
        DayTimeAdapter adapter = new DayTimeAdapter(days, context);
        holder.plan_time_recycler_content.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero months.
        int ret = 0;
        if (datas != null) {
            ret = datas.size();
        }
        return ret;
    }

    class MonthTimeViewHolder extends RecyclerView.ViewHolder {
        TextView plan_time_txt_month;
        RecyclerView plan_time_recycler_content;
        Context context;

        MonthTimeViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            plan_time_recycler_content = itemView.findViewById(R.id.rv_list);
            plan_time_txt_month = itemView.findViewById(R.id.tv_month);
            // The grid has seven columns, one for each weekday. It is set once per holder because
            // holders are reused across months.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 7, GridLayoutManager.VERTICAL, false);
            plan_time_recycler_content.setLayoutManager(layoutManager);
        }
    }
}
