/*
 * Pages through the member's orders from "/Scenic/orderList" with status "5" and shows them in a
 * list with pull-to-refresh and load-more. Resume, refresh and load-more each set or change the
 * shared field page and then call getInfo. On success, the callback turns the Gson-parsed response
 * into all_list, toggles the empty view and sets a new ScenicListAdapter. On failure, it undoes
 * the page step and shows the message. Tapping a row opens ScenicOrderDetailsActivity with that
 * order's id.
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

public class ScenicListCompleteFragment extends Fragment {
    private SmartRefreshLayout sr_fresh;
    private CustomListView lv_list;
    private ScenicListAdapter adapter;
    private LinearLayout ll_no_data;

    /**
     * all_list is the list on screen across all loaded pages, and list is only the most recent
     * page.
     */
    private ArrayList<ScenicOrderInfo> all_list = new ArrayList<ScenicOrderInfo>();
    private ArrayList<ScenicOrderInfo> list = new ArrayList<ScenicOrderInfo>();

    /**
     * The current page sent to the server, starting at 1. It is raised by load-more and reset by
     * refresh and resume.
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
        // initEvent relies on the fields initView sets, so it has to come second.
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
                // The list is emptied and redrawn before the first page is fetched again.
                if (all_list != null) {
                    all_list.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                page = 1;
                getInfo();
                // finishRefresh is called as soon as getInfo returns, independent of the HTTP
                // callback.
                sr_fresh.finishRefresh();
            }
        });
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The next page number is set before the request, and onHttpError restores it if
                // the request fails.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), ScenicOrderDetailsActivity.class);
                // Click position i is read from all_list, the list the adapter displays.
                intent.putExtra("id", all_list.get(i).getId());
                startActivity(intent);
            }
        });
    }

    private void initData() {

    }

    /**
     * Each resume reloads from the first page. With initData empty, this also does the first
     * fetch.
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
                // A status other than 1 leaves list and all_list untouched, so the previous rows
                // are redisplayed.
                if(getData.getStatus() == 1) {
                    list = getData.getResult();
                    if(list != null) {
                        // The string Common.pagesize is parsed for this test. For example, with
                        // "10", 10 results keep load-more enabled and 3 results disable it.
                        if(list.size() < Integer.valueOf(Common.pagesize))
                        {
                            sr_fresh.setEnableLoadMore(false);
                        } else {
                            sr_fresh.setEnableLoadMore(true);
                        }
                    }
                    if(page == 1) {
                        // all_list becomes a reference to list, not a copy. If the result was
                        // null, all_list becomes a new empty list.
                        all_list = list != null ? list : new ArrayList<ScenicOrderInfo>();
                    } else if (list != null) {
                        // Pages after the first are appended to the rows already loaded, and
                        // all_list is non-null here once page 1 has been handled.
                        all_list.addAll(list);
                    }

                }

                // The empty view is hidden only when at least one row is loaded.
                if(all_list != null && all_list.size() != 0) {
                    ll_no_data.setVisibility(View.GONE);
                } else {
                    ll_no_data.setVisibility(View.VISIBLE);
                }
                // 设置adapter
                adapter = new ScenicListAdapter(getActivity(), all_list);
                // A new adapter is set over all_list after every successful response.
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // For example, if loading page 2 fails, page drops back to 1 and the next
                // load-more asks for page 2 again. On page 1 nothing changes.
                if (page > 1) {
                    page--;
                }
                ToastUtils.show(desc);
            }
        });

        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", Common.u_id);
        // Apart from the status of "5", the parameters match those of the sibling order-list
        // fragments.
        map.put("status", "5");
        map.put("page", String.valueOf(page));
        map.put("num", Common.pagesize);
        getUtil.Get("/Scenic/orderList", map);
    }
}
