/*
 * Runs a combined keyword search and shows the results in collapsible sections: homestays, hotels,
 * scenic tickets, toilets, food, routes, agencies, local goods, leisure venues, traffic and news.
 * Every non-empty edit of the search box fires a GET request that includes the current location.
 * Each result list that comes back non-null is shown in its own section, and each section's list
 * is null-checked and either bound to an adapter or hidden. Tapping a row indexes into the same
 * SearchInfo list to open the matching detail screen. Location comes from a listener that writes
 * into the shared Common fields, and voice input fills the search box, which in turn triggers a
 * search.
 */
package net.nordazo.tourismwei.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.FoodAdapter;
import net.nordazo.tourismwei.adapter.FunAdapter;
import net.nordazo.tourismwei.adapter.LineAdapter;
import net.nordazo.tourismwei.adapter.LocalAdapter;
import net.nordazo.tourismwei.adapter.SearchHotelAdapter;
import net.nordazo.tourismwei.adapter.SearchInfoAdapter;
import net.nordazo.tourismwei.adapter.SearchScenicAdapter;
import net.nordazo.tourismwei.adapter.SearchToiletAdapter;
import net.nordazo.tourismwei.adapter.TrafficAdapter;
import net.nordazo.tourismwei.adapter.TravelAdapter;
import net.nordazo.tourismwei.model.JsonParser;
import net.nordazo.tourismwei.model.SearchData;
import net.nordazo.tourismwei.model.SearchInfo;
import net.nordazo.tourismwei.model.TourismInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.KeyboardUtils;
import net.nordazo.tourismwei.utils.MapUtils;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_search;
    private ImageView iv_search;
    /**
     * Each ll_ container wraps the lv_ list after it; getInfo shows or hides the container
     * depending on whether the response carried that list.
     */
    private LinearLayout ll_hotel;
    private CustomListView lv_hotel;
    private LinearLayout ll_ticket;
    private CustomListView lv_ticket;
    private LinearLayout ll_toilet;
    private CustomListView lv_toilet;
    private LinearLayout ll_food;
    private CustomListView lv_food;
    private LinearLayout ll_line;
    private CustomListView lv_line;
    private LinearLayout ll_travel;
    private CustomListView lv_travel;
    private LinearLayout ll_local;
    private CustomListView lv_local;
    private LinearLayout ll_fun;
    private CustomListView lv_fun;
    private LinearLayout ll_traffic;
    private CustomListView lv_traffic;
    private LinearLayout ll_info;
    private CustomListView lv_info;
    /**
     * The homestay section is fed from getHotel1(), while the hotel section above is fed from
     * getHotel2().
     */
    private LinearLayout ll_homestay;
    private CustomListView lv_homestay;

    /**
     * Holds voice-recognition fragments keyed by the "sn" value of each partial result, so a
     * re-sent fragment replaces its earlier text instead of adding to it.
     */
    private HashMap<String, String> mIatResults = new HashMap<>();
    /**
     * Holds the latest text of the search box; getInfo sends it as the "keyword" parameter.
     */
    private String keyword = "";
    /**
     * Holds the last successful search response; the row click handlers read their ids from it, so
     * it must stay in step with the adapters set in the same callback.
     */
    private SearchInfo searchInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_search;
    }

    @Override
    public void initUi() {
        // The back control hides the soft keyboard before finishing, so the keyboard does not stay
        // open over the previous screen.
        LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(et_search);
                finish();
            }
        });
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("搜索");

        // initEvent registers listeners on these views, so initUi must run first or those calls
        // would hit null fields.
        et_search = (EditText) findViewById(R.id.et_search);
        iv_search = (ImageView) findViewById(R.id.iv_search);

        ll_hotel = (LinearLayout) findViewById(R.id.ll_hotel);
        lv_hotel = (CustomListView) findViewById(R.id.lv_hotel);

        ll_homestay = (LinearLayout) findViewById(R.id.ll_homestay);
        lv_homestay = (CustomListView) findViewById(R.id.lv_homestay);

        ll_ticket = (LinearLayout) findViewById(R.id.ll_ticket);
        lv_ticket = (CustomListView) findViewById(R.id.lv_ticket);

        ll_toilet = (LinearLayout) findViewById(R.id.ll_toilet);
        lv_toilet = (CustomListView) findViewById(R.id.lv_toilet);

        ll_food = (LinearLayout) findViewById(R.id.ll_food);
        lv_food = (CustomListView) findViewById(R.id.lv_food);

        ll_line = (LinearLayout) findViewById(R.id.ll_line);
        lv_line = (CustomListView) findViewById(R.id.lv_line);

        ll_travel = (LinearLayout) findViewById(R.id.ll_travel);
        lv_travel = (CustomListView) findViewById(R.id.lv_travel);

        ll_local = (LinearLayout) findViewById(R.id.ll_local);
        lv_local = (CustomListView) findViewById(R.id.lv_local);

        ll_fun = (LinearLayout) findViewById(R.id.ll_fun);
        lv_fun = (CustomListView) findViewById(R.id.lv_fun);

        ll_traffic = (LinearLayout) findViewById(R.id.ll_traffic);
        lv_traffic = (CustomListView) findViewById(R.id.lv_traffic);

        ll_info = (LinearLayout) findViewById(R.id.ll_info);
        lv_info = (CustomListView) findViewById(R.id.lv_info);
    }

    @Override
    public void initEvent() {
        iv_search.setOnClickListener(this);
        // Searching is driven by the text watcher, not by a submit button, so typed and dictated
        // text both reach getInfo the same way.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty keyword sends no request. Clearing the box therefore leaves the
                // previous results on screen rather than emptying them.
                keyword = s.toString();
                if (!keyword.isEmpty()) {
                    getInfo();
                }
            }
        });
        // Each handler guards on searchInfo because a row tap can only follow a response. The
        // position indexes the same list that was handed to that section's adapter.
        lv_homestay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (searchInfo != null) {
                    // type "1" marks a homestay from getHotel1(). The hotel handler below sends
                    // "2" for entries from getHotel2(); both open the same details screen.
                    Intent intent = new Intent(SearchActivity.this, HotelDetailsActivity.class);
                    intent.putExtra("id", searchInfo.getHotel1().get(position).getId());
                    intent.putExtra("lat", Common.lat);
                    intent.putExtra("lng", Common.lng);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                }
            }
        });
        lv_hotel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (searchInfo != null) {
                    Intent intent = new Intent(SearchActivity.this, HotelDetailsActivity.class);
                    intent.putExtra("id", searchInfo.getHotel2().get(position).getId());
                    intent.putExtra("lat", Common.lat);
                    intent.putExtra("lng", Common.lng);
                    intent.putExtra("type", "2");
                    startActivity(intent);
                }
            }
        });
        // Scenic results only need the id; unlike the hotel and food handlers, no coordinates are
        // passed.
        lv_ticket.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (searchInfo != null) {
                    Intent intent = new Intent(SearchActivity.this, ScenicSpotDetailsActivity.class);
                    intent.putExtra("id", searchInfo.getScenic().get(position).getId());
                    startActivity(intent);
                }
            }
        });
        // A toilet tap opens the general toilet screen without passing the chosen entry, so every
        // row leads to the same place.
        lv_toilet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (searchInfo != null) {
                    Intent intent = new Intent(SearchActivity.this, ToiletActivity.class);
                    startActivity(intent);
                }
            }
        });
        lv_food.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (searchInfo != null) {
                    Intent intent = new Intent(SearchActivity.this, FoodDetailsActivity.class);
                    intent.putExtra("id", searchInfo.getFood().get(position).getId());
                    intent.putExtra("lat", Common.lat);
                    intent.putExtra("lng", Common.lng);
                    startActivity(intent);
                }
            }
        });
        lv_line.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (searchInfo != null) {
                    Intent intent = new Intent(SearchActivity.this, LineDetailsActivity.class);
                    intent.putExtra("id", searchInfo.getRoute().get(position).getId());
                    startActivity(intent);
                }
            }
        });
        lv_travel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (searchInfo != null) {
                    Intent intent = new Intent(SearchActivity.this, TravelDetailsActivity.class);
                    intent.putExtra("id", searchInfo.getAgency().get(position).getId());
                    startActivity(intent);
                }
            }
        });
        lv_local.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (searchInfo != null) {
                    Intent intent = new Intent(SearchActivity.this, LocalDetailsActivity.class);
                    intent.putExtra("id", searchInfo.getGoods().get(position).getId());
                    startActivity(intent);
                }
            }
        });
        // Besides the id and coordinates, the entry's type is passed as "name" for the details
        // screen to use.
        lv_fun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (searchInfo != null) {
                    Intent intent = new Intent(SearchActivity.this, SportDetailsActivity.class);
                    intent.putExtra("id", searchInfo.getOpenness1().get(position).getId());
                    intent.putExtra("lat", Common.lat);
                    intent.putExtra("lng", Common.lng);
                    intent.putExtra("name", searchInfo.getOpenness1().get(position).getType());
                    startActivity(intent);
                }
            }
        });
        lv_traffic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (searchInfo != null) {
                    Intent intent = new Intent(SearchActivity.this, TrafficDetailsActivity.class);
                    intent.putExtra("id", searchInfo.getOpenness2().get(position).getId());
                    intent.putExtra("lat", Common.lat);
                    intent.putExtra("lng", Common.lng);
                    startActivity(intent);
                }
            }
        });
        // News rows are copied field by field into a new TourismInfo and passed as a single "info"
        // extra to the web view screen, along with a fixed title.
        lv_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (searchInfo != null) {
                    TourismInfo info = new TourismInfo();
                    info.setTitle(searchInfo.getInfo().get(position).getTitle());
                    info.setLink_url(searchInfo.getInfo().get(position).getLink_url());
                    info.setIntro(searchInfo.getInfo().get(position).getIntro());
                    Intent intent = new Intent(SearchActivity.this, WebActivity.class);
                    intent.putExtra("info", info);
                    intent.putExtra("name", "资讯详情");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Location is requested before speech is set up. Location may arrive asynchronously after
        // a permission prompt, so early searches can use whatever Common.lat and Common.lng
        // already hold.
        reqestMap();
        initSpeech();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                // Fragments from an earlier dictation are dropped before a new one starts, so the
                // new transcript replaces the box text instead of being appended to it.
                mIatResults.clear();
                reqestAudio();
                break;
        }
    }

    //获取信息
    private void getInfo() {
        // The callback rebuilds every section from scratch, so sections missing from the new
        // response disappear even if an earlier search showed them.
        NoProgressGetUtil getUtil = new NoProgressGetUtil(SearchActivity.this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                SearchData mData = new Gson().fromJson(data, SearchData.class);
                // Only status 1 updates the screen. Any other status leaves the previous results
                // and searchInfo untouched and shows the server's info text instead.
                if (mData.getStatus() == 1) {
                    searchInfo = mData.getResult();
                    // A null list hides its section; an empty list is still shown and bound, and
                    // simply renders no rows.
                    if (searchInfo.getHotel1() != null) {
                        ll_homestay.setVisibility(View.VISIBLE);
                        SearchHotelAdapter sAdapter = new SearchHotelAdapter(SearchActivity.this, searchInfo.getHotel1());
                        lv_homestay.setAdapter(sAdapter);
                    } else {
                        ll_homestay.setVisibility(View.GONE);
                    }
                    if (searchInfo.getHotel2() != null) {
                        ll_hotel.setVisibility(View.VISIBLE);
                        SearchHotelAdapter sAdapter = new SearchHotelAdapter(SearchActivity.this, searchInfo.getHotel2());
                        lv_hotel.setAdapter(sAdapter);
                    } else {
                        ll_hotel.setVisibility(View.GONE);
                    }
                    if (searchInfo.getScenic() != null) {
                        ll_ticket.setVisibility(View.VISIBLE);
                        SearchScenicAdapter sAdapter = new SearchScenicAdapter(SearchActivity.this, searchInfo.getScenic());
                        lv_ticket.setAdapter(sAdapter);
                    } else {
                        ll_ticket.setVisibility(View.GONE);
                    }
                    if (searchInfo.getToilet() != null) {
                        ll_toilet.setVisibility(View.VISIBLE);
                        SearchToiletAdapter sAdapter = new SearchToiletAdapter(SearchActivity.this, searchInfo.getToilet());
                        lv_toilet.setAdapter(sAdapter);
                    } else {
                        ll_toilet.setVisibility(View.GONE);
                    }
                    if (searchInfo.getFood() != null) {
                        ll_food.setVisibility(View.VISIBLE);
                        FoodAdapter sAdapter = new FoodAdapter(SearchActivity.this, searchInfo.getFood());
                        lv_food.setAdapter(sAdapter);
                    } else {
                        ll_food.setVisibility(View.GONE);
                    }
                    if (searchInfo.getRoute() != null) {
                        ll_line.setVisibility(View.VISIBLE);
                        LineAdapter sAdapter = new LineAdapter(SearchActivity.this, searchInfo.getRoute());
                        lv_line.setAdapter(sAdapter);
                    } else {
                        ll_line.setVisibility(View.GONE);
                    }
                    if (searchInfo.getAgency() != null) {
                        ll_travel.setVisibility(View.VISIBLE);
                        TravelAdapter sAdapter = new TravelAdapter(SearchActivity.this, searchInfo.getAgency());
                        lv_travel.setAdapter(sAdapter);
                    } else {
                        ll_travel.setVisibility(View.GONE);
                    }
                    if (searchInfo.getGoods() != null) {
                        ll_local.setVisibility(View.VISIBLE);
                        LocalAdapter sAdapter = new LocalAdapter(SearchActivity.this, searchInfo.getGoods());
                        lv_local.setAdapter(sAdapter);
                    } else {
                        ll_local.setVisibility(View.GONE);
                    }
                    if (searchInfo.getOpenness1() != null) {
                        ll_fun.setVisibility(View.VISIBLE);
                        FunAdapter sAdapter = new FunAdapter(SearchActivity.this, searchInfo.getOpenness1());
                        lv_fun.setAdapter(sAdapter);
                    } else {
                        ll_fun.setVisibility(View.GONE);
                    }
                    if (searchInfo.getOpenness2() != null) {
                        ll_traffic.setVisibility(View.VISIBLE);
                        TrafficAdapter sAdapter = new TrafficAdapter(SearchActivity.this, searchInfo.getOpenness2());
                        lv_traffic.setAdapter(sAdapter);
                    } else {
                        ll_traffic.setVisibility(View.GONE);
                    }
                    if (searchInfo.getInfo() != null) {
                        ll_info.setVisibility(View.VISIBLE);
                        SearchInfoAdapter sAdapter = new SearchInfoAdapter(SearchActivity.this, searchInfo.getInfo());
                        lv_info.setAdapter(sAdapter);
                    } else {
                        ll_info.setVisibility(View.GONE);
                    }
                } else {
                    // The server's message is shown as a toast when the status is anything other
                    // than 1.
                    ToastUtils.show(mData.getInfo());
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // Transport errors only show a toast; the sections keep whatever they last
                // displayed.
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        // Longitude comes first, joined to latitude by a comma. For example, lng 120.15 and lat
        // 30.28 give "120.15,30.28".
        String location = Common.lng + "" + "," + Common.lat;
        map.put("location", location);
        map.put("keyword", keyword);
        // Only the first page is requested, with num set to 100; no further pages are ever fetched
        // from this screen.
        map.put("page", "1");
        map.put("num", "100");
        // This is fired on every non-empty edit, so typing "park" issues four requests, one each
        // for "p", "pa", "par" and "park".
        getUtil.Get("/Index/getSearch", map);
    }

    private void initSpeech() {
        // The speech utility must be created before startSpeechDialog builds a RecognizerDialog,
        // which is why initData calls this method up front.
        SpeechUtility.createUtility(SearchActivity.this, "appid=YOUR_IFLYTEK_APPID");
    }

    /**
     * Builds and shows the recognition dialog each time it is called; results arrive through
     * MyRecognizerDialogListener and init failures through MyInitListener.
     */
    private void startSpeechDialog() {
        // 1.创建SpeechRecognizerDialog对象
        RecognizerDialog mDialog = new RecognizerDialog(this, new MyInitListener());
        // 2.设置accent、 language等参数
        mDialog.setParameter("language", "zh_cn");
        // Recognition is fixed to Mandarin Chinese.
        mDialog.setParameter("accent", "mandarin");
        // 3.设置回调接口
        mDialog.setListener(new MyRecognizerDialogListener());
        // 4.显示dialog，接收语音输入
        mDialog.show();

        // After show(), the dialog's decor view is searched for the view tagged "textlink" so its
        // text and click behaviour can be replaced.
        if (mDialog.getWindow() != null && mDialog.getWindow().getDecorView() != null) {
            //得到整个View
            View view = mDialog.getWindow().getDecorView();
            //获取对应的资源对象
            TextView txt = (TextView) view.findViewWithTag("textlink");
            // The link text is blanked and given a click listener that does nothing, so tapping it
            // has no effect.
            txt.setText("");
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

    }

    // 语音权限申请
    private void reqestAudio() {
        // When the microphone permission is already granted, the dialog opens at once. Otherwise
        // the system prompt is raised with request code 2, and onRequestPermissionsResult opens
        // the dialog if it is granted.
        if (ContextCompat.checkSelfPermission(SearchActivity.this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SearchActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 2);
        } else {
            startSpeechDialog();
        }
    }

    // 权限监听回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 2 is the audio request from reqestAudio and code 1 is the location request
        // from reqestMap; any other code is ignored here.
        if (requestCode == 2) {
            // An empty grantResults array counts as a denial, so the code never reads past the end
            // of the array.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startSpeechDialog();
            } else {
                ToastUtils.show("请打开语音权限!");
            }
        } else if (requestCode == 1) {
            // Location is only started once the user grants fine location; a denial leaves the
            // shared coordinates as they were and only shows a toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MapUtils.initMap(SearchActivity.this, mLocationListener);
            } else {
                ToastUtils.show("请打开定位权限!");
            }
        }
    }

    /**
     * 定位权限
     */
    private void reqestMap() {
        // The location permission is checked at startup. It either starts location at once or
        // defers it to onRequestPermissionsResult under request code 1.
        if (ContextCompat.checkSelfPermission(SearchActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SearchActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            MapUtils.initMap(SearchActivity.this, mLocationListener);
        }
    }

    /**
     * The result is written into the shared Common fields rather than into this activity, so other
     * screens and later searches read the same coordinates.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            //声明一个监听，监听系统位置变化
            if (aMapLocation != null) {
                // Error code 0 is treated as success. Other codes are only logged, and the
                // previously stored address and coordinates stay in use.
                if (aMapLocation.getErrorCode() == 0) {//代表定位成功
                    Common.address = aMapLocation.getAddress();
                    Common.lat = aMapLocation.getLatitude();
                    Common.lng = aMapLocation.getLongitude();
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * Reports a failed recognizer set-up to the user; a code of 0 passes silently.
     */
    class MyInitListener implements InitListener {
        @Override
        public void onInit(int code) {
            if (code != 0) {
                ToastUtils.show("初始化失败 ");
            }
        }

    }

    class MyRecognizerDialogListener implements RecognizerDialogListener {

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Each callback carries one fragment of the transcript; isLast is not used, so the box
            // is rewritten after every fragment.
            String result = results.getResultString();
            String text = JsonParser.parseIatResult(result);
            // If the result JSON cannot be parsed, sn stays null and the fragment is stored under
            // a null key; the HashMap accepts this, so a later unparsed fragment overwrites it.
            String sn = null;
            try {
                JSONObject resultJson = new JSONObject(results.getResultString());
                sn = resultJson.optString("sn");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A fragment that is just the Chinese full stop "。" is not stored, so the box does not
            // end with a lone stop.
            if (!text.equals("。")) {
                mIatResults.put(sn, text);
            }
            // The box is rebuilt from every stored fragment rather than by appending the newest
            // one, so a fragment re-sent under the same sn replaces its text instead of repeating
            // it.
            StringBuffer resultBuffer = new StringBuffer();
            for (String key : mIatResults.keySet()) {
                resultBuffer.append(mIatResults.get(key));
            }
            // setText fires the text watcher, so each recognized fragment also triggers a new
            // search with the transcript so far.
            et_search.setText(resultBuffer.toString());
            // The cursor is moved to the end so that any further typing continues after the
            // dictated text.
            et_search.setSelection(et_search.length());
        }

        /**
         * Recognition errors are ignored here; the box keeps whatever text it already had.
         */
        @Override
        public void onError(SpeechError speechError) {

        }

    }
}
