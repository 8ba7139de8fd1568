/*
 * Reuses MyReportAdapter unchanged and passes the context and the MemberInfo list straight to it,
 * so any change to MyReportAdapter's rows also changes this list.
 */
package net.nordazo.tourismwei.adapter;

import android.content.Context;

import java.util.ArrayList;

import net.nordazo.tourismwei.model.MemberInfo;

/**
 * The reviewer's list of reports. Its rows are the same as the reporter's own list: title, time
 * and status icon.
 */
public class ApproveReportAdapter extends MyReportAdapter {

    public ApproveReportAdapter(Context context, ArrayList<MemberInfo> list) {
        super(context, list);
    }
}
