/*
 * Builds one list row per month, each binding a fresh DayAdapter into a seven-column
 * CustomGridView. Selection lives in the CalendarItemInfo objects themselves: the click listener
 * changes their is_selected in place, so a mark survives rebinding. Whether marks are drawn
 * depends on the month's is_selected flag, which is read once when the month's DayAdapter is
 * created. clickHelp receives the day index and the month index.
 */
package net.nordazo.tourismwei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.CalendarInfo;
import net.nordazo.tourismwei.model.CalendarItemInfo;
import net.nordazo.tourismwei.utils.ListItemClickHelp;
import net.nordazo.tourismwei.widget.CustomGridView;

/**
 * The ticket calendar: one row per month, each a seven-column grid of days showing the adult
 * (ty "1") or child (ty "2") price. A tapped day is marked in its month and reported to clickHelp
 * as (day position, month position), the way GuideCalendarAdapter does.
 */
public class CalendarAdapter extends BaseAdapter {
    private ArrayList<CalendarInfo> list;
    private Context context;
    private String ty;
    private ListItemClickHelp clickHelp;

    public CalendarAdapter(Context context, ArrayList<CalendarInfo> list, String ty, ListItemClickHelp clickHelp) {
        this.context = context;
        this.list = list;
        this.ty = ty;
        this.clickHelp = clickHelp;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_calendar, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_month = view.findViewById(R.id.tv_month);
            viewHolder.gv_list = view.findViewById(R.id.gv_list);
            // The column count is set once per inflated row, one column for each weekday.
            viewHolder.gv_list.setNumColumns(7);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final CalendarInfo month = list.get(i);
        if (month != null) {
            viewHolder.tv_month.setText(month.getDate());
            // The DayAdapter and its listener are rebuilt on each bind so they close over this
            // month and position i; the month's is_selected is read only here, so a later change
            // to it shows after this row is bound again.
            final DayAdapter adapter = new DayAdapter(month.getInfo(), month.isIs_selected());
            viewHolder.gv_list.setAdapter(adapter);
            viewHolder.gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int k, long l) {
                    // Only day k of this month stays marked; other months keep their flags and
                    // are dimmed by their own is_selected.
                    ArrayList<CalendarItemInfo> days = month.getInfo();
                    // Blank cells (null id), days with is_pass set and days without a scenic_id
                    // are ignored, matching the cells DayAdapter draws as unbookable.
                    CalendarItemInfo tapped = days == null ? null : days.get(k);
                    if (tapped == null || tapped.getId() == null || tapped.getIs_pass() != null || tapped.getScenic_id() == null) {
                        return;
                    }
                    if (days != null) {
                        // Example: tapping k = 3 sets is_selected true on day 3 and false on every
                        // other day of this month; null entries are skipped.
                        for (int j = 0; j < days.size(); j++) {
                            if (days.get(j) != null) {
                                days.get(j).setIs_selected(j == k);
                            }
                        }
                    }
                    // The listener gets the tapped day index k and this row's month position i.
                    clickHelp.onItemClick(adapterView, view, k, i);
                    // This grid still uses the selectedMonth it was built with, so if this month
                    // was not the selected one, the new mark appears only after the outer list
                    // rebinds the row.
                    adapter.notifyDataSetChanged();
                }
            });
        }
        return view;
    }

    class ViewHolder {
        TextView tv_month;
        CustomGridView gv_list;
    }

    /**
     * The days of one month. A day is bookable when is_pass is null and scenic_id is set; a null id
     * is a blank cell. Marked days are highlighted only while their month is the selected one.
     */
    private class DayAdapter extends BaseAdapter {
        private ArrayList<CalendarItemInfo> days;
        /**
         * Fixed when the adapter is built, from the month's is_selected flag.
         */
        private boolean selectedMonth;

        DayAdapter(ArrayList<CalendarItemInfo> days, boolean selectedMonth) {
            this.days = days;
            this.selectedMonth = selectedMonth;
        }

        @Override
        public int getCount() {
            return days == null ? 0 : days.size();
        }

        @Override
        public Object getItem(int i) {
            return days.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            DayHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.calendar_item_list, null);
                holder = new DayHolder();
                holder.tv_date = view.findViewById(R.id.tv_date);
                holder.tv_price = view.findViewById(R.id.tv_price);
                view.setTag(holder);
            } else {
                holder = (DayHolder) view.getTag();
            }

            CalendarItemInfo day = days.get(i);
            // Background and price are reset first because the grid recycles cells; the early
            // returns below keep this plain state.
            holder.tv_date.setBackgroundResource(R.color.white);
            holder.tv_price.setText("");
            if (day == null || day.getId() == null) {
                holder.tv_date.setText("");
                return view;
            }
            holder.tv_date.setText(day.getId());
            // Unbookable days show the number in home_text colour with no price.
            if (day.getIs_pass() != null || day.getScenic_id() == null) {
                holder.tv_date.setTextColor(context.getResources().getColor(R.color.home_text));
                return view;
            }
            // Any ty other than "2", null included, shows the adult price.
            String price = "2".equals(ty) ? day.getChild_price() : day.getAdult_price();
            if (price != null) {
                // The price is prefixed with the currency sign, so "120" shows as ¥120; a null
                // price leaves the reset empty text.
                holder.tv_price.setText("\u00a5" + price);
            }
            // A marked day in a month that is not selected is drawn in text_black like any other
            // bookable day.
            if (selectedMonth && day.isIs_selected()) {
                holder.tv_date.setBackgroundResource(R.drawable.calendar_bg);
                holder.tv_date.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.tv_date.setTextColor(context.getResources().getColor(R.color.text_black));
            }
            return view;
        }

        class DayHolder {
            TextView tv_date, tv_price;
        }
    }
}
