/*
 * Writes each HistoryFlowItem's date and its flow, rounded to a whole number, into one row.
 */
package net.nordazo.tourismwei.video.adapter.statistics;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.entity.statistics.HistoryFlowItem;

/**
 * Rows of the flow history: the date and that day's visitor count.
 */
public class HistoryFlowItemAdapter extends BaseQuickAdapter<HistoryFlowItem, BaseViewHolder> {

    public HistoryFlowItemAdapter(int layoutResId, List<HistoryFlowItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryFlowItem item) {
        // Math.round rounds halves up, e.g. 12.5 becomes 13. String.valueOf keeps setText from
        // taking the number as a resource id.
        helper.setText(R.id.history_date, item.getDate())
                .setText(R.id.history_number, String.valueOf(Math.round(item.getFlow())));
    }
}
