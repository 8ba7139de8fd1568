/*
 * Shows a string array as single-text rows, with one row per element in array order. The public
 * constructor uses the default popup row layout. The package-private one lets subclasses such as
 * PersonCenterAdapter use their own layout, which must contain a tv_name TextView.
 */
package net.nordazo.tourismwei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.nordazo.tourismwei.R;

/**
 * Text rows of the drop-down filter and area popups; a row's position is the index into the
 * array the caller passed. A null array shows as empty.
 */
public class PopupWindowAdapter extends BaseAdapter {
    private Context context;
    private String[] array;
    /**
     * The layout resource inflated for every row.
     */
    private int layout;

    public PopupWindowAdapter(Context context, String[] array) {
        this(context, array, R.layout.adapter_popup_window);
    }

    PopupWindowAdapter(Context context, String[] array, int layout) {
        this.context = context;
        this.array = array;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        // With a null array the count is 0, so getItem and getView are never asked for a row.
        return array == null ? 0 : array.length;
    }

    @Override
    public Object getItem(int position) {
        return array[position];
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, which is the index into the array.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // Whichever layout is passed, the row is looked up by R.id.tv_name.
            view = LayoutInflater.from(context).inflate(layout, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = view.findViewById(R.id.tv_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tv_name.setText(array[position]);
        return view;
    }

    class ViewHolder {
        TextView tv_name;
    }
}
