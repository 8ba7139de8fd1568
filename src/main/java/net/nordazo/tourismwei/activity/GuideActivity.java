/*
 * Lists guides page by page from the "/Guide/index" endpoint, filtered by a search keyword and
 * three dropdowns for scenic spot, gender and tag. The filter values live in the keyword,
 * scenic_id, sex and tag fields. Every change to them goes through refresh(), which empties the
 * list, bumps listGeneration and reloads page 1 through getInfo(). Scenic and tag options are
 * fetched from the server first, and their dropdown opens in that callback; gender options come
 * from a string array resource. Load-more raises page and appends results, and the generation
 * counter makes responses to requests sent before the latest refresh be ignored.
 */
package net.nordazo.tourismwei.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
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
import net.nordazo.tourismwei.adapter.GuideAdapter;
import net.nordazo.tourismwei.adapter.PopupWindowAdapter;
import net.nordazo.tourismwei.model.GuideListData;
import net.nordazo.tourismwei.model.GuideListInfo;
import net.nordazo.tourismwei.model.IdAndName;
import net.nordazo.tourismwei.model.NameData;
import net.nordazo.tourismwei.model.ScenicSpotData;
import net.nordazo.tourismwei.model.ScenicSpotInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.KeyboardUtils;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;

public class GuideActivity extends BaseActivity implements View.OnClickListener{

    private SmartRefreshLayout sr_fresh;
    private EditText et_search;
    private LinearLayout ll_scenic;
    private TextView tv_scenic;
    private LinearLayout ll_sex;
    private TextView tv_sex;
    private LinearLayout ll_tag;
    private TextView tv_tag;
    private LinearLayout ll_no_data;
    private CustomListView lv_list;
    private GuideAdapter adapter;

    /**
     * Option labels for the scenic and tag dropdowns. They are built in the same order as
     * scenic_list and names, so a clicked position maps back to the matching id.
     */
    private String[] scenics;
    private String[] tags;
    /**
     * Labels of whichever dropdown was built last; the popup's item click reads array[position]
     * for the text shown in the header.
     */
    private String[] array;

    /**
     * all_list is the accumulated list behind the adapter across pages, while list holds only the
     * latest page. After a page-1 response, all_list is that page's result object itself and can
     * be null if the server sent none.
     */
    private ArrayList<GuideListInfo> all_list = new ArrayList<>();
    private ArrayList<GuideListInfo> list = new ArrayList<>();

    private ArrayList<ScenicSpotInfo> scenic_list;
    private ArrayList<IdAndName> names;
    private PopupWindow popupWindow;

    /**
     * page is 1-based and sent as "page". The four filter strings are sent as they are and are
     * reset to an empty string when the user clears a filter.
     */
    private int page = 1;
    private String keyword = "";
    private String tag = "";
    private String scenic_id = "";
    private String sex = "";
    /**
     * Incremented by each refresh() so that getInfo callbacks can tell whether their request still
     * matches the current filters.
     */
    private int listGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_guide;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hide the soft keyboard opened by the search box before leaving.
                KeyboardUtils.hideKeyboard(et_search);
                finish();
            }
        });
        TextView tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText("讲解员");
        sr_fresh = findViewById(R.id.sr_fresh);
        et_search = findViewById(R.id.et_search);
        ll_scenic = findViewById(R.id.ll_scenic);
        tv_scenic = findViewById(R.id.tv_scenic);
        ll_sex = findViewById(R.id.ll_sex);
        tv_sex = findViewById(R.id.tv_sex);
        ll_tag = findViewById(R.id.ll_tag);
        tv_tag = findViewById(R.id.tv_tag);
        ll_no_data = findViewById(R.id.ll_no_data);
        lv_list = findViewById(R.id.lv_list);
    }

    @Override
    public void initEvent() {

        ll_scenic.setOnClickListener(this);
        ll_sex.setOnClickListener(this);;
        ll_tag.setOnClickListener(this);

        sr_fresh.setRefreshHeader(new ClassicsHeader(this));//-----设置头
        sr_fresh.setRefreshFooter(new ClassicsFooter(this));
        sr_fresh.setEnableNestedScroll(true);
        // Pull-to-refresh is off; only bottom load-more is used, and refresh() handles reloading
        // from the first page.
        sr_fresh.setEnableRefresh(false);
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The page is advanced before the request, and onHttpError steps it back, so a
                // failed page is asked for again on the next load-more. finishLoadMore runs as
                // soon as the request is sent, not when it answers.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GuideActivity.this, GuideDetailsActivity.class);
                // position indexes all_list, the same list the current adapter was built on.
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
            public void afterTextChanged(Editable s) {
                // Every edit stores the text and reloads from page 1, so typing sends one request
                // per keystroke; listGeneration ensures only the newest response is shown.
                keyword = s.toString();
                refresh();
            }
        });
    }

    @Override
    public void initData() {
        // First load, with page 1 and all filters empty.
        getInfo();
    }

    @Override
    public void onClick(View view) {
        // The tapped header is coloured with main_bg and the other two greyed. Scenic and tag must
        // fetch their options first, so their popup opens in the response callback; gender opens
        // at once.
        switch (view.getId()) {
            case R.id.ll_scenic:
                tv_scenic.setTextColor(getResources().getColor(R.color.main_bg));
                tv_sex.setTextColor(getResources().getColor(R.color.text_gray));
                tv_tag.setTextColor(getResources().getColor(R.color.text_gray));
                getScenic();
                break;
            case R.id.ll_sex:
                tv_scenic.setTextColor(getResources().getColor(R.color.text_gray));
                tv_sex.setTextColor(getResources().getColor(R.color.main_bg));
                tv_tag.setTextColor(getResources().getColor(R.color.text_gray));
                popupWindow_config(ll_sex);
                break;
            case R.id.ll_tag:
                tv_scenic.setTextColor(getResources().getColor(R.color.text_gray));
                tv_sex.setTextColor(getResources().getColor(R.color.text_gray));
                tv_tag.setTextColor(getResources().getColor(R.color.main_bg));
                getTag();
                break;
        }
    }

    private void refresh() {
        // all_list can be null after a page-1 response without a result; clearing is then skipped,
        // and only the counter and page are reset.
        if (all_list != null) {
            all_list.clear();
            adapter = new GuideAdapter(this, all_list);
            lv_list.setAdapter(adapter);
        }
        // Any request already in flight now carries an older generation, so its response is
        // dropped and cannot mix old-filter rows into the new list.
        listGeneration++;
        page = 1;
        getInfo();
    }

    /**
     * 实例化popupWindow
     */
    private void initPopupWindow(final View v) {
        // A new popup is built on each opening for header v; v's id picks both the option source
        // and which filter a choice sets.
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_choice_item, null);
        ListView lv_choice = (ListView) view.findViewById(R.id.lv_choice);
        TextView tv_choice = view.findViewById(R.id.tv_choice);
        tv_choice.setVisibility(View.VISIBLE);
        tv_choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reset entry clears the filter of the header this popup was built for,
                // restores its default label and reloads.
                switch (v.getId()) {
                    case R.id.ll_scenic:
                        tv_scenic.setText("景区");
                        scenic_id = "";
                        break;
                    case R.id.ll_sex:
                        tv_sex.setText("性别");
                        sex = "";
                        break;
                    case R.id.ll_tag:
                        tv_tag.setText("标签");
                        tag = "";
                        break;
                }
                refresh();
                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        // scenics and tags are filled by getScenic and getTag before those methods open the popup,
        // so array is populated whenever one of those dropdowns is shown.
        switch (v.getId()) {
            case R.id.ll_scenic:
                array = scenics;
                break;
            case R.id.ll_sex:
                array = getResources().getStringArray(R.array.sexType);
                break;
            case R.id.ll_tag:
                array = tags;
                break;
        }
        PopupWindowAdapter adapter = new PopupWindowAdapter(this, array);
        lv_choice.setAdapter(adapter);
        // 设置ListView的点击事件
        lv_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each branch shows the chosen label in its header, stores the filter value and
                // reloads from page 1.
                switch (v.getId()) {
                    case R.id.ll_scenic:
                        tv_scenic.setText(array[position]);
                        // Relies on scenics and scenic_list sharing the same order, so the label
                        // position is also the list index.
                        scenic_id = scenic_list.get(position).getId();
                        refresh();
                        break;
                    case R.id.ll_sex:
                        tv_sex.setText(array[position]);
                        // Example: the first entry of sexType sends gender "1" and any other entry
                        // sends "2".
                        if (position == 0) {
                            sex = "1";
                        } else {
                            sex = "2";
                        }
                        refresh();
                        break;
                    case R.id.ll_tag:
                        tv_tag.setText(array[position]);
                        tag = names.get(position).getId();
                        refresh();
                        break;
                }

                // The reference is dropped so the next popupWindow_config call builds a fresh
                // popup for whichever header is tapped.
                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }

            }
        });

        //设置PopupWindow
        popupWindow = new PopupWindow(view, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.WRAP_CONTENT);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // Being focusable with a background drawable set lets the popup take key and touch focus,
        // so the back key and outside touches can close it.
        popupWindow.setFocusable(true);
        ColorDrawable background = new ColorDrawable(0x99333333);
        popupWindow.setBackgroundDrawable(background);
        popupWindow.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置点击外部区域，popupWindow消失
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches that reach the popup's root view close it; returning false lets the
                // event keep travelling.
                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });

    }

    /**
     * 展示列表
     */
    private void popupWindow_config(View view) {
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopupWindow(view);
            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * Loads one page with the current filters and merges it into all_list, then rebuilds the
     * adapter and toggles the empty-state view.
     */
    private void getInfo() {
        // Snapshot of the generation at send time, compared in both callbacks.
        final int requestGeneration = listGeneration;
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this,
                new HttpCallback() {
                    @Override
                    public void onHttpSuccess(int backCode, String data, String url) {
                        // A refresh happened after this request was sent, so its rows belong to
                        // older filters or keyword.
                        if (requestGeneration != listGeneration) {
                            return;
                        }
                        GuideListData spotData = new Gson().fromJson(data, GuideListData.class);
                        if (spotData.getStatus() == 1) {
                            list = spotData.getResult();
                            if (list != null) {
                                // Common.pagesize is a numeric string, also sent as "num". A
                                // shorter page means nothing more to load: with a page size of 10,
                                // 7 rows turn load-more off and 10 rows keep it on.
                                if (list.size() < Integer.valueOf(Common.pagesize)) {
                                    sr_fresh.setEnableLoadMore(false);
                                } else {
                                    sr_fresh.setEnableLoadMore(true);
                                }
                            }
                            // Page 1 replaces the list, even with null; later pages append and
                            // create all_list if an earlier empty page left it null.
                            if (page == 1) {
                                all_list = list;
                            } else if (list != null) {
                                if (all_list == null) {
                                    all_list = new ArrayList<>();
                                }
                                all_list.addAll(list);
                            }
                        }
                        // The empty view also shows when the status is not 1 and no earlier rows
                        // exist.
                        if (all_list == null || all_list.size() == 0) {
                            ll_no_data.setVisibility(View.VISIBLE);
                        } else {
                            ll_no_data.setVisibility(View.GONE);
                        }
                        // A new adapter is set on every response, so the list is redrawn from
                        // all_list.
                        adapter = new GuideAdapter(GuideActivity.this,all_list);
                        lv_list.setAdapter(adapter);
                    }

                    @Override
                    public void onHttpError(int backCode, int respCode, String desc) {
                        // The page rolls back only for the current generation; a stale failure
                        // must not undo the reset to 1 made by refresh().
                        if (requestGeneration == listGeneration && page > 1) {
                            page--;
                        }
                        ToastUtils.show(desc);
                    }
                });
        HashMap<String, String> map = new HashMap<>();
        map.put("scenic_id", scenic_id);
        map.put("keyword", keyword);
        map.put("page", String.valueOf(page));
        map.put("num", Common.pagesize);
        map.put("tag", tag);
        map.put("gender", sex);
        getUtil.Get("/Guide/index", map);
    }

    /**
     * Fetches guide tags, keeps the id objects in names and their labels in tags by the same
     * index, then opens the tag dropdown. On a failed request, a status other than 1 or an empty
     * result, no dropdown and no message appear.
     */
    private void getTag() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this,
                new HttpCallback() {
                    @Override
                    public void onHttpSuccess(int backCode, String data, String url) {
                        NameData result = new Gson().fromJson(data, NameData.class);
                        if (result.getStatus() == 1) {
                            if (result.getResult() != null) {
                                names = result.getResult();
                                tags = new String[names.size()];
                                for (int i = 0; i < names.size(); i++) {
                                    tags[i] = names.get(i).getName();
                                }
                                popupWindow_config(ll_tag);
                            }
                        }
                    }
                    @Override
                    public void onHttpError(int backCode, int respCode, String desc) {
                    }
                });
        HashMap<String, String> map = new HashMap<>();
        getUtil.Get("/Guide/getGuideTag", map);
    }

    /**
     * Fetches scenic spots into scenic_list and their names into scenics by the same index, then
     * opens the scenic dropdown; a request error is shown as a toast.
     */
    private void getScenic() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this,
                new HttpCallback() {
                    @Override
                    public void onHttpSuccess(int backCode, String data, String url) {
                        ScenicSpotData spotData = new Gson().fromJson(data, ScenicSpotData.class);
                        if (spotData.getStatus() == 1) {
                            scenic_list = spotData.getResult();
                            // With no result, scenics is not rebuilt and the dropdown stays
                            // closed.
                            if (scenic_list == null) {
                                return;
                            }
                            scenics = new String[scenic_list.size()];
                            for (int i = 0; i < scenic_list.size(); i++) {
                                scenics[i] = scenic_list.get(i).getName();
                            }
                            popupWindow_config(ll_scenic);
                        }
                    }

                    @Override
                    public void onHttpError(int backCode, int respCode, String desc) {
                        ToastUtils.show(desc);
                    }
                });
        HashMap<String, String> map = new HashMap<>();
        getUtil.Get("/Scenic/index", map);
    }
}
