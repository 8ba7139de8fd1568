/*
 * Shows a paged, searchable list of videos for one type and state. initData reads the intent
 * extras, sets the toolbar title to name and attaches the presenter. initView builds the list, the
 * infinite-scroll listener and the search box, and start asks for the first page. Results arrive
 * in setVideoList, which records total, clears isMore and hands the items to the adapter. The
 * scroll listener, search box and setVideoList share pageNo, isMore, total and keyword to decide
 * what to request next.
 */
package net.nordazo.tourismwei.video.activity.video;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.adapter.video.VideoListAdapter;
import net.nordazo.tourismwei.video.base.MultipleStatusView;
import net.nordazo.tourismwei.video.entity.video.VideoBean;
import net.nordazo.tourismwei.video.mvp.contract.VideoListContract;
import net.nordazo.tourismwei.video.mvp.presenter.VideoListPresenter;
import net.nordazo.tourismwei.video.utils.CommonUiUtil;

public class VideoTotalActivity extends BaseActivity implements VideoListContract.View {

    private RecyclerView mRecyclerView;
    private VideoListAdapter mAdapter = null;

    private VideoListPresenter videoListPresenter = new VideoListPresenter();
    private List videoBeanList = new ArrayList();
    /**
     * True while a load-more request is outstanding, so further scroll events don't request the
     * same page again. setVideoList sets it back to false.
     */
    private boolean isMore = false;
    private int pageNo = 0;
    private int pageSize = 10;
    /**
     * Item count reported with the latest result. Scrolling stops asking for more once the list
     * holds this many items.
     */
    private int total = 0;
    private String state = "";
    private String typeId = "-0";
    private String name = "";
    /**
     * Last search text, or null for the unfiltered list, and load-more requests reuse it.
     */
    private String keyword = null;

    private TextView tv = null;

    @Override
    public int layoutId() {
        return R.layout.video_total_detail;
    }

    @Override
    public void initData() {
        typeId = (String) getIntent().getSerializableExtra("typeId");
        state = (String) getIntent().getSerializableExtra("state");
        name = (String) getIntent().getSerializableExtra("name");
        // This local TextView is the toolbar title and is separate from the tv field, which
        // initView binds to the search box.
        TextView tv = (TextView) findViewById(R.id.toolbar_title_tv);
        tv.setText(name);
        // Because the presenter is attached here, start issues its request without attaching
        // again.
        videoListPresenter.attachView(this);
    }

    @Override
    public void initView() {
        mLayoutStatusView = (MultipleStatusView) findViewById(R.id.multipleStatusView);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        CommonUiUtil.homeBtnClick(findViewById(R.id.toolbar), this);
        mAdapter = new VideoListAdapter(videoBeanList, this, R.layout.video_total_item_detail, null);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on each scroll-state change. Example: with total 25, 10 items shown and
                // item 9 visible, pageNo becomes 1 and the request starts at offset 10. Once 25
                // items are shown, itemCount is no longer below total and no request follows.
                int itemCount = mRecyclerView.getLayoutManager().getItemCount();
                int lastVisibleItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if (lastVisibleItem == itemCount - 1 && itemCount < total && !isMore) {
                    pageNo++;
                    // The fifth argument is an item offset, not a page number. With pageSize 10,
                    // the second page passes 10 and the third passes 20. This call passes the same
                    // search term and state as the request that filled the list.
                    videoListPresenter.loadMoreData(keyword, typeId, null, state, pageNo * pageSize, pageSize);
                    isMore = true;
                }
            }
        });
        tv = (EditText) findViewById(R.id.et_search);
        tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                if (!TextUtils.isEmpty(value)) {
                    mAdapter.clearData();
                    // A search always restarts at offset 0 after clearing the adapter, and pageNo
                    // is reset to match.
                    pageNo = 0;
                    keyword = value;
                    // Offset 0 starts the filtered list from its first item, with typeId and state
                    // unchanged from the initial request.
                    videoListPresenter.getVideoListData(value, typeId, null, state, 0, pageSize);
                }
            }
        });
    }

    @Override
    public void start() {
        // pageNo is still 0 here, so the first request starts at offset 0 with no keyword.
        videoListPresenter.getVideoListData(null, typeId, null, state, pageNo, pageSize);
    }

    @Override
    public void setVideoEzList(List<EZDeviceInfo> itemList) {

    }

    @Override
    public void setVideoList(List<VideoBean> itemList, int total) {
        // Emptying and then reassigning videoBeanList leaves the field pointing at itemList. What
        // the adapter keeps of earlier pages depends on addData, and the search handler calls
        // clearData before each new query.
        if (!videoBeanList.isEmpty()) {
            videoBeanList.clear();
        }
        isMore = false;
        videoBeanList = itemList;
        this.total = total;
        // A total of zero or less shows the empty view, yet the items are still passed to the
        // adapter below.
        if (total <= 0) {
            if (mLayoutStatusView != null) {
                mLayoutStatusView.showEmpty();
            }
        }
        mAdapter.addData(videoBeanList);
    }

    @Override
    public void showError(String errorMsg) {
        // The null checks here and below cover callbacks that arrive before initView assigns
        // mLayoutStatusView.
        if (mLayoutStatusView != null) {
            mLayoutStatusView.showError();
        }
    }

    @Override
    public void showLoading() {
        if (mLayoutStatusView != null) {
            mLayoutStatusView.showLoading();
        }
    }

    @Override
    public void dismissLoading() {
        if (mLayoutStatusView != null) {
            mLayoutStatusView.showContent();
        }
    }
}
