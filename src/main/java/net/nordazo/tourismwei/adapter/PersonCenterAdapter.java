/*
 * PopupWindowAdapter with the adapter_person_center row layout. That layout must have a tv_name
 * TextView.
 */
package net.nordazo.tourismwei.adapter;

import android.content.Context;

import net.nordazo.tourismwei.R;

/**
 * Centred text rows of the bottom choice popups (photo source, map app, travel preferences). A
 * null array shows as empty.
 */
public class PersonCenterAdapter extends PopupWindowAdapter {

    public PersonCenterAdapter(Context context, String[] array) {
        super(context, array, R.layout.adapter_person_center);
    }
}
