/*
 * Adapts a list of HotelListInfo records to rows inflated from hotel_nearby_list, showing each
 * hotel's name, distance, score and picture. Rows are recycled: the first getView call for a new
 * row inflates the layout and stores a ViewHolder of its four child views as the tag, and later
 * calls reuse it. getCount reports zero when the list is null.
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

public class NearbyHotelAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HotelListInfo> list;

    public NearbyHotelAdapter(Context context, ArrayList<HotelListInfo> list) {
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

    /**
     * The position doubles as the row id, so ids stay stable only while the list keeps its order.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.hotel_nearby_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = view.findViewById(R.id.tv_name);
            viewHolder.tv_long = view.findViewById(R.id.tv_long);
            viewHolder.tv_score = view.findViewById(R.id.tv_score);
            viewHolder.iv_pic = view.findViewById(R.id.iv_pic);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        HotelListInfo info = list.get(i);

        if (info.getName() != null) {
            viewHolder.tv_name.setText(info.getName());
        }

        // The distance is shown as given with a kilometre suffix, so "2.5" becomes "2.5公里". The
        // score below gets a points suffix in the same way.
        if (info.getDistance() != null) {
            viewHolder.tv_long.setText(info.getDistance() + "公里");
        }

        if (info.getScore() != null) {
            viewHolder.tv_score.setText(info.getScore() + "分");
        }

        // Loads Common.imgUri plus the path, center-cropped with 15 px rounded corners. With no
        // path, the view's Glide request is cleared so a recycled row drops its old picture.
        if (info.getPicpath() != null) {
            RequestOptions options = new RequestOptions()
                    .transforms(new CenterCrop(), new RoundedCorners(15));
            Glide.with(context)
                    .applyDefaultRequestOptions(options)
                    .load(Common.imgUri + info.getPicpath())
                    .into(viewHolder.iv_pic);
        } else {
            Glide.with(context).clear(viewHolder.iv_pic);
        }


        return view;
    }

    class ViewHolder {
        TextView tv_name, tv_long, tv_score;
        ImageView iv_pic;
    }
}
