/*
 * Builds the home screen. Once the view exists it binds widgets, wires click handlers, then loads
 * data either from five network requests or, when offline, from ACache copies those requests
 * stored earlier. Each success callback parses JSON with Gson, updates views and caches either the
 * raw response or display-ready strings under "banner", "all", "banner_num", "weather_1" and
 * "weather_2"; initData reads those keys back when offline. The fields url_city, url_line,
 * url_travel, url_food and activeInfo are filled by responses and read in onClick, whose matching
 * tiles do nothing until they are set. A two-page ViewPager holds the shortcut tiles, with two dot
 * images following the selected page.
 */
package net.nordazo.tourismwei.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.activity.DiyActivity;
import net.nordazo.tourismwei.activity.FoodListActivity;
import net.nordazo.tourismwei.activity.FunActivity;
import net.nordazo.tourismwei.activity.GuideSearchActivity;
import net.nordazo.tourismwei.activity.HomeVideoActivity;
import net.nordazo.tourismwei.activity.HomeWebActivity;
import net.nordazo.tourismwei.activity.HotelActivity;
import net.nordazo.tourismwei.activity.LineActivity;
import net.nordazo.tourismwei.activity.LocalActivity;
import net.nordazo.tourismwei.activity.NewsActivity;
import net.nordazo.tourismwei.activity.PanoramaActivity;
import net.nordazo.tourismwei.activity.PicActivity;
import net.nordazo.tourismwei.activity.PictureListActivity;
import net.nordazo.tourismwei.activity.ScenicSpotActivity;
import net.nordazo.tourismwei.activity.SearchActivity;
import net.nordazo.tourismwei.activity.ShowLoginActivity;
import net.nordazo.tourismwei.activity.SportsActivity;
import net.nordazo.tourismwei.activity.ToiletActivity;
import net.nordazo.tourismwei.activity.TrafficActivity;
import net.nordazo.tourismwei.activity.TravelActivity;
import net.nordazo.tourismwei.activity.VoiceActivity;
import net.nordazo.tourismwei.adapter.HomePagerAdapter;
import net.nordazo.tourismwei.model.ActiveData;
import net.nordazo.tourismwei.model.ActiveInfo;
import net.nordazo.tourismwei.model.BannersInfo;
import net.nordazo.tourismwei.model.BannersResult;
import net.nordazo.tourismwei.model.HomeData;
import net.nordazo.tourismwei.model.HomeInfo;
import net.nordazo.tourismwei.model.Weather;
import net.nordazo.tourismwei.model.WeatherData;
import net.nordazo.tourismwei.model.WeatherInfo;
import net.nordazo.tourismwei.utils.ACache;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NetUtils;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomViewPager;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements View.OnClickListener so that a single onClick switch on view id handles every view
 * that initEvent registers.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    private Banner banner;
    /**
     * Banner entries from the latest response or the offline cache. startBanner builds the image
     * list in the same order, so the position OnBannerClick receives indexes straight into this
     * list.
     */
    private ArrayList<BannersInfo> list;
    private RelativeLayout rl_search;
    private ImageView iv_news;
    private RelativeLayout rl_pic;
    private TextView tv_pic_num;
    private RelativeLayout rl_weather;
    private ImageView iv_weather;
    private TextView tv_weather;
    private ImageView iv_show;
    private LinearLayout ll_show;
    private CustomViewPager vp_home;
    /**
     * The two inflated shortcut pages handed to HomePagerAdapter. initView clears the list before
     * adding them, so a recreated view still leaves exactly two pages rather than four.
     */
    private ArrayList<View> mViews = new ArrayList<>();
    private ImageView iv_one;
    private ImageView iv_two;
    private LinearLayout ll_ticket;
    private LinearLayout ll_hotel;
    private LinearLayout ll_food;
    private LinearLayout ll_line;
    private LinearLayout ll_travel;
    private LinearLayout ll_voice;
    private LinearLayout ll_native;
    private LinearLayout ll_active;
    private LinearLayout ll_toilet;
    private LinearLayout ll_area;
    private LinearLayout ll_fun;
    private LinearLayout ll_sport;
    private LinearLayout ll_traffic;
    private LinearLayout ll_search;
    private LinearLayout ll_diy;
    private ImageView iv_city;
    private TextView tv_city;
    private ImageView iv_recommend_lines;
    private TextView tv_recommend_lines;
    private ImageView iv_travels;
    private TextView tv_travels;
    private ImageView iv_food;
    private TextView tv_food;
    /**
     * The four tile URLs stay null until setAll sees an entry with the matching id; onClick checks
     * each one for null before opening a page.
     */
    private String url_city;
    private String url_line;
    private String url_travel;
    private String url_food;
    /**
     * Set at the start of initData, before any request begins, so every success callback can write
     * to it.
     */
    private ACache aCache;
    /**
     * Only getActive assigns this, and it is never cached, so after an offline start the activity
     * tile stays inert.
     */
    private ActiveInfo activeInfo;

    public HomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment attaches the returned view itself. The layout
        // params are then replaced with RelativeLayout params that fill the parent in both
        // directions.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initEvent registers listeners on fields that initView assigns, and
        // initData runs last so cached data and callbacks find the views already bound.
        initView(view);
        initEvent();
        initData();
    }

    private void initView(View v) {
        banner = (Banner) v.findViewById(R.id.banner);
        rl_search = (RelativeLayout) v.findViewById(R.id.rl_search);
        iv_news = (ImageView) v.findViewById(R.id.iv_news);
        rl_pic = (RelativeLayout) v.findViewById(R.id.rl_pic);
        tv_pic_num = (TextView) v.findViewById(R.id.tv_pic_num);
        rl_weather = (RelativeLayout) v.findViewById(R.id.rl_weather);
        iv_weather = (ImageView) v.findViewById(R.id.iv_weather);
        tv_weather = (TextView) v.findViewById(R.id.tv_weather);
        iv_show = (ImageView) v.findViewById(R.id.iv_show);
        ll_show = (LinearLayout) v.findViewById(R.id.ll_show);
        vp_home = (CustomViewPager) v.findViewById(R.id.vp_home);
        iv_one = (ImageView) v.findViewById(R.id.iv_one);
        iv_two = (ImageView) v.findViewById(R.id.iv_two);

        // The pages are inflated without a parent and reach the screen only through the pager
        // adapter. Their tiles are therefore looked up in these page views, not in the fragment's
        // own layout.
        View page_one = getLayoutInflater().inflate(R.layout.page_one, null);
        View page_two = getLayoutInflater().inflate(R.layout.page_two, null);

        ll_ticket = (LinearLayout) page_one.findViewById(R.id.ll_ticket);
        ll_hotel = (LinearLayout) page_one.findViewById(R.id.ll_hotel);
        ll_food = (LinearLayout) page_one.findViewById(R.id.ll_food);
        ll_line = (LinearLayout) page_one.findViewById(R.id.ll_line);
        ll_travel = (LinearLayout) page_one.findViewById(R.id.ll_travel);
        ll_voice = (LinearLayout) page_one.findViewById(R.id.ll_voice);
        ll_native = (LinearLayout) page_one.findViewById(R.id.ll_native);
        ll_active = (LinearLayout) page_one.findViewById(R.id.ll_active);

        ll_toilet = (LinearLayout) page_two.findViewById(R.id.ll_toilet);
        ll_area = (LinearLayout) page_two.findViewById(R.id.ll_area);
        ll_fun = (LinearLayout) page_two.findViewById(R.id.ll_fun);
        ll_sport = (LinearLayout) page_two.findViewById(R.id.ll_sport);
        ll_traffic = (LinearLayout) page_two.findViewById(R.id.ll_traffic);
        ll_search = (LinearLayout) page_two.findViewById(R.id.ll_search);
        ll_diy = (LinearLayout) page_two.findViewById(R.id.ll_diy);

        // Any earlier pages are dropped before adding, which keeps the adapter at two pages, the
        // only positions the dot listener handles.
        mViews.clear();
        mViews.add(page_one);
        mViews.add(page_two);

        vp_home.setAdapter(new HomePagerAdapter(mViews));

        iv_city = (ImageView) v.findViewById(R.id.iv_city);
        tv_city = (TextView) v.findViewById(R.id.tv_city);
        iv_recommend_lines = (ImageView) v.findViewById(R.id.iv_recommend_lines);
        tv_recommend_lines = (TextView) v.findViewById(R.id.tv_recommend_lines);
        iv_travels = (ImageView) v.findViewById(R.id.iv_travels);
        tv_travels = (TextView) v.findViewById(R.id.tv_travels);
        iv_food = (ImageView) v.findViewById(R.id.iv_food);
        tv_food = (TextView) v.findViewById(R.id.tv_food);
    }

    private void initEvent() {
        rl_search.setOnClickListener(this);
        iv_news.setOnClickListener(this);
        rl_pic.setOnClickListener(this);
        rl_weather.setOnClickListener(this);
        iv_show.setOnClickListener(this);
        ll_food.setOnClickListener(this);
        ll_hotel.setOnClickListener(this);
        ll_ticket.setOnClickListener(this);
        ll_line.setOnClickListener(this);
        ll_active.setOnClickListener(this);
        ll_voice.setOnClickListener(this);
        ll_area.setOnClickListener(this);
        ll_native.setOnClickListener(this);
        ll_toilet.setOnClickListener(this);
        ll_travel.setOnClickListener(this);
        ll_fun.setOnClickListener(this);
        ll_sport.setOnClickListener(this);
        ll_traffic.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        ll_diy.setOnClickListener(this);
        iv_city.setOnClickListener(this);
        iv_recommend_lines.setOnClickListener(this);
        iv_travels.setOnClickListener(this);
        iv_food.setOnClickListener(this);

        // With a non-empty link_url, the click opens that page with "member_id=" and Common.u_id
        // appended directly, so the stored link must already end in "?" or "&". For example, a
        // link ending "/page?" with u_id "42" becomes "/page?member_id=42". Otherwise the entry's
        // id fetches its picture gallery.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (list != null) {
                    if (list.get(position).getLink_url() != null && !list.get(position).getLink_url().isEmpty()) {
                        Intent food = new Intent(getActivity(), HomeWebActivity.class);
                        food.putExtra("url", list.get(position).getLink_url() + "member_id=" + Common.u_id);
                        food.putExtra("name", list.get(position).getTitle());
                        startActivity(food);
                    } else {
                        getBannerDetails(list.get(position).getId());
                    }
                }
            }
        });

        // Drives the two dot images below the pager. Page 0 highlights the first dot and page 1
        // the second; no other position changes them.
        vp_home.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    iv_one.setImageResource(R.mipmap.home_point_green);
                    iv_two.setImageResource(R.mipmap.home_point);
                } else if (position == 1) {
                    iv_one.setImageResource(R.mipmap.home_point);
                    iv_two.setImageResource(R.mipmap.home_point_green);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Online, the five requests run independently, each applying its own result in its callback.
     * Offline, the cached values are replayed instead. getActive has no cached counterpart, so
     * activeInfo stays null in that case.
     */
    private void initData() {
        aCache = ACache.get(getActivity());
        if (NetUtils.isConnected(getActivity())) {
            getBanners();
            getPicNum();
            getActive();
            getWeather();
            getAll();
        } else {
            String asString = aCache.getAsString("banner");
            // The banner and channel caches hold the raw JSON responses, so they are parsed
            // exactly as the network path parses them; a missing key skips that section.
            if (asString != null) {
                BannersResult bannersResult = new Gson().fromJson(asString, BannersResult.class);
                list = bannersResult.getResult();
                startBanner();
            }

            String all = aCache.getAsString("all");
            if (all != null) {
                HomeData result = new Gson().fromJson(all, HomeData.class);
                setAll(result);
            }

            // These keys hold strings that are already formatted: the count as text, the
            // temperature with its unit, and the icon as a full URL already prefixed with
            // Common.imgUri. That is why they are applied without further processing.
            String banner_num = aCache.getAsString("banner_num");
            tv_pic_num.setText(banner_num);

            String weather_1 = aCache.getAsString("weather_1");
            tv_weather.setText(weather_1);

            String weather_2 = aCache.getAsString("weather_2");
            Glide.with(getActivity()).load(weather_2).into(iv_weather);

        }
    }

    /**
     * Most ids simply start an activity. The dynamic tiles also pass a "url" and a title as
     * "name", and do nothing while their URL or data is still null.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_search:
                Intent search = new Intent(getActivity(), SearchActivity.class);
                startActivity(search);
                break;
            case R.id.rl_pic:
                Intent pic = new Intent(getActivity(), PictureListActivity.class);
                startActivity(pic);
                break;
            case R.id.rl_weather:
                // The fragment does not handle the weather tap itself; it posts a new Weather
                // event on the default EventBus for whichever subscriber listens for it.
                EventBus.getDefault().post(new Weather());
                break;
            case R.id.iv_show:
                // Toggles the extra section. The arrow shows down when the section is hidden and
                // up when it is shown.
                if (ll_show.getVisibility() == View.VISIBLE) {
                    ll_show.setVisibility(View.GONE);
                    iv_show.setImageResource(R.mipmap.home_down);
                } else {
                    ll_show.setVisibility(View.VISIBLE);
                    iv_show.setImageResource(R.mipmap.home_up);
                }
                break;
            case R.id.ll_ticket:
                Intent scenic = new Intent(getActivity(), ScenicSpotActivity.class);
                startActivity(scenic);
                break;
            case R.id.ll_hotel:
                Intent hotel = new Intent(getActivity(), HotelActivity.class);
                startActivity(hotel);
                break;
            case R.id.ll_food:
                Intent foodList = new Intent(getActivity(), FoodListActivity.class);
                startActivity(foodList);
                break;
            case R.id.ll_line:
                Intent line = new Intent(getActivity(), LineActivity.class);
                startActivity(line);
                break;
            case R.id.ll_travel:
                Intent travel = new Intent(getActivity(), TravelActivity.class);
                startActivity(travel);
                break;
            case R.id.ll_voice:
                Intent voice = new Intent(getActivity(), VoiceActivity.class);
                startActivity(voice);
                break;
            case R.id.ll_native:
                Intent local = new Intent(getActivity(), LocalActivity.class);
                startActivity(local);
                break;
            case R.id.ll_active:
                // Common.u_id is appended directly to the info string with no parameter name,
                // unlike the banner link that adds "member_id=". The info value must therefore end
                // with its own parameter prefix.
                if (activeInfo != null) {
                    Intent active = new Intent(getActivity(), HomeWebActivity.class);
                    active.putExtra("url", activeInfo.getInfo() + Common.u_id);
                    active.putExtra("name", "文体活动");
                    startActivity(active);
                }
                break;
            case R.id.ll_toilet:
                Intent toilet = new Intent(getActivity(), ToiletActivity.class);
                startActivity(toilet);
                break;
            case R.id.ll_area:
                Intent panorama = new Intent(getActivity(), PanoramaActivity.class);
                startActivity(panorama);
                break;
            case R.id.ll_fun:
                Intent fun = new Intent(getActivity(), FunActivity.class);
                startActivity(fun);
                break;
            case R.id.ll_sport:
                Intent sport = new Intent(getActivity(), SportsActivity.class);
                startActivity(sport);
                break;
            case R.id.ll_traffic:
                Intent traffic = new Intent(getActivity(), TrafficActivity.class);
                startActivity(traffic);
                break;
            case R.id.ll_search:
                Intent guide_search = new Intent(getActivity(), GuideSearchActivity.class);
                startActivity(guide_search);
                break;
            case R.id.ll_diy:
                Intent diy = new Intent(getActivity(), DiyActivity.class);
                startActivity(diy);
                break;
            // The city tile opens HomeVideoActivity. The line, travel and food tiles open
            // HomeWebActivity with the same "url" and "name" extras.
            case R.id.iv_city:
                if (url_city != null) {
                    Intent city = new Intent(getActivity(), HomeVideoActivity.class);
                    city.putExtra("url", url_city);
                    city.putExtra("name", "城市指南");
                    startActivity(city);
                }
                break;
            case R.id.iv_recommend_lines:
                if (url_line != null) {
                    Intent intent = new Intent(getActivity(), HomeWebActivity.class);
                    intent.putExtra("url", url_line);
                    intent.putExtra("name", "推荐路线");
                    startActivity(intent);
                }
                break;
            case R.id.iv_travels:
                if (url_travel != null) {
                    Intent intent = new Intent(getActivity(), HomeWebActivity.class);
                    intent.putExtra("url", url_travel);
                    intent.putExtra("name", "游记攻略");
                    startActivity(intent);
                }
                break;
            case R.id.iv_food:
                if (url_food != null) {
                    Intent intent = new Intent(getActivity(), HomeWebActivity.class);
                    intent.putExtra("url", url_food);
                    intent.putExtra("name", "亳州美食");
                    startActivity(intent);
                }
                break;
            case R.id.iv_news:
                // The saved credentials are reloaded from the "Tourism" preferences only when both
                // in-memory values are empty. If either one is still empty after reloading, the
                // login screen opens and the method returns before the news screen starts.
                if (Common.u_id.equals("") && Common.pwd.equals("")) {
                    SharedPreferences sp = getActivity().getSharedPreferences("Tourism", Context.MODE_PRIVATE);
                    Common.pwd = sp.getString("pwd", "");
                    Common.u_id = sp.getString("u_id", "");
                    if (Common.u_id.equals("") || Common.pwd.equals("")) {
                        Intent intent = new Intent(getActivity(), ShowLoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                }
                Intent intent = new Intent(getActivity(), NewsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Calls the picture endpoint without parameters and uses only the size of the returned list.
     * That size is shown as text and cached under "banner_num" for offline display.
     */
    private void getPicNum() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BannersResult bannersResult = new Gson().fromJson(data, BannersResult.class);
                if (bannersResult.getStatus() == 1 && bannersResult.getResult() != null) {
                    tv_pic_num.setText(bannersResult.getResult().size() + "");
                    aCache.put("banner_num", bannersResult.getResult().size() + "");
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {

            }
        });
        HashMap<String, String> map = new HashMap<>();
        getUtil.Get("/Index/getPicturesMore", map);
    }

    /**
     * Does nothing when the list is null or empty. Otherwise each picpath is prefixed with
     * Common.imgUri in list order, the banner is configured for circle indicators, a depth-page
     * animation and autoplay every 3000 ms, and start() is called last, after all settings are in
     * place.
     */
    private void startBanner() {
        if (list != null && list.size() > 0) {
            banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
            banner.setImageLoader(new GlideImageLoader());
            ArrayList<String> pic_list = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                pic_list.add(Common.imgUri + list.get(i).getPicpath());
            }
            banner.setImages(pic_list);
            banner.setBannerAnimation(Transformer.DepthPage);
            banner.isAutoPlay(true);
            banner.setDelayTime(3000);
            banner.setIndicatorGravity(BannerConfig.CENTER);
            banner.start();
        }
    }

    /**
     * The loader the Banner uses for each slide. It passes the object it is given, here a full URL
     * string from startBanner, straight to Glide.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }

    /**
     * Requests page 1 with num 1000, so up to 1000 banner entries arrive in one response. The raw
     * response is cached under "banner" only when the status is 1 and the result is non-null,
     * which keeps the offline parse consistent with this one.
     */
    private void getBanners() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BannersResult bannersResult = new Gson().fromJson(data, BannersResult.class);
                if (bannersResult.getStatus() == 1 && bannersResult.getResult() != null) {
                    list = bannersResult.getResult();
                    aCache.put("banner", data);

                    startBanner();
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {

            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("page", "1");
        map.put("num", "1000");
        getUtil.Get("/Index/getPictures", map);
    }

    /**
     * The response is parsed with the same BannersResult model. Its picture paths become full URLs
     * in a local list, separate from the field of the same name, and PicActivity opens at position
     * 0. An empty result or a failed status opens nothing.
     */
    private void getBannerDetails(String id) {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BannersResult bannersResult = new Gson().fromJson(data, BannersResult.class);
                if (bannersResult.getStatus() == 1 && bannersResult.getResult() != null && bannersResult.getResult().size() > 0) {
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < bannersResult.getResult().size(); i++) {
                        list.add(Common.imgUri + bannersResult.getResult().get(i).getPicpath());
                    }
                    Intent intent = new Intent(getActivity(), PicActivity.class);
                    intent.putExtra("list", list);
                    intent.putExtra("pos", 0);
                    startActivity(intent);
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {

            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        getUtil.Get("/Index/getPicturesDetail", map);
    }

    /**
     * Matches each entry's string id against "8" to "11" to fill the four recommendation tiles,
     * skipping null or unknown ids. A repeated id overwrites the earlier tile values, and only the
     * first picpath of an entry is loaded. Both getAll and the offline path in initData call this.
     */
    private void setAll(HomeData result) {
        ArrayList<HomeInfo> list = result.getResult();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() != null) {
                    switch (list.get(i).getId()) {

                        case "8":
//                                城市指南
//                                city
                            tv_city.setText(list.get(i).getHit());
                            url_city = list.get(i).getLink_url();
                            Glide.with(getActivity()).load(Common.imgUri + list.get(i).getPicpath().get(0)).into(iv_city);
                            break;
                        case "9":
//                                推荐路线
//                                line
                            tv_recommend_lines.setText(list.get(i).getHit());
                            url_line = list.get(i).getLink_url();
                            Glide.with(getActivity()).load(Common.imgUri + list.get(i).getPicpath().get(0)).into(iv_recommend_lines);
                            break;
                        case "10":
//                                游记攻略
//                                travel
                            tv_travels.setText(list.get(i).getHit());
                            url_travel = list.get(i).getLink_url();
                            Glide.with(getActivity()).load(Common.imgUri + list.get(i).getPicpath().get(0)).into(iv_travels);
                            break;
                        case "11":
//                                亳州美食
//                                food
                            tv_food.setText(list.get(i).getHit());
                            url_food = list.get(i).getLink_url();
                            Glide.with(getActivity()).load(Common.imgUri + list.get(i).getPicpath().get(0)).into(iv_food);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Requests channel "4", whose entries feed setAll. The raw data is cached before the
     * attachment check, so the cache is refreshed even if the fragment has left its activity;
     * setAll runs only while getActivity() is non-null, because it loads images through
     * Glide.with(getActivity()).
     */
    private void getAll() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                HomeData result = new Gson().fromJson(data, HomeData.class);
                if (result.getStatus() == 1 && result.getResult() != null) {
                    aCache.put("all", data);
                    if (getActivity() != null) {
                        setAll(result);
                    }
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {

            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("channel", "4");
        getUtil.Get("/Info/channel", map);
    }


    /**
     * Requests channel detail id "19" and keeps the parsed result in activeInfo for the activity
     * tile. Nothing is cached, and a failed status leaves the previous value in place.
     */
    private void getActive() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                ActiveData result = new Gson().fromJson(data, ActiveData.class);
                if (result.getStatus() == 1 && result.getResult() != null) {
                    activeInfo = result.getResult();
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {

            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("id", "19");
        getUtil.Get("/Info/channelDetail", map);
    }

    /**
     * Shows the temperature with "℃" appended and loads the icon prefixed with Common.imgUri; the
     * icon load runs only while the fragment is attached. Both display-ready strings are cached,
     * the icon as a full URL, so the offline path needs no further formatting.
     */
    private void getWeather() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                WeatherData result = new Gson().fromJson(data, WeatherData.class);
                if (result.getStatus() == 1 && result.getResult() != null) {
                    WeatherInfo info = result.getResult();
                    tv_weather.setText(info.getTemp() + "℃");
                    if (getActivity() != null) {
                        Glide.with(getActivity()).load(Common.imgUri + info.getWeather_icon()).into(iv_weather);
                    }
                    aCache.put("weather_1", info.getTemp() + "℃");
                    aCache.put("weather_2", Common.imgUri + info.getWeather_icon());
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {

            }
        });
        HashMap<String, String> map = new HashMap<>();
        getUtil.Get("/Index/getWeather", map);
    }
}
