/*
 * Supplies list rows for TravelInfo items, each with a name, a score and a picture shown in a
 * CircleImageView. Rows are recycled through a ViewHolder kept in the view's tag, and each getView
 * call refills the reused row from the item at that position.
 */
package net.nordazo.tourismwei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.TravelInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.widget.CircleImageView;

public class TravelAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TravelInfo> list;

    public TravelAdapter(Context context, ArrayList<TravelInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Only a newly inflated row looks up its child views; a recycled row reads its holder from
        // the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.travel_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = view.findViewById(R.id.tv_name);
            viewHolder.tv_score = view.findViewById(R.id.tv_score);
            viewHolder.iv_pic = view.findViewById(R.id.iv_pic);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        TravelInfo travelInfo = list.get(i);
        if (travelInfo.getName() != null) {
            viewHolder.tv_name.setText(travelInfo.getName());
        }
        if (travelInfo.getScore() != null) {
            // The suffix 分 is appended to the score, so a score of "4.8" shows as "4.8分".
            viewHolder.tv_score.setText(travelInfo.getScore() + "分");
        }
        // With no picture path, Glide's clear removes any image that a recycled row still showed
        // or was loading; otherwise the path is appended to Common.imgUri.
        if (travelInfo.getPicpath() != null) {
            Glide.with(context).load(Common.imgUri + travelInfo.getPicpath()).into(viewHolder.iv_pic);
        } else {
            Glide.with(context).clear(viewHolder.iv_pic);
        }

        return view;
    }

    /**
     * Holds one row's child views.
     */
    class ViewHolder {
        TextView tv_name, tv_score;
        CircleImageView iv_pic;
    }

}
