/*
 * Binds a list of MemberInfo entries to rows that show an avatar, a nickname and a follow button,
 * and lets the user toggle following from the row. Tapping the button posts the current user's id
 * and the row member's id to /Member/addFans. When the reply's status is 1, the member's
 * is_followed flag is flipped in place and notifyDataSetChanged redraws the button from that flag.
 * The list is held by reference, so the flipped flag is also seen by whoever owns the list.
 */
package net.nordazo.tourismwei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.BaseListResult;
import net.nordazo.tourismwei.model.MemberInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressPostUtil;
import net.nordazo.tourismwei.widget.CircleImageView;

public class FansAdapter extends BaseAdapter {

    private ArrayList<MemberInfo> list;
    private Context context;

    public FansAdapter(Context context, ArrayList<MemberInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view shows zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids follow positions rather than members.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.concern_list, null);
            viewHolder = new ViewHolder();

            viewHolder.iv_header = convertView.findViewById(R.id.iv_header);
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            viewHolder.tv_concern = convertView.findViewById(R.id.tv_concern);
            // Keeping the holder in the tag lets a recycled row skip the findViewById lookups and
            // take the else branch.
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MemberInfo info = list.get(position);
        
        if (info.getNickname() != null){
            viewHolder.tv_name.setText(info.getNickname());
        }
        
        // Avatar paths are relative and get Common.imgUri prepended; a null avatar clears the view
        // so a recycled row does not keep the previous member's image.
        if (info.getAvatar() != null){
            Glide.with(context).load(Common.imgUri + info.getAvatar()).into(viewHolder.iv_header);
        }else{
            Glide.with(context).clear(viewHolder.iv_header);
        }
        
        // Only the exact string "0" shows the orange follow prompt; null or any other value shows
        // the gray followed label.
        if (info.getIs_followed() != null && info.getIs_followed().equals("0")){
            viewHolder.tv_concern.setBackgroundResource(R.drawable.corner_3_orange);
            viewHolder.tv_concern.setText("+关注");
            viewHolder.tv_concern.setTextColor(context.getResources().getColor(R.color.text_orange));
        }else{
            viewHolder.tv_concern.setBackgroundResource(R.drawable.corner_3_gray);
            viewHolder.tv_concern.setText("已关注");
            viewHolder.tv_concern.setTextColor(context.getResources().getColor(R.color.home_text));
        }

        // The listener is replaced on every bind, so a recycled view calls concern with the
        // position it now shows.
        viewHolder.tv_concern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                concern(position);
            }
        });
      
        return convertView;
    }

    /**
     * Sends one follow request for the member at position; the member object is fetched before the
     * request, so the success callback flips the flag on that same object whenever it arrives.
     */
    private void concern(final int position) {
        final MemberInfo member = list.get(position);
        NoProgressPostUtil postUtil = new NoProgressPostUtil(context, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                Gson gson = new Gson();
                BaseListResult loginData = gson.fromJson(data, BaseListResult.class);
                // Only status 1 changes state; any other status leaves the flag and the button as
                // they were and shows no message.
                if (loginData.getStatus() == 1) {
                    // "1" becomes "0", and anything else, null included, becomes "1".
                    if (member.getIs_followed() != null && member.getIs_followed().equals("1")){
                        member.setIs_followed("0");
                    }else{
                        member.setIs_followed("1");
                    }
                    notifyDataSetChanged();
                }

            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // Request failures change nothing and only show the returned description as a
                // toast.
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        // The logged-in user's id from Common.u_id goes in as fans_id and the row member's id as
        // member_id.
        map.put("fans_id", Common.u_id);
        map.put("member_id", member.getId());
        postUtil.Post("/Member/addFans", map);
    }

    class ViewHolder {

        CircleImageView iv_header;

        TextView tv_name;
   
        TextView tv_concern;
    }
}
