/*
 * Shows the current user's collected scenic spots as a paged, refreshable list, using the same
 * layout and paging scheme as the moment favorites but requesting type "scenic". Loading starts in
 * onResume rather than at view creation, so each return to the fragment fetches page 1 again.
 * Refresh and load-more go through the same getInfo, whose callback replaces or extends all_list
 * according to page and then rebuilds the adapter. Tapping a row opens that spot's details screen.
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
import net.nordazo.tourismwei.activity.ScenicSpotDetailsActivity;
import net.nordazo.tourismwei.adapter.ScenicAdapter;
import net.nordazo.tourismwei.model.ScenicSpotData;
import net.nordazo.tourismwei.model.ScenicSpotInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;

public class FavoriteScenicFragment extends Fragment {

    private SmartRefreshLayout sr_fresh;
    private CustomListView lv_list;
    private LinearLayout ll_no_data;
    private ScenicAdapter adapter;

    /**
     * Every spot loaded so far across pages; row clicks index into it by list position.
     */
    private ArrayList<ScenicSpotInfo> all_list = new ArrayList<>();
    private ArrayList<ScenicSpotInfo> list = new ArrayList<>();
    /**
     * One-based page sent with the next request; load-more raises it first and a failed response
     * lowers it again.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorite_moment, container, false);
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
                // Advanced before the request; the callback steps it back on an error or a bad
                // status, so the same page is asked for again next time.
                page++;
                getInfo();
                // Closed right after sending, before the response; new rows appear when the
                // callback runs.
                sr_fresh.finishLoadMore();
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), ScenicSpotDetailsActivity.class);
                intent.putExtra("id", all_list.get(i).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Left empty because onResume also runs after view creation and already loads page 1; calling
     * getInfo here as well would fetch it twice.
     */
    private void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, starting again from page 1. Changes made on
        // the details screen show up when the user comes back.
        page = 1;
        getInfo();
    }

    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                ScenicSpotData getData = new Gson().fromJson(data, ScenicSpotData.class);
                if (getData.getStatus() == 1) {
                    list = getData.getResult();
                    if (list != null) {
                        // A page shorter than pagesize ends paging: if pagesize were "10", 4
                        // results turn load-more off, while 10 keep it on.
                        if (list.size() < Integer.valueOf(Common.pagesize)) {
                            sr_fresh.setEnableLoadMore(false);
                        } else {
                            sr_fresh.setEnableLoadMore(true);
                        }
                    }
                    if (page == 1) {
                        // Page 1 replaces the whole list, and a null result becomes an empty list
                        // so that the empty view shows and a later addAll has a list to append to.
                        all_list = list != null ? list : new ArrayList<ScenicSpotInfo>();
                    } else if (list != null) {
                        all_list.addAll(list);
                    }
                } else if (page > 1) {
                    page--;
                }
                if (all_list == null || all_list.size() == 0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }
                // A fresh adapter over all_list is installed on every response, including empty
                // ones, so the list always reflects the merged data.
                adapter = new ScenicAdapter(getActivity(), all_list);
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // On an error the list and adapter are left unchanged and only the page counter is
                // rolled back.
                if (page > 1) {
                    page--;
                }
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "scenic");
        map.put("member_id", Common.u_id);
        map.put("page", String.valueOf(page));
        map.put("num", Common.pagesize);
        String location = Common.lng + "," + Common.lat;
        // Location is sent as "longitude,latitude", alongside the same member, page and page-size
        // values as the moment favorites.
        map.put("location", location);
        getUtil.Get("/Ucenter/getCollect", map);
    }
}
