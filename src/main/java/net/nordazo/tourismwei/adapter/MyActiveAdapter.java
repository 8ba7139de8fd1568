/*
 * Binds a list of MyActiveInfo records to rows of an AdapterView. getCount, getItem and getItemId
 * index straight into the list, and getView fills one row per position. Rows are inflated from
 * my_active_list once and then recycled, with a ViewHolder stored as the view's tag so the child
 * lookups happen only at inflation. Each row shows a name, a category line joined from the item
 * ids, a begin-to-end time line and a remote picture loaded by Glide.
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
import net.nordazo.tourismwei.model.MyActiveInfo;
import net.nordazo.tourismwei.utils.Common;

public class MyActiveAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MyActiveInfo> list;

    public MyActiveAdapter(Context context, ArrayList<MyActiveInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the host widget asks for no rows instead of failing.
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
        // A null convertView means no recycled row is available; otherwise the holder saved by
        // setTag is reused.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.my_active_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = view.findViewById(R.id.tv_name);
            viewHolder.tv_content = view.findViewById(R.id.tv_content);
            viewHolder.tv_time = view.findViewById(R.id.tv_time);
            viewHolder.iv_pic = view.findViewById(R.id.iv_pic);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        MyActiveInfo info = list.get(i);

        if (info.getName() != null) {
            viewHolder.tv_name.setText(info.getName());
        }

        if (info.getItemid() != null) {
            // Joins the ids with commas and no trailing separator, so [3, 5, 7] gives "3,5,7"; an
            // empty list leaves only the label prefix.
            StringBuilder builder = new StringBuilder();
            for (int j = 0; j < info.getItemid().size(); j ++) {
                if (j == info.getItemid().size() - 1) {
                    builder.append(info.getItemid().get(j));
                } else {
                    builder.append(info.getItemid().get(j)).append(",");
                }
            }

            viewHolder.tv_content.setText("参与类别：" + builder);
        }

        // The time line is written only when both ends are present.
        if (info.getBegin_time() != null && info.getEnd_time() != null) {
            viewHolder.tv_time.setText("活动时间：" + info.getBegin_time() + "至" + info.getEnd_time());
        }

        // The URL is Common.imgUri followed by the stored path. Without a path, the pending load
        // is cleared so a recycled row does not keep the previous row's picture.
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
        TextView tv_name, tv_content, tv_time;
        ImageView iv_pic;
    }
}
