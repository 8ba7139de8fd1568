/*
 * Shows a paged, pull-to-refresh list of guide orders requested with status "1" for the member in
 * Common.u_id, and opens an order's details when a row is tapped. onResume and pull-to-refresh
 * reset page to 1, load-more increments it, and each then calls getInfo, whose callback rebuilds
 * the adapter over all_list. all_list starts as an empty list and is only ever reassigned to a
 * non-null list, so it is never null. A response whose status is not 1 leaves both page and
 * all_list as they were.
 */
package net.nordazo.tourismwei.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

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
import net.nordazo.tourismwei.activity.GuideOrderDetailsActivity;
import net.nordazo.tourismwei.adapter.GuideOrderAdapter;
import net.nordazo.tourismwei.model.GuideOrderListData;
import net.nordazo.tourismwei.model.GuideOrderListInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;

public class GuideListPayFragment extends Fragment {

    private SmartRefreshLayout sr_fresh;
    private CustomListView lv_list;

    private GuideOrderAdapter adapter;

    /**
     * Rows gathered across pages and the adapter's backing list. Click positions index into it, so
     * it must stay in step with what the list view shows.
     */
    private ArrayList<GuideOrderListInfo> all_list = new ArrayList<>();
    /**
     * Holds only the latest page returned by the server.
     */
    private ArrayList<GuideOrderListInfo> list = new ArrayList<>();

    /**
     * One-based page number sent in the request. It is also read inside the response callback to
     * decide whether to replace or append.
     */
    private int page = 1;
    private LinearLayout ll_no_data;

    public GuideListPayFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scenic_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent();
        initData();
    }

    private void initView(View v) {
        sr_fresh = v.findViewById(R.id.sr_fresh);
        lv_list = v.findViewById(R.id.lv_list);
        ll_no_data = v.findViewById(R.id.ll_no_data);
    }

    private void initEvent() {
        sr_fresh.setRefreshHeader(new ClassicsHeader(getActivity()));
        sr_fresh.setRefreshFooter(new ClassicsFooter(getActivity()));
        sr_fresh.setEnableNestedScroll(true);
        sr_fresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // all_list is also the adapter's backing list, so the adapter is told it changed.
                if (all_list != null) {
                    all_list.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                page = 1;
                getInfo();
                // Runs immediately after getInfo returns, not from the response callback.
                sr_fresh.finishRefresh();
            }
        });

        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The next page number is set before the request. Only an HTTP error lowers it
                // again; a reply with another status keeps the raised value.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), GuideOrderDetailsActivity.class);
                // Safe to index because the adapter displays exactly all_list.
                intent.putExtra("id", all_list.get(position).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Empty; data is first requested from onResume.
     */
    private void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every time the fragment resumes, including its first showing, the list is fetched
        // again from the first page.
        page = 1;
        getInfo();
    }

    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                GuideOrderListData getData = new Gson().fromJson(data, GuideOrderListData.class);
                if (getData.getStatus() == 1) {
                    list = getData.getResult();
                    if (list != null) {
                        // Load-more is kept on only when a full page came back. With pagesize
                        // "20", a reply of 20 rows keeps it enabled and 5 rows disables it. A null
                        // result leaves the setting unchanged.
                        if (list.size() < Integer.valueOf(Common.pagesize)) {
                            sr_fresh.setEnableLoadMore(false);
                        } else {
                            sr_fresh.setEnableLoadMore(true);
                        }
                    }
                    if (page == 1) {
                        // A null first page becomes an empty list, so later appends and the size
                        // check below never meet null.
                        all_list = list != null ? list : new ArrayList<GuideOrderListInfo>();
                    } else if (list != null) {
                        // Later pages are appended to the rows already loaded. With two earlier
                        // pages of 20 rows and a third page of 5, all_list grows to 45.
                        all_list.addAll(list);
                    }
                }

                // The empty-state view appears when no rows are loaded, whether because the server
                // returned none or because a first-page reply carried no result.
                if (all_list != null && all_list.size() != 0) {
                    ll_no_data.setVisibility(View.GONE);
                } else {
                    ll_no_data.setVisibility(View.VISIBLE);
                }

                // Rebuilding the adapter after each reply keeps click positions aligned with the
                // new all_list.
                adapter = new GuideOrderAdapter(getActivity(), all_list);
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // Errors show a message and leave the displayed list as it was.
                if (page > 1) {
                    page--;
                }
                ToastUtils.show(desc);
            }
        });
        // The query sends the member id, order status "1", the page number, and the page size from
        // Common.pagesize.
        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", Common.u_id);
        map.put("status", "1");
        map.put("page", String.valueOf(page));
        map.put("num", Common.pagesize);
        getUtil.Get("/Guide/orderList", map);
    }
}
