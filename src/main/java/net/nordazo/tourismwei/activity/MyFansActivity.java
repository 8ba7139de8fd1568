/*
 * Shows a paged list of the fans of the member whose id comes in the launching intent's "id"
 * extra, loaded from /Ucenter/getFans. initData reads that id and asks for page 1. Pull-to-refresh
 * resets page to 1 and load-more raises it, and both go through getInfo. getInfo's success
 * callback either replaces or extends all_list and then builds a new FansAdapter over it. The page
 * field is shared by the listeners and the callbacks, and the error callback winds it back;
 * tapping a row opens PersonalPageActivity for the member at that position.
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
import net.nordazo.tourismwei.adapter.FansAdapter;
import net.nordazo.tourismwei.model.ConcernData;
import net.nordazo.tourismwei.model.MemberInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;

public class MyFansActivity extends BaseActivity {

    private CustomListView lv_list;
    private SmartRefreshLayout sr_fresh;
    private FansAdapter adapter;
    /**
     * Every row on screen; the adapter is only ever built over this list, so a tapped position
     * indexes straight into it.
     */
    private ArrayList<MemberInfo> all_list = new ArrayList<>();
    /**
     * The page just parsed from the response; after a first-page load it is the very same object
     * as all_list.
     */
    private ArrayList<MemberInfo> list = new ArrayList<>();

    /**
     * 1-based page number sent as the "page" parameter; it is set before each request and stepped
     * back by onHttpError.
     */
    private int page = 1;
    private String id;
    private LinearLayout ll_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_my_concern;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("粉丝");
        sr_fresh = (SmartRefreshLayout) findViewById(R.id.sr_fresh);
        lv_list = (CustomListView) findViewById(R.id.lv_list);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
    }

    @Override
    public void initEvent() {
        sr_fresh.setRefreshHeader(new ClassicsHeader(this));        //设置 Header 为 经典 样式
        sr_fresh.setRefreshFooter(new ClassicsFooter(this));  //设置 Footer 为 经典 样式
        sr_fresh.setEnableNestedScroll(true);       //开启嵌套滚动功能
        //监听器
        sr_fresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Empties the rows on screen at once, so old fans vanish before the new first page
                // arrives.
                if (all_list != null) {
                    all_list.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                page = 1;
                getInfo();
                sr_fresh.finishRefresh();
            }
        });
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Moves to the next page before asking for it; onHttpError undoes this if the
                // request fails.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyFansActivity.this, PersonalPageActivity.class);
                intent.putExtra("id", all_list.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        // The member whose fans are listed; it is sent as member_id, so it has to be read before
        // the first getInfo call.
        id = getIntent().getStringExtra("id");
        getInfo();
    }

    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(MyFansActivity.this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                Gson gson = new Gson();
                ConcernData getData = gson.fromJson(data, ConcernData.class);
                // Only a status of 1 updates the lists; any other status leaves all_list as it
                // was, though it is still redrawn below.
                if (getData.getStatus() == 1) {
                    list = getData.getResult();
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    if (list != null) {
                        // A short page means there is nothing more to load: with a page size of
                        // 10, a page of 7 members turns load-more off, while a full page of 10
                        // keeps it on. Common.pagesize is a string, so it is parsed here.
                        if (list.size() < Integer.valueOf(Common.pagesize)) {
                            // 设置是否启用“加载更多”功能
                            sr_fresh.setEnableLoadMore(false);
                        } else {
                            sr_fresh.setEnableLoadMore(true);
                        }
                    }
                    // Page 1 replaces every row, so a refresh never keeps old entries; later pages
                    // are appended in the order they arrive.
                    if (page == 1) {
                        all_list = list;
                    } else {
                        all_list.addAll(list);
                    }
                }

                // Shows the empty-state view when there are no rows, whether the request found
                // none or the status check skipped the update.
                if (all_list == null || all_list.size() == 0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }

                // A new adapter is made on each success instead of notifying the old one, so the
                // adapter field always holds the one showing all_list.
                adapter = new FansAdapter(MyFansActivity.this, all_list);
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // A failed load-more steps page back, so the next load-more asks for the same page.
                if (page > 1) {
                    page--;
                }
                ToastUtils.show(desc);
            }
        });
        // Request parameters, all as strings: the member id, the 1-based page and the page size.
        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", id);
        map.put("page", String.valueOf(page));
        map.put("num", Common.pagesize);
        getUtil.Get("/Ucenter/getFans", map);
    }
}
