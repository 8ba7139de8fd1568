/*
 * Shows one row per EZ camera, with its cover image, its name and two buttons, in a list built by
 * flattening each device's camera list into mData. The live button opens EZRealPlayActivity with
 * the camera and the device whose serial matches it. The history button opens PlayBackListActivity
 * with the camera and a query date. Devices are kept in a separate list that addData does not
 * fill, so setEzDeviceInfos has to be called before live play can find a device.
 */
package net.nordazo.tourismwei.video.hk.ui.cameralist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.DateTimeUtil;

import java.util.List;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.adapter.video.CommonAdapter;
import net.nordazo.tourismwei.video.adapter.video.recycler.MultipleType;
import net.nordazo.tourismwei.video.adapter.video.recycler.ViewHolder;
import net.nordazo.tourismwei.video.hk.list.PlayBackListActivity;
import net.nordazo.tourismwei.video.hk.ui.realplay.EZRealPlayActivity;

public class VideoHKListAdapter extends CommonAdapter {


    public List<EZDeviceInfo> getEzDeviceInfos() {
        return ezDeviceInfos;
    }

    public void setEzDeviceInfos(List<EZDeviceInfo> ezDeviceInfos) {
        this.ezDeviceInfos = ezDeviceInfos;
    }

    /**
     * Searched by device serial when live play starts; it is assigned only through
     * setEzDeviceInfos.
     */
    private List<EZDeviceInfo> ezDeviceInfos=null;

    public VideoHKListAdapter(List mData, Context mContext, int mLayoutId, MultipleType<Object> mTypeSupport) {
        super(mData, mContext, mLayoutId, mTypeSupport);
    }

    @Override
    protected void bindData(ViewHolder holder, Object data, int position) {
        // Every entry in mData is cast to EZCameraInfo, so the list must hold only camera infos,
        // as addData ensures.
        setVideoItem(holder, (EZCameraInfo) data, position);

    }

    /**
     * Devices with three and one cameras add four rows, appended after the existing ones, followed
     * by a single refresh for the whole batch.
     */
    public void addData(List<EZDeviceInfo> dataList) {
        for (EZDeviceInfo deviceInfo : dataList) {
            mData.addAll(deviceInfo.getCameraInfoList());
        }
        notifyDataSetChanged();
    }

    /**
     * With a null list nothing is cleared and no refresh is issued.
     */
    public void clearData() {
        if (mData != null) {
            mData.clear();
            notifyDataSetChanged();
        }
    }

    private void setVideoItem(ViewHolder holder, final EZCameraInfo vb, final int pos) {

        // The placeholder drawable fills the image view while the cover loads, and the cover then
        // cross-fades in.
        RequestOptions myOptions = new RequestOptions()
                .placeholder(R.drawable.placeholder_banner);

        Glide.with(mContext).load(vb.getCameraCover()).apply(myOptions).transition(DrawableTransitionOptions.withCrossFade()).into((ImageView) holder.getView(R.id.iv_image));
        holder.setText(R.id.tv_tag, vb.getCameraName());

        TextView tv = (TextView) holder.getView(R.id.tv_tag_online);
        final Button video_look=(Button) holder.getView(R.id.video_look);
        // The online tag is hidden for every row, whatever the camera's state.
        tv.setVisibility(View.GONE);
        final Button video_look_his=(Button)holder.getView(R.id.video_look_his);
        // Listeners are set again on each bind, so a recycled row acts on the camera and position
        // of the item it now shows.
        video_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToVideoPlayer((Activity) mContext, holder.getView(R.id.iv_image),vb, pos);
            }
        });
        video_look_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToReply((Activity) mContext, holder.getView(R.id.iv_image), vb);
            }
        });

    }

    private void goToVideoPlayer(Activity context, View imageView, EZCameraInfo rsa, int pos) {
        Intent mIntent = new Intent(context, EZRealPlayActivity.class);

        mIntent.putExtra("com.videogo.EXTRA_CAMERA_INFO", rsa);

        // attach the device whose serial matches the camera
        for(int i=0;i<ezDeviceInfos.size();i++){
            if(rsa.getDeviceSerial().equals(ezDeviceInfos.get(i).getDeviceSerial())){
                mIntent.putExtra("com.videogo.EXTRA_DEVICE_INFO", ezDeviceInfos.get(i));
            }
        }


        // From Lollipop on, the cover view becomes a shared element named IMG_TRANSITION, and the
        // started screen can animate it only if one of its views uses the same name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(context, imageView, "IMG_TRANSITION");
            ActivityCompat.startActivity(context, mIntent, activityOptions.toBundle());
        } else {
            //start the commom Activity with transition animation
            context.startActivity(mIntent);
            // overridePendingTransition must come right after startActivity to apply the custom
            // enter and exit animations to this launch.
            context.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }
    }

    /**
     * The view, beginTime and endTime arguments do not reach the intent, which carries the same
     * extras as goToReply.
     */
    private void goToReplyPlay(Activity context,View view, EZCameraInfo rsa, String beginTime, String endTime){
        Intent mIntent = new Intent(context, PlayBackListActivity.class);

        mIntent.putExtra("queryDate", DateTimeUtil.getNow());

        mIntent.putExtra("com.videogo.EXTRA_CAMERA_INFO", rsa);
        context.startActivity(mIntent);
    }

    /**
     * Passes the value of DateTimeUtil.getNow() as queryDate, attaches no device info, unlike live
     * play, and starts without a transition.
     */
    private void goToReply(Activity context,View view, EZCameraInfo rsa) {
        Intent mIntent = new Intent(context, PlayBackListActivity.class);

        mIntent.putExtra("queryDate", DateTimeUtil.getNow());

        mIntent.putExtra("com.videogo.EXTRA_CAMERA_INFO", rsa);

        context.startActivity(mIntent);
    }
}
