/*
 * Supplies list rows for TourismInfo items, each row showing a title, an intro, a hit count and a
 * rounded picture. Rows are recycled through a ViewHolder kept in the view's tag, so each getView
 * call rewrites the fields of a possibly reused row from the item at that position.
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
import net.nordazo.tourismwei.model.TourismInfo;
import net.nordazo.tourismwei.utils.Common;

public class TourismInfoAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TourismInfo> list;

    public TourismInfoAdapter(Context context, ArrayList<TourismInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list never requests any position from it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than the items
        // themselves.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its child views are looked up once; a recycled row gets its
        // holder back from the tag instead.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.tourism_info_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = view.findViewById(R.id.tv_name);
            viewHolder.tv_content = view.findViewById(R.id.tv_content);
            viewHolder.tv_num = view.findViewById(R.id.tv_num);
            viewHolder.iv_pic = view.findViewById(R.id.iv_pic);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        TourismInfo tourismInfo = list.get(i);
        // A null title or intro is set to empty text, so a recycled row does not keep the previous
        // item's text.
        if (tourismInfo.getTitle() != null) {
            viewHolder.tv_name.setText(tourismInfo.getTitle());
        } else {
            viewHolder.tv_name.setText("");
        }
        if (tourismInfo.getIntro() != null) {
            viewHolder.tv_content.setText(tourismInfo.getIntro());
        } else {
            viewHolder.tv_content.setText("");
        }
        if (tourismInfo.getHit() != null) {
            viewHolder.tv_num.setText(tourismInfo.getHit());
        }
        // Only the first picture path is shown; an empty list clears the picture.
        if (tourismInfo.getPicpath() != null && tourismInfo.getPicpath().size() > 0) {
            // CenterCrop runs before RoundedCorners, so the 15-pixel corner radius is cut from the
            // already cropped image.
            RequestOptions requestOptions = new RequestOptions()
                    .transforms(new CenterCrop(), new RoundedCorners(15));
            Glide.with(context).applyDefaultRequestOptions(requestOptions)
                    .load(Common.imgUri + tourismInfo.getPicpath().get(0)).into(viewHolder.iv_pic);
        } else {
            Glide.with(context).clear(viewHolder.iv_pic);
        }
        return view;
    }

    /**
     * Caches a row's child views so that findViewById runs only when the row is first inflated.
     */
    class ViewHolder {
        TextView tv_name, tv_content, tv_num;
        ImageView iv_pic;
    }
}
