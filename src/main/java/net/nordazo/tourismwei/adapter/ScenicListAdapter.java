/*
 * Renders a list of scenic-spot ticket orders and lets the user act on each order through two
 * buttons in its row. getView fills a recycled row from a ScenicOrderInfo and sets the two button
 * labels from the order status. The click listeners then decide what to do by reading those labels
 * back, so the labels and the handlers must stay in step. Paying, reviewing and booking again
 * start another activity. Cancelling and deleting first show a confirmation dialog, then send a
 * POST; on success the order is removed from the shared list and the rows are redrawn.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.activity.CommentActivity;
import net.nordazo.tourismwei.activity.PayActivity;
import net.nordazo.tourismwei.activity.ScenicSpotDetailsActivity;
import net.nordazo.tourismwei.model.BaseListResult;
import net.nordazo.tourismwei.model.ScenicOrderInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressPostUtil;

/**
 * The list is kept by reference, not copied, so removing an order after a successful cancel or
 * delete also changes the list the caller passed in.
 */
public class ScenicListAdapter extends BaseAdapter {
    /**
     * Orders in display order; the position handed to getView indexes into this list, and cancel
     * and delete remove entries from it.
     */
    protected ArrayList<ScenicOrderInfo> list;
    protected Context context;

    public ScenicListAdapter(Context context, ArrayList<ScenicOrderInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing; getItem
        // does not make the same check.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an order's id changes when an order above it is
        // removed.
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // On first use the child views are looked up once and cached in a ViewHolder stored as the
        // view's tag; a recycled view reuses that holder instead of calling findViewById again.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.scenice_order_list, null);
            holder = new ViewHolder();
            holder.tv_company_name = view.findViewById(R.id.tv_company_name);
            holder.tv_status = view.findViewById(R.id.tv_status);
            holder.tv_name = view.findViewById(R.id.tv_name);
            holder.iv_pic = view.findViewById(R.id.iv_pic);
            holder.rl_adult = view.findViewById(R.id.rl_adult);
            holder.tv_adult_price = view.findViewById(R.id.tv_adult_price);
            holder.tv_adult_num = view.findViewById(R.id.tv_adult_num);
            holder.rl_child = view.findViewById(R.id.rl_child);
            holder.tv_child_price = view.findViewById(R.id.tv_child_price);
            holder.tv_child_num = view.findViewById(R.id.tv_child_num);
            holder.tv_price = view.findViewById(R.id.tv_price);
            holder.tv_right_first = view.findViewById(R.id.tv_right_first);
            holder.tv_right_second = view.findViewById(R.id.tv_right_second);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ScenicOrderInfo info = list.get(i);

        if (info.getPicpath() != null) {
            // The image is center-cropped to the view and then given corners with a radius of 15
            // pixels; the stored path is appended to the Common.imgUri prefix.
            RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(15));
            Glide.with(context).applyDefaultRequestOptions(options).load(Common.imgUri + info.getPicpath()).into(holder.iv_pic);
        }
        if (info.getScenic_name() != null) {
            holder.tv_company_name.setText(info.getScenic_name());
        }
        if (info.getScenic_name() != null) {
            // The scenic name also titles the ticket with "门票" appended, so a name "West Lake" is
            // shown as "West Lake门票".
            String name = info.getScenic_name() + "门票";
            holder.tv_name.setText(name);
        }
        if (info.getStatus_name() != null) {
            holder.tv_status.setText(info.getStatus_name());
        }
        // The adult row is shown only for a count that is neither null nor the exact string "0"; a
        // count "2" with price "80" reads "X2" and "¥80". Because this is a string compare, "00"
        // would still show the row.
        if (info.getAdult_count() != null && !info.getAdult_count().equals("0")) {
            holder.rl_adult.setVisibility(View.VISIBLE);
            String x = "X" + info.getAdult_count();
            holder.tv_adult_num.setText(x);
            if (info.getAdult_price() != null) {
                String p = "¥" + info.getAdult_price();
                holder.tv_adult_price.setText(p);
            }
        } else {
            holder.rl_adult.setVisibility(View.GONE);
        }
        // Child tickets follow the same rule: a null or "0" count hides the whole child row.
        if (info.getChild_count() != null && !info.getChild_count().equals("0")) {
            holder.rl_child.setVisibility(View.VISIBLE);
            String x = "X" + info.getChild_count();
            holder.tv_child_num.setText(x);
            if (info.getChild_price() != null) {
                String p = "¥" + info.getChild_price();
                holder.tv_child_price.setText(p);
            }
        } else {
            holder.rl_child.setVisibility(View.GONE);
        }
        if (info.getPrice_sum() != null) {
            String p = "¥" + info.getPrice_sum();
            holder.tv_price.setText(p);
        }

        // Status codes choose the two labels: "1" gives pay and cancel, "2" only cancel, "3" only
        // review, "4" to "6" book-again and delete, and any other code only delete. A hidden
        // button gets empty text, so its click handler matches no case.
        if (info.getStatus() != null) {
            switch (info.getStatus()) {
                case "1":
                    holder.tv_right_first.setVisibility(View.VISIBLE);
                    holder.tv_right_second.setVisibility(View.VISIBLE);
                    holder.tv_right_first.setText("去付款");
                    holder.tv_right_second.setText("取消订单");
                    break;
                case "2":
                    holder.tv_right_first.setVisibility(View.GONE);
                    holder.tv_right_second.setVisibility(View.VISIBLE);
                    holder.tv_right_first.setText("");
                    holder.tv_right_second.setText("取消订单");
                    break;
                case "3":
                    holder.tv_right_first.setVisibility(View.VISIBLE);
                    holder.tv_right_second.setVisibility(View.GONE);
                    holder.tv_right_first.setText("评价");
                    holder.tv_right_second.setText("");
                    break;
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
                case "6":
                    holder.tv_right_first.setVisibility(View.VISIBLE);
                    holder.tv_right_second.setVisibility(View.VISIBLE);
                    holder.tv_right_first.setText("再次预定");
                    holder.tv_right_second.setText("删除订单");
                    break;
                default:
                    holder.tv_right_first.setVisibility(View.GONE);
                    holder.tv_right_second.setVisibility(View.VISIBLE);
                    holder.tv_right_first.setText("");
                    holder.tv_right_second.setText("删除订单");
                    break;
            }
        }

        // The action of each button follows the label set from the order status above
        holder.tv_right_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cases must match the label strings set above character for character; a
                // label changed in only one place leaves its button doing nothing.
                switch (holder.tv_right_first.getText().toString()) {
                    case "去付款":
                        // The payment screen receives the table name "scenic", the order id, the
                        // order total and the scenic name as extras.
                        Intent pay = new Intent(context, PayActivity.class);
                        pay.putExtra("table", "scenic");
                        pay.putExtra("id", list.get(i).getId());
                        pay.putExtra("price", list.get(i).getPrice_sum());
                        pay.putExtra("name", list.get(i).getScenic_name());
                        context.startActivity(pay);
                        break;
                    case "评价":
                        Intent assess = new Intent(context, CommentActivity.class);
                        assess.putExtra("id", list.get(i).getId());
                        assess.putExtra("table", "scenic");
                        context.startActivity(assess);
                        break;
                    case "再次预定":
                        Intent details = new Intent(context, ScenicSpotDetailsActivity.class);
                        // Booking again opens the scenic spot itself, so it passes scenic_id
                        // rather than the order id.
                        details.putExtra("id", list.get(i).getScenic_id());
                        context.startActivity(details);
                        break;
                }
            }
        });
        // Both listeners are attached again on every getView call and replace the earlier ones, so
        // a recycled view always acts on its current position i.
        holder.tv_right_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "删除订单" leads to dialog type 1 (delete) and "取消订单" to type 2 (cancel).
                switch (holder.tv_right_second.getText().toString()) {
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

    class ViewHolder {
        TextView tv_company_name;
        TextView tv_status;
        TextView tv_name;
        ImageView iv_pic;
        RelativeLayout rl_adult;
        TextView tv_adult_price;
        TextView tv_adult_num;
        RelativeLayout rl_child;
        TextView tv_child_price;
        TextView tv_child_num;
        TextView tv_price;
        TextView tv_right_first;
        TextView tv_right_second;
    }

    /**
     * Asks for confirmation before changing an order. A ty of 1 means delete and any other value
     * means cancel; ty picks both the message and the action run by "确定". pos is the row position
     * at the moment the button was tapped.
     */
    private void dialog(final int pos, final int ty) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 5);
        builder.setTitle("提示");
        if (ty == 1) {
            builder.setMessage("确定删除该订单?");
        } else {
            builder.setMessage("确定取消该订单?");
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (ty == 1) {
                    delete(pos);
                } else {
                    cancel(pos);
                }
            }
        });
        // The negative button has an empty listener because AlertDialog closes itself when either
        // button is pressed.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();
    }

    /**
     * Sends a cancel request for the order at position i. If the server returns status 1, the
     * order is removed and the rows are redrawn. The server's info message is toasted whether or
     * not the request succeeded, and a network error toasts its description instead.
     */
    protected void cancel(final int i) {
        // The order object is captured before the request is sent, so the success callback removes
        // that object even if positions have shifted while the request was pending.
        final ScenicOrderInfo order = list.get(i);
        NoProgressPostUtil postUtil = new NoProgressPostUtil(context, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                Gson gson = new Gson();
                BaseListResult getData = gson.fromJson(data, BaseListResult.class);
                if (getData.getStatus() == 1) {
                    list.remove(order);
                    notifyDataSetChanged();
                }
                ToastUtils.show(getData.getInfo());
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("id", list.get(i).getId());
        // The request carries the order id and the member id held in Common.u_id.
        map.put("member_id", Common.u_id);
        postUtil.Post("/Scenic/cancelOrder", map);
    }

    /**
     * Uses the same flow as cancel but posts to the delete endpoint; a status of 1 removes the
     * order locally and redraws the list.
     */
    protected void delete(final int i) {
        final ScenicOrderInfo order = list.get(i);
        NoProgressPostUtil postUtil = new NoProgressPostUtil(context, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                Gson gson = new Gson();
                BaseListResult getData = gson.fromJson(data, BaseListResult.class);
                if (getData.getStatus() == 1) {
                    list.remove(order);
                    notifyDataSetChanged();
                }
                ToastUtils.show(getData.getInfo());
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("id", list.get(i).getId());
        map.put("member_id", Common.u_id);
        postUtil.Post("/Scenic/deleteOrder", map);
    }
}
