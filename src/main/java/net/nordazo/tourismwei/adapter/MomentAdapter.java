/*
 * Binds moment posts into ListView rows, showing the title, the content, the author's nickname and
 * avatar, the first picture and a count. Rows are recycled, and a holder kept in each row's tag
 * avoids repeated lookups. The only interaction is a tap on the iv_status image, which is passed
 * to the ListItemClickHelp supplied by the caller. The call includes the parent, the position and
 * the view id, so the screen that owns the data decides what to do.
 */
package net.nordazo.tourismwei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.MomentListInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.ListItemClickHelp;
import net.nordazo.tourismwei.widget.CircleImageView;

public class MomentAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MomentListInfo> list;
    /**
     * Called on every tap of iv_status and never null-checked, so callers must supply one.
     */
    private ListItemClickHelp clickHelp;

    public MomentAdapter(Context context, ArrayList<MomentListInfo> list, ListItemClickHelp clickHelp) {
        this.context = context;
        this.list = list;
        this.clickHelp = clickHelp;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A layout is inflated only when the ListView offers no recycled row; otherwise the stored
        // holder is reused.
        if (view == null) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.moment_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = view.findViewById(R.id.tv_name);
            viewHolder.iv_status = view.findViewById(R.id.iv_status);
            viewHolder.tv_content = view.findViewById(R.id.tv_content);
            viewHolder.tv_person_name = view.findViewById(R.id.tv_person_name);
            viewHolder.tv_num = view.findViewById(R.id.tv_num);
            viewHolder.iv_pic = view.findViewById(R.id.iv_pic);
            viewHolder.iv_header = view.findViewById(R.id.iv_header);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        MomentListInfo getData = list.get(i);
        if (getData.getTitle() != null) {
            viewHolder.tv_name.setText(getData.getTitle());
        }
        if (getData.getContent() != null) {
            viewHolder.tv_content.setText(getData.getContent());
        }
        // The avatar is cleared before each bind. This cancels any load still pending from the
        // post this recycled row showed before, so a late image cannot land here, and the avatar
        // stays empty when the author has none.
        Glide.with(context).clear(viewHolder.iv_header);
        if (getData.getMember_info() != null) {
            if (getData.getMember_info().getNickname() != null) {
                viewHolder.tv_person_name.setText(getData.getMember_info().getNickname());
            }
            if (getData.getMember_info().getAvatar() != null) {
                // Avatars are center-cropped with 15-pixel rounded corners before being drawn into
                // the circular view.
                RequestOptions options1 = new RequestOptions()
                        .transforms(new CenterCrop(), new RoundedCorners(15));
                Glide.with(context)
                        .applyDefaultRequestOptions(options1)
                        .load(Common.imgUri + getData.getMember_info().getAvatar())
                        .into(viewHolder.iv_header);
            }
        }
        // Only the first picture of a post is shown. With no pictures the load is cleared, so a
        // recycled row does not keep the previous post's image.
        if (getData.getPicpath() != null && getData.getPicpath().size() > 0) {
            Glide.with(context)
                    .load(Common.imgUri + getData.getPicpath().get(0))
                    .into(viewHolder.iv_pic);
        } else {
            Glide.with(context).clear(viewHolder.iv_pic);
        }
        if (getData.getGood_count() != null) {
            viewHolder.tv_num.setText(getData.getGood_count());
        }

        // Passing R.id.iv_status lets one shared callback tell which child view was tapped. The
        // position i is captured at bind time.
        viewHolder.iv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickHelp.onItemClick(v, viewGroup, i, R.id.iv_status);
            }
        });

        return view;
    }

    class ViewHolder {
        TextView tv_name;
        ImageView iv_status;
        TextView tv_content;
        TextView tv_person_name;
        CircleImageView iv_header;
        TextView tv_num;
        ImageView iv_pic;
    }
}
