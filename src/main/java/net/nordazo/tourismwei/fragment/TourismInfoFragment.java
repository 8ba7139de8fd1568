/*
 * Shows a paginated list of tourism news items with pull-to-refresh and load-more. The page field
 * drives each request built in getInfo. setList parses the JSON reply, replaces all_list on page 1
 * or appends to it on later pages, toggles the empty-state view and rebuilds the adapter. Each
 * successful reply is also cached, and that cached text is shown instead of a request when the
 * device is offline at start.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.activity.WebActivity;
import net.nordazo.tourismwei.adapter.TourismInfoAdapter;
import net.nordazo.tourismwei.model.TourismData;
import net.nordazo.tourismwei.model.TourismInfo;
import net.nordazo.tourismwei.utils.ACache;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NetUtils;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;

/**
 * 旅游资讯
 */
public class TourismInfoFragment extends Fragment {

    private SmartRefreshLayout sr_fresh;
    private LinearLayout ll_no_data;
    private CustomListView lv_list;

    private ACache aCache;
    /**
     * All items loaded so far. Item clicks index into it, so it must hold exactly what the adapter
     * shows.
     */
    private ArrayList<TourismInfo> all_list = new ArrayList<>();
    /**
     * One-based page of the latest request; load-more increments it first and an error rolls it
     * back.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tourism_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initData registers listeners on the views it looks up.
        initView(view);
        initData();
    }

    private void initView(View v) {
        sr_fresh = v.findViewById(R.id.sr_fresh);
        ll_no_data = v.findViewById(R.id.ll_no_data);
        lv_list = v.findViewById(R.id.lv_list);
    }

    private void initData() {
        sr_fresh.setRefreshHeader(new ClassicsHeader(getActivity()));
        sr_fresh.setRefreshFooter(new ClassicsFooter(getActivity()));
        sr_fresh.setEnableNestedScroll(true);
        sr_fresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing the list and setting an adapter on it empties the screen at once,
                // before the page-1 reply arrives.
                if (all_list != null) {
                    all_list.clear();
                    lv_list.setAdapter(new TourismInfoAdapter(getActivity(), all_list));
                }
                page = 1;
                getInfo();
                // finishRefresh runs as soon as the request has been issued, not when the reply
                // arrives.
                sr_fresh.finishRefresh();
            }
        });
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is advanced before the request; onHttpError undoes the step if it fails.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // The clicked TourismInfo is passed as a Serializable extra, along with a fixed
                // title for the detail page.
                intent.putExtra("info", (Serializable) all_list.get(i));
                intent.putExtra("name", "资讯详情");
                startActivity(intent);
            }
        });

        aCache = ACache.get(getActivity());
        // Offline at start: the last cached reply is shown. If nothing was cached, setList is not
        // called, so neither the list nor the empty-state view is updated.
        if (NetUtils.isConnected(getActivity())) {
            getInfo();
        } else {
            String tourism_info = aCache.getAsString("tourism_info");
            if (tourism_info != null) {
                setList(tourism_info);
            }
        }
    }

    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                setList(data);
                // Only the latest successful reply is cached, whichever page it was, and an
                // offline start parses it as page 1.
                aCache.put("tourism_info", data);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // Undoes the increment made by load-more, so a failed page is requested again next
                // time; page never drops below 1.
                if (page > 1) {
                    page--;
                }
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("channel", "1");
        map.put("keyword", "");
        // page and num choose which slice of results the server returns.
        map.put("page", String.valueOf(page));
        map.put("num", Common.pagesize);
        map.put("picpath", "1");
        getUtil.Get("/Info/channel", map);
    }

    public void setList(String data) {
        TourismData getData = new Gson().fromJson(data, TourismData.class);
        if (getData.getStatus() == 1) {
            ArrayList<TourismInfo> list = getData.getResult();
            if (list != null) {
                // A page shorter than Common.pagesize means the end was reached, so load-more is
                // switched off. For example, with pagesize "10" a reply of 7 items disables it and
                // one of 10 keeps it on.
                if (list.size() < Integer.valueOf(Common.pagesize)) {
                    sr_fresh.setEnableLoadMore(false);
                } else {
                    sr_fresh.setEnableLoadMore(true);
                }
            }
            // Page 1 replaces the list object itself, which is why the adapter is recreated below
            // instead of being notified.
            if (page == 1) {
                all_list = list != null ? list : new ArrayList<TourismInfo>();
            } else if (list != null) {
                all_list.addAll(list);
            }
        }

        // This check also runs when the status is not 1; in that case all_list is unchanged and
        // the previous items stay on screen.
        if (all_list == null || all_list.size() == 0) {
            ll_no_data.setVisibility(View.VISIBLE);
        } else {
            ll_no_data.setVisibility(View.GONE);
        }
        // A fresh adapter is set on every reply, so the list redraws from the current all_list.
        TourismInfoAdapter adapter = new TourismInfoAdapter(getActivity(), all_list);
        lv_list.setAdapter(adapter);
    }
}
