/*
 * Lists the videos of one category in a RecyclerView, paged ten at a time through
 * VideoListPresenter. The launching intent must carry a VideoCategoryBean under "category_data",
 * because initView reads its name at once. start asks for the first page and the scroll listener
 * asks for later ones. isMore holds back new requests until setVideoList or showError answers.
 * Each reply hands the new page to the adapter and records total, which bounds the paging. Both
 * requests build the type id the same way: when isScenicspot is the string "true", the id gets a
 * leading minus, so "5" becomes "-5".
 */
package net.nordazo.tourismwei.video.activity.video;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.adapter.video.VideoListAdapter;
import net.nordazo.tourismwei.video.base.MultipleStatusView;
import net.nordazo.tourismwei.video.entity.video.VideoBean;
import net.nordazo.tourismwei.video.entity.video.VideoCategoryBean;
import net.nordazo.tourismwei.video.mvp.contract.VideoListContract;
import net.nordazo.tourismwei.video.mvp.presenter.VideoListPresenter;

public class VideoListActivity extends BaseActivity
        implements VideoListContract.View {
    private VideoCategoryBean categoryData = null;
    private List<VideoBean> videoBeanList = new ArrayList<>();
    private VideoListPresenter videoListPresenter = new VideoListPresenter();
    private VideoListAdapter mAdapter = null;

    /**
     * Zero-based page index; the load-more request turns it into a row offset.
     */
    private int pageNo = 0;
    private int pageSize = 10;
    private int total = 0;
    /**
     * True while a load-more request is outstanding.
     */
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
        videoListPresenter.attachView(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.video_menu, menu);
        // The menu comes from video_menu; the superclass result decides whether it is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void initView() {
        // Assigned only here, so status callbacks that arrive earlier find it null and are skipped
        // by the null checks below.
        mLayoutStatusView = (MultipleStatusView) findViewById(R.id.tMultipleStatusView);

        TextView title = (TextView) findViewById(R.id.toolbar_title_tv);
        title.setText(categoryData.getName());
        Button homeBtn = (Button) findViewById(R.id.toolbar_left_btn);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new VideoListAdapter(videoBeanList, this, R.layout.video_item_category_detail, null);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next page is requested only when the last item is visible, fewer items
                // are held than the total from the last setVideoList, and no request is pending.
                int itemCount = mRecyclerView.getLayoutManager().getItemCount();
                int lastVisibleItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if(!isMore && (lastVisibleItem == itemCount-1) && itemCount < total) {
                    String typeId;
                    if ("true".equals(categoryData.getIsScenicspot())) {
                        typeId = "-" + categoryData.getTypeId();
                    } else {
                        typeId = categoryData.getTypeId();
                    }
                    // With pageNo 0 and 10 rows held out of a total of 25, pageNo becomes 1 and
                    // the request asks for 10 rows starting at offset 10.
                    pageNo++;
                    videoListPresenter.loadMoreData(null, typeId,
                            null, null, pageNo * pageSize, pageSize);
                    isMore = true;
                }
            }
        });
    }

    @Override
    public void start() {
        String typeId;
        if("true".equals(categoryData.getIsScenicspot())){
            typeId = "-" + categoryData.getTypeId();
        } else {
            typeId = categoryData.getTypeId();
        }
        // pageNo is still 0 here, so passing the index rather than an offset still requests the
        // first rows.
        videoListPresenter.getVideoListData(null, typeId, null, null, pageNo, pageSize);
    }

    @Override
    public void setVideoList(List<VideoBean> itemList, int total) {
        // The previous page list is emptied and the field then points at the new page; what is
        // shown depends on what the adapter keeps after addData.
        if (!videoBeanList.isEmpty()){
            videoBeanList.clear();
        }
        videoBeanList = itemList;
        this.total = total;
        // Clearing isMore lets the scroll listener ask for the next page.
        isMore = false;
        // A total of zero or less shows the empty view, but the list is still passed to the
        // adapter.
        if(total <= 0 && mLayoutStatusView != null){
            mLayoutStatusView.showEmpty();
        }
        mAdapter.addData(videoBeanList);
    }

    @Override
    public void setVideoEzList(List<EZDeviceInfo> itemList) {

    }

    @Override
    public void showError(String errorMsg) {
        // Reset so that scrolling to the end again can send a new request after a failure.
        isMore = false;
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
