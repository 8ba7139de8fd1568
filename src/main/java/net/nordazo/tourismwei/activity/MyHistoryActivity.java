/*
 * Hosts two tabs, a HistoryScenicFragment and a HistoryMomentFragment, paged by a ViewPager whose
 * adapter also gives the tab labels. initUi looks up the tab strip and the pager. initData, which
 * relies on those views, creates the fragments, sets the adapter and ties the tabs to the pager.
 */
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
import net.nordazo.tourismwei.fragment.HistoryMomentFragment;
import net.nordazo.tourismwei.fragment.HistoryScenicFragment;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;

public class MyHistoryActivity extends BaseActivity {

    private TabLayout tl_info;
    private ViewPager vp_order;
    /**
     * Labels indexed by pager position; keep this array the same length and order as list, or
     * getPageTitle returns the wrong label or runs out of range.
     */
    private String[] titles = {"景区", "旅行圈"};
    private ArrayList<Fragment> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_my_history;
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
        TextView tv_title_name = (TextView)findViewById(R.id.tv_title_name);
        tv_title_name.setText("我的历史");

        tl_info = (TabLayout)findViewById(R.id.tl_info);
        vp_order = (ViewPager) findViewById(R.id.vp_info);
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initData() {
        // Both fragments are made once and reused; getItem returns these instances rather than
        // building new ones per page.
        list = new ArrayList<>();
        list.add(new HistoryScenicFragment());
        list.add(new HistoryMomentFragment());

        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        vp_order.setAdapter(adapter);
        // The tabs read their labels from the adapter's getPageTitle, which is why the pager gets
        // its adapter before this call.
        tl_info.setupWithViewPager(vp_order);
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
            // Tabs exist only after initData, since the count is taken from list.
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
