/*
 * Loads the day's recording list on a background thread and shows it on the main thread through
 * the base handler. The worker posts WHAT_LIST with the records or WHAT_FAILED with the error
 * text, and onHandler fills the list or the empty view. The query needs CloudUtil to hold a
 * connection at indexOfChannel; otherwise its IOException message is shown. records and the
 * adapter rows stay in the same order, one row per record.
 */
package net.nordazo.tourismwei.video.jovision.cloudplay;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jovision.bean.RemoteRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.jovision.base.BaseActivity;
import net.nordazo.tourismwei.video.utils.CommonUiUtil;
import net.nordazo.tourismwei.video.utils.DateUtil;

/**
 * Today's recordings of the channel CloudUtil connected at "IndexOfChannel" (channel number
 * "ChannelOfChannel"). Tapping a recording plays it in the frame above, tapping it again stops it;
 * the camera is a device, so the frame only shows what is playing. Leaving closes the connection.
 */
public class JVRemoteListActivity extends BaseActivity {
    /**
     * what codes of the messages the loading thread posts to the handler.
     */
    private static final int WHAT_LIST = 1;
    private static final int WHAT_FAILED = 2;
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Defaults to 0 when the intent carries no index.
     */
    private int indexOfChannel = 0;
    private final List<RemoteRecord> records = new ArrayList<>();
    private ArrayAdapter<String> adapter = null;
    private TextView tvFrame = null;
    private TextView tvEmpty = null;
    /**
     * -1 means nothing is playing; otherwise it is the adapter position of the row shown in the
     * frame.
     */
    private int playingPosition = -1;

    @Override
    protected void initSettings() {
        indexOfChannel = getIntent().getIntExtra("IndexOfChannel", 0);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.video_record_list);
        CommonUiUtil.homeBtnClick(findViewById(R.id.toolbar), this);
        ((TextView) findViewById(R.id.toolbar_title_tv)).setText("通道" + getIntent().getIntExtra("ChannelOfChannel", 1) + " 录像");
        // Computed once so the shown date and the query use the same day, even if midnight passes
        // while loading.
        final String day = DateUtil.parseDate2String(new Date(), "yyyy-MM-dd");
        ((TextView) findViewById(R.id.tv_record_date)).setText(day);
        tvFrame = findViewById(R.id.tv_play_frame);
        tvEmpty = findViewById(R.id.tv_records_empty);
        ListView listView = findViewById(R.id.lv_records);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        // The empty view shows the loading, no-records or failure text whenever the adapter holds
        // no rows.
        listView.setEmptyView(tvEmpty);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the playing row stops it, and tapping any other row switches to it; taps
                // on rows 2, 2 and 3 give playingPosition 2, -1, then 3.
                if (position == playingPosition) {
                    playingPosition = -1;
                    tvFrame.setBackgroundColor(Color.BLACK);
                    tvFrame.setText("已停止");
                } else {
                    playingPosition = position;
                    tvFrame.setBackgroundColor(Color.DKGRAY);
                    tvFrame.setText("回放 " + adapter.getItem(position));
                }
            }
        });
        tvEmpty.setText("加载中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The list travels in obj, and sendToTarget queues it on the main-thread
                    // handler, so views are only touched in onHandler.
                    handler.obtainMessage(WHAT_LIST, CloudUtil.searchRemoteList(indexOfChannel, day)).sendToTarget();
                } catch (IOException e) {
                    handler.obtainMessage(WHAT_FAILED, e.getMessage()).sendToTarget();
                }
            }
        }).start();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        if (what == WHAT_LIST) {
            records.clear();
            // Replaces rather than appends, so a repeated result does not duplicate rows; the cast
            // matches what the loading thread sends with WHAT_LIST.
            records.addAll((List<RemoteRecord>) obj);
            adapter.clear();
            for (RemoteRecord record : records) {
                adapter.add(time(record.getStartTime()) + " - " + time(record.getEndTime()));
            }
            // Set even when rows exist, because the text only becomes visible once the list is
            // empty.
            tvEmpty.setText("当天没有录像");
        } else if (what == WHAT_FAILED) {
            // obj is the exception's message, so the text may end in null.
            tvEmpty.setText("查询录像失败：" + obj);
        }
    }

    /** The "HH:mm:ss" part of a recording's time, or the text as it is when it cannot be read. */
    private static String time(String text) {
        // Text in PATTERN keeps only its clock part. A null yields "null", and unparsable text
        // comes back unchanged, so building a row never fails here.
        Date d = text == null ? null : DateUtil.parseString2Date(text, PATTERN);
        return d == null ? String.valueOf(text) : DateUtil.parseDate2String(d, "HH:mm:ss");
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
        // Closes the connection at this index whether or not the list loaded; the frame is a
        // TextView, so no surface is passed.
        CloudUtil.disconnect(indexOfChannel, null);
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }
}
