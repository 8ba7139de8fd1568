/*
 * Binds message records to rows of title, time and content. Rows are recycled through a
 * ViewHolder, and all three texts are rewritten on each bind.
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
import net.nordazo.tourismwei.model.NewsInfo;

/**
 * Rows of the message center: title, time and content of each message.
 */
public class NewsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<NewsInfo> list;

    public NewsAdapter(Context context, ArrayList<NewsInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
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
            view = LayoutInflater.from(context).inflate(R.layout.news_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_title = view.findViewById(R.id.tv_title);
            viewHolder.tv_time = view.findViewById(R.id.tv_time);
            viewHolder.tv_content = view.findViewById(R.id.tv_content);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        NewsInfo info = list.get(i);
        // The texts are set as stored. TextView shows a null as empty, so a recycled row keeps
        // nothing from its previous message.
        viewHolder.tv_title.setText(info.getTitle());
        // The time comes from the record's already formatted add_time_text.
        viewHolder.tv_time.setText(info.getAdd_time_text());
        viewHolder.tv_content.setText(info.getContent());
        return view;
    }

    class ViewHolder {
        TextView tv_title, tv_time, tv_content;
    }
}
