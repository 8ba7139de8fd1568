/*
 * Binds food places to rows that show a name, a description, the distance with its district, and a
 * picture. Each row reads one FoodListInfo. Text fields are only written when their value is
 * present, and the picture is either center-cropped and rounded or cleared when there is no path.
 * The adapter has no click handling of its own.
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

public class FoodAdapter extends BaseAdapter {

    private ArrayList<FoodListInfo> list;
    private Context context;

    public FoodAdapter(Context context, ArrayList<FoodListInfo> list) {
        this.context = context;
        this.list = list;
    }
    
    @Override
    public int getCount() {
        // A null list gives zero rows.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered, and its holder is kept in the
        // tag for reuse.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.food_list, null);
            viewHolder = new ViewHolder();

            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            viewHolder.tv_content = convertView.findViewById(R.id.tv_content);
            viewHolder.tv_address = convertView.findViewById(R.id.tv_address);
            viewHolder.iv_pic = convertView.findViewById(R.id.iv_pic);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        FoodListInfo info = list.get(position);
        
        if (info.getName() != null){
            viewHolder.tv_name.setText(info.getName());
        }

        if (info.getDescription() != null){
            viewHolder.tv_content.setText(info.getDescription());
        }

        if (info.getDistrict() != null){
            // Distance and district are joined only when district is present; for example,
            // distance 2.5 and district Old Town show as "2.5km  Old Town".
            viewHolder.tv_address.setText(info.getDistance()+"km  "+info.getDistrict());
        }

        if (info.getPicpath() != null){
            // CenterCrop runs before RoundedCorners, so the 15-pixel corners are cut on the
            // already cropped image; in the other order the crop would trim the rounded corners
            // away.
            RequestOptions options = new RequestOptions().transforms(new CenterCrop(),new RoundedCorners(15));
            Glide.with(context).applyDefaultRequestOptions(options).load(Common.imgUri+info.getPicpath()).into(viewHolder.iv_pic);
        }else{
            // Clearing cancels any pending load and empties a recycled view, which would otherwise
            // keep the previous row's picture.
            Glide.with(context).clear(viewHolder.iv_pic);
        }
        
        return convertView;
    }

    /**
     * Caches the row's views so getView looks them up only once for each inflated row.
     */
    class ViewHolder {
        TextView tv_name;

        TextView tv_content;

        TextView tv_address;
        
        ImageView iv_pic;
    }
}
