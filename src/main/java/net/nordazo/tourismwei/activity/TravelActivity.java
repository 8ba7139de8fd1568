/*
 * Shows a searchable, paged list of travel entries from "/Route/agencyList", sortable by score in
 * either direction, and opens a detail screen for a tapped row. Every fresh query, whether at
 * start, on a search edit or on a sort toggle, goes through refresh, which resets to page 1 and
 * bumps a generation counter. getInfo uses that counter to drop replies to older queries. Each
 * accepted reply is rendered by setList and then stored in ACache under "travel_list". When the
 * device is offline at start, the stored reply is rendered instead and no request is sent.
 */
package net.nordazo.tourismwei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.TravelAdapter;
import net.nordazo.tourismwei.model.TravelData;
import net.nordazo.tourismwei.model.TravelInfo;
import net.nordazo.tourismwei.utils.ACache;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.KeyboardUtils;
import net.nordazo.tourismwei.utils.NetUtils;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;

public class TravelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the text of the latest accepted reply, whichever page it was for.
     */
    private ACache aCache;
    private SmartRefreshLayout sr_fresh;
    private LinearLayout ll_no_data;
    private CustomListView lv_list;
    /**
     * Rows shown so far; page 1 assigns the reply's result array by reference, and that array may
     * be null, hence the null checks in refresh and setList.
     */
    private ArrayList<TravelInfo> all_list = new ArrayList<>();
    private EditText et_search;
    private int page = 1;
    private String keyword = "";
    private int generation = 0;
    /**
     * Sort state: false means descending with the down icon, and true means ascending with the up
     * icon.
     */
    private boolean is_up = false;
    /**
     * Sent as the score parameter; set only to "desc" or "asc".
     */
    private String score = "desc";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_travel;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(et_search);
                finish();
            }
        });
        LinearLayout ll_title_right = findViewById(R.id.ll_title_right);
        ImageView iv_title = findViewById(R.id.iv_title);
        ll_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the direction, swaps the icon and reloads from page 1.
                if (is_up) {
                    is_up = false;
                    iv_title.setImageResource(R.mipmap.travel_down);
                    score = "desc";
                    refresh();
                } else {
                    is_up = true;
                    iv_title.setImageResource(R.mipmap.travel_up);
                    score = "asc";
                    refresh();
                }
            }
        });
        sr_fresh = findViewById(R.id.sr_fresh);
        et_search = findViewById(R.id.et_search);
        ll_no_data = findViewById(R.id.ll_no_data);
        lv_list = findViewById(R.id.lv_list);
    }

    @Override
    public void initEvent() {
        sr_fresh.setRefreshHeader(new ClassicsHeader(this));
        sr_fresh.setRefreshFooter(new ClassicsFooter(this));
        sr_fresh.setEnableNestedScroll(true);
        sr_fresh.setEnableRefresh(false);
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is advanced before the request, and onHttpError steps it back if the
                // request fails.
                page++;
                getInfo();
                // The footer animation ends at once, without waiting for the reply.
                sr_fresh.finishLoadMore();
            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TravelActivity.this, TravelDetailsActivity.class);
                // Only the id is passed; unlike the traffic list, no coordinates are sent.
                intent.putExtra("id", all_list.get(position).getId());
                startActivity(intent);
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit restarts from page 1, and replies to earlier keystrokes are dropped
                // by the generation check.
                keyword = editable.toString();
                refresh();
            }
        });
    }

    @Override
    public void initData() {
        aCache = ACache.get(this);
        // Offline, the cached reply is rendered with page still 1, so it replaces all_list even if
        // it was a later page's reply; if nothing was ever cached, the list stays empty.
        if (NetUtils.isConnected(this)) {
            refresh();
        } else {
            String travel_list = aCache.getAsString("travel_list");
            if (travel_list != null) {
                setList(travel_list);
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    private void refresh() {
        if (all_list != null) {
            all_list.clear();
            lv_list.setAdapter(new TravelAdapter(TravelActivity.this, all_list));
        }
        page = 1;
        generation++;
        getInfo();
    }

    private void setList(String data) {
        // Handles both live and cached replies, and reads the page field to choose between
        // replacing and appending rows.
        TravelData spotData = new Gson().fromJson(data, TravelData.class);
        if (spotData.getStatus() == 1) {
            ArrayList<TravelInfo> list = spotData.getResult();
            if (list != null) {
                // Load-more stays on only after a full page: with Common.pagesize "10", 10 rows
                // keep it on and 7 turn it off; a null result leaves it unchanged.
                if (list.size() < Integer.valueOf(Common.pagesize)) {
                    sr_fresh.setEnableLoadMore(false);
                } else {
                    sr_fresh.setEnableLoadMore(true);
                }
            }
            if (page == 1) {
                // list may be null here, which leaves all_list null until a later page-1 reply.
                all_list = list;
            } else if (list != null) {
                // all_list is recreated when an earlier page-1 reply had no result array.
                if (all_list == null) all_list = new ArrayList<>();
                all_list.addAll(list);
            }
        }
        // When status is not 1, the existing rows are kept and shown again.
        if (all_list == null || all_list.size() == 0) {
            ll_no_data.setVisibility(View.VISIBLE);
        } else {
            ll_no_data.setVisibility(View.GONE);
        }

        TravelAdapter adapter = new TravelAdapter(this, all_list);
        lv_list.setAdapter(adapter);
    }

    private void getInfo() {
        final int gen = generation;
        NoProgressGetUtil getUtil = new NoProgressGetUtil(TravelActivity.this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                // Replies to a query replaced by a newer refresh are neither shown nor cached.
                if (gen != generation) {
                    return;
                }
                // setList runs first, so a reply that Gson cannot parse throws before it can
                // overwrite the cached copy.
                setList(data);
                aCache.put("travel_list", data);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // This rolls back a failed load-more: if page 3 fails, page returns to 2 and the
                // next load-more asks for 3 again.
                if (page > 1 && gen == generation) {
                    page--;
                }
                ToastUtils.show(desc);
            }
        });

        HashMap<String, String> map = new HashMap<>();
        map.put("keyword", keyword);
        map.put("page", String.valueOf(page));
        map.put("num", Common.pagesize);
        // The sort direction goes with every page request, so appended pages follow the same
        // order.
        map.put("score", score);
        getUtil.Get("/Route/agencyList", map);
    }
}
