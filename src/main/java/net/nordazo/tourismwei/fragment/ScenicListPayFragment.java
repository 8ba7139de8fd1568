/*
 * Lists the scenic orders of member Common.u_id that have status "1", using pull-to-refresh,
 * paging and tap-to-open details. onViewCreated wires the views and listeners. onResume, refresh
 * and load-more adjust page and call getInfo, which requests /Scenic/orderList. On success it
 * either swaps in page 1 or appends to all_list, toggles load-more and the empty view, and
 * installs a new adapter. On failure it rolls page back and shows the error text.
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

public class ScenicListPayFragment extends Fragment {
    private SmartRefreshLayout sr_fresh;
    private CustomListView lv_list;
    private LinearLayout ll_no_data;

    private ScenicListAdapter adapter;
    /**
     * The accumulated rows backing the list. Item clicks read from it by position, so it has to
     * match the adapter's data.
     */
    private ArrayList<ScenicOrderInfo> all_list = new ArrayList<>();
    /**
     * The last page received. On page 1 it becomes all_list itself.
     */
    private ArrayList<ScenicOrderInfo> list = new ArrayList<>();

    /**
     * The page requested next, starting at 1. It goes up on load-more and down again after a
     * failed request.
     */
    private int page = 1;

    public ScenicListPayFragment(){}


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
                // The old rows are dropped right away, so the list empties while page 1 is being
                // fetched.
                if (all_list!=null){
                    all_list.clear();
                    if (adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                }
                page=1;
                getInfo();
                // Finishing here does not wait for the response.
                sr_fresh.finishRefresh();
            }
        });
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented ahead of the request. onHttpError reverts it so that a failed page
                // can be requested again.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ScenicOrderDetailsActivity.class);
                // The click position indexes all_list, the same list the current adapter was built
                // from.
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
        // Each resume reloads the list from the first page.
        page=1;
        getInfo();
    }
    private void getInfo() {
        NoProgressGetUtil getUtil=new NoProgressGetUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                ScenicOrderData getData=new Gson().fromJson(data,ScenicOrderData.class);
                if (getData.getStatus()==1){
                    list=getData.getResult();
                    if (list!=null){
                        // Fewer rows than Common.pagesize means no more pages. For example, 3 rows
                        // against "10" disables load-more, while a full 10 enables it.
                        if (list.size()<Integer.valueOf(Common.pagesize)){
                            sr_fresh.setEnableLoadMore(false);
                        }else {
                            sr_fresh.setEnableLoadMore(true);
                        }
                    }
                    // On the first page the response list, or an empty list when it is null,
                    // becomes all_list directly.
                    if (page==1){
                        all_list=list!=null?list:new ArrayList<ScenicOrderInfo>();
                    }else if (list!=null){
                        all_list.addAll(list);
                    }
                }
                // This is reached whatever the status. When the status is not 1, all_list is
                // unchanged and is still shown or reported empty.
                if (all_list==null||(all_list!=null&&all_list.size()==0)){
                    ll_no_data.setVisibility(View.VISIBLE);
                }else {
                    ll_no_data.setVisibility(View.GONE);
                }
                // The adapter is recreated so it always wraps the current all_list object, which
                // is replaced on page 1.
                adapter = new ScenicListAdapter(getActivity(), all_list);
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // page is only stepped back above 1, so it never drops below the first page.
                if (page>1){
                    page--;
                }
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", Common.u_id);
        // Status "1" selects the orders shown here. ScenicListGoFragment sends "2" to the same
        // endpoint.
        map.put("status", "1");
        map.put("page",String.valueOf(page));
        map.put("num",Common.pagesize);
        getUtil.Get("/Scenic/orderList", map);
    }

}
