/*
 * Shows the current member's activities as a paged list with pull-to-refresh and load-more, and
 * opens a detail screen for a tapped row. Every load goes through getInfo, which asks
 * /Ucenter/active for page `page` with Common.pagesize rows per page; refresh resets page to 1 and
 * load-more increments it before calling getInfo. On page 1 the reply replaces all_list, and later
 * pages are appended. Load-more is switched off when a page comes back shorter than pagesize, and
 * a new adapter is set after every reply. If a request fails, the page counter is stepped back so
 * the next load-more asks for the same page again.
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
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.MyActiveAdapter;
import net.nordazo.tourismwei.model.MyActiveData;
import net.nordazo.tourismwei.model.MyActiveInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;

public class MyActiveActivity extends BaseActivity {

    private SmartRefreshLayout sr_fresh;
    private CustomListView lv_list;
    private LinearLayout ll_no_data;

    /**
     * Rows shown so far across all loaded pages. Item clicks index into this list, and every
     * adapter is built from it.
     */
    private ArrayList<MyActiveInfo> all_list = new ArrayList<>();
    /**
     * The most recent page received from the server.
     */
    private ArrayList<MyActiveInfo> list = new ArrayList<>();
    /**
     * 1-based page number sent with the next request.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_my_active;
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
        tv_title_name.setText("我的活动");
        sr_fresh = findViewById(R.id.sr_fresh);
        lv_list = findViewById(R.id.lv_list);
        ll_no_data = findViewById(R.id.ll_no_data);
    }

    /**
     * Needs initUi to have run first, because the refresh layout and the list are found there.
     */
    @Override
    public void initEvent() {
        //刷新
        sr_fresh.setRefreshHeader(new ClassicsHeader(this));
        sr_fresh.setRefreshFooter(new ClassicsFooter(this));
        sr_fresh.setEnableNestedScroll(true);
        sr_fresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh starts again from page 1. The list is shown empty until the reply
                // replaces it.
                if (all_list != null) {
                    all_list.clear();
                    lv_list.setAdapter(new MyActiveAdapter(MyActiveActivity.this, all_list));
                }
                page = 1;
                getInfo();
                // The refresh indicator is closed right away, without waiting for the reply.
                sr_fresh.finishRefresh();
            }
        });
        //加载
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number advances before the request; onHttpError steps it back if the
                // request fails.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(MyActiveActivity.this, MyActiveDetailsActivity.class);
                // Position i indexes all_list, the list the current adapter was built from.
                intent.putExtra("id", all_list.get(i).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        // The first load uses the initial page value of 1.
        getInfo();
    }

    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                MyActiveData getData = new Gson().fromJson(data, MyActiveData.class);
                if (getData.getStatus() == 1) {
                    list = getData.getResult();
                    //看一下剩余的是否还会有下一页
                    if (list != null) {
                        // For example, if pagesize is "10", a reply of 7 rows means there are no
                        // more pages and load-more is turned off, while exactly 10 rows keeps it
                        // on. A null result leaves the setting unchanged.
                        if (list.size() < Integer.valueOf(Common.pagesize)) {
                            sr_fresh.setEnableLoadMore(false);
                        } else {
                            sr_fresh.setEnableLoadMore(true);
                        }
                    }
                    // Page 1 replaces the whole list, even with null. Later pages append to the
                    // list, or take its place if all_list is null.
                    if (page == 1) {
                        all_list = list;
                    } else if (all_list == null) {
                        all_list = list;
                    } else if (list != null) {
                        all_list.addAll(list);
                    }
                }
                // The empty view also shows when a non-success status left an empty all_list
                // unchanged.
                if (all_list == null || all_list.size() == 0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }
                // A new adapter is built for every reply rather than notifying the old one.
                MyActiveAdapter adapter = new MyActiveAdapter(MyActiveActivity.this, all_list);
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // Undoes the load-more increment so a retry asks for the same page; page 1 never
                // goes below 1.
                if (page > 1) {
                    page--;
                }
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        // Always lists the logged-in member's activities, using Common.u_id.
        map.put("member_id", Common.u_id);
        map.put("page", String.valueOf(page));
        map.put("num", Common.pagesize);
        getUtil.Get("/Ucenter/active", map);
    }
}
