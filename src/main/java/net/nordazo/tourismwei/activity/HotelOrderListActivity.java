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
import net.nordazo.tourismwei.fragment.HotelListAllFragment;
import net.nordazo.tourismwei.fragment.HotelListCheckFragment;
import net.nordazo.tourismwei.fragment.HotelListCommentFragment;
import net.nordazo.tourismwei.fragment.HotelListCompleteFragment;
import net.nordazo.tourismwei.fragment.HotelListConfirmFragment;
import net.nordazo.tourismwei.fragment.HotelListPayFragment;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;

/**
 * The user's hotel and homestay orders in six tabs: all, to confirm, to pay, to check in, to
 * comment and completed. Each tab is a fragment that loads its own page of /Hotel/orderList by
 * status. The "type" extra ("1" homestay, "2" hotel, empty or absent for both) only picks the title.
 */
public class HotelOrderListActivity extends BaseActivity {
    private TabLayout tl_info;
    private ViewPager vp_info;
    /**
     * Indexed by the same position as list, so both keep the same length and order.
     */
    private String[] titles = {"全部", "待确认", "待付款", "待入住", "待评价", "已完成"};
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
        tv_title_name.setText("1".equals(getIntent().getStringExtra("type")) ? "民宿订单" : "酒店订单");

        tl_info = (TabLayout) findViewById(R.id.tl_info);
        vp_info = (ViewPager) findViewById(R.id.vp_info);
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        list.add(new HotelListAllFragment());
        list.add(new HotelListConfirmFragment());
        list.add(new HotelListPayFragment());
        list.add(new HotelListCheckFragment());
        list.add(new HotelListCommentFragment());
        list.add(new HotelListCompleteFragment());
        vp_info.setAdapter(new MyAdapter(getSupportFragmentManager()));
        tl_info.setupWithViewPager(vp_info);
        // Six titles do not fit fixed tabs on a narrow screen, so the strip scrolls.
        tl_info.setTabMode(TabLayout.MODE_SCROLLABLE);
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
