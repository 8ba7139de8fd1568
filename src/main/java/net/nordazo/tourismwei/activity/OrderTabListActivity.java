/*
 * Base screen for an order list split into status tabs. bindLayout supplies the shared layout, and
 * initUi wires the back button and sets the title from title(). initData fetches titles() and
 * fragments() once and serves them through a FragmentPagerAdapter. It links the TabLayout to the
 * pager and picks fixed or scrolling tabs by count. Subclasses only supply the three arrays.
 */
package net.nordazo.tourismwei.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;

/**
 * An order list of one kind in tabs by status. Each tab is a fragment that loads its own page of
 * orders; titles() and fragments() are indexed by the same position.
 */
public abstract class OrderTabListActivity extends BaseActivity {

    protected abstract String title();

    protected abstract String[] titles();

    protected abstract Fragment[] fragments();

    @Override
    public int bindLayout() {
        return R.layout.activity_order_tab_list;
    }

    @Override
    public void initUi() {
        findViewById(R.id.ll_title_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_name)).setText(title());
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initData() {
        // Fetched once and captured by the adapter, so every page request returns these same
        // fragment instances.
        final String[] titles = titles();
        final Fragment[] list = fragments();
        TabLayout tl_info = (TabLayout) findViewById(R.id.tl_info);
        ViewPager vp_info = (ViewPager) findViewById(R.id.vp_info);
        vp_info.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The fragment manager calls getItem only for a position it does not already hold,
                // so each fragment is built once per screen.
                return list[position];
            }

            @Override
            public int getCount() {
                // The page count comes from the fragments, so titles() needs at least that many
                // entries or getPageTitle goes out of bounds.
                return list.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Tabs are created from the adapter's page titles here, so the adapter must be set first.
        tl_info.setupWithViewPager(vp_info);
        // More than five titles do not fit fixed tabs on a narrow screen, so the strip scrolls.
        tl_info.setTabMode(titles.length > 5 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        // Runs after the tabs exist and the mode is set.
        Common.reflex(tl_info);
    }
}
