/*
 * Binds alarm records to list rows. Each AlarmInfo's source name, description, time, type and
 * source code go into five text views, and setData swaps in a new list and redraws every row.
 */
package net.nordazo.tourismwei.video.adapter.video;

import android.content.Context;

import com.uniview.airimos.obj.AlarmInfo;

import java.util.List;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.adapter.video.recycler.MultipleType;
import net.nordazo.tourismwei.video.adapter.video.recycler.ViewHolder;

public class AlarmAdapter extends CommonAdapter {
    public AlarmAdapter(List mData, Context mContext, int mLayoutId, MultipleType<Object> mTypeSupport) {
        super(mData, mContext, mLayoutId, mTypeSupport);
    }

    @Override
    protected void bindData(ViewHolder holder, Object data, int position) {
        AlarmInfo alarmInfo = (AlarmInfo) data;
        holder.setText(R.id.video_alarm_title, alarmInfo.getAlarmSrcName());
        holder.setText(R.id.video_alarm_content, alarmInfo.getAlarmDesc());
        holder.setText(R.id.video_alarm_time, alarmInfo.getAlarmTime());
        // The type is concatenated with an empty string so that it reaches setText as text rather
        // than as its raw value.
        holder.setText(R.id.video_alarm_type, alarmInfo.getAlarmType()+"");
        holder.setText(R.id.video_alarm_code, alarmInfo.getAlarmSrcCode());
    }
    public void setData(List<AlarmInfo> alarmInfos) {
        this.mData = alarmInfos;
        notifyDataSetChanged();
    }
}
