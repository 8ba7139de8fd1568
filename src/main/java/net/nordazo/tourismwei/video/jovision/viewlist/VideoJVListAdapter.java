/*
 * Binds Channel items to list rows and starts playback screens from them. bindData casts each item
 * to Channel and passes it to setVideoItem. setVideoItem loads a fixed camera image, sets the
 * nickname and a status text, and attaches two button handlers. The play button opens
 * JVCloudPlayActivity with the Channel as an extra, using a shared-element transition where
 * available. The hidden history button connects the channel through CloudUtil and opens
 * JVRemoteListActivity. addData and clearData change the backing list and redraw every row.
 */
package net.nordazo.tourismwei.video.jovision.viewlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.jovision.bean.Channel;

import java.util.List;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.activity.video.ReplayActivity;
import net.nordazo.tourismwei.video.adapter.video.CommonAdapter;
import net.nordazo.tourismwei.video.adapter.video.recycler.MultipleType;
import net.nordazo.tourismwei.video.adapter.video.recycler.ViewHolder;
import net.nordazo.tourismwei.video.jovision.cloudplay.CloudUtil;
import net.nordazo.tourismwei.video.jovision.cloudplay.JVCloudPlayActivity;
import net.nordazo.tourismwei.video.jovision.cloudplay.JVRemoteListActivity;

public class VideoJVListAdapter extends CommonAdapter {
    /**
     * mData must hold Channel objects, because bindData casts each item, and mContext must be an
     * Activity, because both click handlers cast it.
     */
    public VideoJVListAdapter(List mData, Context mContext, int mLayoutId, MultipleType<Object> mTypeSupport) {
        super(mData, mContext, mLayoutId, mTypeSupport);
    }

    @Override
    protected void bindData(ViewHolder holder, Object data, int position) {
        setVideoItem(holder, (Channel) data, position);
    }

    public void addData(List<Channel> dataList) {
        // Appends to the existing list rather than replacing it, and needs mData to be non-null;
        // clearData, by contrast, does nothing when mData is null.
        mData.addAll(dataList);
        notifyDataSetChanged();
    }

    public void clearData() {
        if (mData != null) {
            mData.clear();
            notifyDataSetChanged();
        }
    }

    private void setVideoItem(final ViewHolder holder, final Channel videoBean, final int pos) {
        // Every row shows the same camera drawable; Glide shows the placeholder until it loads and
        // then cross-fades it in.
        int iv_image = R.mipmap.camera;
        RequestOptions myOptions = new RequestOptions()
                .placeholder(R.drawable.placeholder_banner);
        Glide.with(mContext)
                .load(iv_image)
                .apply(myOptions)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into((ImageView) holder.getView(R.id.iv_image));
        holder.setText(R.id.tv_tag, videoBean.getNickName());
        TextView tv_tag_online = (TextView) holder.getView(R.id.tv_tag_online);
        Button video_look = (Button) holder.getView(R.id.video_look);
        if(!videoBean.isConnected()){
            tv_tag_online.setText("在线");
        }else{
            tv_tag_online.setText("离线");
        }

        Button video_look_his = (Button) holder.getView(R.id.video_look_his);
        // INVISIBLE keeps the button's space in the row but hides it from the user; its click
        // listener is still attached below.
        video_look_his.setVisibility(View.INVISIBLE);

        video_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's image view is passed as the shared element, so the transition animates
                // that image into the player screen.
                goToVideoPlayer((Activity) mContext, holder.getView(R.id.iv_image), videoBean, pos);
            }
        });

        video_look_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToReply((Activity) mContext, holder.getView(R.id.surface_view), videoBean);
            }
        });
    }

    private void goToVideoPlayer(Activity activity, View shareView, Channel cameraInfo, int position) {
        Intent intent = new Intent(activity, JVCloudPlayActivity.class);
        // The Channel travels as an Intent extra, which requires it to be Serializable or
        // Parcelable.
        intent.putExtra("channel", cameraInfo);
        // On Lollipop and later the scene transition pairs shareView with the name IMG_TRANSITION,
        // so the target screen must use that same transition name; older versions use the two
        // custom window animations instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0 以上
            ActivityOptionsCompat options = ActivityOptionsCompat.
                    makeSceneTransitionAnimation(activity, shareView, "IMG_TRANSITION");
            ActivityCompat.startActivity(activity, intent, options.toBundle());
        } else {
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }
    }

    private void goToReplyPlay(Activity activity, View shareView, Channel videoBean, String beginTime, String endTime) {
        Intent intent = new Intent(activity, ReplayActivity.class);
    }

    private void goToReply(Activity activity, View shareView, Channel videoBean) {

        String mPreviewUrl = "";
        // shareView must be a SurfaceView, because it is cast here; the channel connection is
        // started on its surface with an empty preview URL before the remote list screen opens.
        CloudUtil.connect(videoBean, ((SurfaceView) shareView).getHolder().getSurface(), mPreviewUrl);
        Intent intent = new Intent(activity, JVRemoteListActivity.class);
        intent.setClass(activity, JVRemoteListActivity.class);
        // The receiver gets the channel index, the channel number, and the parent device's type
        // and isJFH flag; getParent must return a device here, or these calls throw.
        intent.putExtra("IndexOfChannel", videoBean.getIndex());
        intent.putExtra("ChannelOfChannel", videoBean.getChannel());
        intent.putExtra("DeviceType",
                videoBean.getParent().getDeviceType());
        intent.putExtra("isJFH",
                videoBean.getParent().isJFH());
        activity.startActivity(intent);
    }
}
