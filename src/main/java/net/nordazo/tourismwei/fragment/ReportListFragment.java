/*
 * Lists approval report entries page by page in a pull-to-refresh list, optionally filtered by a
 * status set through setType. A tap opens the entry's approval detail screen. The fragment
 * registers with EventBus when its view is built and unregisters in onDestroy. A posted "change"
 * string reloads the list from page 1. getInfo requests /News/my with page and Common.pagesize and
 * parses a generic HttpResponse. Its callback replaces or extends allList and sets a new
 * ApproveReportAdapter.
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
import com.google.gson.reflect.TypeToken;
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
import net.nordazo.tourismwei.activity.ApproveReportDetailActivity;
import net.nordazo.tourismwei.adapter.ApproveReportAdapter;
import net.nordazo.tourismwei.model.HttpResponse;
import net.nordazo.tourismwei.model.MemberInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//上报审批列表页面
public class ReportListFragment extends Fragment {

    private SmartRefreshLayout srFresh;//下拉刷新控件
    private LinearLayout llNoData;//无数据显示
    private CustomListView lvList;//申请列表

    private ApproveReportAdapter adapter;//数据适配器
    private ArrayList<MemberInfo> allList = new ArrayList<>();//分页所有申请
    private ArrayList<MemberInfo> list = new ArrayList<>();//当前页申请
    /**
     * Page numbers start at 1, so page 2 is the second block of Common.pagesize items.
     */
    private int page = 1;//初始页码
    /**
     * 0 sends no status filter; any other value is sent as "status". It is read each time a
     * request is built, so setType has to be called before the view is created for the first load
     * to be filtered.
     */
    private int type;//类型

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news, container, false);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    //初始化view控件
    private void initView(View v) {
        // initView runs each time the view is created, and EventBus throws if a subscriber that is
        // already registered registers again, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        srFresh = (SmartRefreshLayout) v.findViewById(R.id.sr_fresh);
        lvList = (CustomListView) v.findViewById(R.id.lv_list);
        llNoData = (LinearLayout) v.findViewById(R.id.ll_no_data);
    }

    //初始化数据
    private void initData() {
        //刷新控件
        //设置 Header 为 经典 样式
        srFresh.setRefreshHeader(new ClassicsHeader(getActivity()));
        //设置 Footer 为 经典 样式
        srFresh.setRefreshFooter(new ClassicsFooter(getActivity()));
        //打开嵌套滚动功能
        srFresh.setEnableNestedScroll(true);
        //刷新事件
        srFresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if(allList != null){
                    allList.clear();
                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                }
                // Reset before getInfo so the callback replaces allList rather than appending.
                page = 1;
                getInfo();
                srFresh.finishRefresh();
            }
        });
        srFresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before the request so it asks for the next page; onHttpError lowers it
                // again if the request fails.
                page ++;
                getInfo();
                srFresh.finishLoadMore();
            }
        });

        //申请列表
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //跳转审批详情
                Intent intent = new Intent(getActivity(), ApproveReportDetailActivity.class);
                // Taps index allList by position and pass the entry's own id to the detail screen.
                intent.putExtra("id", allList.get(i).getId());
                startActivity(intent);
            }
        });
        //获取申请列表信息
        getInfo();
    }

    //接受处理信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        // Only the exact string "change" triggers a reload; other string events are ignored.
        // Handling runs on the main thread, so the views can be touched directly.
        if ("change".equals(event)) {
            if(allList != null){
                allList.clear();
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }
            // As in onRefresh, page goes back to 1 so the reload replaces the list.
            page = 1;
            //获取申请列表信息
            getInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in initView, so the fragment keeps
        // receiving events until it is destroyed, not just while its view exists.
        EventBus.getDefault().unregister(this);
    }

    public void setType(int type){
        this.type = type;
    }

    //获取申请列表信息
    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                // The TypeToken keeps the generic type so Gson fills data as a list of MemberInfo
                // rather than untyped maps.
                HttpResponse<ArrayList<MemberInfo>> response = new Gson().fromJson(data, new TypeToken<HttpResponse<ArrayList<MemberInfo>>>(){}.getType());
                // Only code 200 updates the lists; any other code falls through to the empty-view
                // check and the adapter rebuild.
                if (response.getCode()==200) {
                    list = response.getData();
                    if (list != null) {
                        // With Common.pagesize "10", a page of 7 entries turns load-more off; a
                        // full page of 10 keeps it on.
                        if (list.size() < Integer.valueOf(Common.pagesize)) {
                            srFresh.setEnableLoadMore(false);
                        } else {
                            srFresh.setEnableLoadMore(true);
                        }
                    }
                    if (page == 1) {
                        // Page 1 takes the result as is, null included; on a later page a null
                        // allList is replaced by a new list before appending.
                        allList = list;
                    } else if (list != null) {
                        if (allList == null) {
                            allList = new ArrayList<>();
                        }
                        allList.addAll(list);
                    }
                }

                if (allList == null || allList.size() == 0) {
                    llNoData.setVisibility(View.VISIBLE);
                } else {
                    llNoData.setVisibility(View.GONE);
                }
                // A new adapter is built per response and kept so refresh and "change" events can
                // notify it.
                adapter = new ApproveReportAdapter(getActivity(), allList);
                lvList.setAdapter(adapter);

            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                if(page > 1){
                    // Lowering page lets the next load-more retry the same page; page 1 is never
                    // lowered.
                    page--;
                }
                ToastUtils.show(desc);
            }
        });
        // The initial capacity of 4 covers the most parameters this request ever adds: status,
        // page and num.
        HashMap<String, String> map = new HashMap<>(4);
        if (type!=0){
            // status is sent only when a nonzero type was set.
            map.put("status", String.valueOf(type));
        }
        map.put("page",String.valueOf(page));
        map.put("num",Common.pagesize);
        getUtil.Get("/News/my", map);
    }

}
