/*
 * Binds each UpcomingItem's content, status and time into the row's three text views and registers
 * upcoming_item for child clicks, so a tap arrives with the row's position. The layout given must
 * contain all four ids.
 */
package net.nordazo.tourismwei.video.adapter.law;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.entity.law.UpcomingItem;

/**
 * Rows of the upcoming task list. A tap on a row reaches the OnItemChildClickListener.
 */
public class UpcomingAdapter extends BaseQuickAdapter<UpcomingItem, BaseViewHolder> {

    public UpcomingAdapter(int layoutResId, List<UpcomingItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UpcomingItem item) {
        helper.setText(R.id.upcoming_item_content, item.getUpcomingContent())
                .setText(R.id.upcoming_item_status, item.getUpcomingStatus())
                .setText(R.id.upcoming_item_time, item.getUpcomingTime())
                .addOnClickListener(R.id.upcoming_item);
    }
}
