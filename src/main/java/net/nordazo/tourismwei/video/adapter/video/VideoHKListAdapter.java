/*
 * Binds device entries from the camera SDK into list rows and opens live playback for a tapped
 * row. Each row shows the device name and status, and its two buttons are enabled only when the
 * status is "在线". bindData casts each item to EZDeviceInfo and passes it to setVideoItem.
 * setVideoItem sets click listeners that capture the holder, the device and the adapter position.
 * The live button hands these to goToVideoPlayer, which builds a camera from the device and starts
 * EZRealPlayActivity. addData and clearData change the mData list and redraw every row.
 */
package net.nordazo.tourismwei.video.adapter.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.request.RequestOptions;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.activity.video.ReplayActivity;
import net.nordazo.tourismwei.video.hk.ui.realplay.EZRealPlayActivity;
import net.nordazo.tourismwei.video.activity.video.hk.util.EZUtils;
import net.nordazo.tourismwei.video.adapter.video.recycler.MultipleType;
import net.nordazo.tourismwei.video.adapter.video.recycler.ViewHolder;
import net.nordazo.tourismwei.video.entity.video.VideoBean;

public class VideoHKListAdapter extends CommonAdapter{

    private TimePickerView pvTime;

    /**
     * Status text colors as first seen, saved once so that a recycled row greyed for an offline
     * device can be set back to the original color when it is rebound to an online one.
     */
    private ColorStateList defaultStatusColors;

    @Override
    protected void bindData(ViewHolder holder, Object data, int position) {
        // The cast assumes every element of mData is an EZDeviceInfo; any other element type
        // throws ClassCastException when its row is bound.
        setVideoItem(holder, (EZDeviceInfo) data, position);
    }

    public VideoHKListAdapter(List mData, Context mContext, int mLayoutId, MultipleType<Object> mTypeSupport) {
        super(mData, mContext, mLayoutId, mTypeSupport);
    }

    public void addData(List<EZDeviceInfo> dataList) {
        // New devices are appended after the existing rows, and notifyDataSetChanged redraws all
        // rows, not just the added range.
        mData.addAll(dataList);
        notifyDataSetChanged();
    }

    public void clearData() {
        // With a null list nothing happens and no redraw is requested.
        if(mData!=null) {
            mData.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * The adapter position pos is later passed to EZUtils.getCameraInfoFromDevice
     * along with the device.
     */
    private void setVideoItem(ViewHolder holder, EZDeviceInfo videoBean, int pos) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.placeholder_banner);
        holder.setText(R.id.tv_tag, videoBean.getDeviceName());

        // Concatenating with "" turns the status into text, so a null status is shown as the word
        // "null".
        holder.setText(R.id.tv_tag_online, videoBean.getStatus() + "");

        TextView tv = (TextView) holder.getView(R.id.tv_tag_online);
        // No view has been recoloured before the first bind, so the colors captured here are the
        // layout's own.
        if (defaultStatusColors == null) {
            defaultStatusColors = tv.getTextColors();
        }
        Button video_look = (Button) holder.getView(R.id.video_look);
        Button video_look_his = (Button) holder.getView(R.id.video_look_his);
        // Only a status equal to "在线" keeps the default text color and both buttons enabled. Other
        // statuses grey the text and disable them.
        if (!"在线".equals(videoBean.getStatus())) {
            tv.setTextColor(Color.parseColor("#ff888888"));
            video_look.setEnabled(false);
            video_look_his.setEnabled(false);
        } else {
            tv.setTextColor(defaultStatusColors);
            video_look.setEnabled(true);
            video_look_his.setEnabled(true);
        }

        video_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires the adapter to be built with an Activity context. The holder
                // and pos are those of this bind, and a later bind of the same row replaces the
                // listener.
                goToVideoPlayer((Activity) mContext, holder.getView(R.id.iv_image), videoBean, pos);
            }
        });
        video_look_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToReply((Activity) mContext, holder.getView(R.id.iv_image), videoBean);
            }
        });
    }

    private void goToVideoPlayer(Activity activity, View view, EZDeviceInfo deviceInfo, int p) {
        Intent intent = new Intent (activity, EZRealPlayActivity.class);
        // The device and its derived camera both travel in the intent, and the player activity
        // must read them under these same keys.
        EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(deviceInfo, p);
        intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
        intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", deviceInfo);

        // Shared-element transitions exist from Lollipop. The row image is the shared element, so
        // the target layout needs a view with the transition name "IMG_TRANSITION" for it to
        // animate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, "IMG_TRANSITION");
            ActivityCompat.startActivity(activity, intent, activityOptions.toBundle());
        }else {
            // overridePendingTransition must come right after startActivity to apply the custom
            // enter and exit animations on older devices.
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }
    }

    private void goToReplyPlay(Activity activity, View view, VideoBean videoBean, String beginTime, String endTime) {
        Intent intent = new Intent(activity, ReplayActivity.class);
    }

    private void goToReply(Activity activity, View view, EZDeviceInfo videoBean){
    }
}
