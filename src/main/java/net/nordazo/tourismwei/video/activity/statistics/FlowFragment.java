/*
 * Shows scenery visitor-flow statistics: a summary of today's flow compared with yesterday, above
 * a list of sceneries fetched six at a time. onCreateView looks up the views, then starts the
 * summary request (initBrief) and the first page request (listSceneryHttp with type 1). A
 * pull-to-refresh reruns both with type 2, and reaching the bottom of the scroll view or the
 * load-more gesture requests the next page with type 3. Each request runs through Retrofit with an
 * enqueued callback, and list callbacks turn the raw page into display rows in curList through
 * initList or refreshList. offset, loadAll, curList and the loading dialog are shared between
 * these callbacks and the scroll and refresh listeners.
 */
package net.nordazo.tourismwei.video.activity.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.activity.WebViewActivity;
import net.nordazo.tourismwei.video.activity.common.ItemClickSupport;
import net.nordazo.tourismwei.video.activity.statistics.common.CommonFunction;
import net.nordazo.tourismwei.video.activity.statistics.service.HttpApi;
import net.nordazo.tourismwei.video.activity.ui.CommonToolbars;
import net.nordazo.tourismwei.video.activity.ui.CustomDialog;
import net.nordazo.tourismwei.video.adapter.statistics.FlowItemAdapter;
import net.nordazo.tourismwei.video.base.UrlConstant;
import net.nordazo.tourismwei.video.entity.statistics.FlowGeneralResult;
import net.nordazo.tourismwei.video.entity.statistics.FlowItem;
import net.nordazo.tourismwei.video.entity.statistics.FlowSceneryListResult;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FlowFragment extends Fragment {

    private View view;
    private NestedScrollView nestedScrollView;

    private SmartRefreshLayout refreshLayout;
    /**
     * Both handlers use the no-argument constructor, so they bind to the looper of the thread that
     * constructs the fragment; callbacks post view updates through them.
     */
    Handler handler = new Handler();
    Handler listhandler = new Handler();
    /**
     * Raw page from the latest non-empty list response, replaced on each such response and read by
     * initList or refreshList.
     */
    List<FlowItem> listResult = new ArrayList<FlowItem>();
    /**
     * Display rows given to flowAdapter; a load-more appends one page, and a pull-to-refresh
     * clears it before adding the new first page.
     */
    List<FlowItem> curList = new ArrayList<>();
    /**
     * Start index of the last page that loaded successfully; the next page is requested at offset
     * + pageSize, so 0, then 6, then 12.
     */
    private int offset = 0;
    private int pageSize = 6;
    private int totalSize = 0;
    private int count = 10;
    /**
     * Set when a load-more returns no items, which stops the bottom-of-scroll trigger; only a
     * pull-to-refresh clears it again.
     */
    private boolean loadAll = false;

    CustomDialog customDialog;
    private int FragmentPage;

    private String context = "";

    /**
     * Sets the given string and page index directly on the new instance's fields.
     */
    public static FlowFragment newInstance(String context, int iFragmentPage) {
        FlowFragment myFragment = new FlowFragment();
        myFragment.context = context;
        myFragment.FragmentPage = iFragmentPage;
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.statistic_flow_main, null);

        // The dialog stays up until a list callback, or a failed summary request, dismisses it.
        customDialog = new CustomDialog(getActivity(), "加载中...");
        customDialog.show();

        collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar_layout);

        toolbar = (CommonToolbars) view.findViewById(R.id.toolbar);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar();

        // 时段总览事件
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.time_period);
        // Tapping the summary area opens FlowBriefDetailActivity.
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FlowBriefDetailActivity.class);
                startActivity(intent);
            }
        });
        // 上拉刷新列表
        nestedScrollView = (NestedScrollView) view.findViewById(R.id.flow_scroll_view);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires only when the scroll position equals content height minus viewport height,
                // i.e. at the exact bottom; with a 2000-pixel child in an 800-pixel view that is
                // scrollY 1200.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() && !loadAll) {
                    customDialog.show();
                    // Shows the dialog again because the list callback dismisses it on every
                    // outcome.
                    listSceneryHttp(3, offset + pageSize);
                }
            }
        });

        // 设置列表
        recyclerView = (RecyclerView) view.findViewById(R.id.flow_container);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With nested scrolling off, the list moves with the enclosing NestedScrollView, whose
        // bottom edge drives the paging above.
        recyclerView.setNestedScrollingEnabled(false);

        // 设置刷新
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.flow_refresh);
        refreshLayout.setRefreshHeader(new MaterialHeader(getContext()));

        // 初始化数据
        initBrief();
        // Called only after recyclerView and refreshLayout are assigned, because the list
        // callbacks use both.
        listSceneryHttp(1, 0);

        // 刷新事件
        initFresh();

        // 回首页事件
        homeBtnClick();
        moreBtnClick();

        return view;
    }

    RecyclerView recyclerView;

    FlowItemAdapter flowAdapter;

    CollapsingToolbarLayout collapsingToolbarLayout;
    CommonToolbars toolbar;

    /**
     * Fetches the flow summary and writes today's count and the coloured yesterday comparison into
     * the header views; it does not dismiss the dialog on success, leaving that to the list
     * callback.
     */
    private void initBrief() {
        final TextView todayNum = (TextView) view.findViewById(R.id.today_num);
        final TextView yesterdayCompare = (TextView) view.findViewById(R.id.yesterday_compare);

        new Thread() {
            @Override
            public void run() {
                // Uses Retrofit's default HTTP client, unlike the list request, which sets its own
                // timeouts.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(UrlConstant.STATISTICS_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                HttpApi.HttpService retrofitApi = retrofit.create(HttpApi.HttpService.class);
                Call<FlowGeneralResult> callFlow = retrofitApi.getFlowGeneral();
                callFlow.enqueue(new Callback<FlowGeneralResult>() {
                    @Override
                    public void onResponse(Call<FlowGeneralResult> call, Response<FlowGeneralResult> response) {
                        // An unsuccessful status changes nothing here: no text update, no toast
                        // and no dialog dismissal.
                        if (response.isSuccessful()) {
                            FlowGeneralResult result = response.body();
                            // 昨日对比
                            String compareYstday = result.getCompareYstday();
                            final String currentFlow = result.getCurrentFlow();

                            // The returned map holds the display text under "compare" and a colour
                            // int under "color".
                            final Map<String, Object> map = CommonFunction.getCompareYstAndColor(compareYstday);

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    todayNum.setText(currentFlow);
                                    yesterdayCompare.setText((String) map.get("compare"));
                                    yesterdayCompare.setTextColor((int) map.get("color"));
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<FlowGeneralResult> call, Throwable t) {
                        customDialog.dismiss();
                        if (getActivity() != null) {
                            // Duration 0 is Toast.LENGTH_SHORT; the getActivity check skips the
                            // toast once the fragment is detached.
                            Toast.makeText(getActivity(), "网络请求失败！", 0).show();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Fetches one page of sceneries starting at start; type 1 is the first load, 2 a
     * pull-to-refresh and 3 a load-more, and the type decides how an empty page or a failure is
     * shown.
     */
    private void listSceneryHttp(final int type, final int start) {
        // offset moves to start only once a successful response arrives, so a failed load-more is
        // requested again from the same start.
        new Thread() {
            @Override
            public void run() {
                // Connect timeout of 8 seconds and read and write timeouts of 10 seconds, so a
                // stalled page request reaches onFailure.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(8, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .build();
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(UrlConstant.STATISTICS_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(client)
                        .build();
                HttpApi.HttpService retrofitApi = retrofit.create(HttpApi.HttpService.class);
                // Requests pageSize items from index start, e.g. getSceneryList(6, 6) for the
                // second page.
                Call<FlowSceneryListResult> callList = retrofitApi.getSceneryList(start, pageSize);
                callList.enqueue(new Callback<FlowSceneryListResult>() {
                    @Override
                    public void onResponse(Call<FlowSceneryListResult> call, Response<FlowSceneryListResult> response) {
                        if (response.isSuccessful()) {
                            offset = start;
                            FlowSceneryListResult result = response.body();
                            List<FlowItem> list = result.getScenicspots();

                            // An empty page means the end of the data for a load-more, but no
                            // sceneries at all for the first load or a refresh.
                            if (list.size() <= 0) {
                                if (type != 1 && type != 2) {
                                    refreshLayout.finishLoadMore();
                                    // Load-more is turned back on here after a non-empty page
                                    // turned it off.
                                    refreshLayout.setEnableLoadMore(true);
                                    customDialog.dismiss();
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(), "已加载全部！", 0).show();
                                    }
                                    // Blocks further bottom-of-scroll requests until initFresh's
                                    // refresh listener resets the flag.
                                    loadAll = true;
                                } else {
                                    customDialog.dismiss();
                                    if (type == 2) {
                                        // Clears the rows left from before the refresh so the
                                        // adapter no longer shows them.
                                        curList.clear();
                                        if (flowAdapter != null) {
                                            flowAdapter.notifyDataSetChanged();
                                        }
                                        refreshLayout.finishRefresh();
                                    }
                                    // Replaces the list with the empty-result tip.
                                    listhandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            TextView tipview = (TextView) view.findViewById(R.id.null_scenery_tips);
                                            tipview.setVisibility(View.VISIBLE);
                                            recyclerView.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            } else {
                                customDialog.dismiss();
                                // After a non-empty page the library's load-more gesture is off,
                                // leaving the scroll listener as the page trigger.
                                refreshLayout.setEnableLoadMore(false);
                                // Keeps the raw page for initList or refreshList, which both read
                                // this field instead of a parameter.
                                listResult = list;
                                if (type == 1) {
                                    // 初始化加载数据
                                    initList();
                                } else if (type == 2) {
                                    // 下拉刷新
                                    curList.clear();
                                    // refreshList falls back to initList while no adapter exists
                                    // yet.
                                    refreshList();
                                    refreshLayout.finishRefresh();
                                } else {
                                    // 上拉加载
                                    refreshList();
                                    refreshLayout.finishLoadMore();
                                }
                            }
                        } else {
                            // Routes an HTTP error status through the same failure handling as a
                            // network error, carrying the status code as the message.
                            onFailure(call, new Throwable(String.valueOf(response.code())));
                        }
                    }

                    @Override
                    public void onFailure(Call<FlowSceneryListResult> call, Throwable t) {
                        // The dialog is dismissed first so every failure type ends the loading
                        // state.
                        customDialog.dismiss();
                        // Only the first load swaps the list for the tip, now set to a
                        // network-failure message; refresh and load-more just end their gesture as
                        // failed.
                        if (type == 1) {
                            listhandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    TextView tipview = (TextView) view.findViewById(R.id.null_scenery_tips);
                                    tipview.setText("网络连接失败！");
                                    tipview.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            });
                        } else if (type == 2) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Converts each raw item in listResult into a display row with alert-level text and colour
     * plus yesterday-comparison text and colour, appends it to curList, then attaches a new
     * adapter and click handler to the list.
     */
    private void initList() {
        for (int i = 0; i < listResult.size(); i++) {
            Map<String, Object> objectMap = CommonFunction.getAlertLevelAndColor(listResult.get(i).getAlertLevel());
            Map<String, Object> compareMap = CommonFunction.getCompareYstAndColor(listResult.get(i).getCompareYstday());

            FlowItem item = new FlowItem();
            item.setId(listResult.get(i).getId());
            item.setAlertLevel((String) objectMap.get("alertLevel"));
            item.setCurrentFlow(listResult.get(i).getCurrentFlow());
            item.setAlertLevelColor((Integer) objectMap.get("color"));
            // The current-flow figure takes the same colour as the alert level.
            item.setCurrentFlowColor((Integer) objectMap.get("color"));
            item.setName(listResult.get(i).getName());
            item.setPicture(listResult.get(i).getPicture());
            item.setCompareYstday((String) compareMap.get("compare"));
            item.setCompareYesdColor((Integer) compareMap.get("color"));
            curList.add(item);
        }

        // A new adapter is built on each call, so refreshList calls this only while flowAdapter is
        // still null.
        flowAdapter = new FlowItemAdapter(R.layout.statistic_flow_item, curList);
        recyclerView.setAdapter(flowAdapter);

        // Each tap reads the row's name and id back from its views instead of from curList.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                TextView name = (TextView) v.findViewById(R.id.statistic_sceneryName);
                TextView item = (TextView) v.findViewById(R.id.item_id);
                // A row whose id view is empty shows an error toast instead of opening the detail
                // screen.
                if (item.getText().equals("")) {
                    Toast.makeText(getActivity(), "请求出错！", 0).show();
                } else {
                    Intent intent = new Intent(getActivity(), FlowDetailActivity.class);
                    // Both extras are passed as the CharSequence values taken from the TextViews.
                    intent.putExtra("sceneryName", name.getText());
                    intent.putExtra("sceneryId", item.getText());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Appends listResult, converted the same way as in initList, to curList and notifies the
     * existing adapter.
     */
    private void refreshList() {
        if (flowAdapter == null) {
            initList();
            return;
        }
        for (int i = 0; i < listResult.size(); i++) {
            Map<String, Object> objectMap = CommonFunction.getAlertLevelAndColor(listResult.get(i).getAlertLevel());
            Map<String, Object> compareMap = CommonFunction.getCompareYstAndColor(listResult.get(i).getCompareYstday());

            FlowItem item = new FlowItem();
            item.setId(listResult.get(i).getId());
            item.setAlertLevel((String) objectMap.get("alertLevel"));
            item.setCurrentFlow(listResult.get(i).getCurrentFlow());
            item.setAlertLevelColor((Integer) objectMap.get("color"));
            item.setCurrentFlowColor((Integer) objectMap.get("color"));
            item.setName(listResult.get(i).getName());
            item.setPicture(listResult.get(i).getPicture());
            item.setCompareYstday((String) compareMap.get("compare"));
            item.setCompareYesdColor((Integer) compareMap.get("color"));
            curList.add(item);
        }
        // A full data-set change is signalled, so every visible row is rebound after each append.
        flowAdapter.notifyDataSetChanged();
    }

    private void initFresh() {
        // Pull-to-refresh reloads the summary and the first page together.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // 重新加载
                initBrief();
                listSceneryHttp(2, 0);
                // Cleared as the request starts, before its response arrives, so scroll paging
                // resumes after any refresh.
                loadAll = false;
            }
        });
        // The gesture asks for the page after the last successful one; it only fires while the
        // library's load-more is enabled.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // 追加加载
                listSceneryHttp(3, offset + pageSize);
            }
        });
    }

    public void homeBtnClick() {
        Button homeBtn = (Button) view.findViewById(R.id.toolbar_left_btn);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The home button finishes the host activity.
                getActivity().finish();
            }
        });
    }

    public void moreBtnClick() {
        Button moreBtn = (Button) view.findViewById(R.id.toolbar_right_btn);
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The more button opens WebViewActivity through the host activity.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }
}
