/*
 * Shows hotel orders for Common.u_id in a paged list with pull-to-refresh and load-more, sending
 * an empty status value to /Hotel/orderList. onViewCreated looks up the refresh layout, the list
 * and the no-data view, then wires the gestures. onResume and each gesture set page and call
 * getInfo, whose success callback parses the JSON with Gson, replaces or extends all_list, toggles
 * load-more and the no-data view, and installs a new adapter. Tapping a row opens the order
 * details screen with that order's id.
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

public class HotelListAllFragment extends Fragment {

    private SmartRefreshLayout sr_fresh;
    private CustomListView lv_list;
    private LinearLayout ll_no_data;

    private HotelOrderAdapter adapter;

    /**
     * Every order loaded so far across pages. The adapter and the click handler both index into
     * it, so a ListView position maps straight to an index here. A page-1 response makes this
     * field the parsed list object itself.
     */
    private ArrayList<HotelOrderInfo> all_list = new ArrayList<>();
    /**
     * Holds only the most recently parsed page until it is merged into all_list.
     */
    private ArrayList<HotelOrderInfo> list = new ArrayList<>();

    /**
     * One-based page number sent as the page parameter. Load-more raises it before the request,
     * and a failed request lowers it again.
     */
    private int page = 1;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain sr_fresh, lv_list and ll_no_data, because initView looks up all
        // three.
        return inflater.inflate(R.layout.fragment_scenic_list, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initEvent uses the views that initView finds, so swapping these two calls would throw a
        // NullPointerException.
        initView(view);
        initEvent();
        initData();
    }

    private void initView(View view){
        sr_fresh = (SmartRefreshLayout) view.findViewById(R.id.sr_fresh);
        lv_list = (CustomListView) view.findViewById(R.id.lv_list);
        ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
    }

    private void initEvent(){
        sr_fresh.setRefreshHeader(new ClassicsHeader(getActivity()));
        sr_fresh.setRefreshFooter(new ClassicsFooter(getActivity()));
        sr_fresh.setEnableNestedScroll(true);
        sr_fresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The visible rows are cleared at once; finishRefresh below closes the header
                // before the response arrives.
                if (all_list != null) {
                    all_list.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                page = 1;
                getInfo();
                sr_fresh.finishRefresh();
            }
        });
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incrementing first makes the request ask for the next page. If page 3 fails,
                // onHttpError sets page back to 2, so the next pull asks for 3 again.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), HotelOrderDetailsActivity.class);
                // Indexing all_list by position works because the adapter was built on that same
                // list.
                intent.putExtra("id",all_list.get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void initData(){

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches from page 1, whose response replaces all_list.
        page = 1;
        // onResume also runs when the fragment first appears, so this call is the initial load;
        // initData does nothing.
        getInfo();
    }

    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                Gson gson = new Gson();
                HotelOrderData getData = gson.fromJson(data, HotelOrderData.class);
                // Only status 1 changes the list. Any other status leaves all_list as it was, and
                // the code below still rebuilds the adapter.
                if (getData.getStatus() == 1){
                    list = getData.getResult();
                    if (list != null) {
                        // A page shorter than Common.pagesize is taken as the last one. With
                        // pagesize "10", 7 rows turn load-more off and 10 rows keep it on.
                        // Integer.valueOf throws if pagesize is not numeric.
                        if (list.size() < Integer.valueOf(Common.pagesize)) {
                            sr_fresh.setEnableLoadMore(false);
                        } else {
                            sr_fresh.setEnableLoadMore(true);
                        }
                    }
                    // Page 1 replaces all_list with the parsed list, which may be null. Later
                    // pages append, first creating all_list if it is null.
                    if (page == 1) {
                        all_list = list;
                    } else if (list != null) {
                        if (all_list == null) {
                            all_list = new ArrayList<>();
                        }
                        all_list.addAll(list);
                    }
                }
                // A null or empty list shows the no-data view.
                if (all_list == null || all_list.size() == 0){
                    ll_no_data.setVisibility(View.VISIBLE);
                }else{
                    ll_no_data.setVisibility(View.GONE);
                }
                // A new adapter is built on each response because all_list may now be a different
                // object from the one the old adapter holds.
                adapter = new HotelOrderAdapter(getActivity(),all_list);
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // Only pages above 1 are rolled back, so page never drops below 1.
                if (page > 1) {
                    page--;
                }
                ToastUtils.show(desc);
            }
        });

        // Query parameters are the member id, an empty status, the page as a string, and num as
        // the page size.
        HashMap<String, String> map = new HashMap<>();
        map.put("member_id",Common.u_id);
        map.put("status","");
        map.put("page", String.valueOf(page));
        map.put("num", Common.pagesize);
        getUtil.Get("/Hotel/orderList",map);
    }

}
