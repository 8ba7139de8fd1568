/*
 * Gives OrderTabListActivity the screen title, five tab titles and five order-list fragments for
 * scenic ticket orders. titles() and fragments() keep the same order, index for index, so the nth
 * label names the nth list.
 */
package net.nordazo.tourismwei.activity;

import android.support.v4.app.Fragment;

import net.nordazo.tourismwei.fragment.ScenicListAllFragment;
import net.nordazo.tourismwei.fragment.ScenicListCommentFragment;
import net.nordazo.tourismwei.fragment.ScenicListCompleteFragment;
import net.nordazo.tourismwei.fragment.ScenicListGoFragment;
import net.nordazo.tourismwei.fragment.ScenicListPayFragment;

/**
 * The user's scenic ticket orders in five tabs: all, to pay, to go, to comment and completed.
 */
public class ScenicOrderListActivity extends OrderTabListActivity {

    @Override
    protected String title() {
        return "门票订单";
    }

    @Override
    protected String[] titles() {
        return new String[]{"全部", "待付款", "待出行", "待评价", "已完成"};
    }

    @Override
    protected Fragment[] fragments() {
        // A new set of fragment instances is built on every call; the order here must stay in step
        // with the labels in titles().
        return new Fragment[]{new ScenicListAllFragment(),
                new ScenicListPayFragment(),
                new ScenicListGoFragment(),
                new ScenicListCommentFragment(),
                new ScenicListCompleteFragment()};
    }
}
