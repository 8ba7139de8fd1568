/*
 * Binds each CaseItem's title, type, content and time into a row by view id and registers
 * case_item for child clicks, so a tap arrives together with the row's position. The layout passed
 * in must contain all five ids that convert uses.
 */
package net.nordazo.tourismwei.video.adapter.law;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.entity.law.CaseItem;

/**
 * Rows of the case list. A tap on a row reaches the OnItemChildClickListener.
 */
public class CaseAdapter extends BaseQuickAdapter<CaseItem, BaseViewHolder> {

    public CaseAdapter(int layoutResId, List<CaseItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CaseItem item) {
        helper.setText(R.id.case_item_title, item.getTitle())
                .setText(R.id.case_item_type, item.getType())
                .setText(R.id.case_item_content, item.getContent())
                .setText(R.id.case_item_time, item.getTime())
                .addOnClickListener(R.id.case_item);
    }
}
