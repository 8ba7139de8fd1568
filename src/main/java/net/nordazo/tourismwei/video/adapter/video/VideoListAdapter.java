/*
 * Binds VideoBean rows into list items and launches live or replay playback for them. Each row
 * loads its image with Glide from one of two base URLs and shows the alias and status. Its two
 * buttons are enabled only for the status "在线". The live button passes the bean to
 * LiveReplayActivity. The history button opens a dialog with start and end fields, and tapping
 * either field opens a time picker that writes the chosen time back into it. Confirm checks that
 * both fields are filled, then passes the bean and both time strings to ReplayActivity.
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
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.dialogplus.DialogPlus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.activity.video.LiveReplayActivity;
import net.nordazo.tourismwei.video.activity.video.ReplayActivity;
import net.nordazo.tourismwei.video.adapter.video.recycler.MultipleType;
import net.nordazo.tourismwei.video.adapter.video.recycler.ViewHolder;
import net.nordazo.tourismwei.video.base.UrlConstant;
import net.nordazo.tourismwei.video.entity.video.VideoBean;

public class VideoListAdapter extends CommonAdapter{

    /**
     * Holds the most recently built time picker; each tap on a time field builds a new one and
     * replaces this reference.
     */
    private TimePickerView pvTime;

    /**
     * Status text colors as first seen, kept so that a recycled row greyed for an offline video
     * can be restored when it is rebound to an online one.
     */
    private ColorStateList defaultStatusColors;


    @Override
    protected void bindData(ViewHolder holder, Object data, int position) {
        // The cast assumes every element of mData is a VideoBean; any other element type throws
        // ClassCastException when its row is bound.
        setVideoItem(holder, (VideoBean) data);
    }

    public VideoListAdapter(List mData, Context mContext, int mLayoutId, MultipleType<Object> mTypeSupport) {
        super(mData, mContext, mLayoutId, mTypeSupport);
    }


    public void addData(List<VideoBean> dataList) {
        mData.addAll(dataList);
        notifyDataSetChanged();
    }

    public void clearData() {
        if(mData!=null) {
            mData.clear();
            notifyDataSetChanged();
        }
    }

    private void setVideoItem(ViewHolder holder, VideoBean videoBean) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.placeholder_banner);
        // Image paths starting with "/Public" are resolved against ZX_BASE_URL, and all others
        // against BASE_URL. For example, "/Public/a.jpg" loads ZX_BASE_URL + "/Public/a.jpg",
        // while a null image is appended to BASE_URL as the text "null".
        if (videoBean.getImage() != null && videoBean.getImage().startsWith("/Public")) {
            Glide.with(mContext).load(UrlConstant.ZX_BASE_URL + videoBean.getImage()).into((ImageView) holder.getView(R.id.iv_image));
        } else {
            Glide.with(mContext).load(UrlConstant.BASE_URL + videoBean.getImage()).into((ImageView) holder.getView(R.id.iv_image));
        }

        holder.setText(R.id.tv_tag, videoBean.getAlias());

        holder.setText(R.id.tv_tag_online, videoBean.getStatus());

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
                // Both listeners cast mContext, so the adapter must be created with an Activity
                // context or a tap throws ClassCastException.
                goToVideoPlayer((Activity) mContext, holder.getView(R.id.iv_image), videoBean);
            }
        });
        video_look_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToReply((Activity) mContext, holder.getView(R.id.iv_image), videoBean);
            }
        });
    }

    private void goToVideoPlayer(Activity activity, View view, VideoBean videoBean) {
        Intent intent = new Intent (activity, LiveReplayActivity.class);
        intent.putExtra("video", videoBean);
        // From Lollipop on, the row image is the shared element named "IMG_TRANSITION"; older
        // devices get a plain start with custom enter and exit animations instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, "IMG_TRANSITION");
            ActivityCompat.startActivity(activity, intent, activityOptions.toBundle());
        }else {
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }
    }

    private void goToReplyPlay(Activity activity, View view, VideoBean videoBean, String beginTime, String endTime) {
        Intent intent = new Intent(activity, ReplayActivity.class);
        intent.putExtra("video", videoBean);
        // beginTime and endTime are the raw field texts, which the picker fills in the "yyyy-MM-dd
        // HH:mm:ss" form that getTime produces.
        intent.putExtra("beginTime", beginTime);
        intent.putExtra("endTime", endTime);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, "");
            ActivityCompat.startActivity(activity, intent, activityOptions.toBundle());
        }else {
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }
    }



    private void goToReply(Activity activity, View view, VideoBean videoBean){
        final View v = view;
        // Builds a centered dialog from a header, a content and a footer layout, with a fixed
        // content height of 300. It is shown before its fields and buttons are looked up from the
        // holder and footer views.
        final DialogPlus dialog = DialogPlus.newDialog(activity)
                .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(R.layout.video_replay_content))
                .setGravity(Gravity.CENTER)
                .setContentHeight(300)
                .setExpanded(true)
                .setFooter(R.layout.video_replay_footer)
                .setHeader(R.layout.video_replay_header)
                .create();
        dialog.show();
        final EditText ets = dialog.getHolderView().findViewById(R.id.startTime);
        final EditText ete = dialog.getHolderView().findViewById(R.id.endTime);


        Button cancel = dialog.getFooterView().findViewById(R.id.footer_close_button);
        Button confirm = dialog.getFooterView().findViewById(R.id.footer_confirm_button);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String begin = ets.getText().toString();
                String end = ete.getText().toString();
                // The start field is checked first. Only when both fields are non-empty is the
                // dialog closed and replay started. For example, a filled start with an empty end
                // shows the end-time toast and leaves the dialog open.
                if (begin == null || "".equals(begin)) {
                    Toast.makeText(mContext, "请选择开始时间", Toast.LENGTH_SHORT).show();
                } else if (end == null || "".equals(end)) {
                    Toast.makeText(mContext, "请选择结束时间", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is dismissed before the replay activity starts, so going back
                    // from replay does not return to it.
                    dialog.dismiss();
                    goToReplyPlay(activity, v, videoBean, begin, end);
                }
            }
        });

        // Both fields use timePickView, and the tapped view is passed in so that the chosen time
        // goes back into that same field.
        ets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePickView((EditText) view);
            }
        });

        ete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePickView((EditText) view);
            }
        });
    }

    /**
     * Opens a picker set to the current time and limited to the span between a fixed lower bound
     * and one minute past now.
     */
    private void timePickView(final TextView view) {
        Date curDate = new Date(System.currentTimeMillis());
        // The current time is formatted and split on "-" into exactly six numeric parts, for
        // example hour "13" and minute "59".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String time_str = format.format(curDate);
        String[] time = time_str.split("-", 6);
        int year = Integer.parseInt(time[0]);
        int mouth = Integer.parseInt(time[1]);
        int day = Integer.parseInt(time[2]);
        int hour = Integer.parseInt(time[3]);
        int min = Integer.parseInt(time[4]);
        int sec = Integer.parseInt(time[5]);

        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, which is why January is 0 here and mouth - 1 is used
        // below.
        startDate.set(2000, 0, 1, 0, 0);
        Calendar endDate = Calendar.getInstance();
        // Adding one minute keeps the present minute selectable. Calendar's default lenient mode
        // rolls the overflow over, so 13:59 gives an end bound of 14:00.
        endDate.set(year, mouth - 1, day, hour, min+1);

        //时间选择器
        pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picked date is written into the tapped field through getTime.
                view.setText(getTime(date));
            }
        })
                .setType(new boolean[]{true, true, true, true, true, true})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .setSubmitText("确定")
                .setCancelText("取消")
                .setDividerColor(0xFF000000)
                .setTextColorCenter(0xFF000000)
                .setTextColorOut(0xFF000000)
                .setDate(selectedDate)
                .setLineSpacingMultiplier(2.0f)
                .setTextXOffset(-10, 0, 10, 0, 0, 0)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
        pvTime.show();
    }

    /**
     * 返回String日期
     */
    private String getTime(Date date) {
        // A new formatter is made on each call. For example, a pick of 13:59:00 yields that day's
        // date followed by " 13:59:00".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }
}
