/*
 * Builds the information tab's pager and, on request by event, its weather row. onViewCreated puts
 * two child fragments into a FragmentPagerAdapter backed by the list field and titles, links the
 * TabLayout to it, and only then registers with EventBus. onDestroyView unregisters, so events are
 * handled only while the views exist. onWeatherShow reveals the row, fills it from ACache and
 * calls getWeather, whose callback replaces those values with the server's temperature and icon.
 */
package net.nordazo.tourismwei.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.WeatherData;
import net.nordazo.tourismwei.model.WeatherInfo;
import net.nordazo.tourismwei.model.WeatherShow;
import net.nordazo.tourismwei.utils.ACache;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;

/**
 * Information tab of HomeActivity: the tourism news and the ticket discount lists as two tabs.
 * Opened from the home tab's weather (the sticky WeatherShow event), it also shows the weather.
 */
public class InformationFragment extends Fragment {

    /**
     * Made visible by onWeatherShow; no code here hides it again.
     */
    private LinearLayout ll_weather;
    private ImageView iv_weather;
    private TextView tv_weather;
    private TabLayout tl_info;
    private ViewPager vp_info;

    private String[] titles = {"旅游资讯", "票价优惠"};
    /**
     * The pages of vp_info, by index. MyAdapter reads this list, so it must be filled before the
     * adapter is set.
     */
    private ArrayList<Fragment> list;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_information, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ll_weather = view.findViewById(R.id.ll_weather);
        iv_weather = view.findViewById(R.id.iv_weather);
        tv_weather = view.findViewById(R.id.tv_weather);
        tl_info = view.findViewById(R.id.tl_info);
        vp_info = view.findViewById(R.id.vp_info);

        // The order added here sets the tab order and must match titles.
        list = new ArrayList<>();
        list.add(new TourismInfoFragment());
        list.add(new DiscountFragment());
        vp_info.setAdapter(new MyAdapter(getChildFragmentManager()));
        // setupWithViewPager makes one tab per page, labelled from getPageTitle.
        tl_info.setupWithViewPager(vp_info);
        tl_info.setTabMode(TabLayout.MODE_FIXED);

        // Registered once the views exist: a WeatherShow posted before this fragment was created
        // is delivered here at once, since it is sticky.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops a later sticky event from being handled while the fields still
        // point at views of a destroyed layout.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * The home tab's weather was tapped: the weather row shows the cached values that the home tab
     * stored, then the server's current ones. The event is consumed so a later recreation of this
     * fragment does not see it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onWeatherShow(WeatherShow event) {
        EventBus.getDefault().removeStickyEvent(event);
        ll_weather.setVisibility(View.VISIBLE);
        // Page 0 is TourismInfoFragment, the first page added in onViewCreated.
        vp_info.setCurrentItem(0);
        ACache aCache = ACache.get(getActivity());
        // weather_1 is shown as text and weather_2 is loaded by Glide as an image source; when
        // either is null, its view keeps its current content.
        String weather_1 = aCache.getAsString("weather_1");
        String weather_2 = aCache.getAsString("weather_2");
        if (weather_1 != null) {
            tv_weather.setText(weather_1);
        }
        if (weather_2 != null) {
            Glide.with(this).load(weather_2).into(iv_weather);
        }
        getWeather();
    }

    private void getWeather() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                // The body is parsed as WeatherData. Only status 1 with a result updates the row;
                // anything else leaves the cached values showing.
                WeatherData result = new Gson().fromJson(data, WeatherData.class);
                // The view may be gone if the reply comes after the tab was destroyed.
                if (result.getStatus() == 1 && result.getResult() != null && getView() != null) {
                    WeatherInfo info = result.getResult();
                    // A degree-Celsius sign is appended to the temperature, so a temp of 23 shows
                    // as 23℃. The icon path is prefixed with Common.imgUri.
                    tv_weather.setText(info.getTemp() + "℃");
                    Glide.with(InformationFragment.this).load(Common.imgUri + info.getWeather_icon()).into(iv_weather);
                }
            }

            // A failed request leaves the cached values in place.
            @Override
            public void onHttpError(int backCode, int respCode, String desc) {

            }
        });
        // The parameter map is empty, so the request carries no query values.
        getUtil.Get("/Index/getWeather", new HashMap<String, String>());
    }

    /**
     * A non-static inner class, so it reads the fragment's list and titles directly. The two must
     * have the same number of entries, because getCount uses list.size() while getPageTitle
     * indexes titles.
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
