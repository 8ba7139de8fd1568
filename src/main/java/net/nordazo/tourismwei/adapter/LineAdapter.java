/*
 * Passes its context and list straight to TravelLineAdapter, so the two route screens share its
 * rows.
 */
package net.nordazo.tourismwei.adapter;

import android.content.Context;

import java.util.ArrayList;

import net.nordazo.tourismwei.model.LineListInfo;

/**
 * Route rows of LineActivity and SearchActivity: the same LineListInfo rows as TravelLineAdapter.
 */
public class LineAdapter extends TravelLineAdapter {

    public LineAdapter(Context context, ArrayList<LineListInfo> list) {
        super(context, list);
    }
}
