/*
 * Shows the user's saved contacts as a paged list with pull-to-refresh and load-more, and opens
 * ContactsActivity to add a contact or edit a tapped one. All loading goes through getInfo, which
 * requests the page held in the page field. Page 1 replaces all_list and later pages extend it,
 * and the adapter is then rebuilt. onResume resets to page 1 and reloads, so the list is fetched
 * again each time the screen comes back to the foreground, including after ContactsActivity
 * closes.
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
import net.nordazo.tourismwei.adapter.ContactsAdapter;
import net.nordazo.tourismwei.model.ContactsData;
import net.nordazo.tourismwei.model.ContactsInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;

public class ContactsListActivity extends BaseActivity {
    private CustomListView lv_list;
    private LinearLayout ll_no_data;
    /**
     * All rows shown so far across the loaded pages. Item clicks index into it, so it must stay in
     * step with the adapter.
     */
    private ArrayList<ContactsInfo> all_list = new ArrayList<>();
    /**
     * Rows from the most recent response only.
     */
    private ArrayList<ContactsInfo> list = new ArrayList<>();
    private ContactsAdapter adapter;
    private SmartRefreshLayout sr_fresh;
    /**
     * Page number sent with the next request, starting at 1. Load-more raises it before
     * requesting, and a failed request steps it back.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_contacts_list;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText("常用联系人");
        TextView tv_title_right = findViewById(R.id.tv_title_right);
        tv_title_right.setText("新增");
        LinearLayout ll_title_right = findViewById(R.id.ll_title_right);
        ll_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactsListActivity.this, ContactsActivity.class);
                startActivity(intent);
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
                if (all_list != null) {
                    // Clears the rows and notifies the adapter, so the old list disappears at
                    // once, before the new first page arrives.
                    all_list.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                page = 1;
                getInfo();
                // The refresh indicator is closed straight after the request starts, not when its
                // response comes back.
                sr_fresh.finishRefresh();
            }
        });

        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Moves to the next page first so that getInfo asks for it; onHttpError undoes
                // this if the request fails.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }

        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ContactsListActivity.this, ContactsActivity.class);
                // Passes the tapped contact as the info extra, which makes ContactsActivity open
                // in edit mode with a delete option.
                intent.putExtra("info", all_list.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting to page 1 makes getInfo replace all_list instead of appending to it.
        page = 1;
        getInfo();
    }

    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                ContactsData getData = new Gson().fromJson(data, ContactsData.class);
                if (getData.getStatus() == 1) {
                    list = getData.getResult();
                    if (list != null) {
                        // A page shorter than Common.pagesize is taken as the last one and turns
                        // load-more off, while a full page keeps it on. With a page size of 10, 7
                        // rows disable it and 10 rows enable it. When the result is null, the
                        // setting is left as it was.
                        if (list.size() < Integer.valueOf(Common.pagesize)) {
                            sr_fresh.setEnableLoadMore(false);
                        } else {
                            sr_fresh.setEnableLoadMore(true);
                        }
                    }
                    // Page 1 replaces the whole list, using an empty list if the result is null,
                    // and later pages are appended. When the status is not 1, all_list is left
                    // unchanged.
                    if (page == 1) {
                        all_list = list != null ? list : new ArrayList<ContactsInfo>();
                    } else if (list != null) {
                        all_list.addAll(list);
                    }
                }
                // Shows the empty placeholder whenever there are no rows, whether from an empty
                // result or a failed status.
                if (all_list == null || all_list.size() == 0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }
                // A new adapter is built and set on every successful response, rather than
                // notifying the existing one.
                adapter = new ContactsAdapter(ContactsListActivity.this, all_list);
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // Reverts the load-more increment so the same page is requested next time; page
                // never drops below 1 here.
                if (page > 1) {
                    page--;
                }
                ToastUtils.show(desc);
            }
        });
        // Query parameters are the user id, the page number and the page size from Common.
        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", Common.u_id);
        map.put("page", String.valueOf(page));
        map.put("num", Common.pagesize);
        getUtil.Get("/Ucenter/passengerList", map);
    }
}
