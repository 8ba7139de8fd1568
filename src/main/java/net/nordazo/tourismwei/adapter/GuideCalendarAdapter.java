/*
 * Shows a calendar as a list of months, each row holding a month title and a grid of days driven
 * by its own GuideCalendarItemAdapter. A tap on a day updates the is_selected flags in the shared
 * CalendarInfo data, passes the day and month positions to the ListItemClickHelp callback, then
 * redraws that month's grid. The day adapter reads the same CalendarItemInfo objects, so the flags
 * set here decide which day it highlights.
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

public class
GuideCalendarAdapter extends BaseAdapter {
    private ArrayList<CalendarInfo> list;
    private Context context;
    /**
     * Receives every day tap, bookable or not, after the selection flags have been updated.
     */
    private ListItemClickHelp clickHelp;

    public
    GuideCalendarAdapter(Context context, ArrayList<CalendarInfo> list, ListItemClickHelp clickHelp) {
        this.context = context;
        this.list = list;
        this.clickHelp = clickHelp;
    }

    @Override
    public int getCount() {
        return list == null ?0: list.size();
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
            view = LayoutInflater.from(context).inflate(R.layout.item_calendar,null);
            viewHolder = new ViewHolder();
            viewHolder.tv_month = view.findViewById(R.id.tv_month);
            viewHolder.gv_list = view.findViewById(R.id.gv_list);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // A new day adapter is built on every bind, given the month's isIs_selected flag, which
        // tells the grid whether to draw selection highlights at all.
        if (list.get(i) != null) {
            viewHolder.tv_month.setText(list.get(i).getDate());
            final GuideCalendarItemAdapter adapter = new GuideCalendarItemAdapter(context, list.get(i).getInfo(),list.get(i).isIs_selected());
            viewHolder.gv_list.setAdapter(adapter);
            // The listener is replaced on each bind and captures this row's position i, so a
            // recycled row reports the month it currently shows.
            viewHolder.gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int k, long l) {

                    // This only records k in the day adapter; the visible highlight comes from the
                    // is_selected flags set below.
                    adapter.setSelected(k);

                    // Marks exactly day k as selected and clears every other day in this month.
                    // Null entries are skipped, and a day that cannot be booked changes no mark.
                    CalendarItemInfo tapped = list.get(i).getInfo().get(k);
                    // The same test the day adapter uses before drawing a highlight: not passed
                    // and having a scenic id.
                    boolean bookable = tapped != null && tapped.getIs_pass() == null && tapped.getScenic_id() != null;
                    for (int j=0;bookable && j<list.get(i).getInfo().size();j++) {
                        if (j == k) {
                            if (list == null || list.get(i) == null || list.get(i).getInfo() == null || list.get(i).getInfo().get(j) == null) continue;
                            list.get(i).getInfo().get(j).setIs_selected(true);
                        } else {
                            if (list == null || list.get(i) == null || list.get(i).getInfo() == null || list.get(i).getInfo().get(j) == null) continue;
                            list.get(i).getInfo().get(j).setIs_selected(false);
                        }
                    }

                    // Called after the flags change so the receiver sees the new selection; k is
                    // the day's index within the month and i is the month's index in this list.
                    clickHelp.onItemClick(adapterView,view,k,i);
                    // Redraws only this month's grid; days selected in other months keep their
                    // flags.
                    adapter.notifyDataSetChanged();
                }
            });
        }

        return view;
    }
    class
    ViewHolder{
        TextView tv_month;
        CustomGridView gv_list;
    }
}
