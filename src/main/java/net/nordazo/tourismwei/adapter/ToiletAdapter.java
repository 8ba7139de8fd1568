/*
 * Lets ToiletActivity's popup reuse the point-row binding unchanged: the constructor only passes
 * the context and list up, and no method is overridden.
 */
package net.nordazo.tourismwei.adapter;

import android.content.Context;

import java.util.ArrayList;

import net.nordazo.tourismwei.model.VoiceDetailsInfo;

/**
 * Rows of ToiletActivity's list popup. Toilets come as VoiceDetailsInfo records, so the rows are
 * those of VoiceDetailsAdapter.
 */
public class ToiletAdapter extends VoiceDetailsAdapter {

    public ToiletAdapter(Context context, ArrayList<VoiceDetailsInfo> list) {
        super(context, list);
    }
}
