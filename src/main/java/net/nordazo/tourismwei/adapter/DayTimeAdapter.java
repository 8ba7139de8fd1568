/*
 * Binds a RecyclerView of DayTimeEntity cells and shares the chosen range through
 * CalendarActivity's static startDay and stopDay objects, which it reads to draw marks and changes
 * in place on a tap. It never refreshes itself; instead it posts UpdataCalendar on EventBus and
 * relies on a subscriber to redraw. A day of -1 in stopDay means no check-out is set, and both
 * objects must be non-null before any tap.
 */
package net.nordazo.tourismwei.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.activity.CalendarActivity;
import net.nordazo.tourismwei.model.DayTimeEntity;
import net.nordazo.tourismwei.model.UpdataCalendar;

/**
 * The day grid of one month in CalendarActivity. A tap on a day from today on sets the check-in
 * day (CalendarActivity.startDay) or, when one is set and the tapped day is later, the check-out
 * day (CalendarActivity.stopDay), then posts UpdataCalendar so the activity redraws or returns.
 */
public class DayTimeAdapter extends RecyclerView.Adapter<DayTimeAdapter.DayTimeViewHolder> {

    private ArrayList<DayTimeEntity> days;
    private Context context;

    public DayTimeAdapter(ArrayList<DayTimeEntity> days, Context context) {
        this.days = days;
        this.context = context;
    }

    @NonNull
    @Override
    public DayTimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_day_time, parent, false);
        return new DayTimeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull DayTimeViewHolder holder, int position) {
        final DayTimeEntity day = days.get(position);
        // Background, status and click listener are reset first because holders are recycled;
        // blank and past cells keep the null listener, so taps on them do nothing.
        holder.ll_day.setBackgroundResource(R.color.white);
        holder.tv_status.setText("");
        holder.ll_day.setOnClickListener(null);
        // Day 0 is a blank cell before the 1st.
        if (day.getDay() == 0) {
            holder.tv_day.setText("");
            return;
        }
        holder.tv_day.setText(String.valueOf(day.getDay()));
        // Days before today (status 100) cannot be chosen.
        if (day.getStatus() == 100) {
            holder.tv_day.setTextColor(context.getResources().getColor(R.color.text_gray));
            return;
        }
        holder.tv_day.setTextColor(context.getResources().getColor(R.color.text_black));
        // The "today" label can be replaced just below by the check-in or check-out label when
        // today is a chosen day.
        if (day.getStatus() == 101) {
            holder.tv_status.setText("今天");
        }
        // Check-in is tested first, so a day matching both shows only the check-in label.
        if (same(day, CalendarActivity.startDay)) {
            holder.ll_day.setBackgroundResource(R.drawable.calendar_bg);
            holder.tv_day.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_status.setText("入住");
        } else if (same(day, CalendarActivity.stopDay)) {
            holder.ll_day.setBackgroundResource(R.drawable.calendar_bg);
            holder.tv_day.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_status.setText("离店");
        }
        holder.ll_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DayTimeEntity start = CalendarActivity.startDay;
                DayTimeEntity stop = CalendarActivity.stopDay;
                // A later day after a chosen check-in is the check-out; any other tap starts over
                // with a new check-in.
                if (start.getDay() > 0 && stop.getDay() == -1 && key(day) > key(start)) {
                    copy(day, stop);
                } else {
                    copy(day, start);
                    // All four fields go to -1 so that both same() and the stop.getDay() == -1
                    // test above see no check-out.
                    stop.setDay(-1);
                    stop.setMonth(-1);
                    stop.setYear(-1);
                    stop.setMonthPosition(-1);
                }
                EventBus.getDefault().post(new UpdataCalendar());
            }
        });
    }

    @Override
    public int getItemCount() {
        return days == null ? 0 : days.size();
    }

    private static int key(DayTimeEntity d) {
        // Packs year, month and day into one comparable int: for year Y, month 5 and day 12 it
        // gives Y*10000 + 512. The order holds as long as month and day stay below 100.
        return d.getYear() * 10000 + d.getMonth() * 100 + d.getDay();
    }

    private static boolean same(DayTimeEntity a, DayTimeEntity b) {
        // A day of 0 or -1 in b means unset and never matches; a must be non-null.
        return b != null && b.getDay() > 0 && key(a) == key(b);
    }

    private static void copy(DayTimeEntity from, DayTimeEntity to) {
        // The fields are copied one by one so that the static objects keep their identity and
        // every reader of CalendarActivity's fields sees the change.
        to.setDay(from.getDay());
        to.setMonth(from.getMonth());
        to.setYear(from.getYear());
        to.setMonthPosition(from.getMonthPosition());
    }

    class DayTimeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_day;
        TextView tv_day;
        TextView tv_status;

        DayTimeViewHolder(View itemView) {
            super(itemView);
            ll_day = itemView.findViewById(R.id.ll_day);
            tv_day = itemView.findViewById(R.id.tv_day);
            tv_status = itemView.findViewById(R.id.tv_status);
        }
    }
}
