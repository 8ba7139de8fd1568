/*
 * Inherits every method of GuideHonourAdapter and only forwards the constructor, so both lists
 * render rows the same way.
 */
package net.nordazo.tourismwei.adapter;

import android.content.Context;

import java.util.ArrayList;

/** Lists a guide's work history, one line of text per row, as GuideHonourAdapter lists the honours. */
public class GuideWorkAdapter extends GuideHonourAdapter {

    public GuideWorkAdapter(Context context, ArrayList<String> list) {
        super(context, list);
    }
}
