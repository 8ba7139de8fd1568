/*
 * Lists the member's orders from "/Scenic/orderList" filtered with status "3", loading pages on
 * pull-to-refresh, load-more and every resume. All three triggers share the field page and call
 * getInfo. The success callback parses the body with Gson, replaces or extends all_list, shows or
 * hides ll_no_data and sets a fresh ScenicListAdapter. On failure, the callback rolls back a
 * load-more page and shows the error text as a toast. A row tap passes the order id to
 * ScenicOrderDetailsActivity.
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

public class ScenicListCommentFragment extends Fragment {
    private SmartRefreshLayout sr_fresh;
    private CustomListView lv_list;
    private ScenicListAdapter adapter;
    private LinearLayout ll_no_data;

    /**
     * all_list accumulates every page fetched, and list keeps only the last response's page.
     */
    private ArrayList<ScenicOrderInfo> all_list = new ArrayList<ScenicOrderInfo>();
    private ArrayList<ScenicOrderInfo> list = new ArrayList<ScenicOrderInfo>();

    /**
     * Page number for the request, starting at 1. It is kept in step by the refresh, load-more,
     * resume and error paths.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scenic_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 视图加载完毕
        initView(view);
        // initEvent uses the views found in initView, so the two calls cannot be swapped.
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
                // The rows are emptied and the adapter told at once, so the old page vanishes
                // while the first page is reloaded.
                if (all_list != null) {
                    all_list.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                page = 1;
                getInfo();
                // The refresh header is closed here, right after getInfo, rather than from the
                // callback.
                sr_fresh.finishRefresh();
            }
        });
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page advances before getInfo reads it, and the error callback steps it back on
                // failure.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), ScenicOrderDetailsActivity.class);
                // Row position i lines up with all_list, because the adapter is built on that same
                // list.
                intent.putExtra("id", all_list.get(i).getId());
                startActivity(intent);
            }
        });
    }

    private void initData() {

    }

    /**
     * Reloads the first page each time the tab resumes. This is the only initial fetch, since
     * initData does nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        getInfo();
    }

    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                ScenicOrderData getData = new Gson().fromJson(data, ScenicOrderData.class);
                // Responses with any status other than 1 change nothing, and the old all_list is
                // shown again below.
                if(getData.getStatus() == 1) {
                    list = getData.getResult();
                    if(list != null) {
                        // The page size string is parsed for the check. If it is "10", a result of
                        // 4 items disables load-more and a full 10 enables it.
                        if(list.size() < Integer.valueOf(Common.pagesize))
                        {
                            sr_fresh.setEnableLoadMore(false);
                        } else {
                            sr_fresh.setEnableLoadMore(true);
                        }
                    }
                    if(page == 1) {
                        // This assignment shares the object, so all_list and list are then one
                        // list. A null result makes all_list an empty list.
                        all_list = list != null ? list : new ArrayList<ScenicOrderInfo>();
                    } else if (list != null) {
                        // Later pages are appended. all_list is non-null here because page 1
                        // always sets it to a list.
                        all_list.addAll(list);
                    }

                }

                // ll_no_data is hidden only when all_list has at least one row.
                if(all_list != null && all_list.size() != 0) {
                    ll_no_data.setVisibility(View.GONE);
                } else {
                    ll_no_data.setVisibility(View.VISIBLE);
                }
                // 设置adapter
                adapter = new ScenicListAdapter(getActivity(), all_list);
                // Each success builds and sets a new adapter over all_list.
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // This reverses the load-more increment: a failed page 4 sets page to 3, so the
                // next load-more retries page 4. Page 1 stays as it is.
                if (page > 1) {
                    page--;
                }
                ToastUtils.show(desc);
            }
        });

        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", Common.u_id);
        // This status value is the only parameter that differs from the sibling order-list
        // fragments.
        map.put("status", "3");
        map.put("page", String.valueOf(page));
        map.put("num", Common.pagesize);
        getUtil.Get("/Scenic/orderList", map);
    }
}
