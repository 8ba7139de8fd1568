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
import net.nordazo.tourismwei.activity.LineDetailsActivity;
import net.nordazo.tourismwei.model.BaseListResult;
import net.nordazo.tourismwei.model.ScenicOrderInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressPostUtil;

/**
 * Adapter for route orders, the route counterpart of ScenicListAdapter: each row shows the
 * actions of its status, as LineOrderDetailsActivity does. Cancel and delete are posted to the
 * server, and the row changes only when the reply status is 1.
 */
public class LineListAdapter extends BaseAdapter {
    private ArrayList<ScenicOrderInfo> list;
    private Context context;

    public LineListAdapter(Context context, ArrayList<ScenicOrderInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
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
            RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(15));
            Glide.with(context).applyDefaultRequestOptions(options).load(Common.imgUri + info.getPicpath()).into(holder.iv_pic);
        }
        if (info.getOrder_NO() != null) {
            holder.tv_company_name.setText("订单编号:" + info.getOrder_NO());
        }
        if (info.getRoute_name() != null) {
            holder.tv_name.setText(info.getRoute_name());
        }
        if (info.getStatus_name() != null) {
            holder.tv_status.setText(info.getStatus_name());
        }
        // A null or "0" count hides its row, as in ScenicListAdapter.
        if (info.getAdult_count() != null && !info.getAdult_count().equals("0")) {
            holder.rl_adult.setVisibility(View.VISIBLE);
            holder.tv_adult_num.setText("X" + info.getAdult_count());
            if (info.getAdult_price() != null) {
                holder.tv_adult_price.setText("¥" + info.getAdult_price());
            }
        } else {
            holder.rl_adult.setVisibility(View.GONE);
        }
        if (info.getChild_count() != null && !info.getChild_count().equals("0")) {
            holder.rl_child.setVisibility(View.VISIBLE);
            holder.tv_child_num.setText("X" + info.getChild_count());
            if (info.getChild_price() != null) {
                holder.tv_child_price.setText("¥" + info.getChild_price());
            }
        } else {
            holder.rl_child.setVisibility(View.GONE);
        }
        if (info.getPrice_sum() != null) {
            holder.tv_price.setText("¥" + info.getPrice_sum());
        }

        // A route order is a sign-up, as LineOrderDetailsActivity shows it: "1" signed up (can be
        // cancelled), "2" cancelled (book again or delete); any other status can only be deleted.
        if (info.getStatus() != null) {
            switch (info.getStatus()) {
                case "1":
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
        holder.tv_right_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
     * Asks before sending: a type of 1 deletes the order, any other value cancels it.
     */
    private void dialog(final int pos, final int ty) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 5);
        builder.setTitle("提示");
        builder.setMessage(ty == 1 ? "确定删除该订单?" : "确定取消该订单?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                post(pos, ty == 1 ? "/Route/deleteOrder" : "/Route/cancelOrder");
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();
    }

    /**
     * Posts a cancel or delete for the order at position i; on status 1 a deleted row is dropped.
     */
    private void post(final int i, final String path) {
        NoProgressPostUtil postUtil = new NoProgressPostUtil(context, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BaseListResult getData = new Gson().fromJson(data, BaseListResult.class);
                if (getData.getStatus() == 1) {
                    if (path.endsWith("/cancelOrder")) {
                        // the cancelled order stays in the list, with the actions of status "2"
                        list.get(i).setStatus("2");
                        list.get(i).setStatus_name("已取消");
                    } else {
                        list.remove(i);
                    }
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
        postUtil.Post(path, map);
    }
}
