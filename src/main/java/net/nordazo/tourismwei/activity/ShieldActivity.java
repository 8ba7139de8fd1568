/*
 * Shows a paged list of members fetched from /Shield/memberList for the logged-in user, with
 * pull-to-refresh and load-more. The page field is shared: refresh resets it to 1, load-more
 * increments it, and a failed request steps it back. getInfo replaces or extends all_list and
 * rebuilds the adapter. The adapter's item callback calls concern, which posts the chosen member
 * to /Shield/member and then reloads from page 1, while tapping a row opens that member's
 * PersonalPageActivity.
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
import net.nordazo.tourismwei.adapter.ShieldAdapter;
import net.nordazo.tourismwei.model.BaseListResult;
import net.nordazo.tourismwei.model.ConcernData;
import net.nordazo.tourismwei.model.MemberInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.ListItemClickHelp;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.utils.NoProgressPostUtil;
import net.nordazo.tourismwei.widget.CustomListView;

public class ShieldActivity extends BaseActivity {

    private SmartRefreshLayout sr_fresh;
    private CustomListView lv_list;
    private LinearLayout ll_no_data;
    private ShieldAdapter adapter;
    /**
     * Rows on screen across all loaded pages. On page 1 it is replaced by the response list
     * itself, so it can be null when the server sends no result.
     */
    private ArrayList<MemberInfo> all_list = new ArrayList<>();
    /**
     * Latest page exactly as returned by the server.
     */
    private ArrayList<MemberInfo> list = new ArrayList<>();
    /**
     * One-based page number, sent with every list request.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_shield;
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
        tv_title_name.setText("屏蔽设置");
        sr_fresh = findViewById(R.id.sr_fresh);
        lv_list = findViewById(R.id.lv_list);
        ll_no_data = findViewById(R.id.ll_no_data);
    }

    @Override
    public void initEvent() {
        sr_fresh.setRefreshHeader(new ClassicsHeader(this));
        sr_fresh.setRefreshFooter(new ClassicsFooter(this));
        sr_fresh.setEnableNestedScroll(true);
        sr_fresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Empties the rows at once, so stale entries disappear while the first page is
                // requested again.
                if (all_list != null) {
                    all_list.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                page = 1;
                getInfo();
                // The refresh and load-more animations end right after the request is sent, not
                // when the reply arrives.
                sr_fresh.finishRefresh();
            }
        });
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // If this request fails, onHttpError steps page back, so the next load-more asks
                // for the same page again.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ShieldActivity.this, PersonalPageActivity.class);
                // The position indexes all_list, which lines up with the rows because the adapter
                // is built over that same list.
                intent.putExtra("id", all_list.get(position).getMember_id());
                startActivity(intent);
            }
        });

    }

    @Override
    public void initData() {
        getInfo();
    }

    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                Gson gson = new Gson();
                ConcernData getData = gson.fromJson(data, ConcernData.class);
                if (getData.getStatus() == 1) {
                    list = getData.getResult();
                    if (list != null) {
                        // A short page ends paging. If Common.pagesize were "10", a reply of 7
                        // members would disable load-more, while a full 10 would keep it enabled.
                        if (list.size() < Integer.valueOf(Common.pagesize)) {
                            sr_fresh.setEnableLoadMore(false);
                        } else {
                            sr_fresh.setEnableLoadMore(true);
                        }
                    }
                    // Page 1 replaces the rows and later pages append to them; a null later page
                    // leaves the rows as they are.
                    if (page == 1) {
                        all_list = list;
                    } else if (list != null) {
                        all_list.addAll(list);
                    }

                }
                // The empty view is set from all_list whatever the status, so a first load that
                // brings nothing shows it.
                if (all_list == null || all_list.size() == 0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }
                // A new adapter is created on every reply instead of notifying the existing one.
                adapter = new ShieldAdapter(ShieldActivity.this, all_list, new ListItemClickHelp() {
                    @Override
                    public void onItemClick(View view, View parent, int position, int id) {
                        concern(position);
                    }
                });
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // Undoes the increment made by load-more, and never lowers page below 1.
                if (page > 1) {
                    page--;
                }
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", Common.u_id);
        map.put("page", String.valueOf(page));
        map.put("num", Common.pagesize);
        getUtil.Get("/Shield/memberList", map);
    }

    /**
     * Sends the member at the given position together with the current user id. On success the
     * whole list reloads from page 1 instead of the row being removed locally.
     */
    private void concern(int position) {
        NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                Gson gson = new Gson();
                BaseListResult loginData = gson.fromJson(data, BaseListResult.class);
                if (loginData.getStatus() == 1) {
                    page = 1;
                    getInfo();
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("id", all_list.get(position).getMember_id());
        map.put("member_id", Common.u_id);
        postUtil.Post("/Shield/member", map);
    }

}
