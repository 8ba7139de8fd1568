/*
 * Shows a pageable list of tourism info entries fetched from /Info/channel, with pull-to-refresh
 * and load-more handled by a SmartRefreshLayout. The page field drives each request: refresh
 * resets it to 1, load-more increments it, and a failed or non-success response steps it back when
 * it is above 1. setList parses each successful response, replaces or extends all_list, toggles
 * the empty-state view and binds a new adapter. The raw JSON is also cached, so when there is no
 * connection at startup the stored response is shown instead. Tapping a row opens WebActivity with
 * that entry.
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

public class DiscountFragment extends Fragment {

    private SmartRefreshLayout sr_fresh;
    private LinearLayout ll_no_data;
    private CustomListView lv_list;

    private TourismInfoAdapter adapter;
    /**
     * Holds every entry loaded so far across pages. The adapter shows this list, and row clicks
     * index into it.
     */
    private ArrayList<TourismInfo> all_list = new ArrayList<>();
    /**
     * Holds only the entries from the most recent parsed response.
     */
    private ArrayList<TourismInfo> list = new ArrayList<>();
    /**
     * The 1-based page number sent with each request.
     */
    private int page = 1;

    private ACache aCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tourism_info, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView has to run first because initEvent attaches listeners to the views it finds.
        // initData sets aCache, which the success callback in getInfo writes to.
        initView(view);
        initEvent();
        initData();
    }

    private void initView(View view) {
        sr_fresh = view.findViewById(R.id.sr_fresh);
        ll_no_data = view.findViewById(R.id.ll_no_data);
        lv_list = view.findViewById(R.id.lv_list);

    }

    private void initEvent() {
        sr_fresh.setRefreshHeader(new ClassicsHeader(getActivity()));
        sr_fresh.setRefreshFooter(new ClassicsFooter(getActivity()));
        sr_fresh.setEnableNestedScroll(true); //设置嵌套滚动
        // 刷新
        sr_fresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The shown list is emptied before the new first page is requested.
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
        // 加载
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request, and onHttpError undoes this if the
                // request fails.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("info", (Serializable)all_list.get(position));
                intent.putExtra("name", "票价优惠");
                startActivity(intent);
            }
        });
    }

    private void initData() {
        aCache = ACache.get(getActivity());
        // Without a connection, the cached response is parsed as page 1, because page is still 1
        // here; when there is no cache, setList is not called.
        if (NetUtils.isConnected(getActivity())) {
            getInfo();
        } else {
            String discount_info = aCache.getAsString("discount_info");
            if (discount_info != null) {
                setList(discount_info);
            }
        }
    }

    /**
     * 获取优惠信息
     */
    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                setList(data);
                // The raw response is stored after setList returns, whichever page it was for, so
                // the cache holds the latest successful response.
                aCache.put("discount_info", data);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // Only pages past the first are stepped back, so this callback never takes page
                // below 1.
                if (page > 1) {
                    page--;
                }
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("channel", "2");
        map.put("keyword", "");
        map.put("page", String.valueOf(page));
        // Common.pagesize is also the value setList compares result counts against to decide
        // whether more pages exist.
        map.put("num", Common.pagesize);
        map.put("picpath", "1");
        getUtil.Get("/Info/channel", map);
    }

    public void setList(String data) {
        Gson gson = new Gson();
        TourismData getData = gson.fromJson(data, TourismData.class);
        if (getData.getStatus() == 1) {
            list = getData.getResult();
            if (list != null) {
                // A result shorter than a full page turns load-more off. For example, with a page
                // size of 10, a result of 7 entries ends paging and a result of 10 keeps it on. A
                // null result leaves the setting as it was.
                if (list.size() < Integer.valueOf(Common.pagesize)) {
                    sr_fresh.setEnableLoadMore(false);
                } else {
                    sr_fresh.setEnableLoadMore(true);
                }
            }
            // On page 1, all_list becomes the response list itself, or an empty list when there is
            // none. Later pages are appended to it.
            if (page == 1) {
                all_list = list != null ? list : new ArrayList<TourismInfo>();
            } else if (list != null) {
                all_list.addAll(list);
            }
        } else if (page > 1) {
            // A non-success status on a later page undoes the increment, so the next load-more
            // asks for the same page again.
            page--;
        }

        if (all_list == null || all_list.size() == 0) {
            ll_no_data.setVisibility(View.VISIBLE);
        } else {
            ll_no_data.setVisibility(View.GONE);
        }

        // A new adapter is built around all_list on every call. On page 1, all_list is replaced by
        // a different list object, and an older adapter would still hold the old one. Updating the
        // field also means onRefresh notifies the current adapter.
        adapter = new TourismInfoAdapter(getActivity(), all_list);
        lv_list.setAdapter(adapter);
    }

}
