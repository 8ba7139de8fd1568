/*
 * Shows a paged list of goods orders, fetched from /Goods/orderList for the member in Common.u_id.
 * Every onResume and each pull-down refresh set page to 1 and call getInfo, and pull-up load-more
 * raises page and calls it too. On success, getInfo's callback either takes the response as
 * all_list for page 1 or appends it to all_list. It then builds a new adapter over all_list and
 * shows the empty-state view when nothing is loaded. page and all_list are shared across these
 * calls, and tapping a row opens LocalOrderDetailsActivity with that row's id.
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
import net.nordazo.tourismwei.activity.LocalOrderDetailsActivity;
import net.nordazo.tourismwei.adapter.LocalOrderAdapter;
import net.nordazo.tourismwei.model.LocalOrderListData;
import net.nordazo.tourismwei.model.LocalOrderListInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;

public class LocalListAllFragment extends Fragment {

    /**
     * Created anew over all_list on every successful response; null before the first one.
     */
    private LocalOrderAdapter adapter;

    private SmartRefreshLayout sr_fresh;
    private CustomListView lv_list;
    private LinearLayout ll_no_data;

    /**
     * All rows loaded across pages; it may hold null after a page 1 response with no result, and
     * both the empty-state check and the next-page branch allow for that.
     */
    private ArrayList<LocalOrderListInfo> all_list = new ArrayList<>();
    /**
     * Rows of the latest response only, reassigned before being added to all_list.
     */
    private ArrayList<LocalOrderListInfo> list = new ArrayList<>();

    /**
     * 1-based page sent as "page"; load-more increments it before requesting, and the error
     * callback undoes that.
     */
    private int page = 1;

    public LocalListAllFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain sr_fresh, lv_list and ll_no_data, which initView looks
        // up.
        return inflater.inflate(R.layout.fragment_scenic_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound first because initEvent attaches listeners to them; onResume, which runs
        // after this, makes the first request.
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

        /**刷新*/
        sr_fresh.setOnRefreshListener(new OnRefreshListener() {

            // Empties the current rows at once, so the list is blank until page 1 comes back.
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                if (all_list != null) {
                    all_list.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                page = 1;

                getInfo();

                sr_fresh.finishRefresh();
            }
        });

        /**加载*/
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // Moves to the next page, e.g. from 1 to 2, whose rows are appended to all_list in
                // the callback.
                page++;

                getInfo();

                sr_fresh.finishLoadMore();
            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), LocalOrderDetailsActivity.class);
                // Reads the id from all_list at the tapped position, the list the adapter was
                // built over.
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
        // Requests again on every resume, starting over from page 1.
        page = 1;
        getInfo();
    }

    /**
     * 获取
     */
    private void getInfo() {
        // The callback runs once the GET issued at the end of this method answers.
        NoProgressGetUtil getUtil = new NoProgressGetUtil(getActivity(), new HttpCallback() {

            @Override
            public void onHttpSuccess(int backCode, String data, String url) {

                LocalOrderListData getData = new Gson().fromJson(data, LocalOrderListData.class);
                // Any status besides 1 leaves all_list alone, yet the empty-state view and adapter
                // are still refreshed below.
                if (getData.getStatus() == 1) {

                    list = getData.getResult();

                    if (list != null) {
                        // pagesize is a String parsed here; a short page ends paging, e.g.
                        // pagesize 10 with 3 rows disables load-more and 10 rows keeps it enabled.
                        // A null result leaves the setting as it was.
                        if (list.size() < Integer.valueOf(Common.pagesize)) {
                            sr_fresh.setEnableLoadMore(false);
                        } else {
                            sr_fresh.setEnableLoadMore(true);
                        }
                    }

                    if (page == 1) {
                        // Page 1 takes the response as-is, so a null result leaves all_list null
                        // and the no-data view is shown.
                        all_list = list;
                    } else if (list != null) {
                        // A null all_list left by an empty page 1 is replaced with a new list
                        // before appending.
                        if (all_list == null) {
                            all_list = new ArrayList<LocalOrderListInfo>();
                        }
                        all_list.addAll(list);
                    }
                }

                if (all_list == null || all_list.size() == 0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }

                // A new adapter is set on every success, so the list redraws from all_list.
                adapter = new LocalOrderAdapter(getActivity(), all_list);
                lv_list.setAdapter(adapter);

            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // Reverts the load-more increment, e.g. a failed page 2 returns page to 1 so the
                // next pull retries 2; page 1 stays 1.
                if (page > 1) {
                    page--;
                }
                ToastUtils.show(desc);
            }
        });


        // Query parameters: member id, status left empty, the current page, and the page size as
        // num.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("member_id", Common.u_id);
        map.put("status", "");
        map.put("page", String.valueOf(page));
        map.put("num", Common.pagesize);

        getUtil.Get("/Goods/orderList", map);
    }

}
