/*
 * Shows article search results as rows with a title, an intro and an image, reusing row views
 * through a ViewHolder. getView sets each field from the SearchInformation at its position and
 * blanks any field whose value is null, so a recycled row never shows an earlier item's data.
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
import net.nordazo.tourismwei.model.SearchInformation;
import net.nordazo.tourismwei.utils.Common;

public class SearchInfoAdapter extends BaseAdapter {
    private ArrayList<SearchInformation> list;
    private Context context;

    public SearchInfoAdapter(Context context, ArrayList<SearchInformation> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem assumes the list is not null.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A view is inflated and its children are cached only when none is supplied for reuse.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.tourism_info_list, null);
            holder = new ViewHolder();
            holder.tv_name = view.findViewById(R.id.tv_name);
            holder.tv_content = view.findViewById(R.id.tv_content);
            holder.tv_num = view.findViewById(R.id.tv_num);
            holder.iv_pic = view.findViewById(R.id.iv_pic);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final SearchInformation info = list.get(i);

        if (info.getTitle() != null) {
            holder.tv_name.setText(info.getTitle());
        } else {
            holder.tv_name.setText("");
        }
        if (info.getIntro() != null){
            holder.tv_content.setText(info.getIntro());
        } else {
            holder.tv_content.setText("");
        }
        // The image is center-cropped and given corners with a radius of 15 pixels; when there is
        // no path, the Glide request on the view is cleared so the recycled view drops its old
        // image.
        if (info.getPicpath() != null) {
            RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(15));
            Glide.with(context).applyDefaultRequestOptions(options).load(Common.imgUri + info.getPicpath()).into(holder.iv_pic);
        } else {
            Glide.with(context).clear(holder.iv_pic);
        }

        return view;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_content;
        TextView tv_num;
        ImageView iv_pic;
    }
}
