/*
 * Binds hotel summaries into list rows: name, star rating, tag, score, popularity, location, price
 * and a rounded thumbnail. Rows are recycled through a ViewHolder kept in the view's tag. Most
 * optional fields either hide their view or write a fallback when the value is missing. Name and
 * popularity are written only when present.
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
import net.nordazo.tourismwei.model.HotelListInfo;
import net.nordazo.tourismwei.utils.Common;

/**
 * List adapter for hotel search or browse results backed by a shared list.
 */
public class HotelAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HotelListInfo> list;

    public HotelAdapter(Context context, ArrayList<HotelListInfo> list) {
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
            view = LayoutInflater.from(context).inflate(R.layout.hotel_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = view.findViewById(R.id.tv_name);
            viewHolder.tv_star = view.findViewById(R.id.tv_star);
            viewHolder.tv_status = view.findViewById(R.id.tv_status);
            viewHolder.tv_score = view.findViewById(R.id.tv_score);
            viewHolder.tv_score_show = view.findViewById(R.id.tv_score_show);
            viewHolder.tv_num = view.findViewById(R.id.tv_num);
            viewHolder.tv_address = view.findViewById(R.id.tv_address);
            viewHolder.tv_money = view.findViewById(R.id.tv_money);
            viewHolder.iv_pic = view.findViewById(R.id.iv_pic);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        HotelListInfo info = list.get(i);
        if(info.getName() != null){
            viewHolder.tv_name.setText(info.getName());
        }
        if(info.getStar() != null){
            // The star badge appears only when the hotel has a star value; otherwise it is hidden.
            viewHolder.tv_star.setVisibility(View.VISIBLE);
            viewHolder.tv_star.setText(info.getStar());
        }else{
            viewHolder.tv_star.setVisibility(View.GONE);
        }
        if(info.getTag() != null){
            viewHolder.tv_status.setVisibility(View.VISIBLE);
            viewHolder.tv_status.setText(info.getTag());
        }else{
            viewHolder.tv_status.setVisibility(View.GONE);
        }

        // With a score, its label is shown beside it; without one, the score is blanked and the
        // label hidden.
        if(info.getScore() != null){
            viewHolder.tv_score_show.setVisibility(View.VISIBLE);
            viewHolder.tv_score.setText(info.getScore());
        }else{
            viewHolder.tv_score.setText("");
            viewHolder.tv_score_show.setVisibility(View.GONE);
        }
        if(info.getMonth_sales() != null){
            // Popularity is the monthly sales count after a Chinese label.
            String s = "热度"+info.getMonth_sales();
            viewHolder.tv_num.setText(s);
        }
        // Location cases: distance "1.2" with district "X" gives "1.2km X"; only the distance
        // gives "1.2km "; only the district gives "X"; neither gives an empty string.
        if(info.getDistrict() != null){
            viewHolder.tv_address.setText(info.getDistrict());
            if(info.getDistance() != null){
                String address = info.getDistance() + "km " + info.getDistrict();
                viewHolder.tv_address.setText(address);
            }
        }else{
            if(info.getDistance() != null){
                String address = info.getDistance() + "km ";
                viewHolder.tv_address.setText(address);
            }else{
                viewHolder.tv_address.setText("");
            }
        }
        if(info.getPrice() != null){
            String s = "¥"+info.getPrice();
            viewHolder.tv_money.setText(s);
        }else{
            // A missing price shows "0" with no currency sign.
            viewHolder.tv_money.setText("0");
        }
        if(info.getPicpath() != null){
            // Pictures are centre-cropped and then rounded; the radius works out to (int)(0.6*25)
            // = 15 pixels.
            RequestOptions options = new RequestOptions().
                    transforms(new CenterCrop(), new RoundedCorners((int) (0.6*25)));
            Glide.with(context).applyDefaultRequestOptions(options).load(Common.imgUri + info.getPicpath()).into(viewHolder.iv_pic);
        }else{
            // Clearing cancels any pending load and empties the image, so a recycled row does not
            // show an earlier hotel's picture.
            Glide.with(context).clear(viewHolder.iv_pic);
        }
        return view;
    }

    /**
     * Cached views for one hotel row.
     */
    class ViewHolder{
        TextView tv_name, tv_star, tv_status, tv_score, tv_score_show, tv_num, tv_address, tv_money;
        ImageView iv_pic;
    }
}
