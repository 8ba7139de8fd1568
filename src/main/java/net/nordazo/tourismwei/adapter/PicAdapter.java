/*
 * Binds a list of relative picture paths to grid cells. Each cell's ImageView loads Common.imgUri
 * plus the path. Cells are recycled through a ViewHolder.
 */
package net.nordazo.tourismwei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.utils.Common;

/**
 * Grid of a report's pictures. The list holds the server's relative paths; each is loaded with
 * Common.imgUri in front.
 */
public class PicAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> list;

    public PicAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, which indexes the same list of paths.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.pic_grid_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_pic = view.findViewById(R.id.iv_pic);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Loading into a recycled ImageView replaces the earlier Glide request for that view, so a
        // late image is not shown in the wrong cell.
        Glide.with(context).load(Common.imgUri + list.get(i)).into(viewHolder.iv_pic);
        return view;
    }

    class ViewHolder {
        ImageView iv_pic;
    }
}
