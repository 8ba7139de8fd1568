/*
 * Renders one month of calendar day cells, each showing a day number and a caption below it. The
 * pos value decides whether today's cell is labelled. The get flag switches between a selectable
 * mode, which paints selected days with a highlight background, and a plain mode that only colours
 * the text. In both modes, a day whose is_pass is "1" gets a distinct text colour.
 */
package net.nordazo.tourismwei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.CalendarItemInfo;

/**
 * Grid adapter for one month's day cells in a date picker.
 */
public class HotelCalendarItemAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CalendarItemInfo> list;
    private int selected = -1;
    /**
     * Only the value 0 turns on the today caption; with any other value the caption view is never
     * written.
     */
    private int pos = -1;
    /**
     * True turns on the selectable mode, with highlighted backgrounds for selected days.
     */
    private boolean get = false;

    /**
     * The caller supplies the day cells, the mode flag and the pos value that controls the today
     * caption.
     */
    public HotelCalendarItemAdapter(Context context, ArrayList<CalendarItemInfo> list, boolean get,int pos) {
        this.context = context;
        this.list = list;
        this.get = get;
        this.pos = pos;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.hotel_calendar_item_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_date = view.findViewById(R.id.tv_date);
            viewHolder.tv_price = view.findViewById(R.id.tv_price);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // A null entry leaves the cell exactly as it was recycled.
        if (list != null && list.get(i) != null) {

            if (list.get(i).getId() != null) {
                // The item id holds the day number shown in the cell; a null id gives a blank
                // cell.
                viewHolder.tv_date.setText(list.get(i).getId());
            }else{
                viewHolder.tv_date.setText("");
            }
            // When pos is 0, the cell whose id is today's day number gets the label; blank cells
            // never match. This check compares only the day of the month, not the month or the year.
            if(pos == 0) {
                int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                if (String.valueOf(day).equals(list.get(i).getId())) {
                    viewHolder.tv_price.setText("今天");
                } else {
                    viewHolder.tv_price.setText("");
                }
            }

            if(get){
                // The highlight background needs both selection and a null is_pass, so a selected
                // cell with any is_pass value keeps a white background.
                if(list.get(i).isIs_selected() && list.get(i).getIs_pass() == null){
                    viewHolder.tv_date.setBackgroundResource(R.drawable.calendar_bg);
                    viewHolder.tv_date.setTextColor(context.getResources().getColor(R.color.white));
                }else{
                    viewHolder.tv_date.setBackgroundResource(R.color.white);
                    viewHolder.tv_date.setTextColor(context.getResources().getColor(R.color.text_black));
                }
                // The text colour is decided after the background: a day marked "1" takes the
                // home_text colour, else selected days are white and others black.
                if(list.get(i).getIs_pass() != null && list.get(i).getIs_pass().equals("1")){
                    viewHolder.tv_date.setTextColor(context.getResources().getColor(R.color.home_text));
                }else{
                    if(list.get(i).isIs_selected()){
                        viewHolder.tv_date.setTextColor(context.getResources().getColor(R.color.white));
                    }else {
                        viewHolder.tv_date.setTextColor(context.getResources().getColor(R.color.text_black));
                    }
                }
            }else{
                // In plain mode only the text colour changes; the background is not set.
                if(list.get(i).getIs_pass() != null && list.get(i).getIs_pass().equals("1")){
                    viewHolder.tv_date.setTextColor(context.getResources().getColor(R.color.home_text));
                }else{
                    viewHolder.tv_date.setTextColor(context.getResources().getColor(R.color.text_black));
                }
            }
        }
        return view;
    }

    public void setSelected(int position) {
        selected = position;
    }

    class ViewHolder {
        /**
         * Cached day and caption views for one cell.
         */
        TextView tv_date, tv_price;
    }
}
