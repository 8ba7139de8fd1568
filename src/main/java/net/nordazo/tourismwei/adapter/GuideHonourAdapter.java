/*
 * Backs a ListView with plain strings. getView inflates guide_text_list only when there is no view
 * to recycle, then finds tv_content and sets the string at that position. GuideWorkAdapter renders
 * its rows through this same code.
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
 * Lists a guide's honours, one line of text per row. A null list shows no rows.
 */
public class GuideHonourAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> list;

    public GuideHonourAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No ViewHolder is kept, so tv_content is found again on every bind, recycled rows
        // included.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.guide_text_list, null);
        }
        TextView tv_content = convertView.findViewById(R.id.tv_content);
        tv_content.setText(list.get(position));
        return convertView;
    }
}
