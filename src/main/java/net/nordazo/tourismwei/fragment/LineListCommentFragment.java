/*
 * Shows one member's route orders as a paged, pull-to-refresh list fetched from /Route/orderList
 * with status "3". onViewCreated wires the views and listeners, after which onResume loads page 1.
 * Pull-down restarts at page 1 and pull-up moves to the next page, and both call getInfo. The
 * shared page counter and the accumulated all_list link the requests: a page-1 reply replaces
 * all_list, later replies append, and the adapter is rebuilt on every successful reply. Selecting
 * a row opens the order details screen with that row's id.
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
import net.nordazo.tourismwei.activity.LineOrderDetailsActivity;
import net.nordazo.tourismwei.adapter.LineListAdapter;
import net.nordazo.tourismwei.model.ScenicOrderData;
import net.nordazo.tourismwei.model.ScenicOrderInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;

public class LineListCommentFragment extends Fragment {
    private SmartRefreshLayout sr_fresh;
    private CustomListView lv_list;
    private LineListAdapter adapter;
    private LinearLayout ll_no_data;
    /**
     * Rows gathered from every page loaded so far; this can be set to null when a page-1 reply
     * carries no result.
     */
    private ArrayList<ScenicOrderInfo> all_list = new ArrayList<>();
    /**
     * Result list of the latest successful reply.
     */
    private ArrayList<ScenicOrderInfo> list = new ArrayList<>();
    /**
     * 1-based page number for the next request; load-more raises it before calling getInfo.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_line_list, container, false);
        return rootView;
    }

    /**
     * Setup has to happen here, because onResume follows and the reply handler in getInfo uses
     * sr_fresh, ll_no_data and lv_list.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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
                // Emptying the list in place clears the visible rows before page 1 is fetched
                // again; the null check guards against an earlier page-1 reply with a null result.
                if (all_list != null) {
                    all_list.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                page = 1;
                getInfo();
                // The refresh header is closed as soon as the request is sent, without waiting for
                // the reply.
                sr_fresh.finishRefresh();
            }
        });
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before the request so getInfo fetches the following page; onHttpError
                // lowers it again on failure.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent_order = new Intent(getActivity(), LineOrderDetailsActivity.class);
                // Position i indexes all_list, the list most recently given to the adapter.
                intent_order.putExtra("id", all_list.get(i).getId());
                startActivity(intent_order);
            }
        });
    }

    private void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first show, reloading from page 1.
        page = 1;
        getInfo();
    }

    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                ScenicOrderData getData = new Gson().fromJson(data, ScenicOrderData.class);
                if (getData.getStatus() == 1) {
                    list = getData.getResult();
                    if (list != null) {
                        // Common.pagesize is held as a string and parsed here; fewer rows than one
                        // page disables load-more, e.g. with a size of 10 a reply of 4 rows turns
                        // it off and 10 rows leave it on.
                        if (list.size() < Integer.valueOf(Common.pagesize)) {
                            sr_fresh.setEnableLoadMore(false);
                        } else {
                            sr_fresh.setEnableLoadMore(true);
                        }
                    }
                    // Page 1 swaps in this reply's list, possibly null; later pages are appended,
                    // creating a fresh all_list if a prior page 1 left it null.
                    if (page == 1) {
                        all_list = list;
                    } else if (list != null) {
                        if (all_list == null) {
                            all_list = new ArrayList<>();
                        }
                        all_list.addAll(list);
                    }
                }
                // The empty-state panel also reflects a reply with a status other than 1, since
                // that case keeps all_list as it was.
                if (all_list == null || all_list.size() == 0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }
                // Each successful reply builds and sets a fresh adapter rather than notifying the
                // existing one.
                adapter = new LineListAdapter(getActivity(), all_list);
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // Undoing a failed load-more lets the next pull-up request the same page, e.g. a
                // failed page 4 sets page to 3, so the next load-more asks for 4 again; page 1 is
                // never decremented.
                if (page > 1) {
                    page--;
                }
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("member_id", Common.u_id);
        // Status "3" is sent with the member id, while page and num pick one page of
        // Common.pagesize rows.
        map.put("status", "3");
        map.put("page", page + "");
        map.put("num", Common.pagesize);
        getUtil.Get("/Route/orderList", map);
    }
}
