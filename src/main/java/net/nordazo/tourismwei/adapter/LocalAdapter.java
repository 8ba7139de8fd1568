/*
 * Binds local product records to rows with a rounded, centre-cropped thumbnail, name, price and
 * monthly sales. getView recycles rows through a ViewHolder. It fills every field on each bind,
 * and a null value becomes empty text, a zero count or no picture.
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
import net.nordazo.tourismwei.model.LocalListInfo;
import net.nordazo.tourismwei.utils.Common;

/**
 * Lists local products with a rounded thumbnail, name, price and monthly sales. Item ids are
 * positions, which LocalActivity uses to index its list.
 */
public class LocalAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<LocalListInfo> list;

    public LocalAdapter(Context context, ArrayList<LocalListInfo> list) {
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
        // The position is the id that LocalActivity uses to index its own list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.local_list, null);
            holder = new ViewHolder();
            holder.iv_pic = convertView.findViewById(R.id.iv_pic);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.tv_num = convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Recycled rows are refilled in full, so a missing value shows empty, not the old row's.
        LocalListInfo info = list.get(position);
        holder.tv_name.setText(info.getName() == null ? "" : info.getName());
        // A null price shows nothing, not even the yen sign. For example, "12.5" shows as "¥12.5".
        holder.tv_price.setText(info.getPrice() == null ? "" : "¥" + info.getPrice());
        // A null count reads "月销0".
        holder.tv_num.setText("月销" + (info.getMonth_sales() == null ? "0" : info.getMonth_sales()));
        if (info.getPicpath() != null) {
            // The crop runs before the rounding, so the corners are cut from the cropped image.
            // RoundedCorners takes its radius in pixels.
            RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(15));
            // The picture path is relative and gets Common.imgUri in front.
            Glide.with(context).applyDefaultRequestOptions(options).load(Common.imgUri + info.getPicpath()).into(holder.iv_pic);
        } else {
            // Clears a recycled row's old picture when this product has none.
            holder.iv_pic.setImageDrawable(null);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv_pic;
        TextView tv_name;
        TextView tv_price;
        TextView tv_num;
    }
}
