/*
 * Shows the scenic orders of member Common.u_id that have status "2" in a paged pull-to-refresh
 * list, and opens ScenicOrderDetailsActivity with the order id when a row is tapped. onViewCreated
 * binds the views and registers the refresh, load-more and click listeners. onResume and both
 * listeners set or advance page and then call getInfo, which sends a GET to /Scenic/orderList. Its
 * success callback replaces or extends all_list and rebinds the list. Its error callback steps
 * page back and shows a toast.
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

public class ScenicListGoFragment extends Fragment {
    private SmartRefreshLayout sr_fresh;
    private CustomListView lv_list;
    private LinearLayout ll_no_data;

    private ScenicListAdapter adapter;
    /**
     * Rows currently shown. The click listener indexes into it by list position, so it must hold
     * exactly what the adapter was given.
     */
    private ArrayList<ScenicOrderInfo> all_list = new ArrayList<>();
    /**
     * Holds the most recent page returned by the server. On page 1 it is the same object as
     * all_list.
     */
    private ArrayList<ScenicOrderInfo> list = new ArrayList<>();

    /**
     * A 1-based page number sent as "page". Load-more increments it, refresh and onResume reset it
     * to 1, and a failed request decrements it.
     */
    private int page = 1;

    public ScenicListGoFragment(){}


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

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

    private void initView(View view) {
        sr_fresh=view.findViewById(R.id.sr_fresh);
        lv_list=view.findViewById(R.id.lv_list);
        ll_no_data=view.findViewById(R.id.ll_no_data);
    }

    private void initEvent() {
        sr_fresh.setRefreshHeader(new ClassicsHeader(getActivity()));
        sr_fresh.setRefreshFooter(new ClassicsFooter(getActivity()));
        sr_fresh.setEnableNestedScroll(true);
        sr_fresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing the list the adapter already holds and notifying it empties the visible
                // rows before the new page 1 arrives.
                if (all_list!=null){
                    all_list.clear();
                    if (adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                }
                page=1;
                getInfo();
                // The header closes as soon as getInfo returns, without waiting for either HTTP
                // callback.
                sr_fresh.finishRefresh();
            }
        });
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request. onHttpError undoes this, so the next
                // load-more asks for the same page again.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ScenicOrderDetailsActivity.class);
                // The position maps directly to all_list because the adapter is always built from
                // all_list.
                intent.putExtra("id",all_list.get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void initData() {

    }
    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the list is reloaded from the first page each time the
        // fragment returns to the foreground.
        page=1;
        getInfo();
    }
    private void getInfo() {
        NoProgressGetUtil getUtil=new NoProgressGetUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                // Parses the whole response, including the status flag and the result list.
                ScenicOrderData getData=new Gson().fromJson(data,ScenicOrderData.class);
                if (getData.getStatus()==1){
                    list=getData.getResult();
                    if (list!=null){
                        // A short page is treated as the last one. With a pagesize of "10", a
                        // result of 7 rows turns load-more off and a result of 10 leaves it on.
                        if (list.size()<Integer.valueOf(Common.pagesize)){
                            sr_fresh.setEnableLoadMore(false);
                        }else {
                            sr_fresh.setEnableLoadMore(true);
                        }
                    }
                    // Page 1 stores the response list itself, or an empty list when it is null, as
                    // all_list.
                    if (page==1){
                        all_list=list!=null?list:new ArrayList<ScenicOrderInfo>();
                    }else if (list!=null){
                        all_list.addAll(list);
                    }
                }
                // This runs even when the status is not 1. The current all_list then decides the
                // empty state and is rebound unchanged.
                if (all_list==null||(all_list!=null&&all_list.size()==0)){
                    ll_no_data.setVisibility(View.VISIBLE);
                }else {
                    ll_no_data.setVisibility(View.GONE);
                }
                // A new adapter is built on every success instead of notifying the old one. This
                // keeps the adapter pointing at all_list even after all_list is reassigned on page
                // 1.
                adapter = new ScenicListAdapter(getActivity(), all_list);
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // The page>1 guard keeps page at 1 or above when a first-page request fails.
                if (page>1){
                    page--;
                }
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", Common.u_id);
        // Status "2" selects which orders this list shows. The same endpoint is queried with
        // status "1" by ScenicListPayFragment.
        map.put("status", "2");
        map.put("page",String.valueOf(page));
        map.put("num",Common.pagesize);
        getUtil.Get("/Scenic/orderList", map);
    }

}
