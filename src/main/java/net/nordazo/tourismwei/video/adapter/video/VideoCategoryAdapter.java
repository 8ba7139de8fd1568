/*
 * Lists video categories with a name and an image. A tap either opens the category's camera list
 * or, for categories not flagged as scenic, fetches the category's videos and opens a player
 * screen for the camera platform named in the first row. One platform goes through
 * getSharedDeviceList, which queries three device lists and keeps channels whose code is among the
 * fetched aliases. Another runs GetCamersInfoListTask in the background to merge shared and own
 * devices, and a single-device path opens VideoJVActivity directly. Every platform list is
 * filtered by alias, so each video's stored alias must equal the device code or name that the
 * platform reports.
 */
package net.nordazo.tourismwei.video.adapter.video;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jovision.CommonUtil;
import com.jovision.bean.Channel;
import com.jovision.bean.Device;
import com.lorreno.tourism.business.Business;
import com.lorreno.tourism.business.entity.ChannelInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.activity.video.VideoListActivity;
import net.nordazo.tourismwei.video.activity.video.hk.util.EZUtils;
import net.nordazo.tourismwei.video.adapter.video.recycler.MultipleType;
import net.nordazo.tourismwei.video.adapter.video.recycler.ViewHolder;
import net.nordazo.tourismwei.video.base.UrlConstant;
import net.nordazo.tourismwei.video.dh.viewlist.VideoDHActivity;
import net.nordazo.tourismwei.video.entity.video.VideoBean;
import net.nordazo.tourismwei.video.entity.video.VideoCategoryBean;
import net.nordazo.tourismwei.video.entity.video.VideoPage;
import net.nordazo.tourismwei.video.hk.ui.realplay.VideoHKActivity;
import net.nordazo.tourismwei.video.jovision.viewlist.VideoJVActivity;
import net.nordazo.tourismwei.video.mvp.model.VideoBeanModel;

import org.jetbrains.annotations.NotNull;

public class VideoCategoryAdapter extends CommonAdapter {

    public VideoCategoryAdapter(List mData, Context mContext, int mLayoutId, MultipleType<Object> mTypeSupport) {
        super(mData, mContext, mLayoutId, mTypeSupport);
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    protected void bindData(ViewHolder holder, final Object data, int position) {
        // The cast assumes every item is a VideoCategoryBean. vc is captured by the click listener
        // below.
        VideoCategoryBean vc = (VideoCategoryBean) data;
        holder.setText(R.id.tv_category_name, vc.getName());
        holder.setImageResource(R.id.iv_address_category, R.drawable.v_address);
        // 分类图片地址
        String url;
        // Images that are missing or start with "/Public" are served from ZX_BASE_URL, and all
        // others from BASE_URL. For example, "/Public/a.png" becomes ZX_BASE_URL +
        // "/Public/a.png", while a null image yields the base URL followed by the text null.
        if (vc.getImage() == null || vc.getImage().startsWith("/Public")) {
            url = UrlConstant.ZX_BASE_URL;
        } else {
            url = UrlConstant.BASE_URL;
        }
        holder.setImagePath(R.id.iv_category, new ViewHolder.HolderImageLoader(url + vc.getImage()) {
            @Override
            public void loadImage(@NotNull ImageView imageView, @NotNull String path) {
                // A grey colour shows while the image loads, and thumbnail(0.5f) first shows the
                // same image at half size.
                RequestOptions myOptions = new RequestOptions()
                        .placeholder(R.color.v_color_darker_gray);
                Glide.with(mContext)
                        .load(path)
                        .apply(myOptions).thumbnail(0.5f).into(imageView);
            }
        });

        holder.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comparing from the literal keeps a null flag from throwing. Any value other than
                // exactly "true" takes the request path.
                if ("true".equals(vc.getIsScenicspot())) {
                    Intent intent = new Intent(mContext, VideoListActivity.class);
                    intent.putExtra("category_data", vc);
                    mContext.startActivity(intent);
                } else {
                    //直接请求视频列表
                    VideoBeanModel videoBeanModel = new VideoBeanModel();
                    // Results arrive in onNext. onSubscribe, onError and onComplete do nothing, so
                    // a failed request gives no feedback.
                    videoBeanModel.getVideoListData(null, vc.getTypeId(), null, "", 0, 10).subscribe(new Observer<VideoPage>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(VideoPage videoPage) {
                            // A missing page or empty rows ends here with no screen opened.
                            if (videoPage == null || videoPage.getRows() == null || videoPage.getRows().isEmpty())
                                return;
                            // Only the first row's mode picks the platform. The literals differ,
                            // so at most one of the following branches runs even though they are
                            // separate ifs.
                            if ("宇视云".equals(videoPage.getRows().get(0).getAttendedmode())) {
                                Intent intent = new Intent(mContext, VideoListActivity.class);
                                intent.putExtra("category_data", vc);
                                mContext.startActivity(intent);
                            }
                            if ("大华乐橙".equals(videoPage.getRows().get(0).getAttendedmode())) {
                                // The aliases of all rows become the device codes to look for in
                                // the platform's lists.
                                List<String> list = new ArrayList<>();
                                for (VideoBean vb : videoPage.getRows()) {
                                    list.add(vb.getAlias());
                                }
                                getSharedDeviceList(list, vc.getName());
                            }
                            if ("海康萤石云".equals(videoPage.getRows().get(0).getAttendedmode())) {
                                List<String> list = new ArrayList<>();
                                for (VideoBean vb : videoPage.getRows()) {
                                    list.add(vb.getAlias());
                                }
                                GetCamersInfoListTask testAsyncTask = new GetCamersInfoListTask(list, vc.getName());
                                // executeOnExecutor with a new cached pool runs the task at once,
                                // instead of queuing it behind other AsyncTasks on the default
                                // serial executor.
                                ExecutorService service = Executors.newCachedThreadPool();
                                testAsyncTask.executeOnExecutor(service);
                            }
                            if ("云视通".equals(videoPage.getRows().get(0).getAttendedmode())) {
                                // This branch acts only when there is exactly one row. That row's
                                // alias, account and password go to VideoJVActivity along with the
                                // category total as the channel count; with more rows nothing
                                // opens.
                                if (videoPage.getRows().size() == 1) {
                                    for (VideoBean vb : videoPage.getRows()) {
                                        Intent mIntent = new Intent(mContext, VideoJVActivity.class);
                                        mIntent.putExtra("devNum",vb.getAlias());
                                        mIntent.putExtra("devUser",vb.getAccount());
                                        mIntent.putExtra("devPwd",vb.getPassword());
                                        mIntent.putExtra("devChannelCount",vc.getTotal());
                                        mIntent.putExtra("name",vc.getName());
                                        mContext.startActivity(mIntent);
                                    }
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
     * Sends three independent requests through Business, each answered on its own Handler. Every
     * callback keeps the ChannelInfo entries whose device code equals one of deviceCodes and, if
     * any match, opens VideoDHActivity with them and the name. The callbacks do not coordinate, so
     * matches found in more than one list open the screen more than once.
     */
    public void getSharedDeviceList(List<String> deviceCodes, String name) {
        //大华所有视频
        Business.getInstance();
        Business.getInstance().getBeAuthDeviceList(new Handler() {
            public void handleMessage(Message msg) {
                List<ChannelInfo> channelInfos = new ArrayList<ChannelInfo>();
                Business.RetObject retObject = (Business.RetObject) msg.obj;
                if (msg.what == 0 && retObject.resp != null) {
                    // Each channel is compared with every code, so a code listed twice adds the
                    // same channel twice.
                    for (ChannelInfo channelInfo : (List<ChannelInfo>) retObject.resp) {
                        for (String str : deviceCodes) {
                            if (str.equals(channelInfo.getDeviceCode())) {
                                channelInfos.add(channelInfo);
                            }
                        }
                    }
                    if (!channelInfos.isEmpty()) {
                        Intent mIntent = new Intent(mContext, VideoDHActivity.class);
                        mIntent.putExtra("channelInfos", (Serializable) channelInfos);
                        mIntent.putExtra("name", name);
                        mContext.startActivity(mIntent);
                    }

                } else {
                    // On a non-zero what or a null response, the message carried by RetObject is
                    // shown as a toast.
                    Toast.makeText(mContext, retObject.mMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });

        Business.getInstance().getSharedDeviceList(new Handler() {
            public void handleMessage(Message msg) {
                List<ChannelInfo> channelInfos = new ArrayList<ChannelInfo>();
                Business.RetObject retObject = (Business.RetObject) msg.obj;
                if (msg.what == 0 && retObject.resp != null) {
                    for (ChannelInfo channelInfo : (List<ChannelInfo>) retObject.resp) {
                        for (String str : deviceCodes) {
                            if (str.equals(channelInfo.getDeviceCode())) {
                                channelInfos.add(channelInfo);
                            }
                        }
                    }
                    if (!channelInfos.isEmpty()) {
                        Intent mIntent = new Intent(mContext, VideoDHActivity.class);
                        mIntent.putExtra("channelInfos", (Serializable) channelInfos);
                        mIntent.putExtra("name", name);
                        mContext.startActivity(mIntent);
                    }
                } else {
                    Toast.makeText(mContext, retObject.mMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        //乐橙账户设备列表信息
        Business.getInstance().getChannelList(new Handler() {
            public void handleMessage(Message msg) {
                List<ChannelInfo> channelInfos = new ArrayList<ChannelInfo>();
                Business.RetObject retObject = (Business.RetObject) msg.obj;
                // Unlike the two callbacks above, this one checks only what before iterating resp.
                if (msg.what == 0) {
                    for (ChannelInfo channelInfo : (List<ChannelInfo>) retObject.resp) {
                        for (String str : deviceCodes) {
                            if (str.equals(channelInfo.getDeviceCode())) {
                                channelInfos.add(channelInfo);
                            }
                        }
                    }
                    if (!channelInfos.isEmpty()) {
                        Intent mIntent = new Intent(mContext, VideoDHActivity.class);
                        mIntent.putExtra("channelInfos", (Serializable) channelInfos);
                        mIntent.putExtra("name", name);
                        mContext.startActivity(mIntent);
                    }

                } else {
                    Toast.makeText(mContext, retObject.mMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds a Device from a number, user, password and channel count, then opens VideoJVActivity
     * with that device's channel list and the name. A null or empty devNum leaves group empty and
     * the number at -1; otherwise CommonUtil splits devNum into its group and number.
     */
    public void getJVDeviceList(String devNum, String devUser, int devChannelCount, String devPwd, String name){
        String group = "";
        int num = -1;
        if(devNum == null || devNum.equalsIgnoreCase("")){

        }else{
            group = CommonUtil.getGroup(devNum);
            num = CommonUtil.getYST(devNum);
        }
        Device device = new Device("", 0, group, num, devUser, devPwd, false, devChannelCount);
        List<Channel> channelInfos = device.getChannelList();

        Intent mIntent = new Intent(mContext, VideoJVActivity.class);
        mIntent.putExtra("channelInfos", (Serializable) channelInfos);
        mIntent.putExtra("name", name);
        mContext.startActivity(mIntent);
    }

    /**
     * The old list is cleared before the reference is replaced, so any other holder of that list
     * object sees it emptied. The new list is kept by reference and not copied.
     */
    public void setData(ArrayList<VideoCategoryBean> categoryList) {
        if (mData != null) {
            mData.clear();
        }
        this.mData = categoryList;
        notifyDataSetChanged();
    }

    /**
     * 异步获取设备列表，萤石云
     */
    private class GetCamersInfoListTask extends AsyncTask<Void, Void, List<EZDeviceInfo>> {

        private List<String> deviceCodes = null;
        private String name = null;

        public GetCamersInfoListTask(List<String> deviceCodes, String name) {
            this.deviceCodes = deviceCodes;
            this.name = name;
        }

        @Override
        protected List<EZDeviceInfo> doInBackground(Void... args) {
            // Runs on a pool thread. It fetches shared and own devices, keeps those whose name is
            // in deviceCodes with shared devices first, and opens VideoHKActivity from this thread
            // with the merged list.
            ArrayList<EZDeviceInfo> res = new ArrayList<EZDeviceInfo>();
            List<EZDeviceInfo> shareList;
            List<EZDeviceInfo> deviceList;
            try {
                // Both lists are fetched in pages of 60 until a short page is returned. If either
                // call throws BaseException, the task returns null and no screen opens.
                shareList = EZUtils.getAllDevices(true, 60);
                deviceList = EZUtils.getAllDevices(false, 60);

            } catch (BaseException e) {
                e.getObject();
                return null;
            }
            List<EZDeviceInfo> all = deviceList;
            // A set makes each name lookup constant-time and collapses duplicate codes. A device
            // present in both the shared and own lists is still added once from each.
            Set<String> set = new HashSet<>(deviceCodes);
            if (shareList != null) {
                for (EZDeviceInfo ezDeviceInfo : shareList) {
                    if (set.contains(ezDeviceInfo.getDeviceName())) {
                        res.add(ezDeviceInfo);
                    }

                }
            }
            if (all != null) {
                for (EZDeviceInfo ezDeviceInfo : all) {
                    if (set.contains(ezDeviceInfo.getDeviceName())) {
                        res.add(ezDeviceInfo);
                    }

                }
            }


            // The screen opens even when nothing matched, in which case it receives an empty list
            // under the key com.videogo.EXTRA_DEVICE_INFO together with the name.
            Intent intent = new Intent(mContext, VideoHKActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("name", name);
            bundle.putParcelableArrayList("com.videogo.EXTRA_DEVICE_INFO", res);
            intent.putExtras(bundle);
            mContext.startActivity(intent);

            return shareList;
        }
    }
}
