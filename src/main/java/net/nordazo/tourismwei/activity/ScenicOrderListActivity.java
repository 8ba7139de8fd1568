package net.nordazo.tourismwei.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.fragment.ScenicListAllFragment;
import net.nordazo.tourismwei.fragment.ScenicListCommentFragment;
import net.nordazo.tourismwei.fragment.ScenicListCompleteFragment;
import net.nordazo.tourismwei.fragment.ScenicListGoFragment;
import net.nordazo.tourismwei.fragment.ScenicListPayFragment;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;

/**
 * The user's scenic ticket orders in five tabs: all, to pay, to go, to comment and completed. Each
 * tab is a fragment that loads its own page of /Scenic/orderList by status.
 */
public class ScenicOrderListActivity extends BaseActivity {
    private TabLayout tl_info;
    private ViewPager vp_info;
    /**
     * Indexed by the same position as list, so both keep the same length and order.
     */
    private String[] titles = {"全部", "待付款", "待出行", "待评价", "已完成"};
    private ArrayList<Fragment> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_order_tab_list;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("门票订单");

        tl_info = (TabLayout) findViewById(R.id.tl_info);
        vp_info = (ViewPager) findViewById(R.id.vp_info);
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        list.add(new ScenicListAllFragment());
        list.add(new ScenicListPayFragment());
        list.add(new ScenicListGoFragment());
        list.add(new ScenicListCommentFragment());
        list.add(new ScenicListCompleteFragment());
        vp_info.setAdapter(new MyAdapter(getSupportFragmentManager()));
        tl_info.setupWithViewPager(vp_info);
        tl_info.setTabMode(TabLayout.MODE_FIXED);
        Common.reflex(tl_info);
    }

    class MyAdapter extends FragmentPagerAdapter {

        private MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
