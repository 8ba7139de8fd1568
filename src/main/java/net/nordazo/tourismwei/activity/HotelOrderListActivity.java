/*
 * Supplies OrderTabListActivity with the title, tab titles and tab fragments for hotel and
 * homestay orders. The title reads the "type" extra on each call, and each tab title names the
 * fragment at the same index.
 */
package net.nordazo.tourismwei.activity;

import android.support.v4.app.Fragment;

import net.nordazo.tourismwei.fragment.HotelListAllFragment;
import net.nordazo.tourismwei.fragment.HotelListCheckFragment;
import net.nordazo.tourismwei.fragment.HotelListCommentFragment;
import net.nordazo.tourismwei.fragment.HotelListCompleteFragment;
import net.nordazo.tourismwei.fragment.HotelListConfirmFragment;
import net.nordazo.tourismwei.fragment.HotelListPayFragment;

/**
 * The user's hotel and homestay orders in six tabs: all, to confirm, to pay, to check in, to comment and
 * completed. The "type" extra ("1" homestay, "2" hotel, empty or absent for both) only picks the title.
 */
public class HotelOrderListActivity extends OrderTabListActivity {

    @Override
    protected String title() {
        // Only "1" gives the homestay title; "2", an empty string or no extra all give the hotel
        // title.
        return "1".equals(getIntent().getStringExtra("type")) ? "民宿订单" : "酒店订单";
    }

    @Override
    protected String[] titles() {
        return new String[]{"全部", "待确认", "待付款", "待入住", "待评价", "已完成"};
    }

    @Override
    protected Fragment[] fragments() {
        // Kept in the order of titles(), with six entries to match its six.
        return new Fragment[]{new HotelListAllFragment(),
                new HotelListConfirmFragment(),
                new HotelListPayFragment(),
                new HotelListCheckFragment(),
                new HotelListCommentFragment(),
                new HotelListCompleteFragment()};
    }
}
