/*
 * Binds saved moments to rows that show the moment's title, its author's nickname and avatar, its
 * picture and its good_count. Each text field is set to empty and each image cleared when its
 * value is null, so recycled rows do not show data from the previous item. The adapter takes no
 * action itself. A tap on the status icon goes to the ListItemClickHelp given in the constructor,
 * together with the list view, the position and R.id.iv_status, so one callback can tell which
 * control was tapped.
 */
package net.nordazo.tourismwei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.FavoriteMomentInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.ListItemClickHelp;
import net.nordazo.tourismwei.widget.CircleImageView;

public class FavoriteMomentAdapter extends BaseAdapter {

    private ArrayList<FavoriteMomentInfo> list;
    private Context context;
    /**
     * Receives status-icon taps; it is called without a null check, so it must be set for taps to
     * work.
     */
    private ListItemClickHelp clickHelp;

    public FavoriteMomentAdapter(Context context, ArrayList<FavoriteMomentInfo> list, ListItemClickHelp clickHelp) {
        this.context = context;
        this.list = list;
        this.clickHelp = clickHelp;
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
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.moment_list, null);
            viewHolder = new ViewHolder();

            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            viewHolder.tv_person_name = convertView.findViewById(R.id.tv_person_name);
            viewHolder.tv_num = convertView.findViewById(R.id.tv_num);
            viewHolder.iv_pic = convertView.findViewById(R.id.iv_pic);
            viewHolder.iv_header = convertView.findViewById(R.id.iv_header);
            viewHolder.iv_status = convertView.findViewById(R.id.iv_status);
            // Storing the holder lets the else branch reuse the views found here.
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FavoriteMomentInfo info = list.get(position);
        if (info.getTitle() != null){
            viewHolder.tv_name.setText(info.getTitle());
        } else {
            viewHolder.tv_name.setText("");
        }

        // Each row needs a non-null member_info; only the nickname and avatar inside it may be
        // null.
        if (info.getMember_info().getNickname() != null){
            viewHolder.tv_person_name.setText(info.getMember_info().getNickname());
        } else {
            viewHolder.tv_person_name.setText("");
        }
        
        if (info.getMember_info().getAvatar() != null){
            // The avatar is drawn with corners rounded at a 7-pixel radius, after Common.imgUri is
            // prepended to its relative path.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(7));
            Glide.with(context).applyDefaultRequestOptions(requestOptions).load(Common.imgUri + info.getMember_info().getAvatar()).into(viewHolder.iv_header);
        } else {
            Glide.with(context).clear(viewHolder.iv_header);
        }
        
        if (info.getPicpath() != null){
            Glide.with(context).load(Common.imgUri+info.getPicpath()).into(viewHolder.iv_pic);
        } else {
            Glide.with(context).clear(viewHolder.iv_pic);
        }
        
        // good_count arrives as text and is shown unchanged, so "12" displays as 12.
        if (info.getGood_count() != null){
            viewHolder.tv_num.setText(info.getGood_count());
        } else {
            viewHolder.tv_num.setText("");
        }
        // A new listener is set on every bind so it carries the current position; parent is final
        // so the listener can pass it on.
        viewHolder.iv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickHelp.onItemClick(v, parent, position, R.id.iv_status);
            }
        });
        
        return convertView;
    }
    
    
    class ViewHolder {

        CircleImageView iv_header;
        
        ImageView iv_status;
        
        ImageView iv_pic;

        TextView tv_name;

        TextView tv_person_name;
        
        TextView tv_num;
    }
}
