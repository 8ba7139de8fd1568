/*
 * Shows one card per scenery category: its name, a video count and a unit count whose trailing
 * words are grey, and an icon chosen from the category name. bindData builds all of this for each
 * row. It also prepares an Intent carrying the category's id, name and camera counts, which a tap
 * on the row uses to open VideoActivity. setData replaces the whole list and redraws.
 */
package net.nordazo.tourismwei.video.adapter.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.activity.ui.easyslidebar.SceneryModel;
import net.nordazo.tourismwei.video.activity.video.VideoActivity;
import net.nordazo.tourismwei.video.adapter.video.recycler.MultipleType;
import net.nordazo.tourismwei.video.adapter.video.recycler.ViewHolder;

public class AreaTypeAdapter extends CommonAdapter {
    public AreaTypeAdapter(List mData, Context mContext, int mLayoutId, MultipleType<Object> mTypeSupport) {
        super(mData, mContext, mLayoutId, mTypeSupport);
    }

    @Override
    protected void bindData(ViewHolder holder, Object data, int position) {
        SceneryModel sceneryModel = (SceneryModel) data;
        TextView tv = (TextView) holder.getView(R.id.name);
        tv.setText(sceneryModel.getName());
        TextView tv_video = (TextView) holder.getView(R.id.tv_video);
        // Only the last three characters, the fixed suffix after the number, turn grey. For total
        // 12 the text "12个视频" has length 5, so the span covers 2 to 5.
        SpannableString spannableString = new SpannableString(sceneryModel.getTotal() + "个视频");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
        spannableString.setSpan(colorSpan, spannableString.length() - 3, spannableString.length(), spannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_video.setText(spannableString, TextView.BufferType.SPANNABLE);
        TextView tv_unit = (TextView) holder.getView(R.id.tv_unit);
        SpannableString spannableStr = new SpannableString(sceneryModel.getUnit() + "个" + sceneryModel.getName());
        // Here the grey span starts right after the unit text, so the unit keeps the default
        // colour while the count word and the name turn grey. For unit "3" and name "公园" the text
        // is "3个公园" and the span covers 1 to 4.
        spannableStr.setSpan(colorSpan, sceneryModel.getUnit().length(), spannableStr.length(), spannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_unit.setText(spannableStr);

        ImageView iv = (ImageView)holder.getView(R.id.img);
        fillImg(iv, sceneryModel.getName());
        String name =  sceneryModel.getName();
        final int sid = sceneryModel.getId();
        final int total = sceneryModel.getTotal();
        int online = sceneryModel.getOnline();
        final int offline = sceneryModel.getOffline();

        // The Intent is built once per bind and captured by the click listener, so a tap sends the
        // values the row was bound with. typeId travels as a string, while total, online and
        // offline are ints.
        final Intent mintent = new Intent(mContext, VideoActivity.class);
        mintent.putExtra("typeId", sid + "");
        mintent.putExtra("typeName", name);
        mintent.putExtra("total", total);
        mintent.putExtra("online", online);
        mintent.putExtra("offline", offline);

        holder.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(mintent);

            }
        });
    }

    public void setData(List<SceneryModel> alarmInfos) {
        this.mData = alarmInfos;
        notifyDataSetChanged();
    }

    /**
     * Picks the icon by an exact match on the category name. Any name not listed falls back to the
     * same drawable as the first case.
     */
    private void fillImg(ImageView iv,String name){
        switch (name){
            case "景区":
                iv.setBackground(mContext.getResources().getDrawable(R.drawable.jq));
                break;
            case "文化站":
                iv.setBackground(mContext.getResources().getDrawable(R.drawable.whz));
                break;
            case "网吧":
                iv.setBackground(mContext.getResources().getDrawable(R.drawable.wb));
                break;
            case "图书馆":
                iv.setBackground(mContext.getResources().getDrawable(R.drawable.tsg));
                break;
            case "公园":
                iv.setBackground(mContext.getResources().getDrawable(R.drawable.gy));
                break;
            case "娱乐场所":
                iv.setBackground(mContext.getResources().getDrawable(R.drawable.yl));
                break;
            case "酒店":
                iv.setBackground(mContext.getResources().getDrawable(R.drawable.jd));
                break;
            default:
                iv.setBackground(mContext.getResources().getDrawable(R.drawable.jq));
                break;
        }
    }
}
