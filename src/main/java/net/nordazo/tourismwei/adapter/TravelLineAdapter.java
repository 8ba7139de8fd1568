/*
 * Supplies list rows for LineListInfo items: a name, up to three tag labels, an open-or-ended
 * status badge, a score, monthly sales, a child price and a rounded picture. Rows are recycled
 * through a ViewHolder kept in the view's tag, so each getView call rewrites a possibly reused row
 * from the item at that position. For that reason each tag branch sets the visibility of all three
 * labels every time.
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
import net.nordazo.tourismwei.model.LineListInfo;
import net.nordazo.tourismwei.utils.Common;

public class TravelLineAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<LineListInfo> list;

    public TravelLineAdapter(Context context, ArrayList<LineListInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem is never asked for a position.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply row positions.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // The first use of a row inflates the layout and caches its child views in the tag; reuse
        // skips the lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.travel_line_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = view.findViewById(R.id.tv_name);
            viewHolder.ll_status = view.findViewById(R.id.ll_status);
            viewHolder.tv_status = view.findViewById(R.id.tv_status);
            viewHolder.tv_status_1 = view.findViewById(R.id.tv_status_1);
            viewHolder.tv_status_2 = view.findViewById(R.id.tv_status_2);
            viewHolder.tv_status_3 = view.findViewById(R.id.tv_status_3);
            viewHolder.tv_score = view.findViewById(R.id.tv_score);
            viewHolder.tv_num = view.findViewById(R.id.tv_num);
            viewHolder.tv_money = view.findViewById(R.id.tv_money);
            viewHolder.iv_pic = view.findViewById(R.id.iv_pic);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        LineListInfo travelInfo = list.get(i);
        if (travelInfo.getName() != null) {
            viewHolder.tv_name.setText(travelInfo.getName());
        }
        // A null or empty tag list hides the whole tag container. Otherwise the container is shown
        // and the number of visible labels follows the list size.
        if (travelInfo.getTag() != null && travelInfo.getTag().size() > 0) {
            viewHolder.ll_status.setVisibility(View.VISIBLE);
            // Every branch sets the visibility of all three labels, so a recycled row that earlier
            // showed three tags hides the extra ones. For example, the tags ["a","b"] show labels
            // 1 and 2 and hide label 3.
            if (travelInfo.getTag().size() == 1) {
                viewHolder.tv_status_1.setVisibility(View.VISIBLE);
                viewHolder.tv_status_2.setVisibility(View.GONE);
                viewHolder.tv_status_3.setVisibility(View.GONE);
                viewHolder.tv_status_1.setText(travelInfo.getTag().get(0));
            } else if (travelInfo.getTag().size() == 2) {
                viewHolder.tv_status_1.setVisibility(View.VISIBLE);
                viewHolder.tv_status_2.setVisibility(View.VISIBLE);
                viewHolder.tv_status_3.setVisibility(View.GONE);
                viewHolder.tv_status_1.setText(travelInfo.getTag().get(0));
                viewHolder.tv_status_2.setText(travelInfo.getTag().get(1));
            } else if (travelInfo.getTag().size() >= 3) {
                viewHolder.tv_status_1.setVisibility(View.VISIBLE);
                viewHolder.tv_status_2.setVisibility(View.VISIBLE);
                viewHolder.tv_status_3.setVisibility(View.VISIBLE);
                viewHolder.tv_status_1.setText(travelInfo.getTag().get(0));
                viewHolder.tv_status_2.setText(travelInfo.getTag().get(1));
                viewHolder.tv_status_3.setText(travelInfo.getTag().get(2));
            }


        } else {
            viewHolder.ll_status.setVisibility(View.GONE);
        }
        if (travelInfo.getScore() != null) {
            viewHolder.tv_score.setText(travelInfo.getScore());
        }
        // An is_over of "0" shows 报名中 on the start background. Any other non-null value, such as
        // "1", shows 已结束 on the end background.
        if (travelInfo.getIs_over() != null) {
            if (travelInfo.getIs_over().equals("0")) {
                viewHolder.tv_status.setText("报名中");
                viewHolder.tv_status.setBackgroundResource(R.drawable.corner_7_start);
            } else {
                viewHolder.tv_status.setText("已结束");
                viewHolder.tv_status.setBackgroundResource(R.drawable.corner_7_end);
            }
        }
        if (travelInfo.getMonth_sales() != null) {
            // tv_score shows the raw score, and the 分 unit starts this text instead. For example,
            // a month_sales of "12" gives "分 | 月销12份".
            String num = "分 | 月销" + travelInfo.getMonth_sales() + "份";
            viewHolder.tv_num.setText(num);
        }
        if (travelInfo.getChild_price() != null) {
            // The child price is shown exactly as given, with no currency or unit added here.
            String money = travelInfo.getChild_price();
            viewHolder.tv_money.setText(money);
        }
        // A null picture path clears the image through Glide, so a recycled row drops its old
        // picture. Otherwise the path is appended to Common.imgUri, and the image is
        // center-cropped and then rounded with a 15-pixel corner radius.
        if (travelInfo.getPicpath() != null) {
            RequestOptions requestOptions = new RequestOptions()
                    .transforms(new CenterCrop(), new RoundedCorners(15));
            Glide.with(context).applyDefaultRequestOptions(requestOptions)
                    .load(Common.imgUri + travelInfo.getPicpath()).into(viewHolder.iv_pic);
        } else {
            Glide.with(context).clear(viewHolder.iv_pic);
        }

        return view;
    }

    /**
     * Holds one row's child views, which are found once per inflated row.
     */
    class ViewHolder {
        TextView tv_name, tv_status, tv_score, tv_num, tv_money;
        LinearLayout ll_status;
        TextView tv_status_1, tv_status_2, tv_status_3;
        ImageView iv_pic;
    }

}
