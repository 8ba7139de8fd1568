/*
 * Shows the user's shop orders in a ListView. Each row has the shop name, a nested strip of the
 * ordered goods, a status label, the order total and up to two action buttons. getView picks the
 * button labels from the order's status code, and the click listeners act on the label text
 * currently shown, so the strings in the status switch and in both listener switches must stay
 * identical. Cancelling and deleting ask for confirmation and then post to the server. On success
 * they remove the order from the shared list and refresh the rows. Paying, rebooking and reviewing
 * open other activities; reminding and confirming receipt post a request and show a toast.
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
import android.widget.LinearLayout;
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
import net.nordazo.tourismwei.activity.StoreActivity;
import net.nordazo.tourismwei.model.BaseListResult;
import net.nordazo.tourismwei.model.GoodsInfo;
import net.nordazo.tourismwei.model.LocalOrderListInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressPostUtil;

public class LocalOrderAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference from the constructor, so cancel and delete remove orders from the caller's
     * own list as well.
     */
    private ArrayList<LocalOrderListInfo> list;

    public LocalOrderAdapter(Context context, ArrayList<LocalOrderListInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before any orders have
        // loaded.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position; rows have no stable id tied to the order.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // The ListView recycles rows: a layout is inflated only when no old row is offered, and
        // otherwise the holder kept in the row tag saves the findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.local_order_list, null);
            holder = new ViewHolder();
            holder.tv_company_name = view.findViewById(R.id.tv_company_name);
            holder.tv_status = view.findViewById(R.id.tv_status);
            holder.ll_add = view.findViewById(R.id.ll_add);
            holder.tv_price = view.findViewById(R.id.tv_price);
            holder.tv_right_first = view.findViewById(R.id.tv_right_first);
            holder.tv_right_second = view.findViewById(R.id.tv_right_second);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final LocalOrderListInfo getData = list.get(i);
        // getShop() is dereferenced without a check, so every order must carry a shop object; only
        // its name may be null.
        if (getData.getShop().getName() != null) {
            holder.tv_company_name.setText(getData.getShop().getName());
        }
        if (getData.getGoods() != null && getData.getGoods().size() > 0) {
            // The outer loop does work only when j equals i, so this order's goods are built
            // exactly once for this row.
            for (int j = 0; j < list.size(); j++) {
                if (j == i) {
                    // A recycled row still holds the goods views of the order it showed before, so
                    // they are cleared before the new ones are added.
                    holder.ll_add.removeAllViews();
                    for (int k = 0; k < getData.getGoods().size(); k++) {
                        View add = LayoutInflater.from(context)
                                .inflate(R.layout.local_item_add, null);
                        ImageView iv_pic = add.findViewById(R.id.iv_pic);
                        TextView tv_name = add.findViewById(R.id.tv_name);
                        TextView tv_price = add.findViewById(R.id.tv_price_child);
                        TextView tv_num = add.findViewById(R.id.tv_num);
                        GoodsInfo good = getData.getGoods().get(k);
                        tv_name.setText(good.getName());
                        // For example, a total of 2 and a price of 38.00 show as "X2" and
                        // "¥38.00".
                        String num = "X" + good.getTotal();
                        String price = "¥" + good.getPrice();
                        tv_num.setText(num);
                        tv_price.setText(price);
                        if (good.getPicpath() != null) {
                            // Each goods picture is center-cropped and given 15-pixel rounded
                            // corners, and is loaded from the path appended to Common.imgUri.
                            RequestOptions options = new RequestOptions()
                                    .transforms(new CenterCrop(), new RoundedCorners(15));
                            Glide.with(context)
                                    .applyDefaultRequestOptions(options)
                                    .load(Common.imgUri + good.getPicpath())
                                    .into(iv_pic);
                        }
                        holder.ll_add.addView(add);
                    }
                }
            }
        }
        if (getData.getStatus_name() != null) {
            holder.tv_status.setText(getData.getStatus_name());
        }
        if (getData.getPrice_sum() != null) {
            // The order total gets the same yuan prefix as each goods price.
            String price = "¥" + getData.getPrice_sum();
            holder.tv_price.setText(price);
        }
        // Status codes map to button pairs: "1" shows the pay and cancel labels, "2" the shipping
        // reminder, "3" confirm receipt, "4" review, and "5" and "6" rebook and delete. Any other
        // code hides the first button and shows only delete. A null status skips the switch
        // entirely.
        if (getData.getStatus() != null) {
            switch (getData.getStatus()) {
                case "1":
                    holder.tv_right_first.setVisibility(View.VISIBLE);
                    holder.tv_right_second.setVisibility(View.VISIBLE);
                    holder.tv_right_first.setText("去付款");
                    holder.tv_right_second.setText("取消订单");
                    break;
                case "2":
                    holder.tv_right_first.setVisibility(View.VISIBLE);
                    holder.tv_right_second.setVisibility(View.GONE);
                    holder.tv_right_first.setText("提醒发货");
                    // The hidden button's text is emptied so that its listener falls through to
                    // the default case if the button is tapped.
                    holder.tv_right_second.setText("");
                    break;
                case "3":
                    holder.tv_right_first.setVisibility(View.VISIBLE);
                    holder.tv_right_second.setVisibility(View.GONE);
                    holder.tv_right_first.setText("确认收货");
                    holder.tv_right_second.setText("");
                    break;
                case "4":
                    holder.tv_right_first.setVisibility(View.VISIBLE);
                    holder.tv_right_second.setVisibility(View.GONE);
                    holder.tv_right_first.setText("评价");
                    holder.tv_right_second.setText("");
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

        // Listeners are set again on every bind and replace the ones on a recycled row, so they
        // capture the current position i and this row's holder.
        holder.tv_right_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action is chosen from the label text. Empty text or an unknown label reaches
                // the default case and does nothing.
                switch (holder.tv_right_first.getText().toString()) {
                    case "提醒发货":
                        remind(i);
                        break;
                    case "去付款":
                        // The payment screen gets the table name "goods", the order id, the order
                        // total and the shop name.
                        Intent pay = new Intent(context, PayActivity.class);
                        pay.putExtra("table", "goods");
                        pay.putExtra("id", list.get(i).getId());
                        pay.putExtra("price", list.get(i).getPrice_sum());
                        pay.putExtra("name", list.get(i).getShop().getName());
                        context.startActivity(pay);
                        break;
                    case "确认收货":
                        receive(i);
                        break;
                    case "再次预定":
                        Intent details = new Intent(context, StoreActivity.class);
                        // Rebooking opens the shop by its shop id, not by the order id.
                        details.putExtra("id", list.get(i).getShop_id());
                        context.startActivity(details);
                        break;
                    case "评价":
                        // The review screen gets the order id and the same "goods" table name that
                        // is passed to the payment screen.
                        Intent assess = new Intent(context, CommentActivity.class);
                        assess.putExtra("id", list.get(i).getId());
                        assess.putExtra("table", "goods");
                        context.startActivity(assess);
                        break;
                    default:
                        break;
                }
            }
        });

        holder.tv_right_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both actions on the second button go through a confirmation dialog; type 1 means
                // delete and type 2 means cancel.
                switch (holder.tv_right_second.getText().toString()) {
                    case "删除订单":
                        dialog(i, 1);
                        break;
                    case "取消订单":
                        dialog(i, 2);
                        break;
                    default:
                        break;
                }
            }
        });

        return view;
    }

    /**
     * Any type other than 1 is treated as cancel. Only the positive button sends a request; the
     * negative button just closes the dialog.
     */
    private void dialog(final int pos, final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("提示");
        if (type == 1) {
            builder.setMessage("确定删除该订单?");
        } else {
            builder.setMessage("确定取消该订单?");
        }
        builder.setPositiveButton("确定", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (type == 1) {
                    delete(pos);
                } else {
                    cancel(pos);
                }
            }
        });

        builder.setNegativeButton("取消", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.show();
    }

    /**
     * The order object is captured before posting, so the success callback removes that object
     * rather than whatever sits at index i when the reply arrives. The list can shift during the
     * request, for example when another order is deleted first.
     */
    private void cancel(final int i) {
        final LocalOrderListInfo order = list.get(i);
        NoProgressPostUtil postUtil = new NoProgressPostUtil(context, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BaseListResult getData = (new Gson()).fromJson(data, BaseListResult.class);
                // A status of 1 means the server accepted the request. The server's info message
                // is shown as a toast whether or not it did.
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
        // The request sends the order id together with the logged-in member id from Common.u_id.
        map.put("id", list.get(i).getId());
        map.put("member_id", Common.u_id);
        postUtil.Post("/Goods/cancelOrder", map);
    }

    /**
     * Works the same way as cancel but posts to the delete endpoint. The captured order is removed
     * on success.
     */
    private void delete(final int i) {
        final LocalOrderListInfo order = list.get(i);
        NoProgressPostUtil postUtil = new NoProgressPostUtil(context, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BaseListResult getData = (new Gson()).fromJson(data, BaseListResult.class);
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
        // The endpoint path is passed relative to the base address that NoProgressPostUtil uses.
        postUtil.Post("/Goods/deleteOrder", map);
    }

    /**
     * Posts a receipt confirmation for the order at position i and shows the server's message. The
     * local list is not changed here.
     */
    private void receive(int i) {
        NoProgressPostUtil postUtil = new NoProgressPostUtil(context, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BaseListResult getData = (new Gson()).fromJson(data, BaseListResult.class);
                if (getData.getStatus() == 1) {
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
        postUtil.Post("/Goods/recive", map);
    }


    /**
     * Asks the server to remind the shop to ship the order. On success a fixed toast is shown;
     * otherwise the server's own info message is shown.
     */
    private void remind(int i) {
        NoProgressPostUtil postUtil = new NoProgressPostUtil(context, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BaseListResult getData = (new Gson()).fromJson(data, BaseListResult.class);
                if (getData.getStatus() == 1) {
                    ToastUtils.show("已提醒商家");
                } else {
                    ToastUtils.show(getData.getInfo());
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("id", list.get(i).getId());
        map.put("member_id", Common.u_id);
        postUtil.Post("/Goods/noticeDeliver", map);
    }

    /**
     * Row views that are looked up once per inflated row and stored in its tag.
     */
    class ViewHolder {
        TextView tv_company_name;
        TextView tv_status;
        TextView tv_name;
        LinearLayout ll_add;
        TextView tv_price;
        TextView tv_right_first;
        TextView tv_right_second;
    }
}
