/*
 * Turns AssessmentInfo entries into ListView rows through a cached ViewHolder. Each bind reads the
 * nested MemberInfo for the avatar and nickname. The score text is parsed into the RatingBar and
 * add_time is formatted by Common.stampToDate. Every view is written on every bind, blanks
 * included, because rows are recycled.
 */
package net.nordazo.tourismwei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.AssessmentInfo;
import net.nordazo.tourismwei.model.MemberInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.widget.CircleImageView;

/**
 * Rows of AssessmentActivity: the author's avatar and nickname, the score as stars, the time and
 * the comment text.
 */
public class AssessmentAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AssessmentInfo> list;

    public AssessmentAdapter(Context context, ArrayList<AssessmentInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.assessment_list, null);
            holder = new ViewHolder();
            holder.iv_header = view.findViewById(R.id.iv_header);
            holder.tv_name = view.findViewById(R.id.tv_name);
            holder.rb_score = view.findViewById(R.id.rb_score);
            holder.tv_time = view.findViewById(R.id.tv_time);
            holder.tv_content = view.findViewById(R.id.tv_content);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        AssessmentInfo info = list.get(i);
        MemberInfo member = info.getMember_info();
        // member may be null; in that case, as with a missing nickname, the name shows empty.
        holder.tv_name.setText(member == null || member.getNickname() == null ? "" : member.getNickname());
        // The avatar is a path appended to Common.imgUri; without one the image is cleared so that
        // a recycled row does not show the previous author's picture.
        if (member != null && member.getAvatar() != null) {
            Glide.with(context).load(Common.imgUri + member.getAvatar()).into(holder.iv_header);
        } else {
            holder.iv_header.setImageDrawable(null);
        }
        // The score is the star count sent by CommentActivity; text that is not a number shows none.
        float score = 0;
        // For example "4" gives 4 stars and "4.5" gives 4.5. A null score throws
        // NullPointerException and "abc" throws NumberFormatException; both leave the bar at 0.
        try {
            score = Float.parseFloat(info.getScore());
        } catch (NullPointerException | NumberFormatException e) {
            score = 0;
        }
        holder.rb_score.setRating(score);
        // A null add_time shows empty text rather than being passed to stampToDate.
        holder.tv_time.setText(info.getAdd_time() == null ? "" : Common.stampToDate(info.getAdd_time()));
        holder.tv_content.setText(info.getContent() == null ? "" : info.getContent());
        return view;
    }

    /**
     * Caches the row's views so that a recycled row is filled without repeated findViewById calls.
     */
    class ViewHolder {
        CircleImageView iv_header;
        TextView tv_name, tv_time, tv_content;
        RatingBar rb_score;
    }
}
