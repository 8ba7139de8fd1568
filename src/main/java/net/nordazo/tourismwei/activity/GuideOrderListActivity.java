/*
 * Supplies OrderTabListActivity with the title, tab titles and tab fragments for guide orders.
 * Each title names the fragment at the same index, so the two arrays change together.
 */
package net.nordazo.tourismwei.activity;

import android.support.v4.app.Fragment;

import net.nordazo.tourismwei.fragment.GuideListAllFragment;
import net.nordazo.tourismwei.fragment.GuideListCommentFragment;
import net.nordazo.tourismwei.fragment.GuideListCompleteFragment;
import net.nordazo.tourismwei.fragment.GuideListGoFragment;
import net.nordazo.tourismwei.fragment.GuideListPayFragment;

/**
 * The user's guide orders in five tabs: all, to pay, to go, to comment and completed.
 */
public class GuideOrderListActivity extends OrderTabListActivity {

    @Override
    protected String title() {
        return "讲解员订单";
    }

    @Override
    protected String[] titles() {
        return new String[]{"全部", "待付款", "待出行", "待评价", "已完成"};
    }

    @Override
    protected Fragment[] fragments() {
        // The order must follow titles(): all, to pay, to go, to comment, completed.
        return new Fragment[]{new GuideListAllFragment(),
                new GuideListPayFragment(),
                new GuideListGoFragment(),
                new GuideListCommentFragment(),
                new GuideListCompleteFragment()};
    }
}
