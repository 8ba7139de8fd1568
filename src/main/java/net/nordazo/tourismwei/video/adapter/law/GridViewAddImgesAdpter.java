/*
 * Backs a grid of report photos with a list of maps that the caller owns, adding one add cell
 * after the photos until MAX_IMAGES is reached. getView draws a photo cell from the entry's "path"
 * file or, past the end of the list, the camera icon. The delete mark removes the entry from the
 * same list the caller holds and redraws. This class never adds entries; new photos come from
 * whoever holds the list.
 */
package net.nordazo.tourismwei.video.adapter.law;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;
import java.util.Map;

import net.nordazo.tourismwei.R;

/**
 * The picked photos of a report (each entry's "path" is a local file) followed, while fewer than
 * three are picked, by an add cell. A photo's delete mark removes it from the list.
 */
public class GridViewAddImgesAdpter extends BaseAdapter {

    private static final int MAX_IMAGES = 3;

    private final List<Map<String, Object>> datas;
    private final Context context;

    public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Example: 2 photos give 3 cells, the last being the add cell; 3 photos give 3 cells and
        // no add cell.
        return datas.size() < MAX_IMAGES ? datas.size() + 1 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no data entry, so null comes back for it.
        return position < datas.size() ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.law_gridview_add_img_item, parent, false);
        }
        ImageView image = convertView.findViewById(R.id.grid_img);
        View delete = convertView.findViewById(R.id.grid_img_delete);
        if (position < datas.size()) {
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(new File(datas.get(position).get("path").toString())).into(image);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    datas.remove(position);
                    notifyDataSetChanged();
                }
            });
        } else {
            // A reused cell may still have a photo load pending; clearing it keeps that load from
            // replacing the camera icon.
            Glide.with(context).clear(image);
            image.setImageResource(R.mipmap.camera);
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            delete.setVisibility(View.GONE);
        }
        return convertView;
    }
}
