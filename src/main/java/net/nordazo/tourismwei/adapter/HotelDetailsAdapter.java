/*
 * Lists a hotel's room types with name, area, bed type, price, first picture and a booking button.
 * The button's label and look depend on how many rooms are left. Rows are recycled through a
 * ViewHolder, and a divider is hidden on the first row.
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
import net.nordazo.tourismwei.model.RoomInfo;
import net.nordazo.tourismwei.utils.Common;

/**
 * List adapter for the rooms section of a hotel's detail page.
 */
public class HotelDetailsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<RoomInfo> list;

    public HotelDetailsAdapter(Context context, ArrayList<RoomInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.hotel_details_list, null);
            viewHolder = new ViewHolder();
            viewHolder.v_line = view.findViewById(R.id.v_line);
            viewHolder.tv_name = view.findViewById(R.id.tv_name);
            viewHolder.tv_area = view.findViewById(R.id.tv_area);
            viewHolder.tv_long = view.findViewById(R.id.tv_long);
            viewHolder.tv_get = view.findViewById(R.id.tv_get);
            viewHolder.tv_money = view.findViewById(R.id.tv_money);
            viewHolder.iv_pic = view.findViewById(R.id.iv_pic);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        // The top divider only separates rows, so the first row has none.
        if(i == 0){
            viewHolder.v_line.setVisibility(View.GONE);
        }else{
            viewHolder.v_line.setVisibility(View.VISIBLE);
        }

        RoomInfo info = list.get(i);
        if(info.getName() != null){
            viewHolder.tv_name.setText(info.getName());
        }
        if(info.getArea() != null){
            // An area of "25" is shown as "25m²".
            viewHolder.tv_area.setText(info.getArea() + "m²");
        }
        if(info.getBed_type() != null){
            viewHolder.tv_long.setText(info.getBed_type());
        }

        if(info.getPrice() != null){
            // A price of "199" is shown as "¥199".
            viewHolder.tv_money.setText("¥" + info.getPrice());
        }
        // total is parsed as an integer: a value above 0 gives an orange book button; null, "0" or
        // a negative count gives the grey fully-booked state.
        if(info.getTotal() != null && Integer.valueOf(info.getTotal()) > 0){
            viewHolder.tv_get.setText("预定");
            viewHolder.tv_get.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.tv_get.setBackgroundResource(R.drawable.corner_2_orange);
        }else{
            viewHolder.tv_get.setText("已订满");
            viewHolder.tv_get.setTextColor(context.getResources().getColor(R.color.text_gray));
            viewHolder.tv_get.setBackgroundResource(R.drawable.corner_2_hotel);
        }

        // Only the first picture in the room's list is shown; a null or empty list clears the
        // image view.
        if(info.getPicpath() != null && info.getPicpath().size() > 0){
            // Centre-crop, then round the corners with a radius of (int)(0.6*25) = 15 pixels.
            RequestOptions options = new RequestOptions().
                    transforms(new CenterCrop(), new RoundedCorners((int) (0.6*25)));
            Glide.with(context).applyDefaultRequestOptions(options).load(Common.imgUri + info.getPicpath().get(0)).into(viewHolder.iv_pic);
        }else{
            Glide.with(context).clear(viewHolder.iv_pic);
        }
        return view;
    }

    /**
     * Cached views for one room row, including the divider.
     */
    class ViewHolder{
        TextView tv_name, tv_area, tv_long, tv_get, tv_money;
        ImageView iv_pic;
        View v_line;
    }
}
