/*
 * Lets the user pick a scenic spot from an alphabetised, searchable list and a reporting period,
 * then returns both to the calling screen. onCreate reads the display options, index prefix,
 * period and dates from the launching Intent. initViews then wires the views and starts a Retrofit
 * request whose response fills the list and the side index. The period buttons and date fields
 * update the shared currentPeriod, startDate and endDate fields. A list tap sends those fields
 * back with the chosen spot's id and name under result code 17.
 */
package net.nordazo.tourismwei.video.activity.ui.easyslidebar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.activity.statistics.service.HttpApi;
import net.nordazo.tourismwei.video.base.UrlConstant;
import net.nordazo.tourismwei.video.lib.EasySideBar;
import net.nordazo.tourismwei.video.utils.DateUtil;
import net.nordazo.tourismwei.video.utils.PinyinComparator;
import net.nordazo.tourismwei.video.utils.PinyinUtils;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SortCityActivity extends Activity {

    private ListView sortListView;
    private EasySideBar sideBar;
    private TextView mTvTitle;
    private SortAdapter adapter;
    private EditText mEtSceneryName;
    /**
     * Full list with pinyin sort letters plus the three fixed entries at the front; stays null
     * until a non-empty response arrives, and filterData checks for that.
     */
    private List<SceneryModel> SourceDateList;
    /**
     * Caller-supplied index labels, placed before the generated labels in the side bar.
     */
    private String[] indexItems;
    private String titleText;
    private boolean isLazyRespond = true;//是否响应 sidebar 延迟显示 title
    private int indexColor;//index 的文字颜色
    private int maxOffset;//响应 sidebar 最大偏移量
    private ImageView iv_back;
    /**
     * Period label, start and end day; all three are copied into the result Intent when a spot is
     * tapped.
     */
    private String currentPeriod;
    private String startDate;
    private String endDate;
    /**
     * One yyyy-MM-dd pattern used to format picked days and to compare them through DateUtil, so
     * all date strings share this layout.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easyslidebar_activity_sort_scene);
        // getExtras() must be non-null, so the launching Intent has to carry extras; the two
        // getIntExtra calls below fall back to 0xff666666 and 80 when those keys are absent.
        titleText = getIntent().getExtras().getString("titleText");
        isLazyRespond = getIntent().getExtras().getBoolean("isLazyRespond");
        indexItems = getIntent().getExtras().getStringArray("indexItems");
        currentPeriod = getIntent().getExtras().getString("currentPeriod");
        indexColor = getIntent().getIntExtra("indexColor", 0xff666666);
        maxOffset = getIntent().getIntExtra("maxOffset", 80);
        startDate = getIntent().getExtras().getString("startDate");
        endDate = getIntent().getExtras().getString("endDate");
        initViews();
    }


    /**
     * 初始化控件
     */
    private void initViews() {
        //实例化控件
        mEtSceneryName = (EditText) findViewById(R.id.et_search);
        sideBar = (EasySideBar) findViewById(R.id.sidebar);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        iv_back = (ImageView) findViewById(R.id.iv_back);//返回键
        // The header holds the period buttons and custom date fields, so list positions are
        // shifted by one header from adapter indexes.
        View headView = getLayoutInflater().inflate(R.layout.easysliderbar_headview_period, null);
        sortListView.addHeaderView(headView);

        // Side bar settings and listeners are in place before the list data arrives, because the
        // network callback later writes the index items into the same side bar.
        initSideBar();

        initEvents();

        //添加景区
        getScenry();

        // Runs after the header is attached, since it looks up the period buttons that live inside
        // that header.
        initCurrentPeriod(currentPeriod);

    }

    /**
     * 获取景区数据
     */
    private void getScenry() {
        new Thread() {
            @Override
            public void run() {

                //创建okHttpClient对象
                OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(8, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .build();

                //创建Retrofit对象
                Retrofit retrofit = new Retrofit.Builder()
                        //设置网络请求的url地址
                        .baseUrl(UrlConstant.STATISTICS_URL)
                        //设置数据解析器
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(mOkHttpClient)
                        .build();

                //创建网络请求接口的实例
                HttpApi.HttpService retrofitApi = retrofit.create(HttpApi.HttpService.class);

                // enqueue runs the request asynchronously, and on Android Retrofit delivers the
                // callbacks on the main thread, so setAdapter can touch views. The outer thread
                // only builds the client.
                Call<List<SceneryModel>> sceneryModelCall = retrofitApi.getAllScenry();
                //对发送请求进行封装
                sceneryModelCall.enqueue(new Callback<List<SceneryModel>>() {

                    @Override
                    public void onResponse(Call<List<SceneryModel>> call, Response<List<SceneryModel>> response) {
                        if (response.isSuccessful()) {
                            List<SceneryModel> result = response.body();
                            // An empty list closes the screen. A failed call leaves SourceDateList
                            // and the adapter null, so typing in the search box does nothing.
                            if (result.size() > 0) {
                                setAdapter(result);
                            } else {
                                finish();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<List<SceneryModel>> call, Throwable t) {

                    }

                });


            }
        }.start();

    }

    /**
     * filledData copies the response into new models with sort letters and sets the side index as
     * a side effect. The copies are then sorted, and the fixed entries are inserted afterwards so
     * they stay at the top.
     */
    private void setAdapter(List<SceneryModel> SourceSeceneryList) {
        SourceDateList = filledData(SourceSeceneryList);
        Collections.sort(SourceDateList, new PinyinComparator());
        //默认第一个设置为 "全部"
        SceneryModel allModel = new SceneryModel();
        // Synthetic "all" entry; its id 0 is what the caller receives as sid when it is chosen.
        allModel.setId(0);
        allModel.setName("全部");
        allModel.setSortLetters("全部");
        SourceDateList.add(0, allModel);

        SceneryModel allMode2 = new SceneryModel();
        // Paid and free filter entries use ids -1 and -2 so they cannot collide with the all
        // entry's 0 in the returned sid.
        allMode2.setId(-1);
        allMode2.setName("付费景区");
        allMode2.setSortLetters("付费景区");
        SourceDateList.add(1, allMode2);

        SceneryModel allMode3 = new SceneryModel();
        allMode3.setId(-2);
        allMode3.setName("免费景区");
        allMode3.setSortLetters("免费景区");
        SourceDateList.add(2, allMode3);

        adapter = new SortAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);
    }

    /**
     * 事件回调
     */
    private void initEvents() {

        sideBar.setOnSelectIndexItemListener(new EasySideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(int index, String value) {

                //该字母首次出现的位置
                int position = adapter.getPositionForSection(value.charAt(0));
                if (position != -1) {
                    // List positions count the header view, so an adapter index of 5 becomes
                    // selection 6 with one header.
                    sortListView.setSelection(position + sortListView.getHeaderViewsCount());
                } else {//#
                    // No section found: the selection becomes the label's position in the
                    // caller-supplied indexItems array.
                    for (int i = 0; i < indexItems.length; i++) {
                        if (value.equals(indexItems[i])) {
                            sortListView.setSelection(i);
                        }
                    }
                }
            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on the header view hold no spot and are ignored.
                if (position < sortListView.getHeaderViewsCount()) {
                    return;
                }
                // Only the custom period needs checks here; every preset button fills both dates
                // in peroidClick.
                if (currentPeriod.equals("自定义")) {//如果是自定义模块，判断选择情况
                    if (startDate.isEmpty()) {
                        Toast.makeText(SortCityActivity.this, "未选择开始时间", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (endDate.isEmpty()) {
                        Toast.makeText(SortCityActivity.this, "未选择结束时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // position minus one converts from list position to adapter index, matching the
                // single header added in initViews.
                String name = ((SceneryModel) adapter.getItem(position - 1)).getName();
                int sid = ((SceneryModel) adapter.getItem(position - 1)).getId();
                Intent mintent = new Intent();
                mintent.putExtra("sid", sid);
                mintent.putExtra("sceneryName", name);
                mintent.putExtra("currentPeriod", currentPeriod);
                mintent.putExtra("startDate", startDate);
                mintent.putExtra("endDate", endDate);

                System.out.println("<----------------sid="+sid+"-------------------->");
                System.out.println("<----------------sceneryName="+name+"-------------------->");
                // The caller reads sid, sceneryName, currentPeriod, startDate and endDate under
                // result code 17.
                setResult(17, mintent);
                finish();

            }
        });

        //根据输入框输入值的改变来过滤搜索
        mEtSceneryName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //返回键关闭页面
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initSideBar() {
        //气泡 title 显示
        if (!TextUtils.isEmpty(titleText)) {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(titleText);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }
        //第一次延迟响应 title 显示，默认 延迟
        sideBar.setLazyRespond(isLazyRespond);
        //index 的文字颜色
        sideBar.setTextColor(indexColor);
        //设置 sidebar 显示偏移最大距离
        sideBar.setMaxOffset(maxOffset);
    }

    /**
     * Marks the button matching the incoming period label and shows the custom date fields only
     * for the custom period. An empty or unmatched label leaves the today button selected.
     */
    private void initCurrentPeriod(String period) {
        //此为默认方式
        Button btn = (Button) findViewById(R.id.period_today);
        if (!period.isEmpty()) {
            switch (period) {
                case "昨日":
                    btn = (Button) findViewById(R.id.period_yesterday);
                    break;
                case "近一周":
                    btn = (Button) findViewById(R.id.period_week);
                    break;
                case "近一月":
                    btn = (Button) findViewById(R.id.period_month);
                    break;
                case "近三月":
                    btn = (Button) findViewById(R.id.period_3month);
                    break;
                case "自定义":
                    btn = (Button) findViewById(R.id.period_custom);
                    // Prefills the custom date fields with the dates passed in, so reopening the
                    // screen keeps the earlier range.
                    EditText stextView = (EditText) findViewById(R.id.start_date);
                    EditText etextView = (EditText) findViewById(R.id.end_date);
                    stextView.setText(startDate);
                    etextView.setText(endDate);
                    LinearLayout periodGroup = (LinearLayout) findViewById(R.id.custom_group);
                    periodGroup.setVisibility(View.VISIBLE);
                    break;
            }
        }
        // The selected button's text replaces currentPeriod, so an unmatched label sent by the
        // caller is returned as the today button's text.
        currentPeriod = (String) btn.getText();
        btn.setActivated(true);
    }

    /**
     * Opens a date picker for the tapped start or end field. The other field's text is read once,
     * when the picker opens, and each picked day is checked against it.
     */
    public void EditTextClick(View view) {
        final EditText editText = (EditText) findViewById(view.getId());
        final EditText startText = (EditText) findViewById(R.id.start_date);
        final EditText endText = (EditText) findViewById(R.id.end_date);
        // An empty start or end text means no bound yet, so any picked day is accepted for the
        // other field.
        final String sDate = String.valueOf(startText.getText());
        final String eDate = String.valueOf(endText.getText());
        TimePickerView timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String selectdDate = DateUtil.getFormattedDate(format, date);
                switch (view.getId()) {
                    case R.id.end_date:
                        if (!sDate.isEmpty()) {
                            // compareDate returning -1 means the picked end day is before the
                            // shown start day; the field and endDate are then left unchanged.
                            if (DateUtil.compareDate(format, selectdDate, sDate) == -1) {
                                Toast.makeText(SortCityActivity.this, "结束时间不能小于开始时间！", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                endDate = selectdDate;
                            }
                        } else {
                            endDate = selectdDate;
                        }
                        break;
                    case R.id.start_date:
                        if (!eDate.isEmpty()) {
                            // A result of 1 means the picked start day is after the shown end day;
                            // that choice is rejected the same way.
                            if (DateUtil.compareDate(format, selectdDate, eDate) == 1) {
                                Toast.makeText(SortCityActivity.this, "开始时间不能大于结束时间！", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                startDate = selectdDate;
                            }
                        } else {
                            startDate = selectdDate;
                        }
                        break;
                }
                // Reached only when the choice was accepted, because both rejection paths return
                // before this line.
                editText.setText(selectdDate);
            }
        }).build();
        timePicker.show();
    }

    /**
     * Handles a tap on any of the six period buttons. All buttons are reset, then only the tapped
     * one is activated and the custom date group is hidden unless custom was chosen.
     */
    public void peroidClick(View view) {
        Button btn1 = (Button) findViewById(R.id.period_today);
        Button btn2 = (Button) findViewById(R.id.period_yesterday);
        Button btn3 = (Button) findViewById(R.id.period_week);
        Button btn4 = (Button) findViewById(R.id.period_month);
        Button btn5 = (Button) findViewById(R.id.period_3month);
        Button btn6 = (Button) findViewById(R.id.period_custom);
        // 全部设置为未激活
        btn1.setActivated(false);
        btn2.setActivated(false);
        btn3.setActivated(false);
        btn4.setActivated(false);
        btn5.setActivated(false);
        btn6.setActivated(false);
        //进行默认设置
        LinearLayout datePickGroup = (LinearLayout) findViewById(R.id.custom_group);
        datePickGroup.setVisibility(View.GONE);
        int btnId = view.getId();
        ((Button) findViewById(btnId)).setActivated(true);
        // Today is the end day for every preset except yesterday, which overrides it, and custom,
        // which clears it.
        endDate = DateUtil.getToday(format);
        switch (btnId) {
            case R.id.period_3month:
                currentPeriod = (String) btn5.getText();
                // The start day counts back from today by a fixed number of days: 90 here, 30 for
                // a month, 7 for a week and 1 for yesterday.
                startDate = DateUtil.getSpecificDay(format, -90);
                break;
            case R.id.period_custom:
                currentPeriod = (String) btn6.getText();
                // Custom clears the end date; startDate takes the shown start field value until a
                // date is picked.
                endDate = "";
                startDate = String.valueOf(((EditText) findViewById(R.id.start_date)).getText());
                datePickGroup.setVisibility(View.VISIBLE);
                break;
            case R.id.period_month:
                currentPeriod = (String) btn4.getText();
                startDate = DateUtil.getSpecificDay(format, -30);
                break;
            case R.id.period_today:
                currentPeriod = (String) btn1.getText();
                startDate = DateUtil.getToday(format);
                break;
            case R.id.period_week:
                currentPeriod = (String) btn3.getText();
                startDate = DateUtil.getSpecificDay(format, -7);
                break;
            case R.id.period_yesterday:
                currentPeriod = (String) btn2.getText();
                startDate = DateUtil.getSpecificDay(format, -1);
                // Yesterday is a single-day range, so both ends are set to the same day.
                endDate = DateUtil.getSpecificDay(format, -1);
                break;
        }
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        //景区数据尚未加载完成
        if (SourceDateList == null || adapter == null) {
            return;
        }
        List<SceneryModel> mSortList = new ArrayList<SceneryModel>();

        // An empty query shows the full list, including the three fixed entries. Otherwise it
        // matches spots whose name contains the query, ignoring case, or whose pinyin starts with
        // it.
        if (TextUtils.isEmpty(filterStr)) {
            mSortList = SourceDateList;
        } else {
            mSortList.clear();
            for (SceneryModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // Both sides are uppercased, so a query "bc" matches a name "ABC Park" through the
                // contains test.
                if (name.toUpperCase().contains(filterStr.toString().toUpperCase()) || PinyinUtils.getPingYin(name).toUpperCase().startsWith(filterStr.toString().toUpperCase())) {
                    mSortList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(mSortList, new PinyinComparator());
        SceneryModel allModel = new SceneryModel();
        allModel.setId(0);
        allModel.setName("全部");
        allModel.setSortLetters("全部");

        // The adapter receives a new list; SourceDateList itself is only replaced in setAdapter.
        adapter.updateListView(mSortList);
    }

    /**
     * Builds a copy of each spot with a sort letter taken from its pinyin, and sets the side bar's
     * index. The order is indexItems, then the three fixed labels, then the sorted letters, then
     * "#" if any spot has a non-letter first character.
     */
    private List<SceneryModel> filledData(List<SceneryModel> scenery) {
        List<SceneryModel> mSortList = new ArrayList<SceneryModel>();
        ArrayList<String> indexString = new ArrayList<>();
        boolean hasNonLetter = false;
        for (int i = 0; i < scenery.size(); i++) {
            SceneryModel sortModel = new SceneryModel();
            String name = scenery.get(i).getName();
            sortModel.setName(name);
            sortModel.setId(scenery.get(i).getId());

            // 汉字转换成拼音
            String pinyin = PinyinUtils.getPingYin(name);
            // Only the first pinyin character decides the section; the regex below accepts just A
            // to Z.
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
                // A letter is added to the index only once, however many spots share it.
                if (!indexString.contains(sortString)) {
                    indexString.add(sortString);
                }
            } else {
                sortModel.setSortLetters("#");
                hasNonLetter = true;
            }

            mSortList.add(sortModel);
        }

        // Example: first letters H, B, H and one name starting with a digit give [B, H], then [B,
        // H, #], then the three fixed labels are put in front.
        Collections.sort(indexString);
        if (hasNonLetter) {
            indexString.add("#");
        }
        indexString.add(0, "全部");
        indexString.add(1, "付费景区");
        indexString.add(2, "免费景区");

        // The index follows the caller's items, so indexItems from the Intent must be non-null
        // here.
        String[] IndexList = Concat(indexItems, indexString.toArray(new String[indexString.size()]));
        //给右侧索引赋值
        sideBar.setIndexItems(IndexList);
        return mSortList;

    }

    /**
     * Returns a new array holding a's elements followed by b's; both arrays must be non-null.
     */
    private String[] Concat(String[] a, String[] b) {
        String[] mIndexItems = new String[a.length + b.length];
        System.arraycopy(a, 0, mIndexItems, 0, a.length);
        System.arraycopy(b, 0, mIndexItems, a.length, b.length);
        return mIndexItems;
    }

}
