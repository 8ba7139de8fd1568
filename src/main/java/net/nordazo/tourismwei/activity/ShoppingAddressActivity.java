/*
 * Shows the member's shipping addresses in a paged list loaded from "/Ucenter/addrList", with
 * pull-to-refresh and load-more moving a page counter. Every load goes through getInfo, whose
 * success callback replaces or extends all_list and then binds a new AddressAdapter to it. Loads
 * are started on resume, on refresh and on load-more. When the screen is opened with a "select"
 * extra, tapping a row returns that address as "info" with result code 12 and closes the screen;
 * without the extra, row taps do nothing. The title-bar right button opens AddAddressActivity, and
 * coming back triggers onResume, which reloads from page 1.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.AddressAdapter;
import net.nordazo.tourismwei.model.AddressListData;
import net.nordazo.tourismwei.model.AddressListInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;

public class ShoppingAddressActivity extends BaseActivity {

    private SmartRefreshLayout sr_fresh;
    private CustomListView lv_list;
    private LinearLayout ll_no_data;

    /**
     * all_list is the list bound to the adapter and indexed by row taps; list holds only the
     * latest page returned by the server.
     */
    private ArrayList<AddressListInfo> all_list = new ArrayList<AddressListInfo>();
    private ArrayList<AddressListInfo> list = new ArrayList<AddressListInfo>();
    private AddressAdapter adapter;

    /**
     * One-based page number sent as "page"; it is reset to 1 on resume and on refresh, and
     * incremented by load-more.
     */
    private int page = 1;
    /**
     * Non-null only when the caller passed a "select" extra, since getStringExtra returns null
     * when the extra is absent; it switches row taps into pick-and-return mode.
     */
    private String select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_shopping_address;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText("收货地址");
        TextView tv_title_right = findViewById(R.id.tv_title_right);
        tv_title_right.setText("新增");
        LinearLayout ll_title_right = findViewById(R.id.ll_title_right);
        ll_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShoppingAddressActivity.this, AddAddressActivity.class);
                ShoppingAddressActivity.this.startActivity(intent);
            }
        });

        sr_fresh = findViewById(R.id.sr_fresh);
        lv_list = findViewById(R.id.lv_list);
        ll_no_data = findViewById(R.id.ll_no_data);
    }

    @Override
    public void initEvent() {
        sr_fresh.setRefreshHeader(new ClassicsHeader(this));
        sr_fresh.setRefreshFooter(new ClassicsFooter(this));
        sr_fresh.setEnableNestedScroll(true);
        sr_fresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing the list and notifying the adapter empties the screen at once;
                // finishRefresh below runs as soon as the request is sent, not when the response
                // arrives.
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
                // The page is advanced before the request, so the success callback sees page > 1
                // and appends instead of replacing.
                page = page + 1;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != select) {
                    Intent intent = new Intent();
                    // position indexes all_list, the same list handed to the adapter, so rows and
                    // entries line up.
                    intent.putExtra("info", (Serializable) all_list.get(position));
                    setResult(12, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        select = intent.getStringExtra("select");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading from the first page on every resume picks up addresses added in
        // AddAddressActivity.
        page = 1;
        getInfo();
    }

    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                AddressListData getData = new Gson().fromJson(data, AddressListData.class);
                // Only status 1 updates the lists; for any other status the code below still
                // rebuilds the adapter with the current all_list.
                if (getData.getStatus() == 1) {
                    list = getData.getResult();
                    if (null != list) {
                        // A page shorter than Common.pagesize is treated as the last one and
                        // load-more is turned off; with a page size of 10, for example, 7 entries
                        // turn it off and 10 keep it on.
                        if (list.size() < Integer.valueOf(Common.pagesize)) {
                            sr_fresh.setEnableLoadMore(false);
                        } else {
                            sr_fresh.setEnableLoadMore(true);
                        }
                    }
                    // Page 1 makes all_list the returned list itself, which may be null; later
                    // pages append to it.
                    if (page == 1) {
                        all_list = list;
                    } else if (null != list) {
                        all_list.addAll(list);
                    }
                }
                // The empty placeholder appears when all_list is null or has no entries.
                if (all_list != null && all_list.size() != 0) {
                    ll_no_data.setVisibility(View.GONE);
                } else {
                    ll_no_data.setVisibility(View.VISIBLE);
                }
                adapter = new AddressAdapter(ShoppingAddressActivity.this, all_list);
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        // The query carries the member id, the current page and the page size.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("member_id", Common.u_id);
        map.put("page", String.valueOf(page));
        map.put("num", Common.pagesize);
        getUtil.Get("/Ucenter/addrList", map);
    }
}
