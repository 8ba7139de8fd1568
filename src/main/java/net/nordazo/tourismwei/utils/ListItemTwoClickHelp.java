package net.nordazo.tourismwei.utils;

import android.view.View;

/** A click on a view inside an expandable list's group or child row. */
public interface ListItemTwoClickHelp {

    /**
     * @param item          the clicked view
     * @param parent        the list
     * @param groupPosition the group
     * @param childPosition the child, 0 for a group row
     * @param id            the clicked view's id
     */
    void onItemClick(View item, View parent, int groupPosition, int childPosition, int id);
}
