/*
 * Runs the law-enforcement home screen: a tab bar of five fragments, with the logged-in user's
 * details loaded at startup. onCreate reads a JSON login record from SharedPreferences and, if it
 * has a username, starts an asynchronous lookup that later fills userId. It then builds the tabs
 * and starts the OCR token request. Fragments read the user through getId and getRole, which
 * return "" until the data exists.
 */
package net.nordazo.tourismwei.video.activity.law;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.google.gson.Gson;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.LoginInfo;
import net.nordazo.tourismwei.video.activity.law.service.UserService;
import net.nordazo.tourismwei.video.activity.law.utils.RetrofitFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Hosts the tabs in a FragmentTabHost, whose content fragments are placed in R.id.home_container.
 */
public class LawMainActivity extends AppCompatActivity {
    private LayoutInflater layoutInflater;

    private FragmentTabHost mTabHost;

    /**
     * fragmentArray, mImageViewArray and mTextviewArray are parallel: index i gives the fragment,
     * icon selector and label of tab i. initView loops over fragmentArray.length, so the other two
     * arrays must be at least as long.
     */
    private Class fragmentArray[] = { Upcoming.class, Checking.class, Report.class, Case.class, Statistics.class};

    private int mImageViewArray[] = { R.drawable.upcoming_selector, R.drawable.home_selector, R.drawable.my_selector, R.drawable.info_selector, R.drawable.setting_selector};

    private String mTextviewArray[] = { "待办", "查验", "上报", "案件", "统计"};

    /**
     * Stays null until the asynchronous getUserId response arrives, and is set to null if that
     * response has no body.
     */
    private Integer userId;
    private LoginInfo loginInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.law_activity_main);
        // The "personInfo" entry holds a LoginInfo serialized as JSON. When it is absent,
        // loginInfo stays null and no user-id lookup is made.
        SharedPreferences sp = getSharedPreferences("Tourism", Activity.MODE_PRIVATE);
        String personInfo = sp.getString("personInfo", null);
        if (personInfo != null) {
            Gson gson = new Gson();
            loginInfo = gson.fromJson(personInfo,LoginInfo.class);
            if (loginInfo.getUsername() != null) {
                getUserId(loginInfo.getUsername());
            }
        }
        // The tabs are built whether or not login data exists. The user-id request is only
        // enqueued before this point, so it cannot complete first.
        initView();
        initAccessTokenWithAkSk();
    }

    private void initView(){
        layoutInflater = LayoutInflater.from(this);
        mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.home_container);
        mTabHost.getTabWidget().setDividerDrawable(null);
        int count = fragmentArray.length;
        for(int i = 0; i < count; i++){
            // Each tab's tag is its label text, and its indicator is a custom view from
            // getTabItemView.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
            // Tab i's widget child exists only after addTab, so the background can be set only at
            // this point in the loop.
            mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.color.law_white);
        }
    }

    public View getTabItemView(int index){
        // The view is inflated with no parent, so the tab widget becomes its parent when the tab
        // is added.
        View view = layoutInflater.inflate(R.layout.law_tab_item_view, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.img_tab);
        imageView.setImageResource(mImageViewArray[index]);

        TextView textView = (TextView) view.findViewById(R.id.tv_tab);
        textView.setText(mTextviewArray[index]);

        return view;
    }

    public String getId() {
        // Returns "" while the lookup is pending or has failed, so callers always receive a
        // string.
        return userId != null ? userId.toString(): "";
    }

    public String getRole() {
        // Falls back to "" when there is no login record or no supervise type.
        return loginInfo != null && loginInfo.getSupervise_type() != null ? loginInfo.getSupervise_type(): "";
    }

    private void getUserId(String account) {
        Retrofit retrofit = RetrofitFactory.createRetrofit();
        UserService service = retrofit.create(UserService.class);
        Call<Integer> call = service.getUserId(account);
        // The response body is stored even when the response is unsuccessful, in which case
        // Retrofit's body() is null. Failures leave userId unchanged.
        call.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                userId = response.body();
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {

            }
        });
    }

    private void initAccessTokenWithAkSk() {
        // Asks the OCR SDK singleton to obtain an access token using the application context. The
        // success callback only reads the token into a local variable, and the error callback does
        // nothing.
        OCR.getInstance(LawMainActivity.this).initAccessToken(
                new OnResultListener<AccessToken>() {
                    @Override
                    public void onResult(AccessToken result) {
                        String token = result.getAccessToken();
                    }

                    @Override
                    public void onError(OCRError error) {
                    }
                }, getApplicationContext());
    }
}
