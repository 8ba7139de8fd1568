/*
 * Shows a paged, pull-to-refresh list of guide orders requested with status "2" for the member in
 * Common.u_id, and opens an order's details when a row is tapped. onViewCreated binds the views
 * and wires the listeners. onResume and the refresh listener reset page to 1, load-more increments
 * it, and each then calls getInfo, whose callback either replaces or extends all_list. The page
 * field is shared by the listeners and the callback, which reads it when the response arrives to
 * choose between replacing and appending.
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

public class GuideListGoFragment extends Fragment {

    private SmartRefreshLayout sr_fresh;
    private CustomListView lv_list;

    private GuideOrderAdapter adapter;

    /**
     * Rows gathered across pages. The adapter is built over this same reference, and click
     * positions index into it. It becomes null when a first-page response carries no result.
     */
    private ArrayList<GuideOrderListInfo> all_list = new ArrayList<>();
    /**
     * Rows of the most recent page only, reassigned on each successful response.
     */
    private ArrayList<GuideOrderListInfo> list = new ArrayList<>();
    private LinearLayout ll_no_data;

    /**
     * One-based page number sent as "page". It is raised before a load-more request and lowered by
     * one when that request fails, so it stays on the last page actually loaded.
     */
    private int page = 1;

    public GuideListGoFragment() {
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
                // Clearing in place also empties the list the old adapter holds, and the fresh
                // adapter shows no rows until the response replaces all_list.
                if (all_list != null) {
                    all_list.clear();
                    adapter = new GuideOrderAdapter(getActivity(), all_list);
                    lv_list.setAdapter(adapter);
                }
                page = 1;
                getInfo();
                // Called as soon as getInfo returns, without waiting for the response callback.
                sr_fresh.finishRefresh();
            }
        });

        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before the request so getInfo sends the next page number; the callbacks
                // lower it again if the request fails.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), GuideOrderDetailsActivity.class);
                // position matches an index in all_list because the adapter on screen is always
                // built from that same list.
                intent.putExtra("id", all_list.get(position).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Empty; the first load happens in onResume instead.
     */
    private void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every return to the fragment, including the first display, and requests the
        // first page.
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
                        // A short page means there is nothing further to load. With pagesize "10",
                        // a reply of 7 rows turns load-more off, and a reply of 10 rows keeps it
                        // on. Integer.valueOf throws NumberFormatException if pagesize is not
                        // numeric.
                        if (list.size() < Integer.valueOf(Common.pagesize)) {
                            sr_fresh.setEnableLoadMore(false);
                        } else {
                            sr_fresh.setEnableLoadMore(true);
                        }
                    }
                    // The first page replaces the gathered rows, even with null. Later pages
                    // append, and if an earlier first page left all_list null, the new page
                    // becomes the list.
                    if (page == 1) {
                        all_list = list;
                    } else if (list != null) {
                        if (all_list == null) {
                            all_list = list;
                        } else {
                            all_list.addAll(list);
                        }
                    }
                } else if (page > 1) {
                    // A non-success status on a later page steps page back, so the next load-more
                    // asks for the same page again.
                    page--;
                }

                if (all_list != null && all_list.size() != 0) {
                    ll_no_data.setVisibility(View.GONE);
                } else {
                    ll_no_data.setVisibility(View.VISIBLE);
                }

                // A new adapter is set after every reply, including a non-success status, so the
                // view and the click handler both read the current all_list.
                adapter = new GuideOrderAdapter(getActivity(), all_list);
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // On failure a message is shown, and the displayed list is left unchanged.
                if (page > 1) {
                    page--;
                }
                ToastUtils.show(desc);
            }
        });
        // The query carries the member id, order status "2", the page number, and the page size
        // taken from Common.pagesize.
        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", Common.u_id);
        map.put("status", "2");
        map.put("page", String.valueOf(page));
        map.put("num", Common.pagesize);
        getUtil.Get("/Guide/orderList", map);
    }
}
