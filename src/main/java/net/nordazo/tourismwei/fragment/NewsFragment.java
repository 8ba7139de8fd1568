/*
 * Shows the user's paged "message" notifications in a pull-to-refresh list and opens a matching
 * detail screen when one is tapped. onViewCreated binds the views, then initData wires the
 * refresh, load-more and click listeners and requests the first page. getInfo sends page and
 * Common.pagesize to /Index/getMessage. Its success callback either replaces or extends all_list,
 * then builds a fresh NewsAdapter over it. The listeners and the callback share page and all_list:
 * refresh resets page to 1, load-more raises it before the request, and a failed request lowers it
 * again.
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
import net.nordazo.tourismwei.activity.GuideOrderDetailsActivity;
import net.nordazo.tourismwei.activity.HotelOrderDetailsActivity;
import net.nordazo.tourismwei.activity.LineOrderDetailsActivity;
import net.nordazo.tourismwei.activity.LocalOrderDetailsActivity;
import net.nordazo.tourismwei.activity.MomentDetailsActivity;
import net.nordazo.tourismwei.activity.MyFansActivity;
import net.nordazo.tourismwei.activity.ScenicOrderDetailsActivity;
import net.nordazo.tourismwei.adapter.NewsAdapter;
import net.nordazo.tourismwei.model.NewsData;
import net.nordazo.tourismwei.model.NewsInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;

//消息中心页面
public class NewsFragment extends Fragment {

    private SmartRefreshLayout sr_fresh;//下拉刷新控件
    private LinearLayout ll_no_data;//无数据显示
    private CustomListView lv_list;//消息列表

    private NewsAdapter adapter;//数据适配器
    /**
     * The adapter is built on this list and item taps index it by position, so it is replaced on
     * page 1 and appended to on later pages.
     */
    private ArrayList<NewsInfo> all_list = new ArrayList<>();//分页所有消息
    /**
     * Reassigned to each response's result, so it can be null when the server sends no result.
     */
    private ArrayList<NewsInfo> list = new ArrayList<>();//当前页消息
    /**
     * Page numbers start at 1, so page 2 asks for the second block of Common.pagesize items.
     */
    private int page = 1;//初始页码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_news, container, false);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initData calls methods on sr_fresh and lv_list right
        // away.
        initView(view);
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
                // Clearing the list and notifying the adapter empties the visible list at once,
                // before the new first page is requested.
                if(all_list != null){
                    all_list.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                // page is set back to 1 before getInfo, so the request asks for the first page and
                // the callback replaces all_list instead of appending to it.
                page = 1;
                getInfo();
                // finishRefresh is called as soon as getInfo returns, not from the response
                // callback.
                sr_fresh.finishRefresh();
            }
        });
                sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page goes up before getInfo so the request carries the next page number, e.g. 2
                // after the first load; onHttpError lowers it again if the request fails.
                page ++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });

        //消息列表
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item's type string picks the screen to open, and a type matching no case
                // leaves the tap with no effect.
                switch (all_list.get(i).getType()){
                    case "hotel1":
                        //跳转酒店订单详情
                        Intent intent1 = new Intent(getActivity(), HotelOrderDetailsActivity.class);
                        // Every case passes the item's relation_id under the "id" extra.
                        intent1.putExtra("id", all_list.get(i).getRelation_id());
                        // Both hotel cases open the same activity and differ only in the "type"
                        // extra, "1" or "2".
                        intent1.putExtra("type", "1");
                        startActivity(intent1);
                        break;
                    case "hotel2":
                        //跳转酒店订单详情（类型2）
                        Intent intent2 = new Intent(getActivity(), HotelOrderDetailsActivity.class);
                        intent2.putExtra("id", all_list.get(i).getRelation_id());
                        intent2.putExtra("type", "2");
                        startActivity(intent2);
                        break;
                    case "scenic":
                        //跳转景区订单详情
                        Intent intent3 = new Intent(getActivity(), ScenicOrderDetailsActivity.class);
                        intent3.putExtra("id", all_list.get(i).getRelation_id());
                        startActivity(intent3);
                        break;
                    case "route":
                        //跳转线路订单详情
                        Intent intent4 = new Intent(getActivity(), LineOrderDetailsActivity.class);
                        intent4.putExtra("id", all_list.get(i).getRelation_id());
                        startActivity(intent4);
                        break;
                    case "guide":
                        //跳转导游订单详情
                        Intent intent5 = new Intent(getActivity(), GuideOrderDetailsActivity.class);
                        intent5.putExtra("id", all_list.get(i).getRelation_id());
                        startActivity(intent5);
                        break;
                    case "goods":
                        //跳转商品订单详情
                        Intent intent6 = new Intent(getActivity(), LocalOrderDetailsActivity.class);
                        intent6.putExtra("id", all_list.get(i).getRelation_id());
                        startActivity(intent6);
                        break;
                    case "bbs":
                        //跳转动态详情
                        Intent intent7 = new Intent(getActivity(), MomentDetailsActivity.class);
                        intent7.putExtra("id", all_list.get(i).getRelation_id());
                        startActivity(intent7);
                        break;
                    case "fans":
                        //跳转粉丝列表
                        Intent intent8 = new Intent(getActivity(), MyFansActivity.class);
                        intent8.putExtra("id", all_list.get(i).getRelation_id());
                        startActivity(intent8);
                        break;

                }
            }
        });
        // First load, with page still at 1.
        getInfo();
    }

    //获取消息列表信息
    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                // Only a status of 1 changes the lists; any other status skips straight to the
                // empty-view check and the adapter rebuild.
                NewsData getData = new Gson().fromJson(data, NewsData.class);
                if (getData.getStatus() == 1) {
                    list = getData.getResult();
                    if (list != null) {
                        // Common.pagesize is a string parsed here; with "10", a page of 7 items
                        // turns load-more off, while a full page of 10 keeps it on because more
                        // may follow.
                        if (list.size() < Integer.valueOf(Common.pagesize)) {
                            sr_fresh.setEnableLoadMore(false);
                        } else {
                            sr_fresh.setEnableLoadMore(true);
                        }
                    }
                    // On page 1 a null result becomes an empty list, so all_list stays non-null
                    // here; on later pages only a non-null result is appended.
                    if (page == 1) {
                        all_list = list != null ? list : new ArrayList<NewsInfo>();
                    } else if (list != null) {
                        all_list.addAll(list);
                    }
                }

                // The empty view follows whatever all_list holds, even after a response whose
                // status was not 1.
                if (all_list == null || all_list.size() == 0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }
                // A new adapter is built for every response and kept in the field, so onRefresh
                // can notify it later.
                adapter = new NewsAdapter(getActivity(), all_list);
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // On a request failure the message is shown, and the list is left unchanged.
                if (page > 1) {
                    // Lowering page again means the next load-more asks for the same page; page 1
                    // is never lowered below 1.
                    page--;
                }
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        // "message" selects this list of notifications from the shared /Index/getMessage endpoint.
        map.put("type", "message");
        // Common.u_id identifies the member whose messages are fetched.
        map.put("member_id", Common.u_id);
        map.put("page",String.valueOf(page));
        map.put("num",Common.pagesize);
        getUtil.Get("/Index/getMessage", map);
    }

}
