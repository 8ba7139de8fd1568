/*
 * Renders one month's days in a grid, each cell showing a date label and a price label from a
 * CalendarItemInfo. The get flag, fixed at construction, decides whether selection is drawn: with
 * it, a selected bookable day gets the calendar_bg background and white text. In both modes a day
 * that is passed or has no scenic id is greyed with the home_text colour and its price text
 * cleared.
 */
package net.nordazo.tourismwei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.CalendarItemInfo;

public class
GuideCalendarItemAdapter extends BaseAdapter {
    private ArrayList<CalendarItemInfo> list;
    private int selected=-1;
    private Context context;
    private boolean get=false;
    public
    GuideCalendarItemAdapter(Context context, ArrayList<CalendarItemInfo> list,boolean get) {
        this.context = context;
        this.list = list;
        this.get = get;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.calendar_item_list,null);
            viewHolder = new ViewHolder();
            viewHolder.tv_date = view.findViewById(R.id.tv_date);
            viewHolder.tv_price = view.findViewById(R.id.tv_price);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // A null list or null entry leaves the cell untouched and returns it.
        if (list == null || list.get(i) == null) {
            return view;
        }

        // The id is shown as the date text; a null id blanks it so a recycled cell does not keep
        // an earlier day's number.
        if (list.get(i).getId() != null) {
            viewHolder.tv_date.setText(list.get(i).getId());
        } else {
            viewHolder.tv_date.setText("");
        }

        if (get) {
            // Background and white text go only to a day that is selected, not passed and has a
            // scenic id.
            if (list.get(i).isIs_selected() && list.get(i).getIs_pass() == null && list.get(i).getScenic_id() != null) {
                viewHolder.tv_date.setBackgroundResource(R.drawable.calendar_bg);
                viewHolder.tv_date.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                viewHolder.tv_date.setBackgroundResource(R.color.white);
                viewHolder.tv_date.setTextColor(context.getResources().getColor(R.color.text_black));
            }

            // This second pass overrides the text colour from the first: an unbookable day ends
            // grey even if flagged selected, while a bookable one ends white or black by its flag.
            if (list.get(i).getIs_pass() != null || list.get(i).getScenic_id() == null) {
                viewHolder.tv_date.setTextColor(context.getResources().getColor(R.color.home_text));
                viewHolder.tv_price.setText("");
            } else {
                if (list.get(i).isIs_selected()) {
                    viewHolder.tv_date.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    viewHolder.tv_date.setTextColor(context.getResources().getColor(R.color.text_black));
                }
            }





        } else {
            // Without selection mode no background is set, only the text colour: grey for
            // unbookable days, black otherwise.
            if (list.get(i).getIs_pass() != null || list.get(i).getScenic_id() == null) {
                viewHolder.tv_date.setTextColor(context.getResources().getColor(R.color.home_text));
                viewHolder.tv_price.setText("");
            } else {
                viewHolder.tv_date.setTextColor(context.getResources().getColor(R.color.text_black));
            }


        }

        return view;
    }

    class
    ViewHolder{
        TextView tv_date,tv_price;
    }

    /**
     * Stores the tapped position passed in by the month adapter.
     */
    public void setSelected(int position){
        selected = position;
    }
}
