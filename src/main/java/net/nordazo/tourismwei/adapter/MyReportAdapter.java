/*
 * Adapts a list of MemberInfo records to rows inflated from my_report_list, showing each record's
 * title, its add-time text and a status icon. Rows are recycled through a ViewHolder kept in the
 * view tag, and getCount reports zero for a null list.
 */
package net.nordazo.tourismwei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.MemberInfo;

public class MyReportAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MemberInfo> list;

    public MyReportAdapter(Context context, ArrayList<MemberInfo> list) {
        this.context = context;
        this.list = list;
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
        // Child views are looked up only when a row is first inflated; recycled rows reuse the
        // tagged holder.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.my_report_list, null);
            viewHolder = new ViewHolder();
            viewHolder.ivStatus = view.findViewById(R.id.iv_status);
            viewHolder.tvTitle = view.findViewById(R.id.tv_title);
            viewHolder.tvTime = view.findViewById(R.id.tv_time);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        MemberInfo info = list.get(i);

        viewHolder.tvTitle.setText(info.getTitle());
        viewHolder.tvTime.setText(info.getAdd_time_text());

        // Status "2" selects report_has and "3" selects report_un_use. Any other value, null
        // included, falls through to report_un, so every row sets an icon and a recycled row never
        // shows a stale one.
        if (info.getStatus() != null && "2".equals(info.getStatus())) {
            viewHolder.ivStatus.setImageResource(R.mipmap.report_has);
        } else if (info.getStatus() != null && "3".equals(info.getStatus())) {
            viewHolder.ivStatus.setImageResource(R.mipmap.report_un_use);
        } else {
            viewHolder.ivStatus.setImageResource(R.mipmap.report_un);
        }
        return view;
    }

    class ViewHolder {
        TextView tvTitle, tvTime;
        ImageView ivStatus;
    }
}
