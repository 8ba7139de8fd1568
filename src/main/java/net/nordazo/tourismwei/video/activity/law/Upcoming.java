/*
 * Shows the signed-in user's pending tasks and four task counters, loaded from the server in a
 * fixed order. onCreateView reads the stored login JSON, keeps its supervise type as role, and
 * asks the server for the numeric user id by username. Only when that id arrives do getCount and
 * getTask run, since both need it. getTask's result goes to taskList, which builds the list rows
 * and opens CaseInfoActivity with the case, role and id when a row's child view is tapped.
 * Pull-to-refresh only animates and reloads nothing.
 */
package net.nordazo.tourismwei.video.activity.law;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.header.WaterDropHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.LoginInfo;
import net.nordazo.tourismwei.video.activity.law.model.CaseInfo;
import net.nordazo.tourismwei.video.activity.law.service.FlowService;
import net.nordazo.tourismwei.video.activity.law.service.UserService;
import net.nordazo.tourismwei.video.activity.law.utils.RetrofitFactory;
import net.nordazo.tourismwei.video.activity.ui.CustomDialog;
import net.nordazo.tourismwei.video.adapter.law.UpcomingAdapter;
import net.nordazo.tourismwei.video.entity.law.UpcomingItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Upcoming Tasks View
 */
public class Upcoming extends Fragment {

    CustomDialog customDialog;
    private View view;
    private TextView taskCount;
    private TextView taskThroughCount;
    private TextView taskedCount;
    private TextView dayTaskedCount;
    private RecyclerView recyclerView;
    /**
     * Supervise type from the stored login info, forwarded to CaseInfoActivity; stays null when
     * there is no stored login or the field is absent.
     */
    private String role;
    /**
     * Set only in getUserId's success callback, as the decimal string of the server's integer;
     * getTask and getCount rely on it being set first.
     */
    private String id; // 用户id
    private TextView no_result;
    private LoginInfo loginInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept in the view field so refresh and homeBtnClick can look up their own
        // children after this method.
        view = inflater.inflate(R.layout.law_tab_upcoming, null);
        taskCount = view.findViewById(R.id.upcoming_taskCount);
        taskThroughCount = view.findViewById(R.id.upcoming_taskThroughCount);
        taskedCount = view.findViewById(R.id.upcoming_taskedCount);
        dayTaskedCount = view.findViewById(R.id.upcoming_dayTaskedCount);
        recyclerView = view.findViewById(R.id.recyclerView_upcoming);
        no_result = view.findViewById(R.id.no_result);
        // The personInfo key holds a LoginInfo as JSON; when it is absent nothing is requested and
        // the counters and list keep their layout defaults.
        SharedPreferences sp = getActivity().getSharedPreferences("Tourism", Context.MODE_PRIVATE);
        String personInfo = sp.getString("personInfo", null);
        if (personInfo != null) {
            Gson gson = new Gson();
            loginInfo = gson.fromJson(personInfo, LoginInfo.class);
            if(loginInfo.getSupervise_type()!=null){
                role=loginInfo.getSupervise_type();
            }
            if(loginInfo.getUsername()!=null){
                // The whole network chain starts here; without a username no id is fetched, so
                // neither the counts nor the task list ever load.
                getUserId(loginInfo.getUsername());
            }
        }
        // Both run whether or not login info was found.
        refresh();
        homeBtnClick();

        return view;
    }

    public void homeBtnClick() {
        Button homeBtn = view.findViewById(R.id.toolbar_left_btn);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the host activity as a whole rather than just leaving this fragment.
                getActivity().finish();
            }
        });
    }

    public void refresh() {
        RefreshLayout refreshLayout = view.findViewById(R.id.law_upcoming_refreshLayout);
        refreshLayout.setRefreshHeader(new WaterDropHeader(getContext()));
        refreshLayout.setRefreshFooter(new BallPulseFooter(getContext()).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Only closes the header after a 2000 ms delay; neither getTask nor getCount is
                // called, so the data stays as first loaded.
                refreshlayout.finishRefresh(2000);
            }
        });
    }

    // 获取任务列表
    private void getTask() {
        // A new Retrofit instance and service proxy are built on every call.
        Retrofit retrofit = RetrofitFactory.createRetrofit();
        FlowService service = retrofit.create(FlowService.class);
        Map<String, String> param = new HashMap<>();
        String userId = id;
        // Asks for the tasks of id with the fixed arguments 0 and 200; id is already set because
        // getTask is only called from getUserId's success path.
        Call<List<net.nordazo.tourismwei.video.activity.law.model.CaseInfo>> call = service.myTask(userId, 0, 200);
        call.enqueue(new Callback<List<net.nordazo.tourismwei.video.activity.law.model.CaseInfo>>() {
            @Override
            public void onResponse(Call<List<net.nordazo.tourismwei.video.activity.law.model.CaseInfo>> call, Response<List<net.nordazo.tourismwei.video.activity.law.model.CaseInfo>> response) {
                // Retrofit gives a null body for non-2xx responses, which taskList treats like an
                // empty list and answers by showing no_result.
                taskList(response.body());
            }

            @Override
            public void onFailure(Call<List<net.nordazo.tourismwei.video.activity.law.model.CaseInfo>> call, Throwable t) {
                no_result.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);

                // The callback can arrive after the fragment has detached, when getActivity
                // returns null; the toast is then skipped.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络连接失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void taskList(final List<net.nordazo.tourismwei.video.activity.law.model.CaseInfo> taskList) {
        // The layout manager is replaced on every call, so calling this again is harmless.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        List<UpcomingItem> list = new ArrayList<>();
        if (taskList == null || taskList.size() == 0) {
            no_result.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < taskList.size(); i++) {
                UpcomingItem item = new UpcomingItem();
                net.nordazo.tourismwei.video.activity.law.model.CaseInfo caseInfo = taskList.get(i);
                // Every row gets the same fixed status label, whatever the case data holds.
                item.setUpcomingStatus("处理中");
                // Titles longer than 7 characters are cut to their first 7 plus "..": a
                // 10-character title shows as 7 characters and "..", while a 7-character title is
                // shown unchanged.
                item.setUpcomingContent(caseInfo.getTitle().length() > 7 ? caseInfo.getTitle().substring(0, 7) + ".." : caseInfo.getTitle());
                item.setUpcomingTime(caseInfo.getCreatetime());
                list.add(item);
            }
            UpcomingAdapter upcomingAdapter = new UpcomingAdapter(R.layout.law_upcoming_item, list);
            // The position indexes taskList directly because rows were built one per case in the
            // same order.
            upcomingAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent i = new Intent(getActivity(), CaseInfoActivity.class);
                    // The cast throws ClassCastException unless the CaseInfo type implements
                    // Serializable.
                    i.putExtra("caseInfo", (Serializable) taskList.get(position));
                    i.putExtra("role", role);
                    i.putExtra("user_id", id);
                    startActivity(i);
                }
            });

            recyclerView.setAdapter(upcomingAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            no_result.setVisibility(View.GONE);

        }
    }

    // 加载数量
    private void getCount(String userId) {
        Retrofit retrofit = RetrofitFactory.createRetrofit();
        FlowService service = retrofit.create(FlowService.class);
        Call<Object> call = service.getCount(userId);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // The body is used as a string-keyed map; a null body, as on an error response,
                // leaves the counters unchanged.
                Map<String, Object> map = (Map<String, Object>) response.body();
                if (map == null) {
                    return;
                }
                taskCount.setText(map.get("taskCount").toString());
                taskThroughCount.setText(map.get("taskThroughCount").toString());
                taskedCount.setText(map.get("taskedCount").toString());
                dayTaskedCount.setText(map.get("dayTaskedCount").toString());
            }

            // Failures are ignored, so the counters keep whatever text they already show.
            @Override
            public void onFailure(Call<Object> call, Throwable t) {

            }
        });
    }

    private void getUserId(String account) {
        Retrofit retrofit = RetrofitFactory.createRetrofit();
        UserService service = retrofit.create(UserService.class);
        Call<Integer> call = service.getUserId(account);
        call.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                // A missing body leaves id unset, and neither the counts nor the tasks are
                // requested.
                if (response.body() == null) {
                    return;
                }
                // The field is written before the calls below because getTask reads the field, not
                // a parameter.
                id = response.body().toString();
                // The two requests run concurrently; each updates only its own views, so their
                // order of completion does not matter.
                getCount(id);
                getTask();
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {

            }
        });
    }
}
