/*
 * Lists MemberInfo entries as rows with a circular avatar and a nickname. Each row's concern text
 * forwards its taps to the ListItemClickHelp given at construction, passing the row view, list,
 * position and R.id.tv_concern. What the tap does is left to that callback.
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
import net.nordazo.tourismwei.model.MemberInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.ListItemClickHelp;
import net.nordazo.tourismwei.widget.CircleImageView;

public class ShieldAdapter extends BaseAdapter {


    private Context context;
    private ArrayList<MemberInfo> list;
    /**
     * Called without a null check on every concern tap, so it must be non-null.
     */
    private ListItemClickHelp clickHelp;

    public ShieldAdapter(Context context,ArrayList<MemberInfo> list,ListItemClickHelp clickHelp) {
        this.context = context;
        this.list = list;
        this.clickHelp=clickHelp;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates only when no recycled row is offered, and keeps the found views in a ViewHolder
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shield_list, null);
            viewHolder = new ViewHolder();

            viewHolder.iv_header = (CircleImageView) convertView.findViewById(R.id.iv_header);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_concern = (TextView) convertView.findViewById(R.id.tv_concern);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MemberInfo info = list.get(position);

        if (info.getNickname() != null) {
            viewHolder.tv_name.setText(info.getNickname());
        }
        // Without an avatar the ImageView is cleared, so a recycled row drops the previous
        // member's picture.
        if (info.getAvatar() != null) {
            Glide.with(context).load(Common.imgUri+info.getAvatar()).into(viewHolder.iv_header);
        } else {
            Glide.with(context).clear(viewHolder.iv_header);
        }

        // Re-set on each bind so the callback receives this row's position and list.
        viewHolder.tv_concern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                clickHelp.onItemClick(v,parent,position, R.id.tv_concern);
            }
        });


        return convertView;
    }

    class ViewHolder {
        CircleImageView iv_header;
        TextView tv_name;
        TextView tv_concern;
    }



}
