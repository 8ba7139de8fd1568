/*
 * Shows orders from /Guide/orderList as a paged, pull-to-refresh list, with the status parameter
 * sent as an empty string. onViewCreated binds the views and registers the refresh, load-more and
 * item-click listeners. onResume and both gestures set page and call getInfo, whose callback
 * either replaces all_list (page 1) or appends to it, then rebuilds the adapter. The page counter
 * and all_list are shared between the listeners and that callback, so a failed later page steps
 * page back down. Tapping a row opens GuideOrderDetailsActivity with that order's id.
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

/**
 * page is the page last requested, all_list holds every row shown so far, and list keeps only the
 * most recent response's result.
 */
public class GuideListAllFragment extends Fragment {

    //默认条目
    private CustomListView lv_list;
    //下拉刷新
    private SmartRefreshLayout sr_fresh;
    //暂无数据
    private LinearLayout ll_no_data;
    //订单适配器
    private GuideOrderAdapter adapter;
    //所有内容
    private ArrayList<GuideOrderListInfo> all_list = new ArrayList<>();
    //列表
    private ArrayList<GuideOrderListInfo> list = new ArrayList<>();
    //当前页
    private int page = 1;

    /**
     * Android needs this public no-argument constructor to re-create the fragment, for example
     * after a configuration change.
     */
    public GuideListAllFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain sr_fresh, lv_list and ll_no_data, which initView looks up;
        // attachToRoot is false because the framework attaches the fragment's view.
        return inflater.inflate(R.layout.fragment_scenic_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView has to run before initEvent, because the listeners are registered on the views
        // it finds; reversed, they would hit null fields.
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
                // Empties the rows the current adapter was built over and notifies it, so stale
                // rows go away while page 1 is requested again.
                if (all_list != null){
                    all_list.clear();
                    if (adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                }
                page = 1;
                getInfo();
                // finishRefresh is called right after getInfo starts the request, not from its
                // callback.
                sr_fresh.finishRefresh();
            }
        });
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is advanced before the request, and both failure paths in getInfo step it
                // back. Example: at page 1, load-more sets 2; if that fails, page returns to 1 and
                // the next pull asks for 2 again.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), GuideOrderDetailsActivity.class);
                // Position i indexes all_list, the list handed to the adapter, and the order id
                // reaches the details screen under the key "id".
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
        // Runs each time the tab resumes and reloads from page 1. The views are
        // already bound by onViewCreated at that point.
        page = 1;
        // With page at 1, the response replaces all_list instead of appending to it, so returning
        // to the tab does not duplicate rows.
        getInfo();
    }

    /**
     * 获取列表
     */
    private void getInfo() {
        // Issues one GET for the current page; the callback decides how the response merges into
        // all_list and whether load-more stays enabled.
        NoProgressGetUtil getUtil = new NoProgressGetUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                GuideOrderListData getData = new Gson().fromJson(data, GuideOrderListData.class);
                // Only status 1 is treated as a result; any other status leaves the rows as they
                // are and, past page 1, rolls page back.
                if (getData.getStatus() == 1){
                    list = getData.getResult();
                    if (list != null){
                        // A page shorter than Common.pagesize, parsed with Integer.valueOf, is
                        // taken as the last one and turns load-more off. Example: pagesize "10"
                        // with 7 rows disables it, while exactly 10 rows keeps it on, so one more
                        // request may return nothing.
                        if (list.size() < Integer.valueOf(Common.pagesize)){
                            sr_fresh.setEnableLoadMore(false);
                        }else {
                            sr_fresh.setEnableLoadMore(true);
                        }
                    }
                    // Page 1 replaces all_list outright, using an empty list if the result is
                    // null; later pages append, and a null later page adds nothing.
                    if (page == 1){
                        all_list = list != null ? list : new ArrayList<GuideOrderListInfo>();
                    }else if (list != null){
                        all_list.addAll(list);
                    }
                }else if (page > 1){
                    page--;
                }
                // The empty view follows the accumulated rows, not this response alone, so an
                // empty later page keeps the earlier rows visible.
                if (all_list == null || all_list.size() == 0){
                    ll_no_data.setVisibility(View.VISIBLE);
                }else {
                    ll_no_data.setVisibility(View.GONE);
                }
                // A fresh adapter is set on every successful response because page 1 may have
                // swapped all_list for a different list object.
                adapter = new GuideOrderAdapter(getActivity(),all_list);
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // Undoes the page++ from load-more, but never lowers page below 1; the error
                // description is shown as a toast.
                if (page > 1){
                    page--;
                }
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        // Sends the member id from Common.u_id, an empty status, the current page, and num equal
        // to the page size.
        map.put("member_id",Common.u_id);
        map.put("status","");
        map.put("page",String.valueOf(page));
        map.put("num",Common.pagesize);
        getUtil.Get("/Guide/orderList", map);
    }

}
