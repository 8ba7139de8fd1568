/*
 * Lists the sub-categories of the area whose parent id comes from the intent extra "pid". initView
 * attaches this activity to a VideoAreaPresenter and sets up the RecyclerView with an empty
 * AreaTypeAdapter. start() asks the presenter for the categories of pid, and the presenter answers
 * through showCategory, which fills the adapter. The error and loading callbacks do nothing.
 */
package net.nordazo.tourismwei.video.activity.video;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.activity.ui.easyslidebar.SceneryModel;
import net.nordazo.tourismwei.video.adapter.video.AreaTypeAdapter;
import net.nordazo.tourismwei.video.mvp.contract.VideoSelectAreaContract;
import net.nordazo.tourismwei.video.mvp.presenter.VideoAreaPresenter;
import net.nordazo.tourismwei.video.utils.DisplayManager;

/**
 * 选择地区小类
 */

public class SelectAreaTypeActivity extends BaseActivity implements VideoSelectAreaContract.View {
    /**
     * Created with the activity and attached in initView, so that its results reach this view.
     */
    private VideoAreaPresenter videoAreaPresenter = new VideoAreaPresenter();
    private AreaTypeAdapter areaTypeAdapter;
    private ArrayList<SceneryModel> categoryList;
    /**
     * Null when the extra is missing; it is passed to the presenter as is.
     */
    String pid;
    @Override
    public int layoutId() {
        return R.layout.video_area_type;
    }

    @Override
    public void initData() {
        pid = getIntent().getStringExtra("pid");
    }

    @Override
    public void initView() {
        // Attached here, before start() sends the request that answers through showCategory.
        videoAreaPresenter.attachView(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Starts empty; the list is filled when showCategory arrives.
        areaTypeAdapter = new AreaTypeAdapter(new ArrayList<>(), this,R.layout.video_area_item,null);
        // A span count of 1 gives a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(areaTypeAdapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildPosition(view);
                //设置recycleview子view的padding为dp 2
                DisplayManager displayManager = new DisplayManager();
                displayManager.init(getBaseContext()); //getBaseContext()的作用是得到一个Context对象
                int i = displayManager.dip2px(2);
                // Top and bottom always get i. Even positions get 0 left and i right, odd
                // positions i left and 0 right: position 0 gets (0, i, i, i) and position 1 gets
                // (i, i, 0, i).
                outRect.set(position % 2 == 0 ? 0 : i, i, position % 2 == 0 ? i : 0, i);
            }
        });
        Button homeBtn = (Button) findViewById(R.id.toolbar_left_btn);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void start() {
        // The result arrives asynchronously through showCategory.
        videoAreaPresenter.getCategoryData(pid);
    }

    @Override
    public void showCategory(ArrayList<SceneryModel> categoryList) {
        // The list is kept and handed to the adapter, replacing its current data.
        this.categoryList = categoryList;
        areaTypeAdapter.setData(this.categoryList);
    }

    @Override
    public void showError(String errorMsg, int errorCode) {
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }
}
