/*
 * Lists followed members with an avatar, a nickname and a follow-state button, and lets the user
 * unfollow one after a confirmation dialog. Tapping the button calls dialog with the row position,
 * and confirming calls concern. concern posts fans_id and member_id to /Member/addFans through
 * NoProgressPostUtil. When the server answers with status 1 and the member was marked as followed,
 * that member is removed from the shared list and the view is refreshed. On an error, the
 * description is shown as a toast.
 */
package net.nordazo.tourismwei.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class ConcernAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MemberInfo> list;

    public ConcernAdapter(Context context, ArrayList<MemberInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Child views are looked up only on first inflation and are reused from the tag
        // afterwards.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.concern_list, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_header = view.findViewById(R.id.iv_header);
            viewHolder.tv_name = view.findViewById(R.id.tv_name);
            viewHolder.tv_concern = view.findViewById(R.id.tv_concern);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        MemberInfo info = list.get(i);

        if (info.getNickname() != null) {
            viewHolder.tv_name.setText(info.getNickname());
        }

        // With no avatar path, the image request on the reused view is cleared so an earlier
        // member's picture is not left behind.
        if (info.getAvatar() != null) {
            Glide.with(context).load(Common.imgUri + info.getAvatar()).into(viewHolder.iv_header);
        } else {
            Glide.with(context).clear(viewHolder.iv_header);
        }

        // Only is_followed equal to "0" gets the orange +关注 style; "1", any other value and null
        // all get the grey 已关注 style.
        if (info.getIs_followed() != null && info.getIs_followed().equals("0")) {
            viewHolder.tv_concern.setBackgroundResource(R.drawable.corner_3_orange);
            viewHolder.tv_concern.setText("+关注");
            viewHolder.tv_concern.setTextColor(context.getResources().getColor(R.color.text_orange));
        } else {
            viewHolder.tv_concern.setBackgroundResource(R.drawable.corner_3_gray);
            viewHolder.tv_concern.setText("已关注");
            viewHolder.tv_concern.setTextColor(context.getResources().getColor(R.color.home_text));
        }

        // Tapping opens the dialog whatever the follow state, carrying the position from this
        // bind.
        viewHolder.tv_concern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog(i);
            }
        });

        return view;
    }

    /**
     * Only the positive button does anything: it calls concern with the stored position. The
     * negative listener is empty, so that button just closes the dialog.
     */
    private void dialog(final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 5);
        builder.setTitle("提示");
        builder.setMessage("取消关注将不会显示在关注列表中,确定取消关注?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                concern(pos);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();
    }
    private void concern(final int i){
        final MemberInfo member = list.get(i);
        NoProgressPostUtil util = new NoProgressPostUtil(context, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String msg) {
                // The reply is parsed into BaseListResult only to read its status, and a status of
                // 1 is treated as success.
                BaseListResult result = new Gson().fromJson(data,BaseListResult.class);
                if(result.getStatus() == 1){
                    // The list changes only when the member was already followed, and removal is
                    // by object, so earlier shifts in the list do not move it onto another row.
                    if(member.getIs_followed() != null && member.getIs_followed().equals("1")){
                        list.remove(member);
                        // notifyDataSetChanged makes the list ask for the count and rows again, so
                        // the removed member disappears.
                        notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onHttpError(int backCode, int errorType, String desc) {
                // On an error only the description is shown; the list and the buttons are left as
                // they were.
                ToastUtils.show(desc);
            }
        });

        HashMap<String ,String> params = new HashMap<>();
        // fans_id comes from Common.u_id, and member_id is the tapped member's id.
        params.put("fans_id",Common.u_id);
        // The member at position i is taken once, before the request is sent, and that same member
        // is checked and removed when the response arrives.
        params.put("member_id",member.getId());
        util.Post("/Member/addFans",params);
    }

    class ViewHolder {
        CircleImageView iv_header;
        TextView tv_name;
        TextView tv_concern;
    }
}
