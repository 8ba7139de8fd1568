/*
 * Shows the signed-in member's profile header (nickname, follow and fan counts, avatar) and sends
 * taps on fifteen entries to other screens. When the device is offline, initData fills the header
 * from the raw member response cached under "person_info". It also decides whether the report
 * entry is shown from the role stored in the "Tourism" preferences. Each onResume calls getMember;
 * a status-1 response is cached, replaces info and newsRole, and redraws the header and the report
 * entry. onClick reads info and newsRole, so what a tap does depends on which of these loads ran
 * last.
 */
package net.nordazo.tourismwei.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.activity.ApproveReportActivity;
import net.nordazo.tourismwei.activity.HotelOrderListActivity;
import net.nordazo.tourismwei.activity.LineOrderListActivity;
import net.nordazo.tourismwei.activity.LocalOrderListActivity;
import net.nordazo.tourismwei.activity.MyActiveActivity;
import net.nordazo.tourismwei.activity.MyConcernActivity;
import net.nordazo.tourismwei.activity.MyFansActivity;
import net.nordazo.tourismwei.activity.MyFavoriteActivity;
import net.nordazo.tourismwei.activity.MyHistoryActivity;
import net.nordazo.tourismwei.activity.MyReportActivity;
import net.nordazo.tourismwei.activity.NewsActivity;
import net.nordazo.tourismwei.activity.PersonalPageActivity;
import net.nordazo.tourismwei.activity.PicActivity;
import net.nordazo.tourismwei.activity.ScenicOrderListActivity;
import net.nordazo.tourismwei.activity.SettingActivity;
import net.nordazo.tourismwei.activity.ShoppingCartActivity;
import net.nordazo.tourismwei.model.LoginData;
import net.nordazo.tourismwei.model.LoginInfo;
import net.nordazo.tourismwei.utils.ACache;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NetUtils;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CircleImageView;

public class MineFragment extends Fragment implements View.OnClickListener {

    private CircleImageView iv_header;
    private TextView tv_name;
    private LinearLayout ll_concern;
    private LinearLayout ll_fans;
    private TextView tv_concern_num;
    private TextView tv_fans_num;
    private TextView tv_homepage;
    private LinearLayout ll_love;
    private LinearLayout ll_history;
    private LinearLayout ll_complain;
    private LinearLayout ll_report;
    private RelativeLayout rl_ticket;
    private RelativeLayout rl_hotel;
    private RelativeLayout rl_line;
    private RelativeLayout rl_local;
    private LinearLayout ll_shopping_cart;
    private LinearLayout ll_news;
    private LinearLayout ll_setting;
    /**
     * Disk cache obtained in initData; getMember writes the raw response into it, so the cache
     * must be set before onResume triggers getMember, which the fragment lifecycle ensures.
     */
    private ACache aCache;
    /**
     * Role string: "1" or "2" show the report entry, and "1" chooses the report screen over the
     * approval screen.
     */
    private String newsRole;
    /**
     * Last parsed member profile; it stays null until the offline cache or getMember fills it, and
     * onClick checks it before opening the avatar viewer.
     */
    private LoginInfo info;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent();
        initData();
    }

    private void initView(View v) {
        iv_header = (CircleImageView)v.findViewById(R.id.iv_header);
        tv_name = (TextView)v.findViewById(R.id.tv_name);
        ll_concern = (LinearLayout)v.findViewById(R.id.ll_concern);
        ll_fans = (LinearLayout)v.findViewById(R.id.ll_fans);
        tv_concern_num = (TextView)v.findViewById(R.id.tv_concern_num);
        tv_fans_num = (TextView)v.findViewById(R.id.tv_fans_num);
        tv_homepage = (TextView)v.findViewById(R.id.tv_homepage);
        ll_love = (LinearLayout)v.findViewById(R.id.ll_love);
        ll_history = (LinearLayout)v.findViewById(R.id.ll_history);
        ll_complain = (LinearLayout)v.findViewById(R.id.ll_complain);
        ll_report = (LinearLayout)v.findViewById(R.id.ll_report);
        rl_ticket = (RelativeLayout)v.findViewById(R.id.rl_ticket);
        rl_hotel = (RelativeLayout)v.findViewById(R.id.rl_hotel);
        rl_line = (RelativeLayout)v.findViewById(R.id.rl_line);
        rl_local = (RelativeLayout)v.findViewById(R.id.rl_local);
        ll_shopping_cart = (LinearLayout)v.findViewById(R.id.ll_shopping_cart);
        ll_news = (LinearLayout)v.findViewById(R.id.ll_news);
        ll_setting = (LinearLayout)v.findViewById(R.id.ll_setting);
    }

    private void initEvent() {
        // All fifteen views share this fragment as their listener, and onClick tells them apart by
        // view id.
        iv_header.setOnClickListener(this);
        ll_concern.setOnClickListener(this);
        ll_fans.setOnClickListener(this);
        tv_homepage.setOnClickListener(this);
        ll_love.setOnClickListener(this);
        ll_history.setOnClickListener(this);
        ll_complain.setOnClickListener(this);
        ll_report.setOnClickListener(this);
        rl_ticket.setOnClickListener(this);
        rl_hotel.setOnClickListener(this);
        rl_line.setOnClickListener(this);
        rl_local.setOnClickListener(this);
        ll_shopping_cart.setOnClickListener(this);
        ll_news.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
    }

    private void initData() {
        aCache = ACache.get(getActivity());
        // The cached profile is only used offline; when online, the header waits for getMember
        // from onResume.
        if (!NetUtils.isConnected(getActivity())){
            String personInfo = aCache.getAsString("person_info");
            if (personInfo != null){
                LoginData getData = new Gson().fromJson(personInfo, LoginData.class);
                if (getData.getStatus()==1){
                    info = getData.getResult();
                    tv_name.setText(info.getNickname());
                    tv_concern_num.setText(info.getFollow());
                    tv_fans_num.setText(info.getFans());
                    Glide.with(getActivity()).load(Common.imgUri + info.getAvatar()).into(iv_header);
                }
            }
        }
        // The role is read from a separate store, where the value is a bare LoginInfo JSON rather
        // than the LoginData wrapper used in the cache.
        SharedPreferences sp = getActivity().getSharedPreferences("Tourism", Context.MODE_PRIVATE);
        String personInfo = sp.getString("personInfo", null);
        // Every path through these branches sets the entry's visibility: it is shown only when a
        // stored role equals "1" or "2", and hidden when the preference is missing, fails to
        // parse, or holds any other role.
        if (personInfo != null){
            LoginInfo loginInfo = new Gson().fromJson(personInfo, LoginInfo.class);
            if (loginInfo != null){
                newsRole = loginInfo.getNews_role();
                // Calling equals on the literals keeps a null role from throwing and treats it as
                // no role.
                if ("1".equals(newsRole) || "2".equals(newsRole)){
                    ll_report.setVisibility(View.VISIBLE);
                }else {
                    ll_report.setVisibility(View.GONE);
                }
            }else {
                ll_report.setVisibility(View.GONE);
            }
        }else {
            ll_report.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getMember();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_header:
                // The viewer receives a one-item list holding the full avatar URL and opens at
                // position 0.
                if (info != null && info.getAvatar() != null){
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(Common.imgUri + info.getAvatar());
                    Intent intent = new Intent(getActivity(), PicActivity.class);
                    intent.putExtra("list", list);
                    intent.putExtra("pos", 0);
                    startActivity(intent);
                }
                break;
            case R.id.ll_complain:
                Intent complain = new Intent(getActivity(), MyActiveActivity.class);
                startActivity(complain);
                break;
            case R.id.ll_concern:
                Intent concern = new Intent(getActivity(), MyConcernActivity.class);
                concern.putExtra("id", Common.u_id);
                startActivity(concern);
                break;
            case R.id.ll_fans:
                Intent fans = new Intent(getActivity(), MyFansActivity.class);
                fans.putExtra("id", Common.u_id);
                startActivity(fans);
                break;
            case R.id.ll_history:
                Intent history = new Intent(getActivity(), MyHistoryActivity.class);
                startActivity(history);
                break;
            case R.id.ll_love:
                Intent favorite = new Intent(getActivity(), MyFavoriteActivity.class);
                startActivity(favorite);
                break;
            case R.id.ll_news:
                Intent news = new Intent(getActivity(), NewsActivity.class);
                startActivity(news);
                break;
            case R.id.ll_report:
                // The entry is visible only for roles "1" and "2", so the else branch normally
                // serves role "2" and opens the approval list.
                if ("1".equals(newsRole)){
                    Intent report = new Intent(getActivity(), MyReportActivity.class);
                    startActivity(report);
                }else {
                    Intent report = new Intent(getActivity(), ApproveReportActivity.class);
                    startActivity(report);
                }
                break;
            case R.id.ll_setting:
                Intent set = new Intent(getActivity(), SettingActivity.class);
                startActivity(set);
                break;
            case R.id.ll_shopping_cart:
                Intent shop = new Intent(getActivity(), ShoppingCartActivity.class);
                startActivity(shop);
                break;
            case R.id.rl_hotel:
                Intent hotel = new Intent(getActivity(), HotelOrderListActivity.class);
                hotel.putExtra("type", "");
                startActivity(hotel);
                break;
            case R.id.rl_line:
                Intent line = new Intent(getActivity(), LineOrderListActivity.class);
                startActivity(line);
                break;
            case R.id.rl_local:
                Intent local = new Intent(getActivity(), LocalOrderListActivity.class);
                startActivity(local);
                break;
            case R.id.rl_ticket:
                Intent scenicOrderList = new Intent(getActivity(), ScenicOrderListActivity.class);
                startActivity(scenicOrderList);
                break;
            case R.id.tv_homepage:
                Intent page = new Intent(getActivity(), PersonalPageActivity.class);
                page.putExtra("id", Common.u_id);
                startActivity(page);
                break;
        }
    }

    private void getMember() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                // A non-1 status leaves the header, role and cache as they were.
                LoginData getData = new Gson().fromJson(data, LoginData.class);
                if (getData.getStatus()==1){
                    // The raw JSON is stored unchanged so that an offline initData can parse it
                    // with the same LoginData type.
                    aCache.put("person_info", data);
                    info = getData.getResult();
                    // The role from the server overrides the one initData read from preferences.
                    newsRole = info.getNews_role();
                    if ("1".equals(newsRole) || "2".equals(newsRole)){
                        ll_report.setVisibility(View.VISIBLE);
                    }else {
                        ll_report.setVisibility(View.GONE);
                    }
                    tv_name.setText(info.getNickname());
                    tv_concern_num.setText(info.getFollow());
                    tv_fans_num.setText(info.getFans());
                    // The avatar field holds a path that is appended to Common.imgUri to form the
                    // URL Glide loads.
                    Glide.with(getActivity()).load(Common.imgUri + info.getAvatar()).into(iv_header);
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // On failure only a toast is shown, so the header keeps the cached or previously
                // loaded values.
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("member_id", Common.u_id);
        // The request sends only the member id.
        getUtil.Get("/Ucenter/getMember", map);
    }
}
