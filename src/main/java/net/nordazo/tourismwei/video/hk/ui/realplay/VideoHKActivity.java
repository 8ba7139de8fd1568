/*
 * Shows the cameras of the devices passed in the launching intent as one vertical list, titled
 * with the intent's "name" extra. initView flattens each EZDeviceInfo's camera list into a single
 * list, gives that list and the device list to VideoHKListAdapter, wires the toolbar's home button
 * and hides the search box.
 */
package net.nordazo.tourismwei.video.hk.ui.realplay;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.activity.video.BaseActivity;
import net.nordazo.tourismwei.video.base.MultipleStatusView;
import net.nordazo.tourismwei.video.hk.ui.cameralist.VideoHKListAdapter;
import net.nordazo.tourismwei.video.utils.CommonUiUtil;

public class VideoHKActivity extends BaseActivity {
    private VideoHKListAdapter mAdapter = null;
    private RecyclerView mRecyclerView;
    private List<EZCameraInfo> ezCameraInfos = null;
    private boolean isMore = false;
    private int total = 0;
    private String name = "";
    private TextView tv = null;

    @Override
    public int layoutId() {
        return R.layout.video_total_detail;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // mLayoutStatusView is inherited from BaseActivity, so the lookup fills the base class's
        // field.
        mLayoutStatusView = (MultipleStatusView)findViewById(R.id.multipleStatusView);
        // If this extra is absent, ezCameraInfos stays null and the adapter below is built with a
        // null list.
        ArrayList<EZDeviceInfo> ezDeviceInfos = getIntent().getParcelableArrayListExtra("com.videogo.EXTRA_DEVICE_INFO");
        name = getIntent().getStringExtra("name");
        if(ezDeviceInfos != null){
            ezCameraInfos = new ArrayList<>();
            // Cameras are appended in device order, so devices with 2 and 3 cameras give 5 rows,
            // the first two from the first device.
            for (EZDeviceInfo ezDeviceInfo:ezDeviceInfos){
                ezCameraInfos.addAll(ezDeviceInfo.getCameraInfoList());
            }
        }
        TextView tv = (TextView) findViewById(R.id.toolbar_title_tv);
        tv.setText(name);
        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        CommonUiUtil.homeBtnClick(findViewById(R.id.toolbar), VideoHKActivity.this);
        mAdapter = new VideoHKListAdapter(ezCameraInfos, VideoHKActivity.this, R.layout.video_total_item_detail, null);
        mRecyclerView.setAdapter(mAdapter);
        // The adapter receives the original device list as well as the flattened camera list.
        mAdapter.setEzDeviceInfos(ezDeviceInfos);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int itemCount = mRecyclerView.getLayoutManager().getItemCount();
                int lastVisibleItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // This is true when the last row is on screen: with 10 items, position 9 visible
                // gives 9 == 10 - 1.
                if (lastVisibleItem == itemCount - 1){
                    if (itemCount < total && !isMore){
                    }
                }
            }
        });
        EditText et_search = (EditText)findViewById(R.id.et_search);
        // The shared layout has a search field, which this screen does not show.
        et_search.setVisibility(View.GONE);
    }



    @Override
    public void start() {

    }

}
