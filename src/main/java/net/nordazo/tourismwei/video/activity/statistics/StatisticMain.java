/*
 * Hosts two statistics fragments in one container and switches between them from a bottom
 * navigation bar. initFragments takes each fragment back from the fragment manager by its tag when
 * the activity is recreated, or else makes a new one. It fills the fragments array, with flow at
 * index 0 and passengers at index 1, and sets lastShowFragment from whichever fragment is showing.
 * The navigation listener passes the old and new index to switchFragment, which hides the old
 * fragment, adds the new one with its tag if needed, and shows it. The three interaction callbacks
 * are empty.
 */
package net.nordazo.tourismwei.video.activity.statistics;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import net.nordazo.tourismwei.R;

public class StatisticMain extends AppCompatActivity implements PassagersFragment.PsgOnFragmentInteractionListener,BasicAttrFragment.BasicOnFragmentInteractionListener,OriginFragment.OriginOnFragmentInteractionListener{

    BottomNavigationView  navigation;
    private FlowFragment flow_fragment = null;
    private FlowFragment flow_fragment1 = null;
    private PassagersFragment passger_fragment = null;
    /**
     * Index 0 is the flow fragment and index 1 the passengers fragment; the navigation cases and
     * the tag choice in switchFragment rely on this order.
     */
    private Fragment[] fragments;
    /**
     * Index of the fragment now shown. The listener compares against it so that reselecting the
     * current tab starts no transaction.
     */
    private int lastShowFragment = 0;
    /**
     * The tags are how initFragments finds fragments left by an earlier instance, so
     * switchFragment and initFragments must add each fragment under the same tag.
     */
    private static final String TAG_FLOW = "flow";
    private static final String TAG_PASSENGER = "passengers";

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistics_layout_main);
        navigation = (BottomNavigationView) findViewById(R.id.statistic_navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // 初期化fragments
        initFragments();

    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_flow:
                    // Reselecting the current tab does nothing but still returns true, so the item
                    // stays selected.
                    if(lastShowFragment != 0){
                        switchFragment(lastShowFragment,0);
                        lastShowFragment = 0;
                    }
                    return true;
                case R.id.navigation_attribute:
                    if(lastShowFragment != 1){
                        switchFragment(lastShowFragment,1);
                        lastShowFragment = 1;
                    }
                    return true;
            }
            // Any other menu id returns false, and the selection is not changed.
            return false;
        }
    };

    /**
     * Both indices must be 0 or 1 and initFragments must have run. Example: the first switch from
     * 0 to 1 hides flow, adds passengers under "passengers" because it is not added yet, then
     * shows it; later switches only hide and show.
     */
    public void switchFragment(int lastIndex, int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(fragments[lastIndex]);//隐藏上个Fragment
        if (!fragments[index].isAdded()) {
            // Index 0 gets the tag "flow" and any other index gets "passengers".
            transaction.add(R.id.statistic_container, fragments[index], index == 0 ? TAG_FLOW : TAG_PASSENGER);
        }
        // commitAllowingStateLoss lets the switch commit even after state has been saved, but such
        // a switch can be lost when the activity is restored.
        transaction.show(fragments[index]).commitAllowingStateLoss();
    }



    private void initFragments() {
        // These lookups find the fragments of a previous instance after recreation, such as a
        // rotation, and return null on a fresh start; the instanceof tests below treat null as
        // absent.
        Fragment restoredFlow = getSupportFragmentManager().findFragmentByTag(TAG_FLOW);
        Fragment restoredPassenger = getSupportFragmentManager().findFragmentByTag(TAG_PASSENGER);
        flow_fragment = restoredFlow instanceof FlowFragment ? (FlowFragment) restoredFlow : new FlowFragment();
        flow_fragment1 = new FlowFragment();
        passger_fragment = restoredPassenger instanceof PassagersFragment ? (PassagersFragment) restoredPassenger : new PassagersFragment();
        fragments = new Fragment[]{flow_fragment,passger_fragment};
        // A restored passengers fragment that is added and visible gives 1; every other case gives
        // 0.
        lastShowFragment = passger_fragment.isAdded() && !passger_fragment.isHidden() ? 1 : 0;
        // Only the flow fragment is added here, unless it was restored; the passengers fragment is
        // added on its first selection.
        if (!flow_fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.statistic_container, flow_fragment, TAG_FLOW)
                    .show(flow_fragment)
                    .commit();
        }
    }

    @Override
    public void PsgOnFragmentInteractionListener(Uri uri) {

    }

    @Override
    public void BasicOnFragmentInteractionListener(Uri uri) {

    }

    @Override
    public void OriginOnFragmentInteractionListener(Uri uri) {

    }
}
