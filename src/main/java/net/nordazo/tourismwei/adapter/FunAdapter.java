/*
 * Binds a list of TrafficInfo records to rows of the fun_list layout. Each row keeps its looked-up
 * views in a ViewHolder stored as the row's tag, fills the text fields whose values are present,
 * and loads the picture with Glide, cropped to fill and given rounded corners.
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

public class
FunAdapter extends BaseAdapter {
    private ArrayList<TrafficInfo> list;
    private Context context;

    public
    FunAdapter(Context context, ArrayList<TrafficInfo> list) {
        this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return list == null ?0:list.size();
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
        // A new row is inflated with a null parent and its views are looked up once; a recycled
        // row skips the lookups and takes its holder back from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.fun_list,null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = view.findViewById(R.id.tv_name);
            viewHolder.tv_status = view.findViewById(R.id.tv_status);
            viewHolder.tv_content = view.findViewById(R.id.tv_content);
            viewHolder.tv_address = view.findViewById(R.id.tv_address);
            viewHolder.iv_pic = view.findViewById(R.id.iv_pic);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        TrafficInfo info = list.get(i);
        // Each text field is written only when its value is non-null.
        if (info.getName() != null) {
            viewHolder.tv_name.setText(info.getName());
        }
        if (info.getType() != null) {
            viewHolder.tv_status.setText(info.getType());
        }
        if (info.getDescription() != null) {
            viewHolder.tv_content.setText(info.getDescription());
        }
        if (info.getDistrict() != null) {
            // Written only when the district is set, the line reads distance, "km", two spaces,
            // then the address, e.g. distance 3 and address A give "3km  A".
            viewHolder.tv_address.setText(info.getDistance() + "km" + "  "+info.getAddress());
        }
        // CenterCrop runs first so the 15-pixel corners are rounded on the already cropped image.
        RequestOptions requestOptions = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(15));
        Glide.with(context).applyDefaultRequestOptions(requestOptions)
                .load(Common.imgUri + info.getPicpath())
                .into(viewHolder.iv_pic);

        return view;
    }

    class
    ViewHolder{
        TextView tv_name,tv_status,tv_content,tv_address;
        ImageView iv_pic;
    }
}
