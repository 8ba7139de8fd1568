/*
 * Shows a scenic area's audio-guide points as markers on an AMap map and plays each point's clip
 * through one shared MediaPlayer. onCreate wires up the views, fetches the point list using the
 * "id" extra, and asks for fine-location permission before starting a one-shot location fix. The
 * list in infos and the index pos tie the markers, the bottom card and the popup list to the
 * current clip. Marker taps, card taps and popup choices all route into prepare, startPlay, pause,
 * resume and stop. The flags isPause and resumed, kept in step with onPause and onResume, decide
 * whether a prepared clip starts at once or waits.
 */
package net.nordazo.tourismwei.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.VoiceDetailsAdapter;
import net.nordazo.tourismwei.model.VoiceDetailsData;
import net.nordazo.tourismwei.model.VoiceDetailsInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.utils.StatusBarColors;
import net.nordazo.tourismwei.widget.CircleImageView;

/**
 * 语音导游
 */
public class VoiceDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Receives the activity's lifecycle calls (create, resume, pause, destroy, save state), which
     * are forwarded from the matching overrides below.
     */
    private MapView mv_map;
    private AMap map;

    private LinearLayout ll_location;
    private LinearLayout ll_list;

    private PopupWindow popupWindow;

    private CircleImageView iv_pic;
    private TextView tv_name;
    private ImageView iv_play;

    /**
     * Scenic id from the launching intent, sent as scenic_id on every list request; when it is
     * null, no list is fetched at start.
     */
    private String id;
    /**
     * Point list from the latest successful getInfo response. pos, marker objects and the popup's
     * item matching all index into it.
     */
    private ArrayList<VoiceDetailsInfo> infos;

    /**
     * Text typed into the popup search box. The list button clears it before refetching.
     */
    private String keyword = "";
    /**
     * Incremented for each search text change. A reply whose captured number is older is dropped.
     * For example, typing "a" sends request 1 and "ab" sends request 2; if reply 1 arrives late it
     * sees 1 != 2 and is ignored, so it cannot overwrite the newer list.
     */
    private int searchGeneration = 0;
    /**
     * Created lazily by prepare, reused through reset, and released and set to null by stop.
     */
    private MediaPlayer mPlayer;
    /**
     * This is true between pause() and the next start() or resume(), and after a clip finishes
     * preparing while the screen is paused. It tells paused audio apart from audio that was never
     * started.
     */
    private boolean isPause = false;
    /**
     * True between onResume and onPause. onPrepared reads it so that a clip which becomes ready
     * while the screen is hidden is held as paused instead of starting.
     */
    private boolean resumed = false;
    /**
     * Index into infos of the selected point. It starts at 0, so tapping the card before any
     * choice plays the first record.
     */
    private int pos = 0;

    /**
     * Last tapped marker. Its icon is set back to the normal one when another marker or the map is
     * tapped.
     */
    private Marker oldMarker;
    /**
     * Last successful location fix. Both stay 0 until a fix arrives, and the location button
     * ignores that case.
     */
    private double latitude;
    private double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_details);
        StatusBarColors.setStatusBarColor(this, ContextCompat.getColor(this, R.color.main_bg));
        mv_map = findViewById(R.id.mv_map);
        // Runs before initView, which reads the AMap instance from this view.
        mv_map.onCreate(savedInstanceState);
        initView();
        initEvent();
        initData();
        // Location setup comes last; it either starts immediately or waits for the permission
        // result.
        reqestMap();
    }

    private void initView() {
        map = mv_map.getMap();
        map.setTrafficEnabled(true);// 显示实时交通状况
        // 地图模式可选类型：MAP_TYPE_NORMAL,MAP_TYPE_SATELLITE,MAP_TYPE_NIGHT
        map.setMapType(AMap.MAP_TYPE_NORMAL); // 标准地图
        // Zoom level 17 applies until addMaker moves the camera to take in the markers.
        map.moveCamera(CameraUpdateFactory.zoomTo(17));

        LinearLayout ll_title_go_back = findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tv_title = findViewById(R.id.tv_title_name);
        tv_title.setText("语音导游");

        ll_location = findViewById(R.id.ll_location);
        ll_list = findViewById(R.id.ll_list);

        iv_pic = findViewById(R.id.iv_pic);
        iv_play = findViewById(R.id.iv_play);

        tv_name = findViewById(R.id.tv_name);
    }

    private void initEvent() {
        ll_location.setOnClickListener(this);
        ll_list.setOnClickListener(this);
        iv_pic.setOnClickListener(this);

        // A marker tap shows the point on the card, highlights the marker, and plays, pauses,
        // resumes or loads its clip depending on the player state.
        map.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (oldMarker != null) {
                    oldMarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_voice));
                }
                // Reads back the record attached by addMaker. A marker without one does nothing
                // except restore the previous marker's icon.
                VoiceDetailsInfo info = (VoiceDetailsInfo) marker.getObject();
                if (info != null) {
                    tv_name.setText(info.getName());
                    Glide.with(VoiceDetailsActivity.this).load(Common.imgUri+info.getPicpath()).into(iv_pic);
                    // The previous index is kept so that tapping a different point can be told
                    // apart from tapping the same one again.
                    int oldPos = pos;
                    pos = info.getPos();
                    // An empty path releases whatever is loaded, so a later card tap cannot resume
                    // the old clip.
                    if (info.getVoicepath() == null || info.getVoicepath().equals("")) {
                        stop();
                        ToastUtils.show("文件异常,播放失败!");
                    } else {
                        // A different point while audio is playing or paused loads and plays the
                        // new clip. The same point toggles pause and resume. With nothing loaded,
                        // prepare only readies the clip without starting it. Example: clip 2 is
                        // playing and marker 5 is tapped; 5 != 2 and isPlaying() is true, so
                        // startPlay runs.
                        if (pos != oldPos && (isPlaying() || isPause)) {
                            startPlay(info.getVoicepath());
                        } else if (isPlaying()) {
                            pause();
                        } else if (isPause) {
                            resume();
                        } else {
                            prepare(info.getVoicepath());
                        }
                    }
                    oldMarker = marker;
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_voice_show));
                }
                // Returning true consumes the tap, so the map skips its own default marker
                // handling.
                return true;
            }
        });
        map.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Only the icon is restored; oldMarker keeps its reference, so the next marker tap
                // restores it again harmlessly.
                if (oldMarker != null) {
                    oldMarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_voice));
                }
            }
        });
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        if (id != null) {
            getInfo(0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_location:
                // Zero means no fix has arrived yet, so the camera stays where it is.
                if (latitude != 0 && longitude != 0) {
                    LatLng position = new LatLng(latitude, longitude);
                    map.moveCamera(CameraUpdateFactory.changeLatLng(position));
                }
                break;
            case R.id.ll_list:
                // Refetches the full list and, in getInfo, toggles the popup: it closes it if
                // already showing.
                keyword = "";
                getInfo(1);
                break;
            case R.id.iv_pic:
                // The card image toggles pause and resume. Otherwise it starts the clip at pos,
                // which is 0 until a point is chosen.
                if (infos != null && infos.size() > 0) {
                    if (isPlaying()) {
                        pause();
                    } else if (isPause()) {
                        resume();
                    } else {
                        String path = infos.get(pos).getVoicepath();
                        startPlay(path);
                    }
                }
                break;
        }
    }

    /**
     * 音频的播放
     *
     * @param path
     */
    private void startPlay(String path) {
        if (path != null) {
            // prepare runs first because it resets the player and clears the prepared listener;
            // the listeners set after it therefore apply to this clip only.
            prepare(path);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Starts only while the activity is in the foreground. Otherwise the clip is
                    // marked paused, so onResume's resume() starts it later.
                    if (resumed) {
                        start();
                    } else {
                        isPause = true;
                    }
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Completion releases the player, so the next play creates a fresh one.
                    stop();
                }
            });
        } else {
            ToastUtils.show("文件异常,播放失败!");
        }
    }

    private void prepare(String filePath) {
        // The clip URL uses the same base prefix as the images.
        String uri = Common.imgUri+filePath;
        if(mPlayer == null) {
            mPlayer = new MediaPlayer();
        } else {
            // 恢复到刚刚创建的状态中去
            mPlayer.reset();
        }
        // 音频流类型
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Drops any auto-start listener left by an earlier startPlay, so a bare prepare never
        // begins playback.
        mPlayer.setOnPreparedListener(null);
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                ToastUtils.show("文件异常,播放失败!");
                mPlayer.reset();
                // Returning false makes MediaPlayer call the completion listener, so a clip loaded
                // through startPlay is then released by stop.
                return false;
            }
        });
        try {
            mPlayer.setDataSource(uri);
            // A newly loaded clip is neither playing nor paused, so an earlier paused state must
            // not carry over to it.
            isPause = false;
            // This prepares asynchronously, so the calling thread does not wait for the remote
            // source.
            mPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            // Failures are only logged; no prepared callback follows, so nothing plays.
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 开始播放音频 */
    public void start() {
        if(mPlayer != null) {
            // Expects a prepared player. The pause icon marks the playing state.
            mPlayer.start();
            isPause = false;
            iv_play.setImageResource(R.mipmap.voice_pause);
        }
    }

    public void pause() {
        // Acts only on audio that is actually playing, so calling it on a prepared but unstarted
        // player leaves isPause false.
        if(mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            isPause = true;
            iv_play.setImageResource(R.mipmap.voice_play);
        }
    }

    public boolean isPlaying() {
        return mPlayer!=null && mPlayer.isPlaying();
    }

    public boolean isPause() {
        return isPause;
    }

    public void resume() {
        // Also called from onResume. It restarts audio paused by onPause, or a clip that finished
        // preparing while the screen was hidden.
        if(mPlayer != null && isPause) {
            mPlayer.start();
            isPause = false;
            iv_play.setImageResource(R.mipmap.voice_pause);
        }
    }

    public void stop() {
        if(mPlayer != null) {
            // After release the field is set to null, so isPlaying() reports false and the next
            // prepare builds a new player.
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            iv_play.setImageResource(R.mipmap.voice_play);
        }
    }

    /**
     * type 0 is the initial load; type 1 also opens the popup list. Each successful reply replaces
     * infos, adds markers for it and shows the first record on the card.
     */
    private void getInfo(final int type) {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                Gson gson = new Gson();
                VoiceDetailsData spotData = gson.fromJson(data, VoiceDetailsData.class);
                // Status 1 marks a successful reply. Any other status is ignored here without a
                // message.
                if (spotData.getStatus() == 1) {
                    infos = spotData.getResult();
                    if (infos != null && infos.size() > 0) {
                        addMaker(infos);
                        tv_name.setText(infos.get(0).getName());
                        Glide.with(VoiceDetailsActivity.this).load(Common.imgUri+infos.get(0).getPicpath()).into(iv_pic);
                    }
                    if (type == 1) {
                        if (infos != null && infos.size() > 0) {
                            // The popup opens only when there is at least one record to list.
                            popupWindow_config(ll_list);
                        }
                    }
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("scenic_id", id);
        map.put("keyword", "");
        map.put("page", "1");
        // Asks for up to 1000 records in a single page.
        map.put("num", "1000");
        getUtil.Get("/Scenic/voiceList", map);
    }

    private void addMaker(ArrayList<VoiceDetailsInfo> infos) {
        ArrayList<MarkerOptions> markerOptionses = new ArrayList<>();
        ArrayList<VoiceDetailsInfo> shown = new ArrayList<>();
        // Each record's pos is its index in the full infos list, not among the markers. For
        // example, if record 1 has no coordinates, the markers carry records 0 and 2 with pos 0
        // and 2, and pos still indexes infos correctly.
        for (int i= 0; i<infos.size(); i++) {
            // A record with a null or non-numeric lat or lng gets no marker.
            LatLng latLng;
            try {
                latLng = new LatLng(Double.valueOf(infos.get(i).getLat()), Double.valueOf(infos.get(i).getLng()));
            } catch (NumberFormatException | NullPointerException e) {
                continue;
            }
            infos.get(i).setPos(i);
            shown.add(infos.get(i));

            BitmapDescriptor b_voice = BitmapDescriptorFactory.fromResource(R.mipmap.map_voice);
            MarkerOptions options = new MarkerOptions().icon(b_voice).position(latLng);
            markerOptionses.add(options);
        }

        // The map returns markers in the same order as the options, so marker i belongs to
        // shown.get(i). Passing true asks the map to move the camera to take in all the new
        // markers.
        ArrayList<Marker> markers= map.addMarkers(markerOptionses, true);
        // Markers and shown stay the same length, so marker i is paired with shown.get(i).
        if (markers != null) {
            for (int i = 0; i < markers.size(); i++) {
                // The marker tap listener reads this record back with getObject.
                markers.get(i).setObject(shown.get(i));
            }
        }
    }

    /**
     * 窗体初始化
     * @param view
     */
    private void initPopupWindow(View view) {
        View customView = LayoutInflater.from(this).inflate(R.layout.voice_details_list, null);
        final ListView lv_choice = customView.findViewById(R.id.lv_choice);
        // A copy, so search results can replace the popup's rows without changing infos, which pos
        // and the markers depend on.
        final ArrayList<VoiceDetailsInfo> shown = new ArrayList<>(infos);

        EditText et_search = customView.findViewById(R.id.et_search);
        ImageView iv_close = customView.findViewById(R.id.iv_close);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePop();
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every text change sends a new request, and its result replaces the popup list
                // and its adapter.
                keyword = editable.toString();
                // Captured per request and compared on reply; see searchGeneration.
                final int gen = ++searchGeneration;
                // 调用获取列表内容的接口
                NoProgressGetUtil getUtil = new NoProgressGetUtil(VoiceDetailsActivity.this, new HttpCallback() {
                    @Override
                    public void onHttpSuccess(int backCode, String data, String url) {
                        if (gen != searchGeneration) {
                            return;
                        }
                        Gson gson = new Gson();
                        VoiceDetailsData spotData = gson.fromJson(data, VoiceDetailsData.class);
                        if (spotData.getStatus() == 1) {
                            // The same list object is refilled because the item click listener
                            // reads rows from it.
                            shown.clear();
                            if (spotData.getResult() != null) {
                                shown.addAll(spotData.getResult());
                            }

                            VoiceDetailsAdapter spotAdapter = new VoiceDetailsAdapter(VoiceDetailsActivity.this, shown);
                            lv_choice.setAdapter(spotAdapter);
                        } else {
                            ToastUtils.show(spotData.getInfo());
                        }
                    }

                    @Override
                    public void onHttpError(int backCode, int respCode, String desc) {
                        ToastUtils.show(desc);
                    }
                });
                HashMap<String, String> map = new HashMap<>();
                map.put("scenic_id", id);
                map.put("keyword", keyword);
                map.put("page", "1");
                map.put("num", "1000");
                getUtil.Get("/Scenic/voiceList", map);
            }
        });

        VoiceDetailsAdapter spotAdapter = new VoiceDetailsAdapter(VoiceDetailsActivity.this, shown);
        lv_choice.setAdapter(spotAdapter);
        // i indexes the popup rows, which may be a search result. pos is found by matching the
        // voice path against infos; the first match wins, and with no match pos keeps its old
        // value.
        lv_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                tv_name.setText(shown.get(i).getName());
                Glide.with(VoiceDetailsActivity.this).load(Common.imgUri+shown.get(i).getPicpath()).into(iv_pic);
                for (int k = 0; k < infos.size(); k++) {
                    if (TextUtils.equals(infos.get(k).getVoicepath(), shown.get(i).getVoicepath())) {
                        pos = k;
                        break;
                    }
                }

                // The camera moves only when both coordinates are present and numeric. Playback is
                // attempted either way.
                if (shown.get(i).getLat() != null && shown.get(i).getLng() != null) {
                    try {
                        LatLng position = new LatLng(Double.valueOf(shown.get(i).getLat()), Double.valueOf(shown.get(i).getLng()));
                        map.moveCamera(CameraUpdateFactory.changeLatLng(position));
                    } catch (NumberFormatException e) {
                    }
                }

                // Unlike a marker tap, a choice from the list always restarts playback, even for
                // the clip already loaded.
                if (shown.get(i).getVoicepath() == null || shown.get(i).getVoicepath().equals("")) {
                    ToastUtils.show("文件异常,播放失败!");
                } else {
                    startPlay(shown.get(i).getVoicepath());
                }
                // The popup closes whether or not playback started.
                closePop();
            }
        });

        // 创建PopupWindow对象，其中：
        // 第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度，
        // 第三个参数是PopupWindow的高度
        popupWindow = new PopupWindow(customView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.update();
        // 设置PopupWindow是否能响应触摸事件
        popupWindow.setTouchable(true);
        // 不拦截触摸事件
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch reach the popup's views normally.
                return false;
            }
        });

        //设置此参数获得焦点，否则无法点击
        popupWindow.setFocusable(true);
        // 设置PopupWindow的背景
        ColorDrawable dw = new ColorDrawable(0x99333333);
        // With a background set, touches outside the focusable popup dismiss it.
        popupWindow.setBackgroundDrawable(dw);

        //软键盘弹出时调整布局大小
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //触摸弹窗空白区域时,列表框消失
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch reaching the root view, such as the blank area around the list, closes
                // the popup; returning false lets the touch carry on.
                closePop();
                return false;
            }
        });
    }

    /***
     * 窗体显示隐藏
     * @param view
     */
    private void popupWindow_config(View view) {
        // Acts as a toggle. A fresh window is built on each opening, so the list reflects the
        // current infos.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            initPopupWindow(view);
            // Anchored to the bottom of the screen, 20 pixels up.
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 20);
        }
    }

    private void closePop() {
        // Setting the field to null lets popupWindow_config build a new window next time.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    private void reqestMap() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the one matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            initMap();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1:
                // An empty result array counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initMap();
                } else {
                    ToastUtils.show("请打开定位权限!");
                }
                break;
        }
    }

    /**
     * Builds a new location client on each call and asks for a single high-accuracy fix; the
     * result reaches mLocationListener. It also turns on the map's own location dot.
     */
    private void initMap() {
        //声明AMapLocationClient类对象
        AMapLocationClient mLocationClient = new AMapLocationClient(this);

        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();

        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //设置是否只定位一次
        mLocationOption.setOnceLocation(true);

        mLocationOption.setOnceLocationLatest(true);

        //设置是否允许模拟位置
        mLocationOption.setMockEnable(true);

        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(1000);

        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);

        //设置网络请求超时时间
        mLocationOption.setHttpTimeOut(20000);

        //关闭缓存机制
        mLocationOption.setLocationCacheEnable(false);

        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

        //启动定位
        mLocationClient.startLocation();

        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 定位蓝点展示模式
        myLocationStyle.myLocationType(1);
        // 自定义定位蓝点图标
        myLocationStyle.myLocationIcon(
                BitmapDescriptorFactory.fromResource(R.mipmap.map_my_address));
        // 自定义精度圈边框颜色
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        // 自定义精度圈填充颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        // 自定义精度圈边框宽度
        myLocationStyle.strokeWidth((float) 0);
        // Refresh interval of the location dot, in milliseconds.
        myLocationStyle.interval(2000);
        // 设置定位蓝点的Style
        map.setMyLocationStyle(myLocationStyle);

        // 显示定位蓝点
        map.setMyLocationEnabled(true);

        map.getUiSettings().setZoomControlsEnabled(false);// 设置缩放按钮(是否显示缩放控件)

        map.getUiSettings().setScaleControlsEnabled(false);// 设置缩放比例尺

        map.getUiSettings().setLogoPosition(1);

        map.getUiSettings().setScrollGesturesEnabled(true);// 设置地图是否可以手势滑动. true：允许手势滑动地图
        map.getUiSettings().setRotateGesturesEnabled(false);// 设置地图旋转功能. false：关闭旋转的手势功能
    }

    /**
     * Keeps only successful fixes. It stores the fix for the location button and also copies the
     * address and coordinates into the shared static Common fields.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // Error code 0 means success; any other code is logged and the previous
                // coordinates are kept.
                if (aMapLocation.getErrorCode() == 0) {
                    aMapLocation.getAddress();
                    latitude = aMapLocation.getLatitude();
                    longitude = aMapLocation.getLongitude();

                    Common.address = aMapLocation.getAddress();
                    Common.lat = aMapLocation.getLatitude();
                    Common.lng = aMapLocation.getLongitude();
                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mv_map.onDestroy();
        // Releases the player so no audio continues after the screen is gone.
        stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mv_map.onResume();
        // Set before resume() so a clip that becomes ready from now on starts at once.
        resumed = true;
        resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mv_map.onPause();
        // Cleared before pause() so a clip that finishes preparing while hidden is held as paused
        // instead of starting.
        resumed = false;
        pause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map keep its own state across recreation; the point list and player are rebuilt
        // instead.
        mv_map.onSaveInstanceState(outState);
    }
}
