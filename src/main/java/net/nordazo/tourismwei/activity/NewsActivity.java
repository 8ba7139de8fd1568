/*
 * Hosts two tabs, a message list and a system list, each a fragment paged by a ViewPager whose
 * tabs are a TabLayout. initData builds the fragment list, sets the inner adapter on the pager,
 * and then binds the tabs to the pager. The adapter reads the activity's list and titles fields,
 * so both must keep the same length and order: position 0 is NewsFragment and position 1 is
 * NewsSystemFragment.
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
import net.nordazo.tourismwei.fragment.NewsFragment;
import net.nordazo.tourismwei.fragment.NewsSystemFragment;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;

public class NewsActivity extends BaseActivity {

    private TabLayout tl_info;
    private ViewPager vp_order;
    private ArrayList<Fragment> list;
    /**
     * Tab labels indexed by page position in getPageTitle. Their order must match the fragments
     * added to list.
     */
    private String[] titles = {"消息", "系统"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_news;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText("消息");

        tl_info = findViewById(R.id.tl_info);
        vp_order = findViewById(R.id.vp_info);
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        list.add(new NewsFragment());
        list.add(new NewsSystemFragment());
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        vp_order.setAdapter(adapter);
        // setupWithViewPager takes the tab texts from the adapter's page titles, so the adapter
        // has to be set on the pager before this call.
        tl_info.setupWithViewPager(vp_order);
        tl_info.setTabMode(TabLayout.MODE_FIXED);

        // Called last because it receives the TabLayout after its tabs have been created.
        Common.reflex(tl_info);
    }

    class MyAdapter extends FragmentPagerAdapter {

        private MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the instances built in initData rather than creating new fragments per
            // request.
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
