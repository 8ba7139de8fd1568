/*
 * Shows the current user's collected moments as a paged list with pull-to-refresh and load-more,
 * fetching each page from /Ucenter/getCollect with type "bbs". getInfo is the single loader: the
 * page field decides whether a response replaces or extends all_list, and every successful
 * response rebuilds the adapter over all_list. Tapping a row opens the moment's details for a
 * result, and a returned result reloads from page 1. The adapter's item callback opens an action
 * dialog whose delete, hide, hide-member and report choices act on the entry at that position.
 * Delete and hide drop the entry locally by id once the server reports status 1, while hiding a
 * member reloads the whole list.
 */
package net.nordazo.tourismwei.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import java.util.Iterator;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.activity.MomentDetailsActivity;
import net.nordazo.tourismwei.activity.ReportActivity;
import net.nordazo.tourismwei.adapter.FavoriteMomentAdapter;
import net.nordazo.tourismwei.model.BaseListResult;
import net.nordazo.tourismwei.model.FavoriteMomentData;
import net.nordazo.tourismwei.model.FavoriteMomentInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.ListItemClickHelp;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.utils.NoProgressPostUtil;
import net.nordazo.tourismwei.utils.PostUtil;
import net.nordazo.tourismwei.widget.CustomListView;

public class FavoriteMomentFragment extends Fragment {

    private SmartRefreshLayout sr_fresh;
    private CustomListView lv_list;
    private LinearLayout ll_no_data;
    private FavoriteMomentAdapter adapter;
    /**
     * Holds the most recent action dialog so each of its click handlers can dismiss it after
     * acting.
     */
    private Dialog dialog;

    /**
     * Every entry loaded so far across pages, in display order; the adapter, row clicks and dialog
     * actions all index into it by position.
     */
    private ArrayList<FavoriteMomentInfo> all_list = new ArrayList<>();
    /**
     * Only the entries from the latest response; it is either assigned to all_list (page 1) or
     * appended to it.
     */
    private ArrayList<FavoriteMomentInfo> list = new ArrayList<>();
    /**
     * One-based page number sent with the next request; it is changed before a request is sent and
     * stepped back if that request fails.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorite_moment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent();
        initData();
    }

    private void initView(View v) {
        sr_fresh = v.findViewById(R.id.sr_fresh);
        lv_list = v.findViewById(R.id.lv_list);
        ll_no_data = v.findViewById(R.id.ll_no_data);
    }

    private void initEvent() {
        sr_fresh.setRefreshHeader(new ClassicsHeader(getActivity()));
        sr_fresh.setRefreshFooter(new ClassicsFooter(getActivity()));
        sr_fresh.setEnableNestedScroll(true);
        sr_fresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Emptying the list and notifying the adapter before the request clears the screen
                // at once, so stale rows are not shown while page 1 loads.
                if (all_list != null) {
                    all_list.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                page = 1;
                getInfo();
                // The request is asynchronous, so the refresh header is closed as soon as the
                // request is sent, not when the data arrives; rows appear later when the callback
                // runs.
                sr_fresh.finishRefresh();
            }
        });
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request; if the request fails, the callback
                // steps it back so the next load-more asks for the same page again.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), MomentDetailsActivity.class);
                // The list position is used directly as an index into all_list, so all_list must
                // match what the adapter shows.
                intent.putExtra("id", all_list.get(i).getId());
                startActivityForResult(intent, 11);
            }
        });
    }

    private void initData() {
        getInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the request code used by the row click above; a reload happens only when the
        // details screen returned an Intent, not when it closed without one.
        if (requestCode == 11 && data != null) {
            page = 1;
            getInfo();
        }
    }

    /**
     * Sends a GET for the current page and, in the callback, merges the result, updates the
     * load-more switch and empty view, and installs a new adapter.
     */
    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                FavoriteMomentData getData = new Gson().fromJson(data, FavoriteMomentData.class);
                if (getData.getStatus() == 1) {
                    list = getData.getResult();
                    if (list != null) {
                        // A short page means the server has no more data: if pagesize were "10"
                        // and 7 items arrived, load-more is switched off; exactly 10 keeps it on.
                        if (list.size() < Integer.valueOf(Common.pagesize)) {
                            sr_fresh.setEnableLoadMore(false);
                        } else {
                            sr_fresh.setEnableLoadMore(true);
                        }
                    }
                    if (page == 1) {
                        // Page 1 replaces all_list with the parsed list itself, and a null result
                        // becomes an empty list so that a later addAll has a list to append to.
                        all_list = list != null ? list : new ArrayList<FavoriteMomentInfo>();
                    } else if (list != null) {
                        all_list.addAll(list);
                    }
                } else if (page > 1) {
                    page--;
                }
                if (all_list == null || all_list.size() == 0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }
                // A new adapter is built on every response, so the notifyDataSetChanged calls in
                // the delete and hide callbacks act on the latest adapter. The item callback
                // passes the row position on to confirm.
                adapter = new FavoriteMomentAdapter(getActivity(), all_list, new ListItemClickHelp() {
                    @Override
                    public void onItemClick(View view, View parent, int position, int id) {
                        confirm(position);
                    }
                });
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // A network or HTTP error rolls back the page in the same way as a bad status. The
                // list, the empty view and the adapter are left as they were.
                if (page > 1) {
                    page--;
                }
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "bbs");
        map.put("member_id", Common.u_id);
        map.put("page", String.valueOf(page));
        map.put("num", Common.pagesize);
        // Location is sent as "longitude,latitude" from the shared Common values.
        String location = Common.lng + "," + Common.lat;
        map.put("location", location);
        getUtil.Get("/Ucenter/getCollect", map);
    }

    /**
     * Builds and shows the per-row action dialog for position i; each choice reads all_list at i
     * when it is tapped, then dismisses the dialog.
     */
    public void confirm(int i) {

        dialog = new Dialog(getActivity());
        //填充对话框的布局
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.confirm_dialog, null);
        //初始化控件
        TextView tv_shield = view.findViewById(R.id.tv_shield);//屏蔽
        TextView tv_no_see = view.findViewById(R.id.tv_no_see);//不在显示Ta的动态
        TextView tv_report = view.findViewById(R.id.tv_report);//举报
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);//取消
        View v_delete = view.findViewById(R.id.v_delete);
        TextView tv_delete = view.findViewById(R.id.tv_delete);//删除

        // The delete row and its divider show only when the post's member_id equals the logged-in
        // user's id; for other posts only hide, hide-member, report and cancel appear.
        if (all_list.get(i).getMember_id().equals(Common.u_id)) {//用户是该帖子发布的用户时，显示删除
            v_delete.setVisibility(View.VISIBLE);
            tv_delete.setVisibility(View.VISIBLE);
        } else {
            v_delete.setVisibility(View.GONE);
            tv_delete.setVisibility(View.GONE);
        }

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete opens a second confirmation dialog, and this action dialog closes right
                // away; the server call waits for that confirmation.
                delete(i);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        tv_shield.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shield(i);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        tv_no_see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shieldPerson(i);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ReportActivity.class);
                intent.putExtra("ty", "1");
                intent.putExtra("id", all_list.get(i).getId());
                startActivity(intent);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        //将布局设置给Dialog
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(view, layoutParams);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        //获取当前Activity所在的窗体
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        //获得对话框的属性并且设置宽度，一定要在show方法之后

        WindowManager.LayoutParams lp =dialog.getWindow().getAttributes();
         // The width is set to 80% of the screen width, so a 1080-pixel-wide display gives a
         // dialog 864 pixels wide.
         lp.width = (int)(display.getWidth()* 0.8);
        dialog.getWindow().setAttributes(lp);
        //设置背景颜色透明
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Shows a yes/no confirmation; only the positive button calls delete_bbs, and the negative
     * button just closes the dialog.
     */
    private void delete(int i) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 5);
        builder.setMessage("确定删除该旅行圈?");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delete_bbs(i);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    private void delete_bbs(int i) {
        // The id is read now, not when the response arrives, because all_list may be reloaded or
        // shifted before then; removal is matched by id rather than by position.
        final String id = all_list.get(i).getId();
        PostUtil postUtil = new PostUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BaseListResult loginData = new Gson().fromJson(data, BaseListResult.class);
                if (loginData.getStatus() == 1) {
                    // Removes only the first entry whose id matches. If a reload has already
                    // dropped that entry, nothing is removed and only the adapter is refreshed.
                    Iterator<FavoriteMomentInfo> it = all_list.iterator();
                    while (it.hasNext()) {
                        if (it.next().getId().equals(id)) {
                            it.remove();
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                // The server's info message is shown whatever the status, so the user also sees
                // why a delete was refused.
                ToastUtils.show(loginData.getInfo());
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("member_id", Common.u_id);
        postUtil.Post("/Bbs/addBbs", map);
    }

    /**
     * Hides a single post: the flow is the same as delete_bbs, without a confirmation step, and
     * posts to /Shield/bbs.
     */
    private void shield(int i) {
        final String id = all_list.get(i).getId();
        NoProgressPostUtil postUtil = new NoProgressPostUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BaseListResult loginData = new Gson().fromJson(data, BaseListResult.class);
                if (loginData.getStatus() == 1) {
                    Iterator<FavoriteMomentInfo> it = all_list.iterator();
                    while (it.hasNext()) {
                        if (it.next().getId().equals(id)) {
                            it.remove();
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                ToastUtils.show(loginData.getInfo());
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("member_id", Common.u_id);
        postUtil.Post("/Shield/bbs", map);
    }

    /**
     * Hides every post by the entry's author. On status 1 it reloads from page 1 instead of
     * removing rows locally, because any number of that member's posts may be in all_list.
     */
    private void shieldPerson(int i) {
        NoProgressPostUtil postUtil = new NoProgressPostUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BaseListResult loginData = new Gson().fromJson(data, BaseListResult.class);
                if (loginData.getStatus() == 1) {
                    page = 1;
                    getInfo();
                }
                ToastUtils.show(loginData.getInfo());
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        // The "id" parameter here is the author's member_id, not the post id, while member_id
        // carries the current user.
        map.put("id", all_list.get(i).getMember_id());
        map.put("member_id", Common.u_id);
        postUtil.Post("/Shield/member", map);
    }
}
