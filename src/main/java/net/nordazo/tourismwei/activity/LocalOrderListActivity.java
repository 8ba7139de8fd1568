/*
 * Supplies OrderTabListActivity with the title, tab titles and tab fragments for goods orders.
 * Each title names the fragment at the same index.
 */
package net.nordazo.tourismwei.activity;

import android.support.v4.app.Fragment;

import net.nordazo.tourismwei.fragment.LocalListAllFragment;
import net.nordazo.tourismwei.fragment.LocalListCancelFragment;
import net.nordazo.tourismwei.fragment.LocalListCommentFragment;
import net.nordazo.tourismwei.fragment.LocalListGetFragment;
import net.nordazo.tourismwei.fragment.LocalListPayFragment;

/**
 * The user's goods orders in five tabs: all, to ship, to receive, to comment and cancelled.
 */
public class LocalOrderListActivity extends OrderTabListActivity {

    @Override
    protected String title() {
        return "土特产订单";
    }

    @Override
    protected String[] titles() {
        return new String[]{"全部", "待发货", "待收货", "待评价", "已取消"};
    }

    @Override
    protected Fragment[] fragments() {
        // Kept in the order of titles(): all, to ship, to receive, to comment, cancelled. Adding a
        // tab means adding to both arrays.
        return new Fragment[]{new LocalListAllFragment(),
                new LocalListPayFragment(),
                new LocalListGetFragment(),
                new LocalListCommentFragment(),
                new LocalListCancelFragment()};
    }
}
