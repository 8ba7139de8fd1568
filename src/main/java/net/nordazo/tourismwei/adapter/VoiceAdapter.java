/*
 * Binds a list of VoiceListInfo entries to rows of the voice_list layout. getView inflates a row
 * only when no recycled view is passed in, caches the row's child views in a ViewHolder stored as
 * the view's tag, and then fills the row from the entry at that position: a name, a count text, a
 * rounded image loaded through Glide, and up to three tag labels. The constructor keeps the list
 * by reference and every call reads it again, so changes the caller makes show up after
 * notifyDataSetChanged.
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.VoiceListInfo;
import net.nordazo.tourismwei.utils.Common;

public class VoiceAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<VoiceListInfo> list;

    public VoiceAdapter(Context context, ArrayList<VoiceListInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an entry's id shifts when entries before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a new row is inflated and has its child views looked up; a recycled row takes its
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.voice_list, null);
            viewHolder = new ViewHolder();
            viewHolder.v_line = (View) convertView.findViewById(R.id.v_line);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_status_1 = (TextView) convertView.findViewById(R.id.tv_status_1);
            viewHolder.tv_status_2 = (TextView) convertView.findViewById(R.id.tv_status_2);
            viewHolder.tv_status_3 = (TextView) convertView.findViewById(R.id.tv_status_3);
            viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The v_line view is hidden on the first row and shown on every other row, and both
        // branches are set because a recycled row may come from any position.
        if (position == 0) {
            viewHolder.v_line.setVisibility(View.GONE);
        } else {
            viewHolder.v_line.setVisibility(View.VISIBLE);
        }
        VoiceListInfo info = list.get(position);
        if (info.getName() != null) {
            viewHolder.tv_name.setText(info.getName());
        }
        if (info.getTotal() != null) {
            // For example, a total of 12 gives the text 12 followed by the fixed suffix.
            String num = info.getTotal() + "个讲解点";
            viewHolder.tv_num.setText(num);
        }
        if (info.getPicpath() != null) {
            // The image is center-cropped first and then given rounded corners with a radius of 15
            // pixels. The full URL is Common.imgUri with the entry's picpath appended.
            RequestOptions requestOptions = new RequestOptions().transforms(new CenterCrop(),
                    new RoundedCorners(15));
            Glide.with(context).applyDefaultRequestOptions(requestOptions).load(Common.imgUri + info.getPicpath()).into(viewHolder.iv_pic);
        } else {
            // Clearing cancels any pending load and empties the image, so a recycled row does not
            // keep the previous entry's picture.
            Glide.with(context).clear(viewHolder.iv_pic);
        }
        if (info.getTag() != null) {
            // Each branch sets the visibility of all three labels, because a recycled row may have
            // shown a different number. With three or more tags only the first three appear, and
            // an empty or null tag list hides all three labels.
            if (info.getTag().size() == 1) {
                viewHolder.tv_status_1.setVisibility(View.VISIBLE);
                viewHolder.tv_status_2.setVisibility(View.GONE);
                viewHolder.tv_status_3.setVisibility(View.GONE);
                viewHolder.tv_status_1.setText(info.getTag().get(0));
            } else if (info.getTag().size() == 2) {
                viewHolder.tv_status_1.setVisibility(View.VISIBLE);
                viewHolder.tv_status_2.setVisibility(View.VISIBLE);
                viewHolder.tv_status_3.setVisibility(View.GONE);
                viewHolder.tv_status_1.setText(info.getTag().get(0));
                viewHolder.tv_status_2.setText(info.getTag().get(1));
            } else if (info.getTag().size() >= 3) {
                viewHolder.tv_status_1.setVisibility(View.VISIBLE);
                viewHolder.tv_status_2.setVisibility(View.VISIBLE);
                viewHolder.tv_status_3.setVisibility(View.VISIBLE);
                viewHolder.tv_status_1.setText(info.getTag().get(0));
                viewHolder.tv_status_2.setText(info.getTag().get(1));
                viewHolder.tv_status_3.setText(info.getTag().get(2));
            } else {
                viewHolder.tv_status_1.setVisibility(View.GONE);
                viewHolder.tv_status_2.setVisibility(View.GONE);
                viewHolder.tv_status_3.setVisibility(View.GONE);
            }
        } else {
            viewHolder.tv_status_1.setVisibility(View.GONE);
            viewHolder.tv_status_2.setVisibility(View.GONE);
            viewHolder.tv_status_3.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds one inflated row's child views so that getView can rebind the row without looking them
     * up again.
     */
    class ViewHolder {
        View v_line;
        TextView tv_name;
        TextView tv_status_1;
        TextView tv_status_2;
        TextView tv_status_3;
        ImageView iv_pic;
        TextView tv_num;
    }
}
