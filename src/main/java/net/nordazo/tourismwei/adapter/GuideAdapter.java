/*
 * Binds GuideListInfo records to rows of the guide_list layout, with a ViewHolder cached in each
 * row's tag. Each row shows the name, a price prefixed with a yuan sign, a gender icon, the score
 * both as text and as stars, the order count, a round avatar loaded by Glide, and up to three tag
 * labels whose slots are shown or hidden to match the tag count.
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
import com.hedgehog.ratingbar.RatingBar;

import java.util.ArrayList;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.GuideListInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.widget.CircleImageView;

public class
GuideAdapter extends BaseAdapter {
    private ArrayList<GuideListInfo> list;
    private Context context;

    public
    GuideAdapter(Context context, ArrayList<GuideListInfo> list) {
        this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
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
        // A new row is inflated and its views are looked up once; recycled rows reuse the holder
        // kept in the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.guide_list,null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = view.findViewById(R.id.tv_name);
            viewHolder.iv_sex = view.findViewById(R.id.iv_sex);
            viewHolder.tv_money = view.findViewById(R.id.tv_money);
            viewHolder.tv_score = view.findViewById(R.id.tv_score);
            viewHolder.tv_num = view.findViewById(R.id.tv_num);
            viewHolder.rb_star = view.findViewById(R.id.rb_star);
            viewHolder.tv_status_1 = view.findViewById(R.id.tv_status_1);
            viewHolder.tv_status_2 = view.findViewById(R.id.tv_status_2);
            viewHolder.tv_status_3 = view.findViewById(R.id.tv_status_3);
            viewHolder.iv_pic = view.findViewById(R.id.iv_pic);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        GuideListInfo info = list.get(i);
        if (info.getName() != null) {
            viewHolder.tv_name.setText(info.getName());
        }
        if (info.getPrice() != null) {
            // For example, price "200" is shown as "¥200".
            String s = "¥"+info.getPrice();
            viewHolder.tv_money.setText(s);
        }
        if (info.getGender() != null) {
            // Only the string "1" picks the male icon; any other non-null value shows the female
            // icon.
            if (info.getGender().equals("1")) {
                viewHolder.iv_sex.setImageResource(R.mipmap.sex_male);
            } else {
                viewHolder.iv_sex.setImageResource(R.mipmap.sex_female);
            }
        }
        if (info.getScore() != null) {
            // The score string is shown as is and parsed for the star bar, e.g. "4.5" becomes 4.5f
            // for setStar; a string that is not a number makes Float.valueOf throw
            // NumberFormatException.
            viewHolder.tv_score.setText(info.getScore());
            viewHolder.rb_star.setStar(Float.valueOf(info.getScore()));
        }
        if (info.getOrder_count() != null) {
            viewHolder.tv_num.setText(info.getOrder_count());
        }
        // With no avatar, Glide's load for this ImageView is cleared, so a recycled row does not
        // keep showing the previous guide's picture.
        if (info.getAvatar() != null) {
            Glide.with(context).load(Common.imgUri + info.getAvatar()).into(viewHolder.iv_pic);
        } else {
            Glide.with(context).clear(viewHolder.iv_pic);
        }
        // At most three tags are shown, and anything after the third is ignored. Slots beyond the
        // tag count are hidden.
        if (info.getTag() != null && info.getTag().size() > 0) {
            if (info.getTag().size() == 1) {
                viewHolder.tv_status_1.setVisibility(View.VISIBLE);
                viewHolder.tv_status_1.setText(info.getTag().get(0));
                viewHolder.tv_status_2.setVisibility(View.GONE);
                viewHolder.tv_status_3.setVisibility(View.GONE);
            } else if (info.getTag().size() == 2) {
                viewHolder.tv_status_1.setVisibility(View.VISIBLE);
                viewHolder.tv_status_1.setText(info.getTag().get(0));
                viewHolder.tv_status_2.setVisibility(View.VISIBLE);
                viewHolder.tv_status_2.setText(info.getTag().get(1));
                viewHolder.tv_status_3.setVisibility(View.GONE);
            } else if (info.getTag().size() >= 3) {
                viewHolder.tv_status_1.setVisibility(View.VISIBLE);
                viewHolder.tv_status_1.setText(info.getTag().get(0));
                viewHolder.tv_status_2.setVisibility(View.VISIBLE);
                viewHolder.tv_status_2.setText(info.getTag().get(1));
                viewHolder.tv_status_3.setVisibility(View.VISIBLE);
                viewHolder.tv_status_3.setText(info.getTag().get(2));
            }
        } else {
            // A null or empty tag list hides all three slots, which matters because a recycled row
            // may still show the slots of its previous item.
            viewHolder.tv_status_1.setVisibility(View.GONE);
            viewHolder.tv_status_2.setVisibility(View.GONE);
            viewHolder.tv_status_3.setVisibility(View.GONE);
        }


        return view;
    }

    /**
     * Caches the row's view lookups so findViewById runs once per inflated row rather than on
     * every bind.
     */
    class
    ViewHolder{
        TextView tv_name,tv_money,tv_score,tv_num,tv_status_1,tv_status_2,tv_status_3;
        RatingBar rb_star;
        ImageView iv_sex;
        CircleImageView iv_pic;
    }
}
