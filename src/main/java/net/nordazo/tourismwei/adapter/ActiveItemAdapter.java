/*
 * Backs a ListView with a list of strings, keeping a ViewHolder in each row's tag so that tv_name
 * is looked up only when a row is first inflated and each later bind just sets its text.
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

/**
 * The items chosen when signing up for an activity, one name a row.
 */
public class ActiveItemAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> list;

    public ActiveItemAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView index the list directly and rely on
        // being asked only for positions below this count.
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
            // With a null parent the layout root's XML layout params are not applied; the list
            // gives the row its own.
            view = LayoutInflater.from(context).inflate(R.layout.active_item_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = view.findViewById(R.id.tv_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tv_name.setText(list.get(i));
        return view;
    }

    /**
     * Caches the row's text view so that a recycled row is filled without another findViewById.
     */
    class ViewHolder {
        TextView tv_name;
    }
}
