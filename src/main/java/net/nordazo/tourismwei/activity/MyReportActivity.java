/*
 * Lists the current user's news reports in pages from /News/my, keyed by Common.u_id, with
 * pull-to-refresh, load-more and a title-bar button that opens NewsReportActivity. getInfo is
 * shared by the first load, refresh, load-more and an EventBus "add" message. On success it
 * replaces or extends allList and rebuilds the MyReportAdapter; on error it steps page back. The
 * activity registers on the default EventBus in initUi and unregisters in onDestroy, and tapping a
 * row opens MyReportDetailActivity with that row's id.
 */
package net.nordazo.tourismwei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.MyReportAdapter;
import net.nordazo.tourismwei.model.HttpResponse;
import net.nordazo.tourismwei.model.MemberInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyReportActivity extends BaseActivity {

    private CustomListView lvList;
    private SmartRefreshLayout srFresh;
    private MyReportAdapter adapter;
    /**
     * Rows on screen; this becomes null when a first page comes back with null data, which is why
     * the callers check it before clearing.
     */
    private ArrayList<MemberInfo> allList = new ArrayList<>();
    private ArrayList<MemberInfo> list = new ArrayList<>();

    /**
     * 1-based page number sent with each request; it is changed before the request and restored on
     * error.
     */
    private int page = 1;
    private LinearLayout llNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_my_report;
    }

    @Override
    public void initUi() {

        // Registered here and unregistered in onDestroy, so "add" messages reach this activity
        // only between those two points.
        EventBus.getDefault().register(this);
        LinearLayout llTitleGoBack = (LinearLayout) findViewById(R.id.ll_title_go_back);
        llTitleGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvTitleName.setText("我的历史");

        TextView tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        tvTitleRight.setText("新闻上报");
        LinearLayout llTitleRight = (LinearLayout) findViewById(R.id.ll_title_right);
        llTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyReportActivity.this, NewsReportActivity.class);
                startActivity(intent);
            }
        });
        srFresh = (SmartRefreshLayout) findViewById(R.id.sr_fresh);
        lvList = (CustomListView) findViewById(R.id.lv_list);
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
    }

    @Override
    public void initEvent() {
        srFresh.setRefreshHeader(new ClassicsHeader(this));
        srFresh.setRefreshFooter(new ClassicsFooter(this));
        srFresh.setEnableNestedScroll(true);
        srFresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clears the rows at once so stale reports vanish before the first page returns;
                // this is skipped when allList is null.
                if (allList != null) {
                    allList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                page = 1;
                getInfo();
                srFresh.finishRefresh();
            }
        });
        srFresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advances before fetching; onHttpError steps it back if the fetch fails, so the
                // next load-more retries the same page.
                page++;
                getInfo();
                srFresh.finishLoadMore();

            }
        });
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyReportActivity.this, MyReportDetailActivity.class);
                intent.putExtra("id", allList.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        getInfo();
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so it may touch the list and views. Any
     * String posted to the default bus arrives here, but only "add" reloads from page 1, the same
     * way a pull-to-refresh does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        if ("add".equals(msg)) {
            if (allList != null) {
                allList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            page = 1;
            getInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus stops delivering to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                Gson gson = new Gson();
                // The TypeToken keeps the generic type, so Gson builds a list of MemberInfo
                // objects rather than plain maps.
                Type type = new TypeToken<HttpResponse<ArrayList<MemberInfo>>>() {
                }.getType();
                HttpResponse<ArrayList<MemberInfo>> response = gson.fromJson(data, type);
                // Only code 200 updates the lists; other codes keep the current rows, which are
                // still redrawn below.
                if (response.getCode() == 200) {
                    list = response.getData();
                    if (list != null) {
                        // With a page size of 10, a page of 4 reports turns load-more off and a
                        // page of 10 keeps it on; a null page leaves the setting unchanged.
                        if (list.size() < Integer.valueOf(Common.pagesize)) {
                            // 设置是否启用“加载更多”功能
                            srFresh.setEnableLoadMore(false);
                        } else {
                            srFresh.setEnableLoadMore(true);
                        }
                    }
                    // On page 1, allList becomes the response list itself, null included; later
                    // pages are appended only when data is present.
                    if (page == 1) {
                        allList = list;
                    } else if (list != null) {
                        allList.addAll(list);
                    }
                }
                // The empty-state view shows both for a null list and for an empty one.
                if (allList == null || allList.size() == 0) {
                    llNoData.setVisibility(View.VISIBLE);
                } else {
                    llNoData.setVisibility(View.GONE);
                }
                // A fresh adapter is made on every success, so item clicks index the same allList
                // the adapter shows.
                adapter = new MyReportAdapter(MyReportActivity.this, allList);
                lvList.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                if (page > 1) {
                    page--;
                }
                ToastUtils.show(desc);
            }
        });
        // Parameters: the current user's id as member_id, the 1-based page and the page size.
        HashMap<String, String> map = new HashMap<>(16);
        map.put("member_id", Common.u_id);
        map.put("page", String.valueOf(page));
        map.put("num", Common.pagesize);
        getUtil.Get("/News/my", map);
    }
}
