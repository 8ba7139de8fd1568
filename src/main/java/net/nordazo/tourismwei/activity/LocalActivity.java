/*
 * Shows a searchable, filterable, paged list of goods under a rotating banner of featured goods,
 * and each opens a details screen by id. The type, price order and search keyword live in fields,
 * and every change to them goes through setFirst, which empties the list, bumps listGeneration,
 * resets page to 1 and calls getInfo. getInfo sends the filters to the goods endpoint and hands
 * the parsed reply to setList, which replaces or extends all_list and rebinds the adapter. List
 * and banner replies are cached as raw JSON, and initData reads those caches instead of the
 * network when offline.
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
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.LocalAdapter;
import net.nordazo.tourismwei.adapter.PopupWindowAdapter;
import net.nordazo.tourismwei.model.IdAndName;
import net.nordazo.tourismwei.model.LocalListData;
import net.nordazo.tourismwei.model.LocalListInfo;
import net.nordazo.tourismwei.model.NameData;
import net.nordazo.tourismwei.utils.ACache;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.KeyboardUtils;
import net.nordazo.tourismwei.utils.NetUtils;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.video.utils.GlideImageLoader;
import net.nordazo.tourismwei.widget.CustomListView;

/**
 * Type and price pickers share the single popupWindow field, which is rebuilt on every open and
 * set to null when an item or the root area is tapped.
 */
public class LocalActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_type;
    private TextView tv_type;
    private LinearLayout ll_price;
    private TextView tv_price;
    private ImageView iv_price;
    private SmartRefreshLayout sr_fresh;
    private CustomListView lv_list;
    private PopupWindow popupWindow;
    /**
     * Labels for the current popup, index-aligned with names when filled by getType; opening the
     * price popup overwrites it with the priceType resource array.
     */
    private String[] array;
    /**
     * Category entries whose positions match array, so a tapped position maps to
     * names.get(position).getId() as the type filter.
     */
    private ArrayList<IdAndName> names;
    private EditText et_search;
    private Banner banner;
    private ArrayList<LocalListInfo> banner_list;
    /**
     * Rows across all loaded pages; starts empty, but page 1 replaces it with the reply's list
     * object, which may be null.
     */
    private ArrayList<LocalListInfo> all_list = new ArrayList<>();
    /**
     * One-based page number sent as the "page" parameter.
     */
    private int page = 1;
    private String type = "";
    /**
     * Either empty, "desc" or "asc", sent as the "price" parameter.
     */
    private String price = "";
    private String keyword = "";
    private ACache aCache;
    /**
     * Incremented on each reset so getInfo can drop replies from earlier filters; if typing "a"
     * starts generation 1 and "ab" starts 2, a late reply for generation 1 returns without
     * touching the list.
     */
    private int listGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_native;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard before finishing so it does not linger over the previous
                // screen.
                KeyboardUtils.hideKeyboard(et_search);
                finish();
            }
        });

        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("土特产");

        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        tv_type = (TextView) findViewById(R.id.tv_type);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        tv_price = (TextView) findViewById(R.id.tv_price);
        iv_price = (ImageView) findViewById(R.id.iv_price);

        sr_fresh = (SmartRefreshLayout) findViewById(R.id.sr_fresh);
        lv_list = (CustomListView) findViewById(R.id.lv_list);

        et_search = (EditText) findViewById(R.id.et_search);

        banner = (Banner) findViewById(R.id.banner);
    }

    @Override
    public void initEvent() {
        ll_type.setOnClickListener(this);
        ll_price.setOnClickListener(this);

        this.banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Requires a loaded banner list and a non-null id before opening details.
                if (banner_list!=null&&banner_list.get(position).getId()!=null) {
                    Intent intent = new Intent(LocalActivity.this, LocalDetailsActivity.class);
                    intent.putExtra("id", banner_list.get(position).getId());
                    startActivity(intent);
                }
            }
        });

        sr_fresh.setRefreshHeader(new ClassicsHeader(this));
        sr_fresh.setRefreshFooter(new ClassicsFooter(this));
        sr_fresh.setEnableNestedScroll(true);
        // Pull-down refresh is off; only load-more is offered, and filter changes reload from page
        // 1 through setFirst.
        sr_fresh.setEnableRefresh(false);
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request, and onHttpError steps it back if the
                // request is still current, so a failed page 3 leaves page at 2.
                page++;
                getInfo();
                // The footer is closed straight away, not in the HTTP callback.
                sr_fresh.finishLoadMore();
            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row id, not the position, is the index into all_list; negative ids are
                // skipped.
                if (id >= 0) {
                    Intent intent = new Intent(LocalActivity.this, LocalDetailsActivity.class);
                    intent.putExtra("id", all_list.get((int) id).getId());
                    startActivity(intent);
                }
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
                // Every edit, each typed character included, resets the list and sends a request;
                // listGeneration keeps only the latest reply.
                keyword = editable.toString();
                setFirst();
            }
        });
    }

    @Override
    public void initData() {
        aCache = ACache.get(this);
        // Online, fresh list and banner are requested; offline, the last cached JSON is shown if
        // any.
        if (NetUtils.isConnected(this)) {
            setFirst();
            getBanner();
        }else {
            // Holds whichever page reply getInfo last received, so offline only that one page is
            // shown.
            String local_list = aCache.getAsString("local_list");
            if (local_list!=null) {
                LocalListData mData = new Gson().fromJson(local_list, LocalListData.class);
                setList(mData);
            }
            String local_banner = aCache.getAsString("local_banner");
            if (local_banner!=null){
                setBanner(local_banner);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_type:
                // Highlights the tapped tab and greys the other.
                tv_type.setTextColor(getResources().getColor(R.color.main_bg));
                tv_price.setTextColor(getResources().getColor(R.color.text_gray));
                // Categories are fetched on every tap and the popup opens in the callback; the
                // price popup opens at once from a resource array.
                getType();
                break;
            case R.id.ll_price:
                tv_type.setTextColor(getResources().getColor(R.color.text_gray));
                tv_price.setTextColor(getResources().getColor(R.color.main_bg));
                popupWindow_config(ll_price);
                break;
        }
    }

    private void getType() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                NameData result = new Gson().fromJson(data, NameData.class);
                // Only status 1 with a result opens the popup; otherwise the tap shows nothing.
                if (result.getStatus()==1&&result.getResult()!=null){
                    names = result.getResult();
                    // Rebuilt from names so label positions match category ids.
                    array = new String[names.size()];
                    for (int i=0; i<names.size(); i++){
                        array[i] = names.get(i).getName();
                    }
                    popupWindow_config(ll_type);
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {

            }
        });
        HashMap<String, String> map = new HashMap<>();
        getUtil.Get("/Goods/getGoodsType", map);
    }

    // 初始化 PopupWindow
    private void initPopupWindow(final View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_choice_item, null);
        ListView lv_choice = (ListView) view.findViewById(R.id.lv_choice);
        TextView tv_choice = (TextView) view.findViewById(R.id.tv_choice);
        // The extra option clears the type filter and restores the default label; it is shown only
        // in the type popup.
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
                // Price labels replace array, so it holds them until the next getType.
                array = getResources().getStringArray(R.array.priceType);
                tv_choice.setVisibility(View.GONE);
                break;
        }
        // The adapter is built from array as it is at this moment.
        final PopupWindowAdapter adapter = new PopupWindowAdapter(this, array);
        lv_choice.setAdapter(adapter);

        lv_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                switch (v.getId()) {
                    case R.id.ll_type_header:
                        tv_type.setText(array[position]);
                        type = names.get(position).getId();
                        setFirst();
                        break;
                    case R.id.ll_type:
                        tv_type.setText(array[position]);
                        type = names.get(position).getId();
                        setFirst();
                        break;
                    case R.id.ll_price:
                        tv_price.setText(array[position]);
                        // Position 0 maps to "desc" and any other position to "asc", so the
                        // priceType labels must be ordered to match.
                        if (position==0){
                            price = "desc";
                        }else {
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

        // Full-width popup whose height wraps the list.
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.update();
        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets touches reach the popup normally.
                return false;
            }
        });
        // Being focusable, and having a background drawable, lets an outside touch or the back key
        // dismiss the popup.
        popupWindow.setFocusable(true);
        // Semi-transparent dark fill, alpha 0x99 of 0xFF, about 60 percent opaque.
        ColorDrawable dw = new ColorDrawable(0x99333333);
        // 设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(dw);

        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // A touch that reaches the root view, and not the list, closes the popup; returning false
        // leaves the event unconsumed.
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
     * Acts as a toggle: a showing popup is dismissed, otherwise a fresh one is built for the
     * anchor and dropped below it.
     */
    private void popupWindow_config(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopupWindow(view);
            popupWindow.showAsDropDown(view);
        }
    }

    private void setFirst() {
        // Clearing and rebinding empties the visible list at once, before the new reply arrives.
        if (all_list != null) {
            all_list.clear();
            lv_list.setAdapter(new LocalAdapter(this, all_list));
        }

        listGeneration++;
        page = 1;
        getInfo();
    }

    private void setList(LocalListData mData) {
        if (mData.getStatus() == 1) {
            ArrayList<LocalListInfo> list = mData.getResult();
            if (list != null) {
                // Common.pagesize is a string parsed here; a short page means no more data, so
                // with a page size of 10, a reply of 7 rows disables load-more.
                if (list.size() < Integer.valueOf(Common.pagesize)) {
                    sr_fresh.setEnableLoadMore(false);
                } else {
                    sr_fresh.setEnableLoadMore(true);
                }
            }

            // Page 1 replaces the list with the reply's own object, and later pages append to it,
            // creating it first if null.
            if (page == 1) {
                all_list = list;
            } else if (list != null) {
                if (all_list == null) {
                    all_list = new ArrayList<>();
                }
                all_list.addAll(list);
            }
        }
        // Rebinds even on a non-1 status, leaving the previous rows in place.
        LocalAdapter adapter = new LocalAdapter(LocalActivity.this, all_list);
        lv_list.setAdapter(adapter);
    }

    private void getInfo() {
        // Captured so the callbacks can tell whether a newer reset has happened since this
        // request.
        final int requestGeneration = listGeneration;
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                if (requestGeneration != listGeneration) {
                    return;
                }
                LocalListData mData = new Gson().fromJson(data, LocalListData.class);
                setList(mData);
                // The raw reply is cached after parsing, for initData to use offline.
                aCache.put("local_list", data);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // Rolls back only a current load-more; page 1 is never decremented.
                if (requestGeneration == listGeneration && page > 1) {
                    page--;
                }
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("keyword", keyword);
        map.put("page", String.valueOf(page));
        // The same page size setList compares against to detect the last page.
        map.put("num", Common.pagesize);
        map.put("type", type);
        map.put("price", price);
        getUtil.Get("/Goods/index", map);
    }

    /**
     * Used for both network replies and cached JSON, so both share one format.
     */
    private void setBanner(String data) {
        LocalListData mData = new Gson().fromJson(data, LocalListData.class);
        if (mData.getStatus() == 1 && mData.getResult() != null) {
            banner_list = mData.getResult();

            ArrayList<String> banners = new ArrayList<>();
            ArrayList<String> titles = new ArrayList<>();
            for (int i = 0; i < banner_list.size(); i++) {
                // Image URLs are Common.imgUri plus each picpath, and titles are kept at the same
                // index.
                banners.add(Common.imgUri + banner_list.get(i).getPicpath());
                titles.add(banner_list.get(i).getName());
            }
            // The banner is configured and started only when at least one item exists.
            if (banners.size() > 0) {
                this.banner.setBannerTitles(titles);    //设置标题集合（当banner样式有显示title时）
                this.banner.setBannerStyle(BannerConfig.NUM_INDICATOR_TITLE);
                this.banner.setImageLoader(new GlideImageLoader());
                this.banner.setImages(banners);
                this.banner.setBannerAnimation(Transformer.DepthPage);
                //设置自动轮播及轮播间隔时间
                this.banner.isAutoPlay(true);
                // Slides advance every 3000 ms.
                this.banner.setDelayTime(3000);
                //设置指示器的位置，居中显示
                this.banner.setIndicatorGravity(BannerConfig.CENTER);
                //banner设置方法全部调用完毕时最后调用
                this.banner.start();
            }
        }
    }

    /**
     * Requests the first 10 goods with is_good set to 1 from the same endpoint as the list.
     */
    private void getBanner() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                setBanner(data);
                // Cached after display for the offline path in initData.
                aCache.put("local_banner", data);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("page", "1");
        map.put("num", "10");
        map.put("is_good", "1");
        getUtil.Get("/Goods/index", map);
    }

}
