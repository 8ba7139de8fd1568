package net.nordazo.tourismwei.utils;

import android.view.View;

/** A click on a view inside a list row, reported by the row's adapter. */
public interface ListItemClickHelp {

    /**
     * @param item     the clicked view
     * @param parent   the list
     * @param position the row
     * @param id       the clicked view's id, e.g. R.id.tv_comment
     */
    void onItemClick(View item, View parent, int position, int id);
}
