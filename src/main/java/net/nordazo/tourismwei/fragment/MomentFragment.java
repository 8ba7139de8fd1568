/*
 * Shows a paged, searchable feed of moments fetched from the server, with pull-to-refresh,
 * load-more and a per-item action dialog. onViewCreated binds the views, wires the listeners, then
 * loads data either from the network or, when offline, from the ACache copy stored under
 * "moment_list". getInfo builds the GET request, and its callback hands the JSON to setList, which
 * replaces or extends all_list depending on page and rebinds a new adapter. The fields page, word
 * and listGeneration are shared by every loader: page decides replace versus append, and
 * listGeneration lets responses that predate a search edit be discarded. Item actions work on
 * positions into all_list and, on success, either remove the entry by id or reload page 1.
 */
package net.nordazo.tourismwei.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import net.nordazo.tourismwei.activity.ReleaseActivity;
import net.nordazo.tourismwei.activity.ReportActivity;
import net.nordazo.tourismwei.activity.ShowLoginActivity;
import net.nordazo.tourismwei.adapter.MomentAdapter;
import net.nordazo.tourismwei.model.BaseListResult;
import net.nordazo.tourismwei.model.MomentListData;
import net.nordazo.tourismwei.model.MomentListInfo;
import net.nordazo.tourismwei.utils.ACache;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.ListItemClickHelp;
import net.nordazo.tourismwei.utils.NetUtils;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.utils.NoProgressPostUtil;
import net.nordazo.tourismwei.utils.PostUtil;
import net.nordazo.tourismwei.widget.CustomListView;

public class MomentFragment extends Fragment {

    private TextView tv_release;
    private ImageView iv_add;
    private EditText et_search;
    private SmartRefreshLayout sr_fresh;
    private CustomListView lv_list;
    private MomentAdapter adapter;
    private LinearLayout ll_no_data;

    /**
     * The action dialog most recently built by confirm; each call replaces it, and every button
     * handler dismisses through this field.
     */
    private Dialog dialog;

    /**
     * Backing list for the adapter, indexed by list and adapter positions. setList may swap in the
     * server's list, which can be null, on page 1, so callers null-check it.
     */
    private ArrayList<MomentListInfo> all_list = new ArrayList<>();

    /**
     * 1-based page number sent as "page". Refresh, search, returning from details and blocking a
     * person reset it to 1; load-more increments it; a failed load rolls it back.
     */
    private int page = 1;

    private ACache aCache;

    /**
     * Current search keyword; empty means the request carries no "keyword" parameter.
     */
    private String word = "";

    /**
     * Incremented on every search edit only. getInfo captures it so that a response arriving after
     * a later edit is dropped; refresh and load-more leave it unchanged.
     */
    private int listGeneration = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent();
        initData();
    }

    private void initView(View v) {
        tv_release = (TextView) v.findViewById(R.id.tv_release);
        iv_add = (ImageView) v.findViewById(R.id.iv_add);
        et_search = (EditText) v.findViewById(R.id.et_search);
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
                // Clearing and notifying empties the visible list at once while the reload runs;
                // page 1 then makes setList replace the list.
                if (all_list != null) {
                    all_list.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                page = 1;
                getInfo(word);
                // finishRefresh runs right after getInfo returns, not from the response callback.
                sr_fresh.finishRefresh();
            }
        });

        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request. If it fails, getInfo's error handler
                // steps it back, e.g. 2 becomes 3, then 2 again after an error.
                page++;
                getInfo(word);
                sr_fresh.finishLoadMore();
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
                // Each edit starts a fresh page-1 search. Typing "ab" sends two requests tagged
                // with generations n+1 and n+2; if the reply for "a" arrives after the second
                // edit, its tag no longer matches and it is ignored.
                if (editable.length() > 0) {
                    word = editable.toString();
                } else {
                    word = "";
                }
                page = 1;
                listGeneration++;
                getInfo(word);
            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), MomentDetailsActivity.class);
                // The clicked position is used directly as the index into all_list. Request code
                // 11 is the one onActivityResult reacts to.
                intent.putExtra("id", all_list.get(i).getId());
                startActivityForResult(intent, 11);
            }
        });

        tv_release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored credentials are reloaded from the "Tourism" preferences only when both
                // u_id and pwd are empty in Common; if either is still empty afterwards, the login
                // screen opens instead of the release screen.
                if (Common.u_id.equals("") && Common.pwd.equals("")) {
                    SharedPreferences sp = getActivity().getSharedPreferences("Tourism", Context.MODE_PRIVATE);
                    Common.pwd = sp.getString("pwd", "");
                    Common.u_id = sp.getString("u_id", "");
                    if (Common.u_id.equals("") || Common.pwd.equals("")) {
                        Intent intent = new Intent(getActivity(), ShowLoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                }
                Intent intent = new Intent(getActivity(), ReleaseActivity.class);
                startActivity(intent);
            }
        });

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same login check and destination as the release text above.
                if (Common.u_id.equals("") && Common.pwd.equals("")) {
                    SharedPreferences sp = getActivity().getSharedPreferences("Tourism", Context.MODE_PRIVATE);
                    Common.pwd = sp.getString("pwd", "");
                    Common.u_id = sp.getString("u_id", "");
                    if (Common.u_id.equals("") || Common.pwd.equals("")) {
                        Intent intent = new Intent(getActivity(), ShowLoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                }
                Intent intent = new Intent(getActivity(), ReleaseActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // aCache must be set here, because every successful getInfo response is written into it.
        aCache = ACache.get(getActivity());
        if (NetUtils.isConnected(getActivity())) {
            getInfo(word);
        } else {
            // Offline, the last cached response is shown; page is still 1, so setList replaces the
            // list with it.
            String moment_list = aCache.getAsString("moment_list");
            if (moment_list != null) {
                setList(moment_list);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a details screen that returned result data triggers a reload of page 1;
        // listGeneration is left unchanged, so a search reply still in flight is not discarded.
        if (requestCode == 11 && data != null) {
            page = 1;
            getInfo(word);
        }
    }

    /**
     * Builds the action dialog for item i, which the adapter opens through its click helper.
     */
    public void confirm(final int i) {
        dialog = new Dialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.confirm_dialog, null);

        TextView tv_shield = (TextView) view.findViewById(R.id.tv_shield);
        TextView tv_no_see = (TextView) view.findViewById(R.id.tv_no_see);
        TextView tv_report = (TextView) view.findViewById(R.id.tv_report);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        View v_delete = (View) view.findViewById(R.id.v_delete);
        TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);

        // The delete row and its divider appear only when the item's member_id equals the current
        // user's id.
        if (all_list.get(i).getMember_id().equals(Common.u_id)) {
            v_delete.setVisibility(View.VISIBLE);
            tv_delete.setVisibility(View.VISIBLE);
        } else {
            v_delete.setVisibility(View.GONE);
            tv_delete.setVisibility(View.GONE);
        }

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // The content view is added, the dialog shown, and only then is its window resized to 80%
        // of the display width, e.g. 1080 px gives 864.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(view, layoutParams);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (d.getWidth() * 0.8);
        dialog.getWindow().setAttributes(lp);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void shield(final int i) {
        // The id is captured before the request so the success handler removes the entry by id
        // rather than by position, since the list can be reloaded or changed while the request
        // runs.
        final String id = all_list.get(i).getId();
        NoProgressPostUtil postUtil = new NoProgressPostUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BaseListResult loginData = new Gson().fromJson(data, BaseListResult.class);
                if (loginData.getStatus() == 1) {
                    Iterator<MomentListInfo> it = all_list.iterator();
                    while (it.hasNext()) {
                        // Only the first entry with a matching id is removed.
                        if (it.next().getId().equals(id)) {
                            it.remove();
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();

                }
                // The server's message is shown whether or not the status was 1.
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

    private void delete(final int i) {
        // Deletion runs only after the user confirms this dialog; cancelling does nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 5);
        builder.setMessage("确定删除该旅行圈?");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delete_bbs(i);
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private void delete_bbs(final int i) {
        // Uses the same remove-by-id pattern as shield, but through PostUtil instead of
        // NoProgressPostUtil.
        final String id = all_list.get(i).getId();
        PostUtil postUtil = new PostUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BaseListResult loginData = new Gson().fromJson(data, BaseListResult.class);
                if (loginData.getStatus() == 1) {
                    Iterator<MomentListInfo> it = all_list.iterator();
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

        // The request sends the moment id and the current user's id.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("member_id", Common.u_id);

        postUtil.Post("/Bbs/addBbs", map);
    }

    private void shieldPerson(final int i) {
        // Blocks the item's author, not the item. On success it reloads page 1 instead of removing
        // one entry, so the list is rebuilt entirely from the server's next response.
        NoProgressPostUtil postUtil = new NoProgressPostUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BaseListResult loginData = new Gson().fromJson(data, BaseListResult.class);
                if (loginData.getStatus() == 1) {
                    page = 1;
                    getInfo(word);
                }
                ToastUtils.show(loginData.getInfo());
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });

        HashMap<String, String> map = new HashMap<>();
        // The author's member_id is sent as "id", and the current user as "member_id".
        map.put("id", all_list.get(i).getMember_id());
        map.put("member_id", Common.u_id);

        postUtil.Post("/Shield/member", map);
    }

    private void setList(String data) {
        MomentListData getData = new Gson().fromJson(data, MomentListData.class);
        // Only status 1 changes all_list; any other status keeps the current list but still
        // refreshes the empty view and adapter below.
        if (getData.getStatus() == 1) {
            ArrayList<MomentListInfo> list = getData.getResult();
            if (list != null) {
                // Load-more stays enabled only for a full page. With a pagesize of "10", a reply
                // of 7 items disables it and a reply of 10 keeps it on.
                if (list.size() < Integer.valueOf(Common.pagesize)) {
                    sr_fresh.setEnableLoadMore(false);
                } else {
                    sr_fresh.setEnableLoadMore(true);
                }
            }
            // Page 1 replaces the list outright, even with null. Later pages append, creating the
            // list first if a previous reply left it null.
            if (page == 1) {
                all_list = list;
            } else if (list != null) {
                if (all_list == null) {
                    all_list = new ArrayList<>();
                }
                all_list.addAll(list);
            }
        }

        // The no-data view is shown for a null or empty list.
        if (all_list == null || all_list.size() == 0) {
            ll_no_data.setVisibility(View.VISIBLE);
        } else {
            ll_no_data.setVisibility(View.GONE);
        }

        // A new adapter is bound on every call because all_list may now be a different object than
        // the one the old adapter held. Its item-control click opens confirm for that position.
        adapter = new MomentAdapter(getActivity(), all_list, new ListItemClickHelp() {
            @Override
            public void onItemClick(View view, View parent, int position, int id) {
                confirm(position);
            }
        });
        lv_list.setAdapter(adapter);
    }

    private void getInfo(String keyword) {
        // The generation at send time is kept so the callbacks can tell whether a search edit
        // happened meanwhile.
        final int requestGeneration = listGeneration;
        NoProgressGetUtil getUtil = new NoProgressGetUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                if (requestGeneration != listGeneration) {
                    return;
                }
                // setList runs before caching. The cache always holds the raw reply of the latest
                // accepted request, whatever its page or keyword, which is what an offline start
                // will show.
                setList(data);
                aCache.put("moment_list", data);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // The load-more step is undone only for a request that is still current and past
                // page 1, so an error on page 1 or on a superseded search leaves page alone.
                if (requestGeneration == listGeneration && page > 1) {
                    page--;
                }
                ToastUtils.show(desc);
            }
        });

        HashMap<String, String> map = new HashMap<>();
        // An empty keyword is omitted entirely rather than sent as an empty value.
        if (!keyword.isEmpty()) {
            map.put("keyword", keyword);
        }
        map.put("page", String.valueOf(page));
        map.put("num", Common.pagesize);
        map.put("picpath", "1");
        // login_member_id is sent even when the user is not logged in, in which case it is
        // Common's current, possibly empty, u_id.
        map.put("login_member_id", Common.u_id);

        getUtil.Get("/Bbs/index", map);
    }

}
