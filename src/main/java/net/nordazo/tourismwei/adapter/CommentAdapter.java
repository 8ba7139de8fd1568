/*
 * Shows replies as list rows with the author's avatar, nickname, time and content, plus a reply-to
 * name for items whose type is comment. Rows are reused through a ViewHolder, and both click
 * listeners are set again on every bind so they refer to the item now shown. Tapping the avatar
 * opens PersonalPageActivity for that author. Tapping the comment text is passed back to the
 * owning screen through ListItemClickHelp, along with the row position.
 */
package net.nordazo.tourismwei.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.activity.PersonalPageActivity;
import net.nordazo.tourismwei.model.ReplayInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.ListItemClickHelp;
import net.nordazo.tourismwei.widget.CircleImageView;

public class CommentAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ReplayInfo> list;
    private ListItemClickHelp clickHelp;

    public CommentAdapter(Context context, ArrayList<ReplayInfo> list, ListItemClickHelp clickHelp) {
        this.context = context;
        this.list = list;
        this.clickHelp = clickHelp;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Child views are looked up only when a row is first inflated, and a reused row reads them
        // back from its tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.comment_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = view.findViewById(R.id.tv_name);
            viewHolder.tv_time = view.findViewById(R.id.tv_time);
            viewHolder.tv_comment = view.findViewById(R.id.tv_comment);
            viewHolder.tv_comment_name = view.findViewById(R.id.tv_comment_name);
            viewHolder.ll_comment_name = view.findViewById(R.id.ll_comment_name);
            viewHolder.iv_header = view.findViewById(R.id.iv_header);
            viewHolder.tv_content = view.findViewById(R.id.tv_content);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final ReplayInfo info = list.get(i);
        // Nickname and avatar are set only when member info is present; otherwise the row keeps
        // the values it already had.
        if (info.getMember_info() != null) {
            if (info.getMember_info().getNickname() != null) {
                viewHolder.tv_name.setText(info.getMember_info().getNickname());
            }

            // Without an avatar path, any image request still bound to the reused view is cleared,
            // so the previous author's picture does not stay on screen.
            if (info.getMember_info().getAvatar() != null) {
                Glide.with(context).load(Common.imgUri + info.getMember_info().getAvatar()).into(viewHolder.iv_header);
            } else {
                Glide.with(context).clear(viewHolder.iv_header);
            }
        }
        if (info.getAdd_time() != null) {
            // add_time is turned into display text by Common.stampToDate.
            viewHolder.tv_time.setText(Common.stampToDate(info.getAdd_time()));
        }
        // The reply-to block is shown only when the type equals comment; every other type hides
        // it.
        if (info.getType().equals("comment")) {
            viewHolder.ll_comment_name.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ll_comment_name.setVisibility(View.GONE);
        }
        if (info.getReply_to() != null) {
            viewHolder.tv_comment_name.setText(info.getReply_to());
        }
        if (info.getContent() != null) {
            viewHolder.tv_content.setText(info.getContent());
        }

        // The listener is replaced on each bind and captures the final info, so a reused row opens
        // the current author, passed as the id extra.
        viewHolder.iv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PersonalPageActivity.class);
                intent.putExtra("id", info.getMember_id());
                context.startActivity(intent);
            }
        });

        viewHolder.tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // R.id.tv_comment is passed along so the shared callback can tell which widget in
                // row i was tapped.
                clickHelp.onItemClick(view,viewGroup,i, R.id.tv_comment);
            }
        });

        return view;
    }

    class ViewHolder {
        CircleImageView iv_header;
        TextView tv_name;
        TextView tv_time;
        TextView tv_comment;
        TextView tv_content;
        TextView tv_comment_name;
        LinearLayout ll_comment_name;
    }
}
