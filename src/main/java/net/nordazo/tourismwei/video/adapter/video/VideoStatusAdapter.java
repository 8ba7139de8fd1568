/*
 * Lists video categories with a count chosen by the adapter's state and sends a tapped category to
 * one of three screens. A category flagged as a scenic spot opens VideoListActivity directly. Any
 * other category first fetches its videos, and the first row's attended mode then picks one of two
 * matching paths. One path matches the rows' aliases against shared channels from Business; the
 * other matches them against all SDK devices in a background task. Both paths start a viewer
 * activity with the matches and the category name. setData and clearData manage the mData list.
 */
package net.nordazo.tourismwei.video.adapter.video;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lorreno.tourism.business.Business;
import com.lorreno.tourism.business.entity.ChannelInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.activity.video.VideoListActivity;
import net.nordazo.tourismwei.video.activity.video.hk.util.EZUtils;
import net.nordazo.tourismwei.video.adapter.video.recycler.MultipleType;
import net.nordazo.tourismwei.video.adapter.video.recycler.ViewHolder;
import net.nordazo.tourismwei.video.dh.viewlist.VideoDHActivity;
import net.nordazo.tourismwei.video.entity.video.VideoBean;
import net.nordazo.tourismwei.video.entity.video.VideoCategoryBean;
import net.nordazo.tourismwei.video.entity.video.VideoPage;
import net.nordazo.tourismwei.video.hk.ui.realplay.VideoHKActivity;
import net.nordazo.tourismwei.video.mvp.model.VideoBeanModel;

public class VideoStatusAdapter extends CommonAdapter {

    /**
     * Set once at construction; it picks which count each row shows.
     */
    private String state = "";

    public VideoStatusAdapter(List data, Context context, int layoutId, MultipleType<Object> typeSupport, String state) {
        super(data, context, layoutId, typeSupport);
        this.state = state;
    }

    public void clearData() {
        if (mData != null) {
            mData.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * The old list is cleared before being replaced, unless it is the same list. After this, mData
     * is the caller's own list, so clearData later empties the caller's list as well.
     */
    public void setData(ArrayList<VideoCategoryBean> categoryList) {
        // Clearing first also empties the old list for anyone else who holds it. Skipping the
        // clear when the same list is passed stops the new data from being emptied before it is
        // assigned.
        if (mData != null && mData != categoryList) {
            mData.clear();
        }
        mData = categoryList;
        notifyDataSetChanged();
    }

    @Override
    protected void bindData(ViewHolder holder, Object data, int position) {
        final VideoCategoryBean item = (VideoCategoryBean) data;
        holder.setText(R.id.video_scenry_name, item.getName());
        // "" shows the total, "在线" the online count and "离线" the offline count. Any other state
        // sets no count, so a recycled view keeps whatever count it showed before.
        if ("".equals(state)) {
            holder.setText(R.id.scenry_video_num, String.valueOf(item.getTotal()));
        } else if ("在线".equals(state)) {
            holder.setText(R.id.scenry_video_num, String.valueOf(item.getOnline()));
        } else if ("离线".equals(state)) {
            holder.setText(R.id.scenry_video_num, String.valueOf(item.getOffline()));
        }
        holder.setText(R.id.video_item_id, String.valueOf(item.getTypeId()));
        holder.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is compared as the string "true", so null or any other text takes the
                // fetch path.
                if ("true".equals(item.getIsScenicspot())) {
                    Intent intent = new Intent(mContext, VideoListActivity.class);
                    intent.putExtra("category_data", item);
                    mContext.startActivity(intent);
                } else {

                    VideoBeanModel videoBeanModel = new VideoBeanModel();
                    // Requests videos for this typeId with the fixed arguments 0 and 10; only the
                    // rows returned here are matched below.
                    videoBeanModel.getVideoListData(null, item.getTypeId(), null, "", 0, 10)
                            .subscribe(new Observer<VideoPage>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(VideoPage videoPage) {
                                    // A null page, a page without rows or an empty page does
                                    // nothing. Otherwise the first row's attended mode decides the
                                    // route for all rows, and at most one of the two branches
                                    // runs, because the value cannot equal both strings.
                                    if (videoPage != null && videoPage.getRows() != null && !videoPage.getRows().isEmpty()) {
                                        if ("大华乐橙".equals(videoPage.getRows().get(0).getAttendedmode())) {
                                            List<String> list = new ArrayList<>();
                                            for (VideoBean vb : videoPage.getRows()) {
                                                list.add(vb.getAlias());
                                            }
                                            getSharedDeviceList(list, item.getName());
                                        }
                                        if ("海康萤石云".equals(videoPage.getRows().get(0).getAttendedmode())) {
                                            List<String> list = new ArrayList<>();
                                            for (VideoBean vb : videoPage.getRows()) {
                                                list.add(vb.getAlias());
                                            }
                                            GetCamersInfoListTask testAsyncTask = new GetCamersInfoListTask(list, item.getName());
                                            // Each tap runs the task on a newly created cached
                                            // thread pool instead of AsyncTask's default serial
                                            // executor.
                                            testAsyncTask.executeOnExecutor(Executors.newCachedThreadPool());

                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });

                }
            }
        });
    }

    /**
     * 获取共享设备列表
     */
    public void getSharedDeviceList(final List<String> deviceCodes, final String name){
        Business.getInstance();
        // The result arrives as a Business.RetObject in msg.obj; a what of 0 with a non-null resp
        // is treated as success.
        Business.getInstance().getSharedDeviceList(new Handler(){
            // This list is a field of the Handler, so matches from every message the Handler
            // receives collect in the same list.
            List<ChannelInfo> channelInfos = new ArrayList<>();
            @Override
            public void handleMessage(Message msg) {
                Business.RetObject retObject = (Business.RetObject) msg.obj;
                if (msg.what == 0 && retObject.resp != null) {
                    // The outer loop over channels keeps the server's channel order. A code listed
                    // twice adds the same channel twice; for example, codes [A, A] with channels
                    // [A, B] give [A, A].
                    for (ChannelInfo channelInfo : (List<ChannelInfo>)retObject.resp) {
                        for (String str : deviceCodes) {
                            if (str.equals(channelInfo.getDeviceCode())) {
                                channelInfos.add(channelInfo);
                            }
                        }
                    }

                    Intent mIntent = new Intent(mContext, VideoDHActivity.class);
                    mIntent.putExtra("channelInfos", (Serializable) channelInfos);
                    mIntent.putExtra("name", name);
                    mContext.startActivity(mIntent);

                } else {
                    // Any other outcome shows the returned message as a toast and starts nothing.
                    Toast.makeText(mContext, retObject.mMsg,Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * Fetches all devices in the background, keeps those whose device name equals one of the
     * aliases, and opens VideoHKActivity with them.
     */
    private class GetCamersInfoListTask extends AsyncTask<Void, Void, List<EZDeviceInfo>> {

        private List<String> deviceCodes = null;
        private String name = null;

        public GetCamersInfoListTask( List<String> deviceCodes, String name) {
            this.deviceCodes = deviceCodes;
            this.name = name;
        }

        @Override
        protected List<EZDeviceInfo> doInBackground(Void... voids) {
            ArrayList<EZDeviceInfo> res = new ArrayList<>();
            List<EZDeviceInfo> result = null;
            try {
                // Pages of 20 are fetched until a short page is returned, and all of them can be
                // matched. On BaseException, null is returned and no activity is started.
                result = EZUtils.getAllDevices(true, 20);
            } catch (BaseException e) {
                e.getObject();
                return null;
            }

            for (String str : deviceCodes) {
                // The outer loop over aliases puts matches in alias order. For example, aliases
                // [B, A] with devices [A, B] give [B, A].
                for (EZDeviceInfo ezDeviceInfo : result) {
                    if (str.equals(ezDeviceInfo.getDeviceName())) {
                        res.add(ezDeviceInfo);
                    }
                }
            }

            // The viewer is started here inside doInBackground. The category name and the matched
            // devices travel in a Bundle, the devices as a parcelable list.
            Intent intent = new Intent(mContext, VideoHKActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("name", name);
            bundle.putParcelableArrayList("com.videogo.EXTRA_DEVICE_INFO", res);
            intent.putExtras(bundle);
            mContext.startActivity(intent);

            // The full fetched device list is returned, not the matched subset.
            return result;
        }


    }
}
