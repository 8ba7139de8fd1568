/*
 * Lists voice-guide entries from the server page by page, filtered by a keyword typed into
 * et_search. Each text change resets to page 1 and refetches, while the load-more footer
 * increments page and fetches the next page, which is appended to all_list. searchSeq counts
 * page-1 requests; each reply compares the value it captured with the current one and drops itself
 * if a newer search has started, so a slow reply for an older keyword cannot overwrite newer
 * results. all_list backs the adapter and is the list that item clicks index into.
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
import android.widget.LinearLayout;
import android.widget.TextView;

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
import net.nordazo.tourismwei.adapter.VoiceAdapter;
import net.nordazo.tourismwei.model.VoiceListData;
import net.nordazo.tourismwei.model.VoiceListInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.KeyboardUtils;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;

public class VoiceActivity extends BaseActivity {

    private EditText et_search;
    private CustomListView lv_list;
    private LinearLayout ll_no_data;
    private SmartRefreshLayout sr_fresh;
    /**
     * All pages loaded so far for the current keyword; the adapter shows it and item clicks read
     * from it.
     */
    private ArrayList<VoiceListInfo> all_list = new ArrayList<>();
    /**
     * Holds only the most recently received page.
     */
    private ArrayList<VoiceListInfo> list = new ArrayList<>();
    private VoiceAdapter adapter;
    /**
     * 1-based page number sent as "page"; reset to 1 on every keyword change.
     */
    private int page = 1;
    private String keyword = "";
    /**
     * Bumped on each page-1 request. For example, typing two characters quickly sends requests
     * with sequence 1 and 2; if the reply for 1 arrives last, its callback returns early and the
     * results for 2 stay on screen.
     */
    private int searchSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_vioce;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard for et_search before closing the screen.
                KeyboardUtils.hideKeyboard(et_search);
                finish();
            }
        });
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("语音导游");
        et_search = (EditText) findViewById(R.id.et_search);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        sr_fresh = (SmartRefreshLayout) findViewById(R.id.sr_fresh);
        lv_list = (CustomListView) findViewById(R.id.lv_list);
    }

    @Override
    public void initEvent() {
        sr_fresh.setRefreshHeader(new ClassicsHeader(this));
        sr_fresh.setRefreshFooter(new ClassicsFooter(this));
        sr_fresh.setEnableNestedScroll(true);
        // Pull-to-refresh is off; only the load-more footer and keyword changes trigger fetches.
        sr_fresh.setEnableRefresh(false);
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before fetching, and the footer is closed at once without
                // waiting for the reply.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(VoiceActivity.this, VoiceDetailsActivity.class);
                // Position i indexes all_list, the same list passed to VoiceAdapter.
                intent.putExtra("id", all_list.get(i).getId());
                startActivity(intent);
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including clearing the box, restarts from page 1 with the new
                // keyword, so getInfo starts a new sequence.
                keyword = editable.toString();
                page = 1;
                getInfo();
            }
        });
    }


    @Override
    public void initData() {
        getInfo();
    }

    private void getInfo() {
        // Only page-1 requests start a new sequence; later pages share the current value, so their
        // replies are accepted until the next search.
        if (page == 1) {
            searchSeq++;
        }
        // Sequence and page are captured as finals so the callback sees their values at request
        // time, not later changes.
        final int reqSeq = searchSeq;
        final int reqPage = page;
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                if (reqSeq != searchSeq) {
                    return;
                }
                VoiceListData spotData = new Gson().fromJson(data, VoiceListData.class);

                if (spotData.getStatus() == 1) {
                    list = spotData.getResult();
                    if (list != null) {
                        // A page shorter than Common.pagesize (a String parsed here) means there
                        // is nothing more to load: with a page size of 10, a reply of 7 items
                        // disables load-more, while 10 items keeps it enabled.
                        if (list.size() < Integer.valueOf(Common.pagesize)) {
                            sr_fresh.setEnableLoadMore(false);
                        } else {
                            sr_fresh.setEnableLoadMore(true);
                        }
                    }
                    // Page 1 replaces the accumulated list, with a null result becoming an empty
                    // list; later pages are appended.
                    if (reqPage == 1) {
                        all_list = list != null ? list : new ArrayList<VoiceListInfo>();
                    } else if (list != null) {
                        all_list.addAll(list);
                    }
                }
                // The empty state is judged on the whole accumulated list, also after a
                // non-success status.
                if (all_list == null || all_list.size() == 0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }
                // A new adapter is built and set on every accepted reply instead of updating the
                // old one.
                adapter = new VoiceAdapter(VoiceActivity.this, all_list);
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // On failure the current page is stepped back by one, but only when it is above 1
                // and no newer search has begun, so the next load-more asks for that page again.
                if (page > 1 && reqSeq == searchSeq) {
                    page--;
                }
                ToastUtils.show(desc);
            }
        });

        // keyword, page and num (the page size) are the parameters sent to
        // /Scenic/scenicVoiceList.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("keyword", keyword);
        map.put("page", String.valueOf(page));
        map.put("num", Common.pagesize);

        getUtil.Get("/Scenic/scenicVoiceList", map);
    }
}
