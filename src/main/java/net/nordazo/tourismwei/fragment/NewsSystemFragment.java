/*
 * Shows the user's paged "system" messages in a pull-to-refresh list, and a tap opens the
 * message's link in HomeWebActivity. initData wires the refresh, load-more and click listeners and
 * requests page 1. getInfo sends page and Common.pagesize to /Index/getMessage with type "system".
 * Its callback replaces or extends all_list and sets a new NewsAdapter on it. The listeners and
 * the callback share page and all_list: refresh resets page to 1, load-more raises it first, and a
 * failed request lowers it again.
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
import net.nordazo.tourismwei.activity.HomeWebActivity;
import net.nordazo.tourismwei.adapter.NewsAdapter;
import net.nordazo.tourismwei.model.NewsData;
import net.nordazo.tourismwei.model.NewsInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;

//系统消息页面
public class NewsSystemFragment extends Fragment {

    private SmartRefreshLayout sr_fresh;//下拉刷新控件
    private LinearLayout ll_no_data;//无数据显示
    private CustomListView lv_list;//消息列表

    private NewsAdapter adapter;//数据适配器
    /**
     * Item taps index this list by position, so it must be the list the current adapter shows.
     */
    private ArrayList<NewsInfo> all_list = new ArrayList<>();//分页所有消息
    private ArrayList<NewsInfo> list = new ArrayList<>();//当前页消息
    /**
     * Page numbers start at 1, so page 2 is the second block of Common.pagesize items.
     */
    private int page = 1;//初始页码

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
        // initView must come first, since initData uses the bound views immediately.
        initData();
    }

    //初始化view控件
    private void initView(View v) {
        sr_fresh = (SmartRefreshLayout) v.findViewById(R.id.sr_fresh);
        ll_no_data = (LinearLayout) v.findViewById(R.id.ll_no_data);
        lv_list = (CustomListView) v.findViewById(R.id.lv_list);
    }

    //初始化数据
    private void initData() {
        //刷新控件
        //设置 Header 为 经典 样式
        sr_fresh.setRefreshHeader(new ClassicsHeader(getActivity()));
        //设置 Footer 为 经典 样式
        sr_fresh.setRefreshFooter(new ClassicsFooter(getActivity()));
        //打开嵌套滚动功能
        sr_fresh.setEnableNestedScroll(true);
        //刷新事件
        sr_fresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if(all_list != null){
                    all_list.clear();
                    // After clearing, the current adapter is set again so the list redraws empty
                    // while the first page is requested.
                    lv_list.setAdapter(adapter);
                }
                // Reset before getInfo so the callback replaces all_list instead of appending.
                page = 1;
                getInfo();
                sr_fresh.finishRefresh();
            }
        });
                sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before the request so it asks for the next page; onHttpError lowers it
                // again if the request fails.
                page ++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });

        //消息列表
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //跳转消息详情
                Intent intent = new Intent(getActivity(),HomeWebActivity.class);
                // The item's link_url is handed over as "url", and "name" sets the detail screen's
                // title.
                intent.putExtra("url",all_list.get(i).getLink_url());
                intent.putExtra("name","消息详情");
                startActivity(intent);
            }
        });
        getInfo();
    }

    //获取消息列表信息
    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                NewsData getData = new Gson().fromJson(data, NewsData.class);
                if (getData.getStatus() == 1) {
                    list = getData.getResult();
                    if (list != null) {
                        // With Common.pagesize "10", a page of 7 items turns load-more off; a full
                        // page of 10 keeps it on.
                        if (list.size() < Integer.valueOf(Common.pagesize)) {
                            sr_fresh.setEnableLoadMore(false);
                        } else {
                            sr_fresh.setEnableLoadMore(true);
                        }
                    }
                    // On page 1, or when all_list is null, the result replaces it, even if that
                    // result is null; the check below then shows the empty view.
                    if (page == 1 || all_list == null) {
                        all_list = list;
                    } else if (list != null) {
                        all_list.addAll(list);
                    }
                }

                if (all_list == null || all_list.size() == 0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }
                // A new adapter is built for every response and also stored for onRefresh to
                // rebind.
                adapter = new NewsAdapter(getActivity(), all_list);
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                if (page > 1) {
                    // Lowering page lets the next load-more retry the same page; page 1 is never
                    // lowered.
                    page--;
                }
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        // "system" selects system messages from the shared /Index/getMessage endpoint.
        map.put("type", "system");
        map.put("member_id", Common.u_id);
        map.put("page",String.valueOf(page));
        map.put("num",Common.pagesize);
        getUtil.Get("/Index/getMessage", map);
    }


}
