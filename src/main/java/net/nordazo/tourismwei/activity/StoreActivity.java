/*
 * Shows one shop's goods as a paged list that can be filtered by keyword and type and sorted by
 * price. Every change of filter goes through setFirst, which empties the list, increments querySeq
 * and requests page 1. Load-more requests the next page, which getInfo appends. Each getInfo
 * response carries the querySeq it was sent with and is dropped if a newer query has started, so a
 * slow answer cannot overwrite newer results. The type and price tabs share one popupWindow and
 * the array of labels; type labels come from the server, price labels from a resource array.
 */
package net.nordazo.tourismwei.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import net.nordazo.tourismwei.adapter.LocalAdapter;
import net.nordazo.tourismwei.adapter.PopupWindowAdapter;
import net.nordazo.tourismwei.model.IdAndName;
import net.nordazo.tourismwei.model.LocalListData;
import net.nordazo.tourismwei.model.LocalListInfo;
import net.nordazo.tourismwei.model.NameData;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.KeyboardUtils;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;

public class StoreActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout ll_type;
    private TextView tv_type;
    private LinearLayout ll_price;
    private TextView tv_price;
    private ImageView iv_price;

    private CustomListView lv_list;
    private EditText et_search;
    /**
     * Rows from every page loaded for the current query; it backs the adapter, and item clicks
     * index into it. It can become null when page 1 returns a null result.
     */
    private ArrayList<LocalListInfo> all_list = new ArrayList<>();
    /**
     * Only the most recent page from the server.
     */
    private ArrayList<LocalListInfo> list = new ArrayList<>();
    private SmartRefreshLayout sr_fresh;
    private LocalAdapter adapter;
    private PopupWindow popupWindow;
    /**
     * One-based page number; incremented by load-more and decremented when that request fails.
     */
    private int page = 1;
    private String keyword = "";
    /**
     * Labels of the popup being built, shared by both tabs: filled by getType for types, or from
     * R.array.priceType for prices.
     */
    private String[] array;
    private LinearLayout ll_no_data;
    /**
     * Parallel to array for the type popup, so position i gives both the label and the id sent as
     * "type".
     */
    private ArrayList<IdAndName> names;
    /**
     * Empty means no type filter; set to a category id from names.
     */
    private String type = "";
    /**
     * Empty until a price option is picked, then "desc" or "asc".
     */
    private String price = "";
    /**
     * Shop id from the launching intent, sent as "shop_id" on every list request.
     */
    private String id;
    /**
     * Query generation counter; getInfo captures it at send time and ignores responses whose
     * captured value is stale.
     */
    private int querySeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_store;
    }

    @Override
    public void initUi() {
        // Hides the soft keyboard tied to the search box before closing.
        LinearLayout ll_title_go_back = findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(et_search);
                finish();
            }
        });
        TextView tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText("店铺");
        ll_type = findViewById(R.id.ll_type);
        tv_type = findViewById(R.id.tv_type);
        ll_price = findViewById(R.id.ll_price);
        tv_price = findViewById(R.id.tv_price);
        iv_price = findViewById(R.id.iv_price);
        et_search = findViewById(R.id.et_search);
        ll_no_data = findViewById(R.id.ll_no_data);
        sr_fresh = findViewById(R.id.sr_fresh);
        lv_list = findViewById(R.id.lv_list);
    }

    @Override
    public void initEvent() {
        ll_type.setOnClickListener(this);
        ll_price.setOnClickListener(this);

        sr_fresh.setRefreshHeader(new ClassicsHeader(StoreActivity.this));
        sr_fresh.setRefreshFooter(new ClassicsFooter(StoreActivity.this));
        sr_fresh.setEnableNestedScroll(true);
        // Pull-to-refresh is off; only load-more at the bottom fetches data.
        sr_fresh.setEnableRefresh(false);
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is incremented before getInfo reads it; finishLoadMore is called at once
                // rather than when the response arrives.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(StoreActivity.this, LocalDetailsActivity.class);
                // Position i indexes all_list, the same list the current adapter was built from.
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
                // Every edit restarts from page 1 with the new keyword, so typing "ab" sends two
                // requests, and only the second one's answer is kept.
                keyword = editable.toString();
                setFirst();
            }
        });
    }

    @Override
    public void initData() {
        // Read before the first setFirst, because getInfo sends it as shop_id.
        id = getIntent().getStringExtra("id");
        setFirst();
    }

    /**
     * Example: with querySeq at 4, a new keyword makes it 5; a late answer to the request sent
     * under 4 then fails the reqSeq check in getInfo and is ignored.
     */
    private void setFirst() {
        if (all_list != null) {
            all_list.clear();
            // Clearing the list the adapter holds and notifying it blanks the screen at once,
            // before the new page arrives.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        querySeq++;
        page = 1;
        getInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_type:
                // Highlights the chosen tab and greys the other.
                tv_type.setTextColor(getResources().getColor(R.color.main_bg));
                tv_price.setTextColor(getResources().getColor(R.color.text_gray));
                // Categories are fetched again on each tap; the popup is opened from the response
                // callback, so nothing appears if the request fails.
                getType();
                break;
            case R.id.ll_price:
                tv_type.setTextColor(getResources().getColor(R.color.text_gray));
                tv_price.setTextColor(getResources().getColor(R.color.main_bg));
                popupWindow_config(ll_price);
                break;
        }
    }

    /**
     * Builds a new popup anchored to v and stores it in popupWindow. The "all" row (tv_choice) is
     * shown only for the type tab; it clears the type filter and reloads.
     */
    private void initPopupWindow(View v) {
        // 加载popupWindow的布局文件
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_choice_item, null);
        ListView lv_choice = view.findViewById(R.id.lv_choice);
        TextView tv_choice = view.findViewById(R.id.tv_choice);
        tv_choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_type.setText("分类");
                type = "";
                setFirst();
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        switch (v.getId()) {
            case R.id.ll_type:
                tv_choice.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_price:
                // Price labels come from resources here; for the type tab, array already holds the
                // names set by getType.
                array = getResources().getStringArray(R.array.priceType);
                tv_choice.setVisibility(View.GONE);
                break;
        }
        // 选项 adapter
        PopupWindowAdapter adapter = new PopupWindowAdapter(this, array);
        lv_choice.setAdapter(adapter);
        lv_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (v.getId()) {
                    case R.id.ll_type:
                        tv_type.setText(array[i]);
                        // names and array were filled in the same loop, so index i matches in
                        // both.
                        type = names.get(i).getId();
                        setFirst();
                        break;
                    case R.id.ll_price:
                        tv_price.setText(array[i]);
                        // The first price option sorts descending and every other one ascending: i
                        // = 1 gives "asc".
                        if (i == 0) {
                            price = "desc";
                        } else {
                            price = "asc";
                        }
                        setFirst();
                        break;
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        // 创建一个PopupWindow 参数1是内容，参数二、三是popupWindow的宽和高
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // 设置此参数获得焦点，否则无法点击
        popupWindow.setFocusable(true);
        // 设置PopupWindow以外部分的背景颜色 有一种变暗的效果
        ColorDrawable dw = new ColorDrawable(0x99333333);
        popupWindow.setBackgroundDrawable(dw);
        // 设置软键盘和PopupWindow的交互模式
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置PopupWindow以外部分的事件处理
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    /**
     * Toggles: a showing popup is only dismissed, leaving the field set; otherwise a fresh popup
     * is built for this anchor and shown below it.
     */
    private void popupWindow_config(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopupWindow(view);
            popupWindow.showAsDropDown(view);
        }
    }

    //获取分类
    private void getType() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                Gson gson = new Gson();
                NameData result = gson.fromJson(data, NameData.class);
                if (result.getStatus() == 1) {
                    if (result.getResult() != null) {
                        names = result.getResult();
                        // Rebuilt on each response, so labels always match the current names list
                        // in size and order.
                        array = new String[names.size()];
                        for (int i = 0; i < names.size(); i++) {
                            array[i] = names.get(i).getName();
                        }
                        // Runs after the labels are ready; if a popup is already showing, this
                        // call closes it instead.
                        popupWindow_config(ll_type);
                    }
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {

            }
        });
        HashMap<String, String> map = new HashMap<>();
        getUtil.Get("/Goods/getGoodsType", map);
    }

    //获取列表
    private void getInfo() {
        // Query generation and page are captured at send time, so the callback knows which query
        // and page it answers.
        final int reqSeq = querySeq;
        final int reqPage = page;
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                Gson gson = new Gson();
                // Checked before parsing, so stale answers change nothing, not even the no-data
                // view.
                if (reqSeq != querySeq) {
                    return;
                }
                LocalListData getData = gson.fromJson(data, LocalListData.class);
                if (getData.getStatus() == 1) {
                    list = getData.getResult();
                    if (list != null) {
                        // A page shorter than Common.pagesize is taken as the last one: with a
                        // size of "10", 7 rows turn load-more off.
                        if (list.size() < Integer.valueOf(Common.pagesize)) {
                            sr_fresh.setEnableLoadMore(false);
                        } else {
                            sr_fresh.setEnableLoadMore(true);
                        }
                    }
                    // Page 1 replaces all_list outright, even with null, while later pages are
                    // appended, creating the list if needed.
                    if (reqPage == 1) {
                        all_list = list;
                    } else if (list != null) {
                        if (all_list == null) {
                            all_list = new ArrayList<>();
                        }
                        all_list.addAll(list);
                    }
                }
                // The empty view shows whenever nothing is loaded, including after a status other
                // than 1.
                if (all_list == null || all_list.size() == 0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }
                // A new adapter is set on each response and kept in the field, so setFirst can
                // notify it when clearing.
                adapter = new LocalAdapter(StoreActivity.this, all_list);
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // Rolls back the page only when the failed request belongs to the current query
                // and load-more had advanced it, so the next load-more asks for the same page
                // again.
                if (page > 1 && reqSeq == querySeq) {
                    page--;
                }
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("shop_id", id);
        map.put("keyword", keyword);
        map.put("page", String.valueOf(page));
        // The same Common.pagesize value is used in the short-page test that decides whether
        // load-more stays on.
        map.put("num", Common.pagesize);
        map.put("type", type);
        map.put("price", price);
        getUtil.Get("/Goods/index", map);
    }
}
