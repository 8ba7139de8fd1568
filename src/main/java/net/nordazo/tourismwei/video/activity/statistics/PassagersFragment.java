/*
 * Hosts the passenger statistics screen: a two-tab bar bound to a WrapContentViewPager that holds
 * a BasicAttrFragment and an OriginFragment, plus a header showing the chosen spot, period and
 * dates. The search button opens SortCityActivity with request code 17. onActivityResult stores
 * the chosen id, period and dates, updates the header, and sends the local "refresh" broadcast
 * that OriginFragment's receiver reacts to. Both dates start as the construction date and the id
 * starts at 0. The pager is resized to the selected page on every page change.
 */
package net.nordazo.tourismwei.video.activity.statistics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.activity.ui.CustomDialog;
import net.nordazo.tourismwei.video.activity.ui.WrapContentViewPager;
import net.nordazo.tourismwei.video.activity.ui.easyslidebar.SortCityActivity;
import net.nordazo.tourismwei.video.adapter.statistics.PsgFragmentPagerAdapter;
import net.nordazo.tourismwei.video.utils.DateUtil;

public class PassagersFragment extends Fragment implements TabLayout.OnTabSelectedListener {

    private PsgOnFragmentInteractionListener mListener;

    private View view;
    private TextView periodView;
    private TextView startDateView;
    private TextView endDateView;
    private TabLayout tabLayout;
    private WrapContentViewPager viewPager;
    private PsgFragmentPagerAdapter viewPagerAdapter;
    private TextView title;

    /**
     * Both children are created with their public constructors, so neither has arguments; the
     * adapter receives ssid and the dates separately.
     */
    BasicAttrFragment basicAttrFragment = new BasicAttrFragment();
    OriginFragment originFragment = new OriginFragment();
    private String[] titles = new String[]{"基本属性分析", "来源地分析"};
    private List<Fragment> fragments = new ArrayList<>();
    private String period = "今日";
    /**
     * Formats dates as yyyy-MM-dd, the text passed to SortCityActivity and then sent in the
     * refresh broadcast.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Both ends of the range start as the date on which this fragment is constructed.
     */
    private String startDate = DateUtil.getFormattedDate(format, new Date());
    private String endDate = DateUtil.getFormattedDate(format, new Date());
    /**
     * Stays 0 until a spot is picked; it is sent as ssId in the refresh broadcast.
     */
    private int ssid = 0;
    CustomDialog customDialog;

    public PassagersFragment() {
        // Required empty public constructor
    }


    /**
     * param1 and param2 are ignored, so the bundle stays empty.
     */
    public static PassagersFragment newInstance(String param1, String param2) {
        PassagersFragment fragment = new PassagersFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.statistics_passagers_main, container, false);

        title = (TextView) view.findViewById(R.id.toolbar_title_tv);
        periodView = (TextView) view.findViewById(R.id.period_type);
        startDateView = (TextView) view.findViewById(R.id.date_start);
        endDateView = (TextView) view.findViewById(R.id.date_end);

        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (WrapContentViewPager) view.findViewById(R.id.view_pager);

        // The dialog is dismissed at the end of initView within this same call.
        customDialog = new CustomDialog(getActivity(), "加载中...");
        customDialog.show();

        initView();

        //更改景区/时间段 事件
        Button search = (Button) view.findViewById(R.id.toolbar_right_btn);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] mIndexItems = {"时间段"};

                Intent intent = new Intent(getActivity(), SortCityActivity.class);
                intent.putExtra("titleText", "景区选择");
                intent.putExtra("indexItems", mIndexItems);
                intent.putExtra("currentPeriod", period);
                intent.putExtra("indexColor", -5592406);
                intent.putExtra("maxOffset", 40);
                intent.putExtra("startDate", startDate);
                intent.putExtra("endDate", endDate);
                // The request code 17 must match the case in onActivityResult. The extras give the
                // activity the current period and dates to start from.
                startActivityForResult(intent, 17);
            }
        });

        homeBtnClick();

        return view;
    }

    private void initView() {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (String tab : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(tab));
        }
        tabLayout.setOnTabSelectedListener(this);
        //将子fragment加入到fragment数组
        fragments.add(basicAttrFragment);
        fragments.add(originFragment);
        //新建适配器
        getChildFragmentManager();
        // The adapter receives the initial filters and the pager itself.
        viewPagerAdapter = new PsgFragmentPagerAdapter(getChildFragmentManager(), titles, ssid, startDate, endDate, viewPager);
        viewPagerAdapter.setFragments(fragments);
        viewPager.setAdapter(viewPagerAdapter);

        viewPager.setCurrentItem(0);
        //将选项卡绑定到viepager
        tabLayout.setupWithViewPager(viewPager);

        startDateView.setText(startDate);
        endDateView.setText(endDate);

        customDialog.dismiss();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resizes the pager to the newly selected page so its height wraps that page's
                // content.
                viewPager.resetHeight(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Sizes the pager for the first page now, because no page-change event fires for the
        // initial item.
        viewPager.resetHeight(0);
    }

    //返回键功能实现
    public void homeBtnClick() {
        // The left toolbar button finishes the whole host activity, not just this fragment.
        Button homeBtn = (Button) view.findViewById(R.id.toolbar_left_btn);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //处理:接收子Activity的返回结果
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 17 is handled, and a null data intent changes nothing.
        switch (requestCode) {
            case 17:
                if (data != null) {
                    String name = data.getStringExtra("sceneryName");
                    int id = data.getIntExtra("sid", 0);
                    String currentPeriod = data.getStringExtra("currentPeriod");
                    String sDate = data.getStringExtra("startDate");
                    String eDate = data.getStringExtra("endDate");
                    period = currentPeriod;
                    startDate = sDate;
                    endDate = eDate;
                    ssid = id;
                    // The "全部" choice is shown with a wider title instead of the raw name.
                    if (name.equals("全部")) {
                        name = "亳州所有景区";
                    }
                    title.setText(name);
                    periodView.setText(period);
                    startDateView.setText(startDate);
                    endDateView.setText(endDate);

                    // The extra keys and the "yes" value must match what OriginFragment's receiver
                    // reads, or the broadcast is ignored.
                    Intent intent = new Intent("refresh");
                    intent.putExtra("dorefrsh", "yes");
                    intent.putExtra("ssId", ssid);
                    intent.putExtra("endDate", endDate);
                    intent.putExtra("startDate", startDate);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }
                break;

            default:
                break;
        }
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.PsgOnFragmentInteractionListener(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws unless the host activity implements the listener.
        if (context instanceof PsgOnFragmentInteractionListener) {
            mListener = (PsgOnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the pager on the tab the user picked.
        viewPager.setCurrentItem(tab.getPosition());

    }


    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }


    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    public interface PsgOnFragmentInteractionListener {
        void PsgOnFragmentInteractionListener(Uri uri);
    }
}
