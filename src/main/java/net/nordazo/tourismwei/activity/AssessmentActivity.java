/*
 * Lists comments for one item, identified by the Intent extras "id" and "table", in a
 * pull-to-refresh list that pages through server results. Refresh clears the accumulated rows and
 * restarts at page 1, while load-more advances page; both then call getInfo. Each successful
 * response either replaces all_list (page 1) or appends to it. It also toggles load-more by
 * comparing the batch size with Common.pagesize and rebuilds the adapter over all_list. page and
 * all_list are the state shared between the listeners and the callback.
 */
package net.nordazo.tourismwei.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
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
import net.nordazo.tourismwei.adapter.AssessmentAdapter;
import net.nordazo.tourismwei.model.AssessmentData;
import net.nordazo.tourismwei.model.AssessmentInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;

public class AssessmentActivity extends BaseActivity {

    private SmartRefreshLayout sr_fresh;
    private CustomListView lv_list;
    private LinearLayout ll_no_data;
    private AssessmentAdapter adapter;
    /**
     * Every row loaded so far across pages; the adapter is built over this list.
     */
    private ArrayList<AssessmentInfo> all_list = new ArrayList<>();
    /**
     * Only the batch from the last successful response.
     */
    private ArrayList<AssessmentInfo> list = new ArrayList<>();
    /**
     * 1-based page number sent with each request.
     */
    private int page = 1;
    private String id;
    private String table;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_assessment;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tv_title_name = (TextView)findViewById(R.id.tv_title_name);
        tv_title_name.setText("评价");

        sr_fresh = (SmartRefreshLayout) findViewById(R.id.sr_fresh);
        lv_list = (CustomListView) findViewById(R.id.lv_list);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
    }

    @Override
    public void initEvent() {
        sr_fresh.setRefreshHeader(new ClassicsHeader(this));
        sr_fresh.setRefreshFooter(new ClassicsFooter(this));
        sr_fresh.setEnableNestedScroll(true);

        sr_fresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // The adapter stays null until the first successful response, so a refresh before
                // then skips the notify.
                if (all_list != null)
                    all_list.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                page = 1;
                getInfo();
                sr_fresh.finishRefresh();
            }
        });

        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // page is advanced before the request and rolled back if the request fails.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });
    }

    @Override
    public void initData() {
        // Both extras go into every request; without an id no request is made and the list stays
        // as the layout defines it.
        id = getIntent().getStringExtra("id");
        table = getIntent().getStringExtra("table");
        if (id != null) {
            getInfo();
        }

    }

    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                // Status 1 counts as success; on any other status the lists keep their contents,
                // but the no-data check and the adapter rebuild below still run.
                AssessmentData getData = new Gson().fromJson(data, AssessmentData.class);
                if (getData.getStatus() == 1) {
                    list = getData.getResult();
                    if (list != null) {
                        // A short batch means no more pages: with pagesize "10", 7 rows turn
                        // load-more off and 10 rows keep it on. A null result leaves the setting
                        // unchanged.
                        if (list.size() < Integer.valueOf(Common.pagesize)) {
                            sr_fresh.setEnableLoadMore(false);
                        } else {
                            sr_fresh.setEnableLoadMore(true);
                        }
                    }
                    if (page == 1) {
                        // Page 1 uses the response list itself, not a copy. A null result leaves
                        // all_list empty, and the check below treats that as no data.
                        all_list = list != null ? list : new ArrayList<AssessmentInfo>();
                    } else if (list != null) {
                        all_list.addAll(list);
                    }
                }

                // Checks the accumulated list, not the last batch, so an empty page 3 still shows
                // the earlier rows.
                if (all_list == null || all_list.size() == 0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }
                // A new adapter is set on every response, over the current all_list.
                adapter = new AssessmentAdapter(AssessmentActivity.this, all_list);
                lv_list.setAdapter(adapter);

            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // Keeps page at least 1: a failed page 3 returns to 2, while a failed first page
                // stays at 1.
                if (page > 1) {
                    page--;
                }
                ToastUtils.show(desc);
            }
        });
        // Query parameters are table and relation_id from the Intent, plus page and num for
        // paging.
        HashMap<String, String> map = new HashMap<>();
        map.put("table", table);
        map.put("relation_id", id);
        map.put("page", String.valueOf(page));
        map.put("num", Common.pagesize);
        getUtil.Get("/Ucenter/orderCommentList", map);
    }
}
