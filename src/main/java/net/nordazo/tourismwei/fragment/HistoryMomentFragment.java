/*
 * Shows the current member's browsing history of moments as a paged list with pull-to-refresh and
 * load-more, fetched from /Ucenter/getHistory with type bbs. After the view is created, initView
 * binds the widgets, initEvent wires the refresh, load-more and row-click listeners, and initData
 * sends the first request. Every later fetch goes through getInfo, which reads the shared page
 * counter, replaces or extends all_list and builds a fresh adapter. The adapter's per-row callback
 * opens confirm, a menu dialog whose choices lead to delete (then delete_bbs), shield,
 * shieldPerson or the report screen, each acting on the row at that position in all_list.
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

public class HistoryMomentFragment extends Fragment {
    private SmartRefreshLayout sr_fresh;
    private CustomListView lv_list;
    private LinearLayout ll_no_data;

    private FavoriteMomentAdapter adapter;
    /**
     * Holds every row shown so far and is handed to each new adapter; row positions passed to the
     * click handlers and to confirm index into it, so it must stay in step with what the list
     * displays.
     */
    private ArrayList<FavoriteMomentInfo> all_list = new ArrayList<>();
    /**
     * Holds only the rows of the latest response; after a page-1 response all_list is set to this
     * same object, so later pages append into it.
     */
    private ArrayList<FavoriteMomentInfo> list = new ArrayList<>();
    /**
     * Keeps the menu dialog opened by confirm so its button handlers can dismiss it; each confirm
     * call replaces it.
     */
    private Dialog dialog;
    /**
     * One-based page number sent with each history request; load-more raises it before fetching
     * and the callbacks lower it again when that page fails, so it keeps naming the last page
     * actually shown.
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
        // initView must run first, since initEvent and getInfo use the views it looks up.
        initView(view);
        initEvent();
        initData();
    }

    private void initView(View v) {
        sr_fresh = (SmartRefreshLayout) v.findViewById(R.id.sr_fresh);
        lv_list = (CustomListView) v.findViewById(R.id.lv_list);
        ll_no_data = (LinearLayout) v.findViewById(R.id.ll_no_data);
    }

    private void initEvent() {
        sr_fresh.setRefreshHeader(new ClassicsHeader(getActivity()));
        sr_fresh.setRefreshFooter(new ClassicsFooter(getActivity()));
        sr_fresh.setEnableNestedScroll(true);

        sr_fresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Empties the shown rows at once, so the list clears before the page-1 response
                // arrives.
                if (all_list != null) {
                    all_list.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                page = 1;
                getInfo();
                // The refresh indicator is closed right after the request is started, not from the
                // response callback.
                sr_fresh.finishRefresh();
            }
        });

        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advances before fetching; if that page fails, getInfo's callbacks step back,
                // e.g. a failed page 3 leaves page at 2.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), MomentDetailsActivity.class);
                // Position i indexes all_list directly, which matches the visible rows because
                // each adapter is built over all_list.
                intent.putExtra("id", all_list.get(i).getId());
                // Request code 11 is the value onActivityResult checks to reload the list after
                // the details screen returns.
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
        // Reloads from page 1 only when the details screen finished with result data; without it,
        // the list is left as is.
        if (requestCode == 11 && data != null) {
            page = 1;
            getInfo();
        }
    }

    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                FavoriteMomentData getData = new Gson().fromJson(data, FavoriteMomentData.class);
                // Only status 1 updates the rows; any other status is handled like a failed page.
                if (getData.getStatus() == 1) {
                    list = getData.getResult();
                    if (list != null) {
                        // A short page marks the end: with a page size of 10, a response of 7 rows
                        // turns load-more off, while exactly 10 rows leaves it on so the next pull
                        // asks for the next page.
                        if (list.size() < Integer.valueOf(Common.pagesize)) {
                            sr_fresh.setEnableLoadMore(false);
                        } else {
                            sr_fresh.setEnableLoadMore(true);
                        }
                    }
                    // Page 1 replaces the rows outright with the response list, which may be null;
                    // later pages append, creating all_list first if a null page 1 left it unset.
                    if (page == 1) {
                        all_list = list;
                    } else if (list != null) {
                        if (all_list == null) {
                            all_list = new ArrayList<>();
                        }
                        all_list.addAll(list);
                    }
                } else if (page > 1) {
                    // A non-success status on a later page undoes the increment made by load-more.
                    page--;
                }
                // The placeholder shows when no rows remain, including when all_list is null.
                if (all_list == null || all_list.size() == 0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }
                // A new adapter is built on every response instead of notifying the old one, so
                // the adapter field points at the one now bound to all_list; its row callback
                // passes the tapped position to confirm.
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
                // A network failure also rolls back a load-more step, while page 1 stays at 1.
                if (page > 1) {
                    page--;
                }
                ToastUtils.show(desc);
            }
        });
        // Sends the history type bbs, the current member id from Common.u_id, the page number and
        // the page size.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "bbs");
        map.put("member_id", Common.u_id);
        map.put("page", String.valueOf(page));
        map.put("num", Common.pagesize);
        getUtil.Get("/Ucenter/getHistory", map);
    }

    /**
     * Builds and shows the action menu for row i; the handlers read all_list when pressed, so i
     * must still be a valid position then.
     */
    public void confirm(final int i) {
        dialog = new Dialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.confirm_dialog, null);
        TextView tv_shield = (TextView) view.findViewById(R.id.tv_shield);//屏蔽该信息
        TextView tv_no_see = (TextView) view.findViewById(R.id.tv_no_see);//屏蔽此人动态
        TextView tv_report = (TextView) view.findViewById(R.id.tv_report);//举报
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);//取消
        View v_delete = (View) view.findViewById(R.id.v_delete);
        TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);//删除
        // The delete button and its divider appear only when the row's member_id equals the
        // current member's id.
        if (all_list.get(i).getMember_id().equals(Common.u_id)) {
            v_delete.setVisibility(View.VISIBLE);
            tv_delete.setVisibility(View.VISIBLE);
        } else {
            v_delete.setVisibility(View.GONE);
            tv_delete.setVisibility(View.GONE);
        }
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // delete only asks for confirmation; the server call happens in delete_bbs after
                // the positive button.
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
                // The report screen receives the fixed ty value "1" and the row's id; the list is
                // not refreshed afterwards.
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

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The content view is added at full width and wrapped height; the width actually used is
        // set on the window after show.
        dialog.addContentView(view, layoutParams);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        dialog.show();

        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Dialog width is 80% of the display width, e.g. 1080 px gives 864 px.
        lp.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(lp);
        // A transparent window background means only the inflated layout's own background is
        // drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Asks for confirmation in an AlertDialog; only the positive button goes on to delete_bbs, and
     * the negative one just closes the dialog.
     */
    private void delete(final int i) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 5);
        builder.setMessage("确定删除该旅行圈?");
        builder.setTitle("提示");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface,
                                        int i1) {
                        delete_bbs(i);
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface,
                                        int i1) {

                    }
                });
        builder.create().show();
    }

    private void delete_bbs(final int i) {
        // The id is read before the request and matched by id on success, so the right row is
        // removed even if positions shift while the request runs.
        final String id = all_list.get(i).getId();
        PostUtil postUtil = new PostUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                // On status 1 the matching row is dropped from all_list; the server's info message
                // is shown whatever the status.
                BaseListResult loginData = new Gson().fromJson(data, BaseListResult.class);
                if (loginData.getStatus() == 1) {
                    for(Iterator<FavoriteMomentInfo> it = all_list.iterator(); it.hasNext();){
                        FavoriteMomentInfo member = it.next();
                        // Removes the first entry with that row's id, then refreshes the existing
                        // adapter in place.
                        if(member.getId().equals(id)){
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
        postUtil.Post("/Bbs/addBbs", map);
    }

    /**
     * Hides one moment: on success the row with that id is removed locally as in delete_bbs, but
     * with no confirmation step and through the no-progress post helper.
     */
    private void shield(final int i) {
        final String id = all_list.get(i).getId();
        NoProgressPostUtil postUtil = new NoProgressPostUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BaseListResult loginData = new Gson().fromJson(data, BaseListResult.class);
                if (loginData.getStatus() == 1) {
                    for(Iterator<FavoriteMomentInfo> it = all_list.iterator(); it.hasNext();){
                        FavoriteMomentInfo member = it.next();
                        if(member.getId().equals(id)){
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
     * Hides all moments by the row's author; since that can affect many rows, success reloads from
     * page 1 instead of removing rows locally.
     */
    private void shieldPerson(final int i) {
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
        // Here id carries the author's member id, not the moment id.
        map.put("id", all_list.get(i).getMember_id());
        map.put("member_id", Common.u_id);
        postUtil.Post("/Shield/member", map);
    }

}
