/*
 * Adapts a list of ScenicSpotInfo records to rows inflated from scenic_list. Each row shows a
 * name, a can-buy badge, a star level, score and heat, distance, a lowest price and a picture.
 * getView inflates a row only when no recycled view is offered, storing its ten child views in a
 * ViewHolder tag that later calls read back. Most text fields are written only when non-null,
 * while the visibility of the badge, the distance block and the price is set on every call.
 */
package net.nordazo.tourismwei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.ScenicSpotInfo;
import net.nordazo.tourismwei.utils.Common;

public class ScenicAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ScenicSpotInfo> list;

    public ScenicAdapter(Context context, ArrayList<ScenicSpotInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Returns zero for a null list so the widget draws nothing rather than failing.
        if (list == null) {
            return 0;
        }
        return list.size();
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
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.scenic_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = view.findViewById(R.id.tv_name);
            viewHolder.tv_can_buy = view.findViewById(R.id.tv_can_buy);
            viewHolder.tv_status = view.findViewById(R.id.tv_status);
            viewHolder.tv_score = view.findViewById(R.id.tv_score);
            viewHolder.tv_num = view.findViewById(R.id.tv_num);
            viewHolder.ll_address = view.findViewById(R.id.ll_address);
            viewHolder.tv_address = view.findViewById(R.id.tv_address);
            viewHolder.tv_money = view.findViewById(R.id.tv_money);
            viewHolder.iv_pic = view.findViewById(R.id.iv_pic);
            viewHolder.tv_qi = view.findViewById(R.id.tv_qi);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        ScenicSpotInfo info = list.get(i);

        if (info.getName() != null) {
            viewHolder.tv_name.setText(info.getName());
        }

        // Only a can_buy value of exactly 1 shows the badge; any other number hides it.
        if (info.getCan_buy() == 1) {
            viewHolder.tv_can_buy.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_can_buy.setVisibility(View.GONE);
        }

        // The star text gets a scenic-area suffix, except the value "其他", which is shown on its
        // own. A null star blanks the label.
        if (info.getStar() != null) {
            String s = info.getStar() + "景区";
            viewHolder.tv_status.setText(s);
            if (info.getStar() != null && info.getStar().equals("其他")) {
                viewHolder.tv_status.setText("其他");
            }
        } else {
            viewHolder.tv_status.setText("");
        }

        if (info.getScore() != null) {
            viewHolder.tv_score.setText(info.getScore());
        }

        // tv_num continues the score text, so a score of "4.8" beside month sales of 120 reads as
        // 4.8 followed by "分 | 热度120".
        if (info.getMonth_sales() != null) {
            String s = "分" + " | " + "热度" + info.getMonth_sales();

            viewHolder.tv_num.setText(s);
        }

        // The distance block shows only for a non-empty value, with a km suffix, so "3.2" becomes
        // "3.2km".
        if (info.getDistance() != null && !info.getDistance().equals("")) {
            viewHolder.ll_address.setVisibility(View.VISIBLE);

            String s = info.getDistance() + "km";
            viewHolder.tv_address.setText(s);
        } else {
            viewHolder.ll_address.setVisibility(View.GONE);
        }

        // If either price is missing or zero, the spot shows as free and the amount is hidden. The
        // strings are parsed with Double.valueOf, which throws NumberFormatException on
        // non-numeric text.
        if (info.getAdult_price() == null ||
                Double.valueOf(info.getAdult_price()) == 0 ||
                info.getChild_price() == null ||
                Double.valueOf(info.getChild_price()) == 0) {
            viewHolder.tv_money.setVisibility(View.GONE);
            viewHolder.tv_qi.setText("免费");
        } else {
            viewHolder.tv_money.setVisibility(View.VISIBLE);
            // Otherwise the smaller price is shown: adult "80" and child "40" give "¥40", and
            // equal prices show the adult one.
            if (Double.valueOf(info.getAdult_price()) > Double.valueOf(info.getChild_price())) {
                String s = "¥" + info.getChild_price();
                viewHolder.tv_money.setText(s);
            } else {
                String s = "¥" + info.getAdult_price();
                viewHolder.tv_money.setText(s);
            }

            viewHolder.tv_qi.setText("起");
        }

        // The picture URL is Common.imgUri plus the path. A missing path clears the view's request
        // so a recycled row drops its previous picture.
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
        TextView tv_name, tv_can_buy, tv_status, tv_score, tv_num, tv_address, tv_money, tv_qi;
        LinearLayout ll_address;
        ImageView iv_pic;
    }
}
