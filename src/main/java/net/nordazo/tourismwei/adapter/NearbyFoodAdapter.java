/*
 * Adapts a list of FoodListInfo records to rows inflated from food_nearby_list, each showing a
 * name, a description and a rounded, center-cropped picture fetched with Glide. getView inflates a
 * row only when no recycled view is offered and caches the three child views in a ViewHolder
 * attached as the tag. getCount returns zero for a null list, while getItem indexes the list
 * directly.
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
import net.nordazo.tourismwei.model.FoodListInfo;
import net.nordazo.tourismwei.utils.Common;

public class NearbyFoodAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<FoodListInfo> list;

    public NearbyFoodAdapter(Context context, ArrayList<FoodListInfo> list) {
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflation and findViewById run once per created row; later calls for recycled rows only
        // read the holder back from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.food_nearby_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = view.findViewById(R.id.tv_name);
            viewHolder.tv_content = view.findViewById(R.id.tv_content);
            viewHolder.iv_pic = view.findViewById(R.id.iv_pic);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        FoodListInfo info = list.get(i);

        if (info.getName() != null) {
            viewHolder.tv_name.setText(info.getName());
        }

        if (info.getDescription() != null) {
            viewHolder.tv_content.setText(info.getDescription());
        }

        // The picture URL is Common.imgUri plus the record's path, cropped to fill the view and
        // given corners of radius 15 px.
        if (info.getPicpath() != null) {
            RequestOptions options = new RequestOptions()
                    .transforms(new CenterCrop(), new RoundedCorners(15));
            Glide.with(context)
                    .applyDefaultRequestOptions(options)
                    .load(Common.imgUri + info.getPicpath())
                    .into(viewHolder.iv_pic);
        } else {
            // Clearing the target cancels any load started for the row's previous position, so a
            // recycled view shows no leftover picture.
            Glide.with(context).clear(viewHolder.iv_pic);
        }

        return view;
    }

    class ViewHolder {
        TextView tv_name, tv_content;
        ImageView iv_pic;
    }
}
