/*
 * Supplies the passenger statistics tabs from one query, the spot ssid and a date range, that
 * every page shares. The constructor builds the two default pages tied to the
 * WrapContentViewPager. setFragments swaps in another list, passes the same query to each page it
 * recognizes through updateArguments, and then refreshes. titles needs an entry for every
 * position, because getPageTitle indexes it directly.
 */
package net.nordazo.tourismwei.video.adapter.statistics;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.nordazo.tourismwei.video.activity.statistics.BasicAttrFragment;
import net.nordazo.tourismwei.video.activity.statistics.OriginFragment;
import net.nordazo.tourismwei.video.activity.ui.WrapContentViewPager;

/**
 * The passenger tabs' pages, titled by titles, all querying the adapter's spot and dates. Until
 * setFragments gives the pages, they are a BasicAttrFragment and an OriginFragment made for the
 * pager.
 */
public class PsgFragmentPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles;
    private final int ssid;
    private final String startDate;
    private final String endDate;
    /**
     * setFragments replaces this list as a whole; getCount follows this list, not titles.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public PsgFragmentPagerAdapter(FragmentManager fm, String[] titles, int ssid, String startDate,
                                   String endDate, WrapContentViewPager viewPager) {
        super(fm);
        this.titles = titles;
        this.ssid = ssid;
        this.startDate = startDate;
        this.endDate = endDate;
        // newInstance also hands both page classes the pager they register their views with.
        fragments.add(BasicAttrFragment.newInstance(ssid, startDate, endDate, viewPager));
        fragments.add(OriginFragment.newInstance(ssid, startDate, endDate, viewPager));
    }

    /** Uses the given pages, in the order of the titles, and gives each the adapter's query. */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        for (Fragment fragment : fragments) {
            // Pages of any other class are kept as given and do not receive the query.
            if (fragment instanceof BasicAttrFragment) {
                ((BasicAttrFragment) fragment).updateArguments(ssid, startDate, endDate);
            } else if (fragment instanceof OriginFragment) {
                ((OriginFragment) fragment).updateArguments(ssid, startDate, endDate);
            }
        }
        // Makes the pager read getCount again for the new list.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
