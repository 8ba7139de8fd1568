/*
 * Binds hotel order records to list rows and starts the next step for an order. getView recycles
 * row views through a ViewHolder and fills every field on each bind, using empty text for missing
 * values. The action label comes from the order status, and the click handler switches on the
 * label shown at click time. A pay click starts PayActivity with the order id, total, hotel name
 * and a table key built from the order type. A comment click starts CommentActivity with the order
 * id.
 */
package net.nordazo.tourismwei.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.activity.CommentActivity;
import net.nordazo.tourismwei.activity.PayActivity;
import net.nordazo.tourismwei.model.HotelInfo;
import net.nordazo.tourismwei.model.HotelOrderInfo;
import net.nordazo.tourismwei.model.HotelRoomInfo;
import net.nordazo.tourismwei.utils.Common;

/**
 * Rows of the hotel order tabs: hotel, status, room, stay dates and total. The button acts on the
 * label it shows, set from the status: "2" (to pay) pays, "3" (to comment) comments.
 */
public class HotelOrderAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HotelOrderInfo> list;

    public HotelOrderAdapter(Context context, ArrayList<HotelOrderInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView still index the list directly.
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
        final ViewHolder holder;
        if (view == null) {
            // The holder is created only for a fresh inflate. Reused views carry theirs in the
            // tag.
            view = LayoutInflater.from(context).inflate(R.layout.hotel_order_list, null);
            holder = new ViewHolder();
            holder.tv_company_name = view.findViewById(R.id.tv_company_name);
            holder.tv_status = view.findViewById(R.id.tv_status);
            holder.iv_pic = view.findViewById(R.id.iv_pic);
            holder.tv_name = view.findViewById(R.id.tv_name);
            holder.tv_time = view.findViewById(R.id.tv_time);
            holder.tv_price = view.findViewById(R.id.tv_price);
            holder.tv_right_first = view.findViewById(R.id.tv_right_first);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final HotelOrderInfo info = list.get(i);
        HotelInfo hotel = info.getHotel();
        HotelRoomInfo room = info.getHotel_room();
        // Also captured by the pay click, so the name sent matches the text shown.
        final String hotelName = hotel == null || hotel.getName() == null ? "" : hotel.getName();
        holder.tv_company_name.setText(hotelName);
        holder.tv_name.setText(room == null || room.getName() == null ? "" : room.getName());
        // The room's picture when it has one, else the hotel's.
        String pic = room != null && room.getPicpath() != null ? room.getPicpath()
                : hotel != null ? hotel.getPicpath() : null;
        // A null pic clears the image, so a recycled row never keeps the previous order's picture.
        if (pic != null) {
            Glide.with(context).load(Common.imgUri + pic).into(holder.iv_pic);
        } else {
            holder.iv_pic.setImageDrawable(null);
        }
        holder.tv_status.setText(info.getStatus_name() == null ? "" : info.getStatus_name());
        // Missing dates leave their parts blank. For example, a null leave date ends the text at
        // "离店:".
        holder.tv_time.setText("入住:" + (info.getAccess_date() == null ? "" : info.getAccess_date())
                + "  离店:" + (info.getLeave_date() == null ? "" : info.getLeave_date()));
        // The yen sign is always shown; a null total shows the sign alone.
        holder.tv_price.setText("\u00a5" + (info.getPrice_sum() == null ? "" : info.getPrice_sum()));

        String label = "";
        // Any status other than "2" or "3" leaves the label empty, and the next line hides the
        // button.
        if ("2".equals(info.getStatus())) {
            label = "去付款";
        } else if ("3".equals(info.getStatus())) {
            label = "评价";
        }
        holder.tv_right_first.setText(label);
        holder.tv_right_first.setVisibility(label.isEmpty() ? View.GONE : View.VISIBLE);
        // A new listener on every bind, so it captures this position's order and not a recycled
        // row's.
        holder.tv_right_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (holder.tv_right_first.getText().toString()) {
                    case "去付款":
                        Intent pay = new Intent(context, PayActivity.class);
                        // "hotel1" is a homestay order and "hotel2" a hotel order, as PayActivity
                        // reads them to open the right order list afterwards.
                        pay.putExtra("table", "hotel" + info.getType());
                        // The order id and total go through unchanged as strings.
                        pay.putExtra("id", info.getId());
                        pay.putExtra("price", info.getPrice_sum());
                        pay.putExtra("name", hotelName);
                        context.startActivity(pay);
                        break;
                    case "评价":
                        Intent assess = new Intent(context, CommentActivity.class);
                        assess.putExtra("id", info.getId());
                        // Always the plain "hotel" table, whatever the order type.
                        assess.putExtra("table", "hotel");
                        context.startActivity(assess);
                        break;
                }
            }
        });
        return view;
    }

    class ViewHolder {
        TextView tv_company_name, tv_status, tv_name, tv_time, tv_price, tv_right_first;
        ImageView iv_pic;
    }
}
