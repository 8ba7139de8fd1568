/*
 * Supplies list rows for TrafficInfo items, each with a name, a description, a
 * distance-and-address line and a rounded picture. Row views are reused through a ViewHolder
 * stored in each view's tag, and getView fills that holder from the item at the requested
 * position.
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
import net.nordazo.tourismwei.model.TrafficInfo;
import net.nordazo.tourismwei.utils.Common;

public class TrafficAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TrafficInfo> list;

    public TrafficAdapter(Context context, ArrayList<TrafficInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is returned as the id.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Children are inflated and looked up only for a new row; a reused row gets its holder
        // back from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.traffic_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = view.findViewById(R.id.tv_name);
            viewHolder.tv_content = view.findViewById(R.id.tv_content);
            viewHolder.tv_address = view.findViewById(R.id.tv_address);
            viewHolder.iv_pic = view.findViewById(R.id.iv_pic);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        TrafficInfo trafficInfo = list.get(i);
        if (trafficInfo.getName()!=null){
            viewHolder.tv_name.setText(trafficInfo.getName());
        }
        if (trafficInfo.getDescription()!=null){
            viewHolder.tv_content.setText(trafficInfo.getDescription());
        }
        if (trafficInfo.getDistrict()!=null){
            // The distance is followed by "km" and two spaces, then the address. For example, a
            // distance of 1.5 with the address "X" shows as "1.5km  X".
            viewHolder.tv_address.setText(trafficInfo.getDistance() + "km  " + trafficInfo.getAddress());
        }
        // The picture path is appended to Common.imgUri on every call. The image is center-cropped
        // first and then given 15-pixel rounded corners.
        RequestOptions requestOptions = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(15));
        Glide.with(context).applyDefaultRequestOptions(requestOptions)
                .load(Common.imgUri+trafficInfo.getPicpath()).into(viewHolder.iv_pic);

        return view;
    }

    /**
     * Holds a row's child views so the lookups happen once per inflated row.
     */
    class ViewHolder {
        TextView tv_name, tv_content, tv_address;
        ImageView iv_pic;
    }
}
