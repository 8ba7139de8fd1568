/*
 * Lists the current member's route orders in a pull-to-refresh list, one page at a time. getInfo
 * sends the member id, an empty status, the page number and Common.pagesize to /Route/orderList.
 * Its success callback replaces all_list on page 1 or appends to it on later pages, then builds a
 * new adapter. onResume and pull-to-refresh reload from page 1, load-more moves to the next page,
 * and a failed request steps page back. Tapping a row opens LineOrderDetailsActivity with that
 * order's id.
 */
package net.nordazo.tourismwei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import net.nordazo.tourismwei.adapter.LineListAdapter;
import net.nordazo.tourismwei.model.ScenicOrderData;
import net.nordazo.tourismwei.model.ScenicOrderInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;

public class LineOrderListActivity extends BaseActivity {
    private LinearLayout ll_no_data;
    private SmartRefreshLayout sr_fresh;
    private CustomListView lv_list;

    private LineListAdapter adapter;
    /**
     * all_list holds every row shown so far and backs the adapter; list holds only the rows of the
     * latest reply.
     */
    private ArrayList<ScenicOrderInfo> all_list = new ArrayList<>();
    private ArrayList<ScenicOrderInfo> list = new ArrayList<>();
    /**
     * Page number, starting at 1. Reset by refresh and resume, raised by load-more, lowered after
     * a failed request.
     */
    private int page=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_line_order_list;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back=(LinearLayout)findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tv_title_name=(TextView)findViewById(R.id.tv_title_name);
        tv_title_name.setText("线路订单");

        sr_fresh=(SmartRefreshLayout)findViewById(R.id.sr_fresh);
        lv_list=(CustomListView)findViewById(R.id.lv_list);
        ll_no_data=(LinearLayout)findViewById(R.id.ll_no_data);
    }

    @Override
    public void initEvent() {
        sr_fresh.setRefreshHeader(new ClassicsHeader(this));
        sr_fresh.setRefreshFooter(new ClassicsFooter(this));
        sr_fresh.setEnableNestedScroll(true);
        sr_fresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing and notifying makes the old rows disappear while the page-1 request is
                // still running.
                if (all_list!=null){
                    all_list.clear();
                    if (adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                }
                page = 1;
                getInfo();
                // Called right after the request is sent, so the header closes without waiting for
                // the reply.
                sr_fresh.finishRefresh();
            }
        });
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(LineOrderListActivity.this,LineOrderDetailsActivity.class);
                // The position indexes all_list, which is the adapter's data, so the row and the
                // order id match.
                intent.putExtra("id",all_list.get(i).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume(){
        super.onResume();
        // Each resume reloads from page 1, so the result replaces all_list.
        page = 1;
        getInfo();
    }
    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                ScenicOrderData getData = new Gson().fromJson(data, ScenicOrderData.class);
                if (getData.getStatus() == 1) {
                    list = getData.getResult();
                    if (list!=null){
                        // Load-more stays on only after a full page. With pagesize "10", a reply
                        // of 7 rows turns it off and a reply of 10 leaves it on. Common.pagesize
                        // is a string parsed to an integer here.
                        if (list.size()<Integer.valueOf(Common.pagesize)){
                            sr_fresh.setEnableLoadMore(false);
                        }else{
                            sr_fresh.setEnableLoadMore(true);
                        }
                    }

                    // A null first page becomes an empty list, so the size check below never has
                    // to deal with a missing list.
                    if (page==1){
                        all_list=list!=null?list:new ArrayList<ScenicOrderInfo>();
                    }else if (list!=null){
                        all_list.addAll(list);
                    }
                }

                // Also runs when the status is not 1, so the empty view reflects whatever all_list
                // already holds.
                if (all_list == null||all_list.size()==0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }

                // A new adapter is set on each reply instead of notifying the old one.
                adapter = new LineListAdapter(LineOrderListActivity.this, all_list);
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // Stepping back means the next load-more asks for the same page again, and page
                // never drops below 1.
                if (page>1){
                    page--;
                }
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", Common.u_id);
        // The status filter is sent empty.
        map.put("status", "");
        map.put("page", String.valueOf(page));
        map.put("num", Common.pagesize);
        getUtil.Get("/Route/orderList", map);
    }
}
