/*
 * Feeds SceneryModel rows to a list and marks the start of each letter group. getView shows the
 * catalog header on a row only when its index letter is a single character and that row is the
 * first one getPositionForSection finds for the letter. updateListView replaces the whole list, so
 * a filtered view means handing in a new list. The list must already be ordered by letter for the
 * headers to fall at the group starts.
 */
package net.nordazo.tourismwei.video.activity.ui.easyslidebar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.nordazo.tourismwei.R;

/**
 * Rows of a pick list sorted by index letter. The first row of each single-letter group shows the
 * letter above it.
 */
public class SortAdapter extends BaseAdapter {

    private final Context mContext;
    private List<SceneryModel> list;

    public SortAdapter(Context context, List<SceneryModel> list) {
        this.mContext = context;
        this.list = list;
    }

    /** Shows another (e.g. filtered) list. */
    public void updateListView(List<SceneryModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The position of the first row whose index letter starts with section, or -1. */
    public int getPositionForSection(int section) {
        // Linear scan from the top, so the first match wins and rows with null or empty letters
        // are skipped; e.g. for rows A, A, B the section 'B' gives 2.
        for (int i = 0; i < list.size(); i++) {
            String letters = list.get(i).getSortLetters();
            if (letters != null && !letters.isEmpty() && Character.toUpperCase(letters.charAt(0)) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, but its two text views are looked up again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.easyslidebar_sort_item, parent, false);
        }
        SceneryModel model = list.get(position);
        TextView catalog = convertView.findViewById(R.id.sort_catalog);
        TextView title = convertView.findViewById(R.id.sort_title);
        String letters = model.getSortLetters();
        // Example: row 1 with letters "A" after row 0, also "A", gets 0 from the search, which
        // differs from 1, so its header is hidden.
        if (letters != null && letters.length() == 1 && position == getPositionForSection(letters.charAt(0))) {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(letters);
        } else {
            catalog.setVisibility(View.GONE);
        }
        title.setText(model.getName());
        return convertView;
    }
}
