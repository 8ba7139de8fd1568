/*
 * Shows one member's hotel orders with status "1" as a paged list with pull-to-refresh and
 * load-more. onViewCreated looks up the views and attaches the listeners, and onResume then
 * fetches page 1 through getInfo from "/Hotel/orderList". Each successful reply either replaces
 * all_list or is appended to it, then sets the empty view and a newly built adapter. Refresh,
 * load-more and the error handler all move the shared page counter, and tapping a row opens the
 * order details screen.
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
import net.nordazo.tourismwei.activity.HotelOrderDetailsActivity;
import net.nordazo.tourismwei.adapter.HotelOrderAdapter;
import net.nordazo.tourismwei.model.HotelOrderData;
import net.nordazo.tourismwei.model.HotelOrderInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;

public class HotelListConfirmFragment extends Fragment {
    private SmartRefreshLayout sr_fresh;
    private CustomListView lv_list;
    private LinearLayout ll_no_data;
    private HotelOrderAdapter adapter;
    /**
     * Rows currently shown; here it can become null when page 1 returns no result, so every use
     * checks for that.
     */
    private ArrayList<HotelOrderInfo> all_list = new ArrayList<>();
    /**
     * Holds only the latest reply; on page 1 it becomes all_list itself.
     */
    private ArrayList<HotelOrderInfo> list = new ArrayList<>();
    /**
     * One-based page sent as "page"; raised before a load-more request and lowered again by
     * onHttpError.
     */
    private int page = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must supply sr_fresh, lv_list and ll_no_data for initView.
        return inflater.inflate(R.layout.fragment_scenic_list,container,false);
    }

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
                // The null check covers a page-1 reply with no result. Clearing and notifying
                // empties the rows at once, before the new page 1 arrives.
                if(all_list != null){
                    all_list.clear();
                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                }
                page = 1;
                getInfo();

                // Closes the header right after getInfo returns rather than from the HTTP
                // callback.
                sr_fresh.finishRefresh();
            }
        });
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before getInfo so the request asks for the next page; onHttpError steps
                // it back on failure.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), HotelOrderDetailsActivity.class);
                // Position i indexes all_list, the list the current adapter was built over; only
                // the order id goes to the details screen.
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
        // initData is empty, so this is also the first load. It starts again from page 1, so the
        // reply replaces the list.
        page = 1;
        getInfo();
    }

    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                // Rows change only when the parsed status equals 1; any other status leaves
                // all_list as it was.
                HotelOrderData getData = new Gson().fromJson(data, HotelOrderData.class);

                if (getData.getStatus() == 1) {

                    list = getData.getResult();

                    // A short page means there is nothing more to load
                    if(list != null){
                        // Common.pagesize is parsed as a number: with "10", 7 rows disable
                        // load-more and 10 rows enable it.
                        if(list.size() < Integer.valueOf(Common.pagesize)){
                            sr_fresh.setEnableLoadMore(false);
                        }else{
                            sr_fresh.setEnableLoadMore(true);
                        }
                    }

                    if(page == 1){
                        // A null result makes all_list null here, which the empty-view check and
                        // onRefresh both allow for.
                        all_list = list;
                    }else if(list != null){
                        // Recreated if page 1 had left it null, so the appended rows have a list
                        // to go into.
                        if(all_list == null){
                            all_list = new ArrayList<>();
                        }
                        all_list.addAll(list);
                    }
                }

                // Runs for any status, so a null or empty all_list always shows the empty view.
                if(all_list == null || all_list.size() == 0){
                    ll_no_data.setVisibility(View.VISIBLE);
                }else{
                    ll_no_data.setVisibility(View.GONE);
                }

                // A new adapter on each success keeps the adapter field bound to the list on
                // screen, which onRefresh relies on.
                adapter = new HotelOrderAdapter(getActivity(), all_list);
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // A failed load-more steps page back, so the next load-more asks for the same page.
                if(page > 1){
                    page--;
                }
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", Common.u_id);
        // "1" selects the orders this fragment lists; the complete and pay fragments send "5" and
        // "2" to the same path.
        map.put("status", "1");
        map.put("page", String.valueOf(page));
        // The same size string is sent as "num" and used above to decide whether more pages exist.
        map.put("num", Common.pagesize);
        getUtil.Get("/Hotel/orderList", map);
    }

}
