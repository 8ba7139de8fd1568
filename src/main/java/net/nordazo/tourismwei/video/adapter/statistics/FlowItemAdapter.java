/*
 * Binds FlowItem fields into one row per scenic spot: first the texts, then each text's color
 * taken from the item, then the picture. Numbers are turned into strings before setText, because
 * an int there would be read as a string resource id. The alert line gets a fixed label in front
 * of the level.
 */
package net.nordazo.tourismwei.video.adapter.statistics;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.entity.statistics.FlowItem;

/**
 * Rows of the scenic spots' current flow: picture, name, alert level, flow and the comparison with
 * yesterday in the colors the item carries. The spot's id sits in the hidden item_id view.
 */
public class FlowItemAdapter extends BaseQuickAdapter<FlowItem, BaseViewHolder> {

    public FlowItemAdapter(int layoutResId, List<FlowItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FlowItem item) {
        helper.setText(R.id.statistic_sceneryName, item.getName())
                .setText(R.id.statistic_alertLevel, "预警：" + item.getAlertLevel())
                .setText(R.id.statistic_flowNumber, String.valueOf(item.getCurrentFlow()))
                .setText(R.id.statistic_compareYstday, item.getCompareYstday())
                .setText(R.id.item_id, String.valueOf(item.getId()));
        ((TextView) helper.getView(R.id.statistic_alertLevel)).setTextColor(item.getAlertLevelColor());
        ((TextView) helper.getView(R.id.statistic_flowNumber)).setTextColor(item.getCurrentFlowColor());
        ((TextView) helper.getView(R.id.statistic_compareYstday)).setTextColor(item.getCompareYesdColor());
        ImageView picture = helper.getView(R.id.statistic_picture);
        // With no picture, the view is cleared, so a recycled row does not keep the previous
        // spot's picture or a pending load.
        if (TextUtils.isEmpty(item.getPicture())) {
            Glide.with(picture.getContext()).clear(picture);
        } else {
            Glide.with(picture.getContext()).load(item.getPicture()).into(picture);
        }
    }
}
