/*
 * Shows the channels of one video device as a scrolling list. initUi first asks for storage write
 * permission on Android M and later. It then reads the device number, user, password, channel
 * count and title from the launching Intent and builds a Device from them. The Device's channel
 * list goes to VideoJVListAdapter, which draws one row per Channel. The search field in the shared
 * layout is hidden. Permission results are only printed to standard output and change no state.
 */
package net.nordazo.tourismwei.video.jovision.viewlist;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jovision.CommonUtil;
import com.jovision.bean.Channel;
import com.jovision.bean.Device;

import java.util.List;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.jovision.base.BaseActivity;
import net.nordazo.tourismwei.video.utils.CommonUiUtil;

public class VideoJVActivity extends BaseActivity {
    private VideoJVListAdapter mAdapter = null;
    private List<Channel> channelInfos = null;
    private RecyclerView mRecyclerView;
    /**
     * Read only by the scroll listener's end-of-list test, together with total.
     */
    private boolean isMore = false;
    private int total = 0;

    private String name = "";
    /**
     * These defaults are replaced in initUi by Intent extras; getStringExtra gives null for a
     * missing key, so after initUi these may be null.
     */
    private String devNum = "A0";
    private String devUser = "abc";
    private String devPwd = "123";
    private int devChannelCount = 1;

    @Override
    protected void initSettings() {
    }

    @Override
    protected void initUi() {
        // Runs before setContentView; the request is asynchronous and its answer arrives later in
        // onRequestPermissionsResult.
        checkPermissionRationale();
        setContentView(R.layout.video_total_detail);
        devNum = getIntent().getStringExtra("devNum");
        devUser = getIntent().getStringExtra("devUser");
        devPwd = getIntent().getStringExtra("devPwd");
        // A missing extra falls back to one channel.
        devChannelCount = getIntent().getIntExtra("devChannelCount", 1);
        String group = "";
        int num = -1;
        // A null or empty device number leaves group empty and num at -1; otherwise CommonUtil
        // splits the group and the number out of devNum.
        if(devNum == null || devNum.equalsIgnoreCase("")){
            group = "";
        }else{
            group = CommonUtil.getGroup(devNum);
            num = CommonUtil.getYST(devNum);
        }
        Device device = new Device("", 0, group, num, devUser, devPwd, false, devChannelCount);
        // channelInfos is the same list object the adapter is given below, so the adapter's
        // addData and clearData act on the device's channel list.
        channelInfos = device.getChannelList();


        name = getIntent().getStringExtra("name");
        TextView tv = findViewById(R.id.toolbar_title_tv);
        tv.setText(name);

        mRecyclerView = findViewById(R.id.recyclerView);
        CommonUiUtil.homeBtnClick(findViewById(R.id.toolbar), this);

        // A null type support gives every row the single layout video_total_item_detail.
        mAdapter = new VideoJVListAdapter(channelInfos, this, R.layout.video_total_item_detail, null);
        mRecyclerView.setAdapter(mAdapter);
        // Must stay a LinearLayoutManager, because the scroll listener casts the layout manager to
        // that type.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int totalItemCount = mRecyclerView.getLayoutManager().getItemCount();
                // 已滚动到最后一个元素且仍有更多数据
                int lastVisibleItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // The test passes only when the last row is visible and fewer rows than total are
                // loaded; with 4 rows, last visible index 3 equals 4 - 1, so it passes only if
                // total is above 4.
                if (lastVisibleItem == (totalItemCount - 1) && totalItemCount < total && !isMore) {
                }
            }
        });
        EditText search_et = findViewById(R.id.et_search);
        search_et.setVisibility(View.GONE);
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // permissions and grantResults are walked in step by index; each entry is only logged.
        for (int i = 0; i < permissions.length; i++) {

            boolean result = grantResults[i] == PackageManager.PERMISSION_GRANTED;

            System.out.println("onRequestPermissionsResult " + permissions[i] + " -> " + result);

            boolean should = shouldShowRequestPermissionRationale(permissions[i]);

            System.out.println("shouldShowRequestPermissionRationale " + permissions[i] + " -> " + should);

        }

    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        return super.shouldShowRequestPermissionRationale(permission);
    }

    private void checkPermissionRationale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int checkWritePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (checkWritePermission != PackageManager.PERMISSION_GRANTED ) {

                // Request code 2 comes back in onRequestPermissionsResult, which logs every result
                // without checking the code.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);

            }
        }
    }
}
