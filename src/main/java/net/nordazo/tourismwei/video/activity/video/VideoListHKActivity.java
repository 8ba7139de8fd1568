/*
 * Lists devices from the camera SDK, twenty per page, in a screen with a collapsing toolbar.
 * initView attaches the presenter and wires the toolbar and the RecyclerView. start asks for page
 * 0 through getEZDeviceInfos, and the scroll listener asks for later pages. Replies arrive in
 * setVideoEzList, which passes each non-empty page to VideoHKListAdapter; setVideoList from the
 * shared contract does nothing here. The status view found in initView turns the presenter's
 * loading, content and error calls into visible states.
 */
package net.nordazo.tourismwei.video.activity.video;

import android.graphics.Color;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.bumptech.glide.request.RequestOptions;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.TourismApplication;
import net.nordazo.tourismwei.video.activity.video.hk.util.ActivityUtils;
import net.nordazo.tourismwei.video.adapter.video.VideoHKListAdapter;
import net.nordazo.tourismwei.video.base.MultipleStatusView;
import net.nordazo.tourismwei.video.entity.video.VideoBean;
import net.nordazo.tourismwei.video.entity.video.VideoCategoryBean;
import net.nordazo.tourismwei.video.mvp.contract.VideoListContract;
import net.nordazo.tourismwei.video.mvp.presenter.VideoListPresenter;

public class VideoListHKActivity extends BaseActivity
        implements VideoListContract.View {
    private VideoCategoryBean categoryData = null;
    private List<EZDeviceInfo> videoBeanList = new ArrayList<>();
    private VideoListPresenter videoListPresenter = new VideoListPresenter();
    private VideoHKListAdapter mAdapter = null;

    /**
     * Zero-based page index, sent as is to getEZDeviceInfos rather than turned into an offset.
     */
    private int pageNo = 0;
    private int pageSize = 20;
    private boolean isMore = false;

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public int layoutId() {
        return R.layout.video_category_detail;
    }

    @Override
    public void initData() {
        categoryData = (VideoCategoryBean) getIntent().getSerializableExtra("category_data");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.video_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void initView() {
        if(TourismApplication.getOpenSDK().isLogin()){
            ActivityUtils.goToLoginAgain(this);
        }
        videoListPresenter.attachView(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.mToolbar);
        mLayoutStatusView = (MultipleStatusView) findViewById(R.id.tMultipleStatusView);
        // setSupportActionBar has to come first, or getSupportActionBar may return null and the
        // next call would throw.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Set after setSupportActionBar, which installs its own navigation click handler on the
        // toolbar; set before it, this one would be replaced.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //menu item click
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning false reports every menu item click as not handled by this listener.
                return false;
            }
        });

        new RequestOptions()
                .placeholder(R.color.v_color_darker_gray);

        CollapsingToolbarLayout collapsing_toolbar_layout = (CollapsingToolbarLayout) findViewById(R.id.mcollapsing_toolbar_layout);
        // The title is white while the header is expanded and black once it collapses.
        collapsing_toolbar_layout.setExpandedTitleColor(Color.WHITE);
        collapsing_toolbar_layout.setCollapsedTitleTextColor(Color.BLACK);

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts from the empty list field; pages reach it later only through addData.
        mAdapter = new VideoHKListAdapter(videoBeanList, this, R.layout.video_item_category_detail, null);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The SDK gives no total, so the next page is asked for while the last item is
                // visible and every page so far came back full.
                int itemCount = mRecyclerView.getLayoutManager().getItemCount();
                int lastVisibleItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // With 20 rows held and pageNo 0, 20 equals (0 + 1) * 20, so page 1 is asked for.
                // After that 40 rows are needed, so a page of 15 leaves 35 and paging stops.
                if((lastVisibleItem == itemCount-1) && itemCount == (pageNo + 1) * pageSize) {
                    String typeId;
                    if ("true".equals(categoryData.getIsScenicspot())) {
                        typeId = "-" + categoryData.getTypeId();
                    } else {
                        typeId = categoryData.getTypeId();
                    }
                    pageNo++;
                    videoListPresenter.getEZDeviceInfos(pageNo, pageSize);
                    isMore = true;
                }
            }
        });
    }

    @Override
    public void start() {
        // The first request goes out with pageNo 0 and pageSize 20.
        videoListPresenter.getEZDeviceInfos(pageNo, pageSize);
    }

    @Override
    public void setVideoList(List<VideoBean> itemList, int total) {

    }

    @Override
    public void setVideoEzList(List<EZDeviceInfo> itemList) {
        // The earlier page list is emptied and the field then points at the reply.
        if (!videoBeanList.isEmpty()){
            videoBeanList.clear();
        }
        videoBeanList = itemList;
        isMore = false;
        // When the status view exists, a null or empty reply never reaches the adapter.
        if((itemList == null || itemList.isEmpty()) && mLayoutStatusView != null){
            // An empty later page leaves the rows of the earlier pages shown.
            if (pageNo == 0) {
                mLayoutStatusView.showEmpty();
            }
        } else {
            mAdapter.addData(videoBeanList);
        }
    }

    @Override
    public void showError(String errorMsg) {
        // Shows the error state whether the failed request was for the first page or a later one.
        if(mLayoutStatusView != null){
            mLayoutStatusView.showError();
        }
    }

    @Override
    public void showLoading() {
        if(mLayoutStatusView != null){
            mLayoutStatusView.showLoading();
        }
    }

    @Override
    public void dismissLoading() {
        if(mLayoutStatusView != null){
            mLayoutStatusView.showContent();
        }
    }

}
