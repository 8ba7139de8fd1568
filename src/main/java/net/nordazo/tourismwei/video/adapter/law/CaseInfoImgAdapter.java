/*
 * Loads each picture URL into case_info_img with Glide, tied to the ImageView's context, and
 * registers that view for child clicks so the host learns the tapped position. On a reused row,
 * Glide's into() replaces the earlier request for the same view.
 */
package net.nordazo.tourismwei.video.adapter.law;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.nordazo.tourismwei.R;

/**
 * The pictures of a case, one URL a row. A tap on a picture reaches the OnItemChildClickListener.
 */
public class CaseInfoImgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CaseInfoImgAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String url) {
        ImageView image = helper.getView(R.id.case_info_img);
        Glide.with(image.getContext()).load(url).into(image);
        helper.addOnClickListener(R.id.case_info_img);
    }
}
