/*
 * Binds a list of VoiceDetailsInfo to point_list rows. getCount and getItem read the list passed
 * in, and getView inflates a row only when none is recycled, keeps its three views in a ViewHolder
 * tag, then refills them on every call. The list is held by reference, so a caller that changes it
 * must call notifyDataSetChanged for the rows to follow. Pictures load asynchronously through
 * Glide from Common.imgUri joined with the point's picpath.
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
import net.nordazo.tourismwei.model.VoiceDetailsInfo;
import net.nordazo.tourismwei.utils.Common;

/**
 * Rows for VoiceDetailsInfo points (guide points or toilets): picture, name and address. The
 * picture and address are hidden when the point has none.
 */
public class VoiceDetailsAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list itself, not a copy; a null list gives zero rows.
     */
    private ArrayList<VoiceDetailsInfo> list;

    public VoiceDetailsAdapter(Context context, ArrayList<VoiceDetailsInfo> list) {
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
        // The position is the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row, so one is inflated and its views are
        // kept in the tag, letting later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.point_list, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        VoiceDetailsInfo info = list.get(position);
        viewHolder.tv_name.setText(info.getName());
        // Both views are set on every bind, because a recycled row may come from another point.
        if (info.getAddress() == null || info.getAddress().isEmpty()) {
            viewHolder.tv_address.setVisibility(View.GONE);
        } else {
            viewHolder.tv_address.setVisibility(View.VISIBLE);
            viewHolder.tv_address.setText(info.getAddress());
        }
        if (info.getPicpath() == null || info.getPicpath().isEmpty()) {
            viewHolder.iv_pic.setVisibility(View.GONE);
        } else {
            viewHolder.iv_pic.setVisibility(View.VISIBLE);
            // The image is center-cropped first and then given a 15-pixel corner radius, so the
            // rounding applies to the cropped image.
            RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(15));
            Glide.with(context).applyDefaultRequestOptions(options)
                    .load(Common.imgUri + info.getPicpath()).into(viewHolder.iv_pic);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv_pic;
        TextView tv_name;
        TextView tv_address;
    }
}
