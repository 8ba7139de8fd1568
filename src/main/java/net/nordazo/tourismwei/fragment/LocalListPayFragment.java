/*
 * Shows a paged, pull-to-refresh list of orders fetched from "/Goods/orderList" for the current
 * member with status "2", and opens a detail screen when a row is tapped. onViewCreated finds the
 * views and wires the refresh, load-more and item-click listeners. onResume and those listeners
 * set the shared page counter and then call getInfo. getInfo's success callback replaces all_list
 * on page 1 or appends to it on later pages, switches load-more and the empty view, and rebinds a
 * new adapter. Its error callback rolls the page counter back.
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

public class LocalListPayFragment extends Fragment {
    private SmartRefreshLayout sr_fresh;
    private CustomListView lv_list;
    private LinearLayout ll_no_data;
    private LocalOrderAdapter adapter;
    /**
     * all_list is the accumulated set of rows shown and indexed by item clicks; list holds only
     * the rows of the latest response.
     */
    private ArrayList<LocalOrderListInfo> all_list = new ArrayList<>();
    private ArrayList<LocalOrderListInfo> list = new ArrayList<>();
    /**
     * Page number, starting at 1, sent as the "page" query parameter; it is raised before a
     * load-more request and lowered again if that request fails.
     */
    private int page = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scenic_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent();
        initData();
    }

    private void initView(View v) {
        sr_fresh = (SmartRefreshLayout)v.findViewById(R.id.sr_fresh);
        lv_list = (CustomListView)v.findViewById(R.id.lv_list);
        ll_no_data = (LinearLayout)v.findViewById(R.id.ll_no_data);
    }

    private void initEvent() {
        sr_fresh.setRefreshHeader(new ClassicsHeader(getActivity()));
        sr_fresh.setRefreshFooter(new ClassicsFooter(getActivity()));
        sr_fresh.setEnableNestedScroll(true);
        sr_fresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Emptying the list and binding an empty adapter clears the screen before the
                // page-1 reload arrives.
                if (all_list != null){
                    all_list.clear();
                    adapter = new LocalOrderAdapter(getActivity(), all_list);
                    lv_list.setAdapter(adapter);
                }
                page = 1;
                getInfo();
                // The header is closed as soon as getInfo returns, not from the response callback.
                sr_fresh.finishRefresh();
            }
        });
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page+=1;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), LocalOrderDetailsActivity.class);
                // The tapped position indexes all_list, the same list the current adapter was
                // built from.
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
        // Runs on every resume, including the first, reloading from page 1.
        page = 1;
        getInfo();
    }

    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                LocalOrderListData getData = new Gson().fromJson(data, LocalOrderListData.class);
                // Only status 1 changes the data; any other status keeps the previous rows but
                // still re-evaluates the empty view and rebinds the adapter.
                if (getData.getStatus()==1){
                    list = getData.getResult();
                    if (list != null){
                        // A short page means there are no more rows, so load-more is turned off;
                        // with a page size of "10", 7 rows disable it and 10 rows keep it on.
                        if (list.size() < Integer.valueOf(Common.pagesize)){
                            sr_fresh.setEnableLoadMore(false);
                        }else {
                            sr_fresh.setEnableLoadMore(true);
                        }
                    }
                    if (page == 1){
                        // Page 1 replaces everything; a null result becomes an empty list so the
                        // no-data view shows.
                        all_list = list != null ? list : new ArrayList<LocalOrderListInfo>();
                    }else if (list != null){
                        all_list.addAll(list);
                    }
                }
                if (all_list == null || all_list.size() == 0){
                    ll_no_data.setVisibility(View.VISIBLE);
                }else {
                    ll_no_data.setVisibility(View.GONE);
                }
                // A fresh adapter is built on every response instead of notifying the old one.
                adapter = new LocalOrderAdapter(getActivity(), all_list);
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // Undo the load-more increment so the next pull asks for the same page again; for
                // example, page 3 fails and page goes back to 2, while page 1 is never lowered.
                if (page > 1){
                    page--;
                }
                ToastUtils.show(desc);
            }
        });
        // The query sends the member id, the fixed status "2", the current page and the page size.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("member_id", Common.u_id);
        map.put("status", "2");
        map.put("page", String.valueOf(page));
        map.put("num", Common.pagesize);
        getUtil.Get("/Goods/orderList", map);
    }
}
