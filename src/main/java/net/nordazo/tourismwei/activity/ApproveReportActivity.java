/*
 * Shows four tabs of report lists, each page a ReportListFragment told its tab index through
 * setType. initEvent creates all the fragments up front, hands them to MyAdapter and binds the
 * TabLayout to the ViewPager, so tab labels come from getPageTitle. It relies on initUi having
 * looked up both views.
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
import net.nordazo.tourismwei.fragment.ReportListFragment;
import net.nordazo.tourismwei.utils.BaseActivity;

public class ApproveReportActivity extends BaseActivity {

    private TabLayout tlInfo;

    private ViewPager vpOrder;
    /**
     * Tab labels; their count sets how many fragments initEvent builds, and each position matches
     * the type given to that fragment.
     */
    private String[] titles = {"全部", "待查看", "已审核", "未采用"};
    private ArrayList<Fragment> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_approve_report;
    }

    @Override
    public void initUi() {
        LinearLayout llTitleGoBack = (LinearLayout) findViewById(R.id.ll_title_go_back);
        llTitleGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvTitleName.setText("待审批");

        tlInfo = (TabLayout) findViewById(R.id.tl_info);
        vpOrder = (ViewPager) findViewById(R.id.vp_info);
    }

    @Override
    public void initEvent() {
        list = new ArrayList<>();
        // Tab index i becomes the fragment's type: the third tab, at position 2, gets setType(2)
        // and the title titles[2].
        for (int i = 0; i < titles.length; i++) {
            ReportListFragment fragment = new ReportListFragment();
            fragment.setType(i);
            list.add(fragment);
        }

        MyAdapter myAdapter = new MyAdapter(getSupportFragmentManager());
        vpOrder.setAdapter(myAdapter);
        tlInfo.setupWithViewPager(vpOrder);
        // Fixed mode lays out all four tabs at once, with no scrolling.
        tlInfo.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    public void initData() {

    }

    /**
     * Serves the prebuilt fragments by position; getCount equals the list size, which matches
     * titles.length, so getPageTitle stays inside titles.
     */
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
