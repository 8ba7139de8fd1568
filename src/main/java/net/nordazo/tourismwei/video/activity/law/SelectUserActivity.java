/*
 * Shows a searchable list of users, grouped by first letter, and hands the chosen user's id back
 * to the caller. onCreate reads the title, index color and max offset from the intent, then
 * initViews sets up the side bar and listeners and calls getScenry. getScenry fetches users for
 * role 3 and, only after that reply arrives with a body, users for role 4; both batches collect in
 * user_list, and the adapter is built when the second batch lands. setAdapter turns the entries
 * into sorted models kept in SourceDateList, which filterData narrows as the search text changes.
 */
package net.nordazo.tourismwei.video.activity.law;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.activity.law.service.UserService;
import net.nordazo.tourismwei.video.activity.law.utils.RetrofitFactory;
import net.nordazo.tourismwei.video.activity.ui.easyslidebar.SceneryModel;
import net.nordazo.tourismwei.video.activity.ui.easyslidebar.SortAdapter;
import net.nordazo.tourismwei.video.lib.EasySideBar;
import net.nordazo.tourismwei.video.lib.EditTextWithDel;
import net.nordazo.tourismwei.video.utils.PinyinComparator;
import net.nordazo.tourismwei.video.utils.PinyinUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SelectUserActivity extends Activity {
    private ListView sortListView;
    private EasySideBar sideBar;
    private SortAdapter adapter;
    private EditTextWithDel editTextWithDel;
    private EditText mEtSceneryName;
    /**
     * Full sorted list built by setAdapter; filterData searches it and shows it whole again when
     * the query is empty.
     */
    private List<SceneryModel> SourceDateList;
    private TextView mTvTitle;
    private String titleText;
    private int indexColor;
    private int maxOffset;
    private ImageView iv_back;

    /**
     * Collects role 3 users first and then role 4 users, so the adapter sees both batches in that
     * order.
     */
    private List<SceneryModel> user_list;
    private int index = 0;
    /**
     * Passed to the side bar in initSideBar together with indexColor and maxOffset.
     */
    private boolean isLazyRespond = true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easyslidebar_activity_sort_scene);
        user_list = new ArrayList<SceneryModel>();
        // Looks up the same et_search view as mEtSceneryName in initViews, so the hint set here
        // and the text watcher added later act on one field.
        editTextWithDel = (EditTextWithDel) findViewById(R.id.et_search);
        SpannableString ss = new SpannableString("请输入人名或拼音查询");
        editTextWithDel.setHint(ss);
        // getExtras() must not be null, so the caller has to pass at least one extra or this line
        // throws NullPointerException.
        titleText = getIntent().getExtras().getString("titleText");
        // The defaults apply when the caller omits the extra: opaque gray index text and a max
        // offset of 80.
        indexColor = getIntent().getIntExtra("indexColor", 0xFF666666);
        maxOffset = getIntent().getIntExtra("maxOffset", 80);
        // Runs last because initSideBar reads titleText, indexColor and maxOffset, which are set
        // just above.
        initViews();
    }

    private void initViews() {
        mEtSceneryName = (EditText) findViewById(R.id.et_search);
        sideBar = (EasySideBar) findViewById(R.id.sidebar);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        initSideBar();
        initEvents();
        getScenry();
    }

    private void getScenry(){
        Retrofit retrofit = RetrofitFactory.createRetrofit();
        UserService userService = retrofit.create(UserService.class);
        int roleid = 3;
        Call<List<Map<String,Object>>> call = userService.getUser(roleid);
        call.enqueue(new Callback<List<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<List<Map<String, Object>>> call, Response<List<Map<String, Object>>> response) {
                List<Map<String,Object>> user = response.body();
                // A null body (for example on a non-2xx reply) stops here, so the role 4 request
                // is never sent and no adapter is set.
                if (user == null) {
                    return;
                }
                List<SceneryModel> user_list1 = new ArrayList<>();
                for(Map<String,Object> m: user){
                    SceneryModel scen = new SceneryModel();
                    // The cast expects the converter to hand JSON numbers over as Double; a value
                    // of 12.0 becomes id 12, and a missing "id" or "name" key throws
                    // NullPointerException.
                    Double s_id = (Double) m.get("id");
                    scen.setId(s_id.intValue());
                    scen.setName(m.get("name").toString());
                    user_list1.add(scen);
                }
                addUser(user_list1);
                // 再获取角色4的用户
                Retrofit retrofit = RetrofitFactory.createRetrofit();
                UserService userService = retrofit.create(UserService.class);
                int roleid = 4;
                Call<List<Map<String,Object>>> call2 = userService.getUser(roleid);
                call2.enqueue(new Callback<List<Map<String, Object>>>() {
                    @Override
                    public void onResponse(Call<List<Map<String, Object>>> call, Response<List<Map<String, Object>>> response) {
                        List<Map<String,Object>> user = response.body();
                        if (user == null) {
                            return;
                        }
                        List<SceneryModel> user_list2 = new ArrayList<>();
                        for(Map<String,Object> m: user){
                            SceneryModel scen = new SceneryModel();
                            Double s_id = (Double) m.get("id");
                            scen.setId(s_id.intValue());
                            scen.setName(m.get("name").toString());
                            user_list2.add(scen);
                        }
                        addUser2(user_list2);
                    }

                    @Override
                    public void onFailure(Call<List<Map<String, Object>>> call, Throwable t) {

                    }
                });
            }

            @Override
            public void onFailure(Call<List<Map<String, Object>>> call, Throwable t) {

            }
        });


    }


    private void addUser(List<SceneryModel> user_list1){
        user_list.addAll(user_list1);
    }

    private void addUser2(List<SceneryModel> user_list2){
        user_list.addAll(user_list2);
        // The adapter is built only if the two roles gave at least one user; with none, the side
        // bar and search handlers return early because adapter stays null.
        if (user_list != null && user_list.size()!=0) {
            setAdapter(user_list);
        }
    }
    private void setAdapter(List<SceneryModel> SourceSeceneryList){
        // filledData makes new models carrying a sort letter, and PinyinComparator then orders
        // them.
        SourceDateList = filledData(SourceSeceneryList);
        Collections.sort(SourceDateList, new PinyinComparator());
        adapter = new SortAdapter(this,  SourceDateList);
        sortListView.setAdapter(adapter);
    }


    private void initEvents() {
        //设置右侧SideBar触摸监听
        sideBar.setOnSelectIndexItemListener(new EasySideBar.OnSelectIndexItemListener() {

            @Override
            public void onSelectIndexItem(int x, String letter) {
                //该字母首次出现的位置

                if (adapter == null) {
                    return;
                }
                // getPositionForSection gives the first row filed under that letter, or -1 when
                // none is; the header count is added because setSelection counts header rows.
                int position = adapter.getPositionForSection(letter.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position + sortListView.getHeaderViewsCount());
                }
            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current list, which after a search is the
                // filtered list, not SourceDateList.
                int sid = ((SceneryModel) adapter.getItem(position)).getId();
                Intent mintent = new Intent();
                mintent.putExtra("userId",sid);
                // The caller receives result code 80 with the chosen id under "userId".
                SelectUserActivity.this.setResult(80,mintent);
                SelectUserActivity.this.finish();

            }
        });

        //根据输入框输入值的改变来过滤搜索
        mEtSceneryName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectUserActivity.this.finish();
            }
        });
    }

    private void initSideBar() {

        if (!TextUtils.isEmpty(titleText)) {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(titleText);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }

       sideBar.setLazyRespond(isLazyRespond);
       sideBar.setTextColor(indexColor);
       sideBar.setMaxOffset(maxOffset);
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // Typing before the users arrive does nothing, because there is no list to filter yet.
        if (SourceDateList == null || adapter == null) {
            return;
        }
        List<SceneryModel> mSortList = new ArrayList<SceneryModel>();

        if (TextUtils.isEmpty(filterStr)) {
            // An empty query reuses SourceDateList itself, so the sort below re-sorts that list in
            // place.
            mSortList = SourceDateList;
        } else {
            mSortList.clear();
            for (SceneryModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A row matches if its name contains the query, ignoring case, or if the string
                // PinyinUtils.getPingYin gives for the name starts with the query; so "zh" matches
                // any name whose pinyin begins "ZH".
                if (name.toUpperCase().contains(filterStr.toString().toUpperCase()) || PinyinUtils.getPingYin(name).toUpperCase()
                        .startsWith(filterStr.toString().toUpperCase())) {
                    mSortList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(mSortList, new PinyinComparator());
        adapter.updateListView(mSortList);
    }

    /**
     * 为ListView填充数据
     *
     * @param mSenceries
     * @return
     */
    private List<SceneryModel> filledData(List<SceneryModel> mSenceries) {
        List<SceneryModel> mSortList = new ArrayList<SceneryModel>();
        ArrayList<String> indexString = new ArrayList<String>();

        boolean hasNonLetter = false;
        for (int i = 0; i < mSenceries.size(); i++) {
            SceneryModel sortModel = new SceneryModel();

            String name = mSenceries.get(i).getName();

            sortModel.setName(name);
            sortModel.setId(mSenceries.get(i).getId());
            // 汉字转换成拼音
            String sortString = PinyinUtils.getPingYin(name).substring(0, 1).toUpperCase();

            // 正则表达式判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
                if (!indexString.contains(sortString)) {
                    indexString.add(sortString);
                }
            } else {
                sortModel.setSortLetters("#");
                hasNonLetter = true; //存在非英文字母开头的名字
            }

            mSortList.add(sortModel);
        }

        // The letters are sorted A to Z and "#" is then appended, so it always comes after every
        // letter.
        Collections.sort(indexString);
        if (hasNonLetter) {
            indexString.add("#"); //将"#"置于最后
        }

        return mSortList;


    }

    //用于连接两个String数组
    private String[] Concat(String[] A, String[] B) {
        // The result holds A followed by B; arrays of lengths 2 and 3 give length 5, with B
        // starting at index 2.
        String[] C = new String[A.length + B.length];
        System.arraycopy(A, 0, C, 0, A.length);
        System.arraycopy(B, 0, C, A.length, B.length);
        return C;
    }
}
