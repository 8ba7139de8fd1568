/*
 * Extends ScenicListAdapter's order rows for route orders. getView first lets the base bind and
 * tag the row. It then overwrites the title and name with the order number and route name, and
 * sets the two buttons from the status. The first button's "book again" opens the route's details.
 * Cancel and delete arrive from the base class through the overridden hooks and go to post. post
 * sends the order id and Common.u_id, then changes the shared list in place on success.
 */
package net.nordazo.tourismwei.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.activity.LineDetailsActivity;
import net.nordazo.tourismwei.model.BaseListResult;
import net.nordazo.tourismwei.model.ScenicOrderInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressPostUtil;

/**
 * Adapter for route orders: the rows of ScenicListAdapter with the order number, the route name
 * and the actions of its status, as LineOrderDetailsActivity does. Cancel and delete are posted to
 * the server, and the row changes only when the reply status is 1.
 */
public class LineListAdapter extends ScenicListAdapter {

    public LineListAdapter(Context context, ArrayList<ScenicOrderInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // The base must set a ViewHolder as the tag; the cast below depends on it.
        view = super.getView(i, view, viewGroup);
        final ViewHolder holder = (ViewHolder) view.getTag();
        ScenicOrderInfo info = list.get(i);
        // A null order number or route name leaves the text the base class bound.
        if (info.getOrder_NO() != null) {
            holder.tv_company_name.setText("订单编号:" + info.getOrder_NO());
        }
        if (info.getRoute_name() != null) {
            holder.tv_name.setText(info.getRoute_name());
        }

        // A route order is a sign-up, as LineOrderDetailsActivity shows it: "1" signed up (can be
        // cancelled), "2" cancelled (book again or delete); any other status can only be deleted.
        if (info.getStatus() != null) {
            switch (info.getStatus()) {
                case "1":
                    // For example, status "1" hides the first button and labels the second "取消订单".
                    setButtons(holder, "", "取消订单");
                    break;
                case "2":
                    setButtons(holder, "再次预定", "删除订单");
                    break;
                default:
                    setButtons(holder, "", "删除订单");
                    break;
            }
        }

        // The second button's delete and cancel come to delete and cancel below.
        holder.tv_right_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (holder.tv_right_first.getText().toString()) {
                    case "再次预定":
                        Intent details = new Intent(context, LineDetailsActivity.class);
                        // Booking again opens the route by its route id, not by the order id.
                        details.putExtra("id", list.get(i).getRoute_id());
                        context.startActivity(details);
                        break;
                }
            }
        });
        return view;
    }

    /**
     * An empty label hides its button; the text is still set, so a hidden button's click switch
     * matches no case.
     */
    private void setButtons(ViewHolder holder, String first, String second) {
        holder.tv_right_first.setVisibility(first.isEmpty() ? View.GONE : View.VISIBLE);
        holder.tv_right_second.setVisibility(second.isEmpty() ? View.GONE : View.VISIBLE);
        holder.tv_right_first.setText(first);
        holder.tv_right_second.setText(second);
    }

    /**
     * The path's final segment later decides whether the success branch edits the order or removes
     * it.
     */
    @Override
    protected void cancel(int i) {
        post(i, "/Route/cancelOrder");
    }

    @Override
    protected void delete(int i) {
        post(i, "/Route/deleteOrder");
    }

    /**
     * Posts a cancel or delete for the order at position i; on status 1 a deleted row is dropped.
     */
    private void post(final int i, final String path) {
        // Captured before the request, so the success callback removes this order by identity even
        // if rows have shifted by then.
        final ScenicOrderInfo order = list.get(i);
        NoProgressPostUtil postUtil = new NoProgressPostUtil(context, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BaseListResult getData = new Gson().fromJson(data, BaseListResult.class);
                // Any status other than 1 leaves the list unchanged, but the server's info text is
                // still shown.
                if (getData.getStatus() == 1) {
                    if (path.endsWith("/cancelOrder")) {
                        // the cancelled order stays in the list, with the actions of status "2"
                        order.setStatus("2");
                        order.setStatus_name("已取消");
                    } else {
                        // Removal moves every later row up one position; notifyDataSetChanged
                        // rebinds them.
                        list.remove(order);
                    }
                    notifyDataSetChanged();
                }
                // Shown for every parsed reply, success or not.
                ToastUtils.show(getData.getInfo());
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("id", list.get(i).getId());
        // Common.u_id is read when the request is built.
        map.put("member_id", Common.u_id);
        postUtil.Post(path, map);
    }
}
