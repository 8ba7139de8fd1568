/*
 * Shows a paged, pull-to-refresh list of the member's orders from "/Goods/orderList" with one
 * fixed status filter, and opens an order's details when a row is tapped. The page counter is
 * shared state: onResume and pull-to-refresh set it to 1, load-more advances it, and a failed
 * request steps it back. Each successful reply either replaces all_list (page 1) or appends to it.
 * A new adapter is then built over all_list and the empty view is toggled. Load-more stays enabled
 * only while the server returns full pages.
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
import net.nordazo.tourismwei.activity.LocalOrderDetailsActivity;
import net.nordazo.tourismwei.adapter.LocalOrderAdapter;
import net.nordazo.tourismwei.model.LocalOrderListData;
import net.nordazo.tourismwei.model.LocalOrderListInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;

public class LocalListCancelFragment extends Fragment {
    /**
     * Every order loaded so far across pages; both the adapter and the item-click position read
     * it, and it becomes null if a first-page reply has no result.
     */
    private ArrayList<LocalOrderListInfo> all_list = new ArrayList<LocalOrderListInfo>();
    /**
     * Holds only the most recent page returned by the server.
     */
    private ArrayList<LocalOrderListInfo> list = new ArrayList<LocalOrderListInfo>();
    /**
     * 1-based page number sent with the next request.
     */
    private int page = 1;

    private SmartRefreshLayout sr_fresh;
    private CustomListView lv_list;
    private LinearLayout ll_no_data;
    private LocalOrderAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain sr_fresh, lv_list and ll_no_data, which initView looks up.
        View view = inflater.inflate(R.layout.fragment_scenic_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initEvent, which attaches listeners to the views it finds; in
        // the other order those fields would still be null.
        initView(view);
        initEvent();
        initData();
    }

    private void initView(View v) {
        sr_fresh = (SmartRefreshLayout) v.findViewById(R.id.sr_fresh);
        lv_list = (CustomListView) v.findViewById(R.id.lv_list);
        ll_no_data = (LinearLayout) v.findViewById(R.id.ll_no_data);
    }

    private void initEvent() {
        sr_fresh.setRefreshHeader(new ClassicsHeader(getActivity()));
        sr_fresh.setRefreshFooter(new ClassicsFooter(getActivity()));
        sr_fresh.setEnableNestedScroll(true);
        sr_fresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Empties the visible list at once while the first page is fetched again.
                if (all_list != null)
                    all_list.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                page = 1;
                getInfo();
                // Ends the refresh animation as soon as getInfo returns, not from the reply
                // callback.
                sr_fresh.finishRefresh();
            }
        });
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advanced before the request; onHttpError undoes the step if the request fails.
                page += 1;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), LocalOrderDetailsActivity.class);
                // The tapped position indexes all_list directly, so the adapter has to be backed
                // by that same list.
                intent.putExtra("id", all_list.get(i).getId());
                startActivity(intent);
            }
        });
    }

    private void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on every resume, including the first display, starting again from the first
        // page.
        page = 1;
        getInfo();
    }

    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(final int backCode, final String data, final String url) {
                LocalOrderListData getData = new Gson().fromJson(data, LocalOrderListData.class);
                // Only status 1 changes the data; any other status leaves all_list as it was, but
                // the list is still redrawn below.
                if (getData.getStatus() == 1) {
                    list = getData.getResult();
                    if (list != null) {
                        // A short page means the end: with pagesize "10", a reply of 7 items turns
                        // load-more off, while exactly 10 keeps it on. A null result leaves the
                        // setting unchanged.
                        if (list.size() < Integer.valueOf(Common.pagesize)) {
                            sr_fresh.setEnableLoadMore(false);
                        } else {
                            sr_fresh.setEnableLoadMore(true);
                        }
                    }
                    if (page == 1) {
                        // Page 1 takes the reply list by reference, so all_list and list become
                        // one object, and a null result makes all_list null.
                        all_list = list;
                    } else if (list != null) {
                        // Needed because a null first-page result can leave all_list null before a
                        // later page arrives.
                        if (all_list == null) all_list = new ArrayList<LocalOrderListInfo>();
                        all_list.addAll(list);
                    }
                }
                // The empty view shows when all_list is null as well as when it has no rows.
                if (all_list == null || all_list.size() == 0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }
                // A fresh adapter is set on every reply rather than notifying the old one, so it
                // always wraps the current all_list even after a reference swap.
                adapter = new LocalOrderAdapter(getActivity(), all_list);
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // Stepping back makes the next load-more ask for the same page again; a failed
                // page 3 leaves page at 2, and page 1 is never lowered.
                if (page > 1)
                    page--;
                ToastUtils.show(desc);
            }
        });
        // Query: the member id from Common.u_id, a fixed status code, the page number, and the
        // page size also used above to detect the last page.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("member_id", Common.u_id);
        map.put("status", "6");
        map.put("page", String.valueOf(page));
        map.put("num", Common.pagesize);
        getUtil.Get("/Goods/orderList", map);
    }
}
