/*
 * Shows one member's profile header (avatar, nickname, follow and fan counts) above a paged list
 * of that member's moments. The member id comes from the intent and is sent by two independent GET
 * requests: getMember fills the header and getInfo fills the list. The page counter and the
 * accumulated list all_list are shared by the pull-to-refresh and load-more listeners, the getInfo
 * callbacks and the delete flow. Tapping an item opens its details, and tapping the avatar opens
 * PicActivity with a one-image list. A long press asks for confirmation, then posts the moment's
 * id and reloads from the first page when the server reports success.
 */
package net.nordazo.tourismwei.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.MomentAdapter;
import net.nordazo.tourismwei.model.BaseListResult;
import net.nordazo.tourismwei.model.LoginData;
import net.nordazo.tourismwei.model.LoginInfo;
import net.nordazo.tourismwei.model.MomentListData;
import net.nordazo.tourismwei.model.MomentListInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.ListItemClickHelp;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.utils.PostUtil;
import net.nordazo.tourismwei.widget.CircleImageView;
import net.nordazo.tourismwei.widget.CustomListView;

public class PersonalPageActivity extends BaseActivity implements View.OnClickListener, ListItemClickHelp {

    private CircleImageView iv_header;
    private TextView tv_name;
    private TextView tv_concern_num;
    private TextView tv_fans_num;
    private SmartRefreshLayout sr_fresh;
    private CustomListView lv_list;
    private LinearLayout ll_no_data;

    /**
     * Moments from every page loaded so far; list-view positions index into it. The field list
     * below holds only the latest response.
     */
    private ArrayList<MomentListInfo> all_list = new ArrayList<>();
    private ArrayList<MomentListInfo> list = new ArrayList<>();
    private MomentAdapter adapter;

    /**
     * One-based page number sent to the server. Load more increments it, and a failed request
     * steps it back.
     */
    private int page = 1;

    /**
     * Stays null until getMember succeeds, so the avatar click handler checks it before use.
     */
    private LoginInfo info;

    /**
     * Id of the member whose page is shown; initData compares it with Common.u_id.
     */
    private String id;

    private ImageView iv_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_personal_page;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalPageActivity.this.finish();
            }
        });

        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("个人主页");

        iv_header = (CircleImageView) findViewById(R.id.iv_header);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_concern_num = (TextView) findViewById(R.id.tv_concern_num);
        tv_fans_num = (TextView) findViewById(R.id.tv_fans_num);
        sr_fresh = (SmartRefreshLayout) findViewById(R.id.sr_fresh);
        lv_list = (CustomListView) findViewById(R.id.lv_list);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        iv_add = findViewById(R.id.iv_add);

    }

    @Override
    public void initEvent() {

        iv_add.setOnClickListener(this);

        iv_header.setOnClickListener(this);
        sr_fresh.setRefreshHeader(new ClassicsHeader(this));
        sr_fresh.setRefreshFooter(new ClassicsFooter(this));
        sr_fresh.setEnableNestedScroll(true);
        sr_fresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The accumulated list is emptied before the request, and the existing adapter is
                // set again so the list view redraws from it.
                if (all_list != null) all_list.clear();
                if (adapter != null) lv_list.setAdapter(adapter);
                page = 1;
                getInfo();
                // finishRefresh runs right after getInfo is called, not inside its callback.
                sr_fresh.finishRefresh();
            }
        });

        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request; onHttpError undoes this if the request
                // fails.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PersonalPageActivity.this, MomentDetailsActivity.class);
                // The position indexes all_list, the same list the adapter was built from.
                intent.putExtra("id", all_list.get(position).getId());
                startActivity(intent);
            }
        });

        lv_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                delete(position);

                return true;
            }
        });

    }

    @Override
    public void initData() {

        id = getIntent().getStringExtra("id");
        // The add button stays hidden unless the page being viewed belongs to the logged-in user.
        if (id.equals(Common.u_id)) {
            iv_add.setVisibility(View.VISIBLE);
        }
        // The two requests are independent and update separate views, so either may finish first.
        getInfo();
        getMember();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                Intent release = new Intent(this, ReleaseActivity.class);
                startActivity(release);
                break;
            case R.id.iv_header:
                // The viewer opens only once the profile has loaded and has an avatar path.
                if (info != null) {
                    if (info.getAvatar() != null) {
                        // This local list shadows the field. PicActivity reads the URLs from
                        // "list" and the starting index from "pos".
                        ArrayList<String> list = new ArrayList<>();
                        list.add(Common.imgUri + info.getAvatar());
                        Intent intent = new Intent(PersonalPageActivity.this, PicActivity.class);
                        intent.putExtra("list", list);
                        intent.putExtra("pos", 0);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Requests one page of this member's moments, with the page size taken from Common.pagesize.
     * On status 1, page 1 replaces all_list and later pages are appended to it.
     */
    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                MomentListData getData = new Gson().fromJson(data, MomentListData.class);

                if (getData.getStatus() == 1) {
                    list = getData.getResult();
                    if (list != null) {
                        // A short page marks the end of the data. With a page size of 10, a
                        // response of 7 items turns load more off, and a response of 10 keeps it
                        // on.
                        if (list.size() < Integer.valueOf(Common.pagesize)) {
                            sr_fresh.setEnableLoadMore(false);
                        } else {
                            sr_fresh.setEnableLoadMore(true);
                        }
                    }
                    if (page == 1) {
                        // A null result on page 1 becomes an empty list, so the size check below
                        // never sees null from this path.
                        all_list = list != null ? list : new ArrayList<MomentListInfo>();
                    } else if (list != null) {
                        all_list.addAll(list);
                    }
                }

                // The empty-state view depends on the whole accumulated list, not on the latest
                // page.
                if (all_list == null || all_list.size() == 0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }

                // A new adapter wrapping all_list is bound after every successful HTTP response,
                // even one whose status is not 1.
                adapter = new MomentAdapter(PersonalPageActivity.this, all_list, PersonalPageActivity.this);
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // Stepping back only above page 1 means the next load more asks for the same page
                // again.
                if (page > 1) {
                    page--;
                }
                ToastUtils.show(desc);
            }
        });

        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", id);
        map.put("page", String.valueOf(page));
        map.put("num", Common.pagesize);
        map.put("picpath", "1");
        getUtil.Get("/Bbs/index", map);
    }

    private void getMember() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                LoginData getData = new Gson().fromJson(data, LoginData.class);

                if (getData.getStatus() == 1) {
                    info = getData.getResult();
                    tv_name.setText(info.getNickname());
                    tv_concern_num.setText(info.getFollow());
                    tv_fans_num.setText(info.getFans());

                    // The full avatar URL is Common.imgUri followed by the path the server
                    // returned.
                    Glide.with(PersonalPageActivity.this).load(Common.imgUri + info.getAvatar()).into(iv_header);

                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });

        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", id);
        getUtil.Get("/Ucenter/getMember", map);
    }

    /**
     * Clicks that the adapter reports through ListItemClickHelp are ignored; item clicks go
     * through the list view's own listener.
     */
    @Override
    public void onItemClick(View v, View parent, int position, int id) {

    }

    /**
     * Shows a confirmation dialog. Only the positive button acts, passing the captured position on
     * to delete_bbs.
     */
    private void delete(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
        builder.setMessage("确定删除该旅行圈?");
        builder.setTitle("提示");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        delete_bbs(position);
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.create().show();
    }

    /**
     * Posts the id of the moment at the given position in all_list, along with the logged-in
     * user's id.
     */
    private void delete_bbs(int position) {
        PostUtil postUtil = new PostUtil(PersonalPageActivity.this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BaseListResult loginData = new Gson().fromJson(data, BaseListResult.class);
                if (loginData.getStatus() == 1) {
                    // On success the list is requested again from the first page.
                    page = 1;
                    getInfo();
                }
                // The server's info message is shown whether or not the status was 1.
                ToastUtils.show(loginData.getInfo());
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("id", all_list.get(position).getId());
        map.put("member_id", Common.u_id);
        postUtil.Post("/Bbs/addBbs", map);
    }

}
