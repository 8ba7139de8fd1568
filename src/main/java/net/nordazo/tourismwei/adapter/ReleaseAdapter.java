/*
 * Shows a list of local file paths as grid cells. Each cell loads its file with Glide. An empty or
 * null path draws the camera icon instead, for the add tile. Cells are recycled through a
 * ViewHolder, and the scale type and image are reset on each bind.
 */
package net.nordazo.tourismwei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import net.nordazo.tourismwei.R;

/**
 * Grid of the pictures chosen for a form. Each item is a local file path; an empty string is the
 * add tile, shown with the camera icon.
 */
public class ReleaseAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> list;

    public ReleaseAdapter(Context context, ArrayList<String> list) {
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
        String path = list.get(i);
        if (path == null || path.isEmpty()) {
            // Cancels any Glide load still going to a recycled cell, so it cannot replace the
            // camera icon.
            Glide.with(context).clear(viewHolder.iv_pic);
            // CENTER keeps the icon at its own size. Photos below use CENTER_CROP to fill the
            // cell.
            viewHolder.iv_pic.setScaleType(ImageView.ScaleType.CENTER);
            viewHolder.iv_pic.setImageResource(R.mipmap.camera);
        } else {
            viewHolder.iv_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Loaded from the device as a File, without the server prefix that PicAdapter adds.
            Glide.with(context).load(new File(path)).into(viewHolder.iv_pic);
        }
        return view;
    }

    class ViewHolder {
        ImageView iv_pic;
    }
}
