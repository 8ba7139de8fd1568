/*
 * Shows a paged, pull-to-refresh list of orders fetched from "/Scenic/orderList" for the member in
 * Common.u_id, with status left empty. onViewCreated binds the views and listeners, and onResume,
 * pull-to-refresh and load-more all go through getInfo, which sends the current page. On a
 * successful response, getInfo parses the JSON with Gson, merges the page into all_list, toggles
 * the empty-state view and sets a new ScenicListAdapter. The fields page and all_list are shared
 * between the listeners and the HTTP callback. Tapping a row opens ScenicOrderDetailsActivity with
 * that order's id.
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
import net.nordazo.tourismwei.activity.ScenicOrderDetailsActivity;
import net.nordazo.tourismwei.adapter.ScenicListAdapter;
import net.nordazo.tourismwei.model.ScenicOrderData;
import net.nordazo.tourismwei.model.ScenicOrderInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;

public class ScenicListAllFragment extends Fragment {
    private SmartRefreshLayout sr_fresh;
    private CustomListView lv_list;
    private ScenicListAdapter adapter;
    private LinearLayout ll_no_data;

    /**
     * all_list holds every page loaded so far, while list holds only the latest page; after a
     * page-1 response both point to the same object.
     */
    private ArrayList<ScenicOrderInfo> all_list = new ArrayList<ScenicOrderInfo>();
    private ArrayList<ScenicOrderInfo> list = new ArrayList<ScenicOrderInfo>();

    /**
     * One-based page number sent as "page". Load-more raises it, refresh and resume set it back to
     * 1, and a failed request undoes a raise.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scenic_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 视图加载完毕
        initView(view);
        // initEvent must follow initView, since it calls methods on sr_fresh and lv_list, which
        // stay null until initView assigns them.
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
                // Clearing and notifying empties the rows at once while the new first page is
                // requested. all_list can be null after a page-1 response with no result, hence
                // the check.
                if (all_list != null) {
                    all_list.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                page = 1;
                getInfo();
                // finishRefresh runs right after getInfo and is not tied to the HTTP callback.
                sr_fresh.finishRefresh();
            }
        });
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before the request, and onHttpError lowers it again if the
                // request fails.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), ScenicOrderDetailsActivity.class);
                // The adapter is built on all_list, so the row position i indexes the same list.
                intent.putExtra("id", all_list.get(i).getId());
                startActivity(intent);
            }
        });
    }

    private void initData() {

    }

    /**
     * Fetches the first page again on every resume. initData is empty, so this is also the first
     * load.
     */
    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        getInfo();
    }

    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                ScenicOrderData getData = new Gson().fromJson(data, ScenicOrderData.class);
                // Only a status of 1 touches list and all_list; any other status leaves the
                // previous rows and re-shows them below.
                if(getData.getStatus() == 1) {
                    list = getData.getResult();
                    if(list != null) {
                        // Common.pagesize is a string, so it is parsed here. For example, with
                        // "10" a page of 7 turns load-more off, while a page of 10 keeps it on.
                        if(list.size() < Integer.valueOf(Common.pagesize))
                        {
                            sr_fresh.setEnableLoadMore(false);
                        } else {
                            sr_fresh.setEnableLoadMore(true);
                        }
                    }
                    if(page == 1) {
                        // A page-1 result replaces everything loaded before, and a null result
                        // sets all_list to null, which the check below shows as no data.
                        all_list = list;
                    } else if (list != null) {
                        if (all_list == null) {
                            all_list = new ArrayList<ScenicOrderInfo>();
                        }
                        all_list.addAll(list);
                    }

                }

                // The empty-state view covers both a null and an empty all_list.
                if(all_list == null || all_list.size() == 0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }
                // 设置adapter
                adapter = new ScenicListAdapter(getActivity(), all_list);
                // Each success sets a new adapter over all_list instead of notifying the old one.
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // This undoes the increment from onLoadMore: if page 3 fails, page returns to 2,
                // so the next load-more asks for 3 again. Page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                ToastUtils.show(desc);
            }
        });

        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", Common.u_id);
        map.put("status", "");
        map.put("page", String.valueOf(page));
        // num carries the same Common.pagesize that the success path compares against, so a
        // shorter page marks the end of the list.
        map.put("num", Common.pagesize);
        getUtil.Get("/Scenic/orderList", map);
    }
}
