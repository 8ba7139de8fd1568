/*
 * Lists the channels passed in the Intent and shows live play as text in a frame. BaseActivity's
 * hooks must run initData before initView, which binds the list to channelInfos. start must run
 * after initView, because it needs tvFrame. The only play state is the playing field, which the
 * row buttons compare against and which play and stopPlay set.
 */
package net.nordazo.tourismwei.video.dh.viewlist;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.tourism.business.entity.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.activity.video.BaseActivity;
import net.nordazo.tourismwei.video.adapter.video.CommonAdapter;
import net.nordazo.tourismwei.video.adapter.video.recycler.ViewHolder;
import net.nordazo.tourismwei.video.utils.CommonUiUtil;

/**
 * The business API's cameras of one category (extras "channelInfos" and "name"): a player frame
 * above the channel list. A row's live button plays that channel in the frame, a second tap stops
 * it. The camera is a device, so the frame only shows which channel is playing.
 */
public class VideoDHActivity extends BaseActivity {
    /**
     * Never null after initData, so the adapter and start can use it without checks.
     */
    private List<ChannelInfo> channelInfos = null;
    private String name = "";
    private TextView tvFrame = null;
    /**
     * Compared by identity with row items, so it matches only the same object taken from
     * channelInfos.
     */
    private ChannelInfo playing = null;

    @Override
    public int layoutId() {
        return R.layout.video_dh_list;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initData() {
        // The cast is unchecked; each element is cast to ChannelInfo only when its row binds.
        channelInfos = (List<ChannelInfo>) getIntent().getSerializableExtra("channelInfos");
        if (channelInfos == null) {
            channelInfos = new ArrayList<>();
        }
        name = getIntent().getStringExtra("name");
    }

    @Override
    public void initView() {
        CommonUiUtil.homeBtnClick(findViewById(R.id.toolbar), this);
        TextView title = (TextView) findViewById(R.id.toolbar_title_tv);
        title.setText(name);
        tvFrame = (TextView) findViewById(R.id.tv_play_frame);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CommonAdapter(channelInfos, this, R.layout.video_total_item_detail, null) {
            @Override
            protected void bindData(ViewHolder holder, Object data, int position) {
                final ChannelInfo info = (ChannelInfo) data;
                ((ImageView) holder.getView(R.id.iv_image)).setImageResource(R.mipmap.camera);
                holder.setText(R.id.tv_tag, info.getName());
                holder.setText(R.id.tv_tag_online, info.getDeviceCode() + " 通道" + info.getIndex());
                // INVISIBLE rather than GONE hides the history entry but keeps the row's layout
                // the same.
                holder.getView(R.id.video_look_his).setVisibility(View.INVISIBLE);
                holder.getView(R.id.video_look).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the playing row stops it; tapping another row switches the frame
                        // to that channel without a separate stop.
                        if (info == playing) {
                            stopPlay();
                        } else {
                            play(info);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void start() {
        // An empty list leaves only this message in the frame, since no row exists to start play.
        if (channelInfos.isEmpty()) {
            tvFrame.setText("没有可播放的摄像头");
        }
    }

    private void play(ChannelInfo info) {
        playing = info;
        tvFrame.setBackgroundColor(Color.DKGRAY);
        tvFrame.setText(info.getName() + "\n" + info.getDeviceCode() + " 通道" + info.getIndex() + "\n实时画面");
    }

    private void stopPlay() {
        playing = null;
        tvFrame.setBackgroundColor(Color.BLACK);
        tvFrame.setText("已停止");
    }
}
