/*
 * Renders a user's guide orders as list rows, showing the guide's avatar, scenic name, status,
 * travel date and total price. Each row's two action buttons get their labels and visibility from
 * the order's status code. Their click handlers branch on the button's current text, not on the
 * status, so labels and actions must stay in step. First-button actions open the details, comment
 * or pay screens. Second-button actions ask for confirmation, then post a cancel or delete request
 * and, on success, remove that order from the list this adapter shares with its caller.
 */
package net.nordazo.tourismwei.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import net.nordazo.tourismwei.activity.CommentActivity;
import net.nordazo.tourismwei.activity.GuideDetailsActivity;
import net.nordazo.tourismwei.activity.PayActivity;
import net.nordazo.tourismwei.model.BaseListResult;
import net.nordazo.tourismwei.model.GuideInfo;
import net.nordazo.tourismwei.model.GuideOrderListInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressPostUtil;
import net.nordazo.tourismwei.widget.CircleImageView;

/**
 * List adapter for guide orders; rows are recycled through a ViewHolder stored in each row's tag.
 */
public class GuideOrderAdapter extends BaseAdapter {
    private Context context;
    /**
     * Same list object the caller passed in, so removals made by cancel and delete are seen by the
     * caller too.
     */
    private ArrayList<GuideOrderListInfo> list;

    public GuideOrderAdapter(Context context, ArrayList<GuideOrderListInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions, so they shift when an order is removed.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Views are looked up only when a row is first inflated; recycled rows reuse the cached
        // holder.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.guide_order_list, null);
            holder = new ViewHolder();
            holder.tv_company_name = view.findViewById(R.id.tv_company_name);
            holder.tv_status = view.findViewById(R.id.tv_status);
            holder.tv_name = view.findViewById(R.id.tv_name);
            holder.iv_header = view.findViewById(R.id.iv_header);
            holder.tv_time = view.findViewById(R.id.tv_time);
            holder.tv_price = view.findViewById(R.id.tv_price);
            holder.tv_right_first = view.findViewById(R.id.tv_right_first);
            holder.tv_right_second = view.findViewById(R.id.tv_right_second);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        GuideOrderListInfo info = list.get(i);

        GuideInfo guide = info.getGuide();

        // Each field is written only when its value is present; a null value leaves that view as
        // it was.
        if(guide != null){
            if(guide.getAvatar() != null){
                // Avatar paths are relative and are prefixed with the shared image base address.
                Glide.with(context).load(Common.imgUri + guide.getAvatar()).into(holder.iv_header);
            }
            if(guide.getScenic_name() != null){
                holder.tv_company_name.setText(guide.getScenic_name());
                holder.tv_name.setText(guide.getScenic_name());
            }
        }

        if(info.getStatus_name() != null){
            holder.tv_status.setText(info.getStatus_name());
        }

        if(info.getAccess_date() != null){
            // The travel date follows a fixed Chinese label, so the view shows the label and then
            // the date.
            String s = "出行时间:"+info.getAccess_date();
            holder.tv_time.setText(s);
        }

        if(info.getPrice_sum() != null){
            // A price_sum of "88" is shown as "¥88".
            String s = "¥"+info.getPrice_sum();
            holder.tv_price.setText(s);
        }

        // Known codes are "1" to "5"; any other code leaves both buttons as they were.
        if(info.getStatus() != null){

            switch (info.getStatus()){
                // Pending payment: the first button pays and the second cancels.
                case "1":// 待付款
                    holder.tv_right_first.setVisibility(View.VISIBLE);
                    holder.tv_right_second.setVisibility(View.VISIBLE);
                    holder.tv_right_first.setText("去付款");
                    holder.tv_right_second.setText("取消订单");
                    break;
                // Only cancelling is offered; the first button is hidden.
                case "2":
                    holder.tv_right_first.setVisibility(View.GONE);
                    holder.tv_right_second.setVisibility(View.VISIBLE);
                    // The hidden button's text is cleared so its click handler, which matches on
                    // the label, finds no case.
                    holder.tv_right_first.setText("");
                    holder.tv_right_second.setText("取消订单");
                    break;
                // Awaiting review: only the comment button is shown.
                case "3":  //待评价
                    holder.tv_right_first.setVisibility(View.VISIBLE);
                    holder.tv_right_second.setVisibility(View.GONE);
                    holder.tv_right_first.setText("评价");
                    holder.tv_right_second.setText("");
                    break;
                // Codes "4" and "5" both offer booking again and deleting the order.
                case "4":
                    holder.tv_right_first.setVisibility(View.VISIBLE);
                    holder.tv_right_second.setVisibility(View.VISIBLE);
                    holder.tv_right_first.setText("再次预定");
                    holder.tv_right_second.setText("删除订单");
                    break;
                case "5":
                    holder.tv_right_first.setVisibility(View.VISIBLE);
                    holder.tv_right_second.setVisibility(View.VISIBLE);
                    holder.tv_right_first.setText("再次预定");
                    holder.tv_right_second.setText("删除订单");
                    break;
            }
        }

        // The listener is set on every bind, replacing the one from the row's earlier use and
        // capturing the current position i.
        holder.tv_right_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dispatches on the label set above, so any label change must be matched here.
                switch (holder.tv_right_first.getText().toString()){
                    case "再次预定":
                        Intent details = new Intent(context, GuideDetailsActivity.class);
                        // Booking again opens the guide's details page by guide_id, not by order
                        // id.
                        details.putExtra("id", list.get(i).getGuide_id());
                        context.startActivity(details);
                        break;
                    case "评价":
                        Intent assess = new Intent(context, CommentActivity.class);
                        // The comment screen gets the order id and a "guide" table name.
                        assess.putExtra("id", list.get(i).getId());
                        assess.putExtra("table", "guide");
                        context.startActivity(assess);
                        break;
                    case "去付款":
                        // The pay screen gets the table name, the order id, the total price and
                        // the scenic name as the item name.
                        Intent pay = new Intent(context, PayActivity.class);
                        pay.putExtra("table", "guide");
                        pay.putExtra("id", list.get(i).getId());
                        pay.putExtra("price", list.get(i).getPrice_sum());
                        pay.putExtra("name", list.get(i).getGuide().getScenic_name());
                        context.startActivity(pay);
                        break;
                }
            }
        });

        holder.tv_right_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both actions go through a confirmation dialog: type 1 deletes and type 2
                // cancels.
                switch (holder.tv_right_second.getText().toString()){
                    case "删除订单":
                        dialog(i, 1);
                        break;
                    case "取消订单":
                        dialog(i, 2);
                        break;
                }
            }
        });

        return view;
    }

    /**
     * Shows a confirmation for the order at pos; ty 1 means delete and any other value means
     * cancel.
     */
    private void dialog(final int pos, final int ty) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context, 5);
        builder.setTitle("提示");
        if(ty == 1) {
            builder.setMessage("确定删除该订单?");
        }else{
            builder.setMessage("确定取消该订单?");
        }
        // Only the positive button sends a request; the choice made when the dialog was built is
        // applied here.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                if(ty == 1) {
                    delete(pos);
                }else{
                    cancel(pos);
                }
            }
        });
        // The negative button does nothing more than close the dialog.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();
    }

    /**
     * Posts a cancel request for the order at position i and drops it from the list when the
     * server reports success.
     */
    private void cancel(final int i) {
        // Captured now, so removal later targets this object rather than whatever then sits at
        // index i.
        final GuideOrderListInfo item = list.get(i);
        NoProgressPostUtil postUtil = new NoProgressPostUtil(context, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                Gson g = new Gson();
                BaseListResult getData = g.fromJson(data, BaseListResult.class);
                // Status 1 marks success; any other status leaves the list unchanged.
                if (getData.getStatus() == 1) {
                    // The order removed is the one captured when the request was sent.
                    list.remove(item);
                    notifyDataSetChanged();
                }
                // The server's message is shown whether or not the cancel succeeded.
                ToastUtils.show(getData.getInfo());
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // Transport or HTTP failures show the error description and leave the list
                // unchanged.
                ToastUtils.show(desc);
            }
        });
        // The request body carries the order id and the signed-in member's id.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", list.get(i).getId());
        map.put("member_id", Common.u_id);
        postUtil.Post("/Guide/cancelOrder", map);
    }

    /**
     * Same flow as cancel, but posts to the delete endpoint.
     */
    private void delete(final int i) {
        final GuideOrderListInfo item = list.get(i);
        NoProgressPostUtil postUtil = new NoProgressPostUtil(context, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                Gson g = new Gson();
                BaseListResult getData = g.fromJson(data, BaseListResult.class);
                // Only a status of 1 removes the order and refreshes the rows.
                if (getData.getStatus() == 1) {
                    list.remove(item);
                    notifyDataSetChanged();
                }
                ToastUtils.show(getData.getInfo());
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        // The body matches the cancel request: order id and member id.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", list.get(i).getId());
        map.put("member_id", Common.u_id);
        postUtil.Post("/Guide/deleteOrder", map);
    }

    /**
     * Caches a row's views so they are found once per inflated row.
     */
    class ViewHolder{
        TextView tv_company_name, tv_status, tv_name, tv_time, tv_price, tv_right_first, tv_right_second;
        CircleImageView iv_header;
    }
}
