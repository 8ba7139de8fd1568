/*
 * Lists the user's law cases in two tabs, assigned tasks and handled tasks, loaded page by page
 * through FlowService with pull-to-refresh and load-more. pageIndex picks the tab, offset is the
 * page number starting at 1 and limit is the page size. A tab click or a pull-down resets these,
 * clears the lists and sends page 1, while load-more raises offset and appends. Both request
 * methods feed taskList, which fills infoList and the adapter rows in step, so a clicked position
 * maps to its full CaseInfo. The generation counter drops replies that arrive after a newer
 * reload.
 */
package net.nordazo.tourismwei.video.activity.law;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.header.WaterDropHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.activity.law.model.CaseInfo;
import net.nordazo.tourismwei.video.activity.law.service.FlowService;
import net.nordazo.tourismwei.video.activity.law.utils.RetrofitFactory;
import net.nordazo.tourismwei.video.adapter.law.CaseAdapter;
import net.nordazo.tourismwei.video.entity.law.CaseItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class Case extends Fragment {
    private static final String LOG = "Case";

    private View view;
    /**
     * Rows shown by caseAdapter, which is built on this list; infoList holds the full record for
     * each row at the same position.
     */
    private List<CaseItem> pageList = new ArrayList<>();
    private List<CaseInfo> infoList = new ArrayList<>();
    private CaseAdapter caseAdapter;
    private RecyclerView recyclerView;
    private CardView cardView;
    private RefreshLayout refreshLayout;
    private LinearLayout result;
    private LinearLayout no_result;

    private String id;
    private String role;

    /**
     * Page number of the latest request, starting at 1; limit is the page size and also the
     * threshold used to detect the last page.
     */
    private int offset = 1;
    private int limit = 5;

    /**
     * Selected tab: 1 for assigned tasks (getTask), 2 for handled ones (getTasked); pull-down and
     * load-more read it to pick the endpoint.
     */
    private int pageIndex = 1;

    // Raised by each reload from the first page; replies to requests sent before it are ignored.
    private int generation;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.law_tab_case, container, false);

        // Reads id and role from the host before any request uses them; the host must be a
        // LawMainActivity or the cast fails.
        onAttach(getActivity());

        result = (LinearLayout) view.findViewById(R.id.result);
        no_result = (LinearLayout) view.findViewById(R.id.no_result);

        SegmentedGroup segmented2 = (SegmentedGroup) view.findViewById(R.id.segmented);
        segmented2.setTintColor(Color.parseColor("#0bc3b0"));

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_case);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        caseAdapter = new CaseAdapter(R.layout.law_case_item, pageList);
        caseAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes infoList, which lines up with the rows only because taskList
                // appends to infoList and the adapter one item at a time in the same order.
                Intent i = new Intent(getActivity(), CaseInfoActivity.class);

                i.putExtra("caseInfo", (Serializable) infoList.get(position));
                i.putExtra("role", role);
                i.putExtra("user_id", id);
                startActivity(i);
            }
        });

        recyclerView.setAdapter(caseAdapter);

        refreshLayout = (RefreshLayout) view.findViewById(R.id.law_case_refreshLayout);

        // Wires the refresh and load-more listeners before the first load below.
        refresh();

        //1 任务分配 2 任务分配已处理
        final Button button1 = (Button) view.findViewById(R.id.law_case_button1);
        final Button button2 = (Button) view.findViewById(R.id.law_case_button2);

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 1 is reset and both lists are emptied so rows from the other tab never mix
                // in; the reload raises generation, so late replies for the old tab are dropped.
                offset = 1;
                infoList.clear();
                pageList.clear();
                caseAdapter.notifyDataSetChanged();
                getTask(offset, true);
                pageIndex = 1;
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offset = 1;
                infoList.clear();
                pageList.clear();
                caseAdapter.notifyDataSetChanged();
                getTasked(offset, true);
                pageIndex = 2;
            }
        });

        // Triggers the first load, for the assigned-tasks tab; check then marks that segment as
        // selected.
        button1.performClick();
        segmented2.check(button1.getId());

        homeBtnClick();

        return view;
    }

    private void getTask(int offset, final boolean isRefresh) {
        Retrofit retrofit = RetrofitFactory.createRetrofit();
        FlowService service = retrofit.create(FlowService.class);
        HashMap<String, String> map = new HashMap<>();

        String userId = id;

        Call<List<CaseInfo>> call = service.myTask(userId, offset, limit);
        // Only a reload starts a new generation; a load-more shares the current one, so its reply
        // is discarded if a reload happens before it arrives.
        if (isRefresh) {
            generation++;
        }
        final int sent = generation;

        call.enqueue(new Callback<List<CaseInfo>>() {
            @Override
            public void onResponse(Call<List<CaseInfo>> call, Response<List<CaseInfo>> response) {
                // A stale reply belongs to a list that has since been cleared, so its rows are
                // ignored, but a load-more still stops its footer spinner.
                if (sent != generation) {
                    if (!isRefresh) {
                        refreshLayout.finishLoadMore();
                    }
                    return;
                }
                taskList(response.body());
                if (!isRefresh) {
                    // A short or missing page marks the end: with limit 5, a reply of 3 rows sets
                    // no more data, while 5 rows leaves load-more on.
                    if (response.body() == null || response.body().size() < limit) {
                        isMoreData(false);
                    } else {
                        isMoreData(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<CaseInfo>> call, Throwable t) {
                if (!isRefresh) {
                    if (sent == generation) {
                        // Undoes the increment from onLoadMore so the next pull retries the same
                        // page: offset 3 fails, drops to 2, and the next load-more asks for 3
                        // again. It is skipped for a stale request because a reload has already
                        // reset offset to 1.
                        Case.this.offset -= 1;
                    }
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }

    /**
     * Same flow as getTask but calls myTasked for the handled-tasks tab, sharing offset and
     * generation with it.
     */
    private void getTasked(int offset, final boolean isRefresh) {
        Retrofit retrofit = RetrofitFactory.createRetrofit();
        FlowService service = retrofit.create(FlowService.class);
        HashMap<String, String> map = new HashMap<>();

        String userId = id;

        Call<List<CaseInfo>> call = service.myTasked(userId, offset, limit);
        if (isRefresh) {
            generation++;
        }
        final int sent = generation;

        call.enqueue(new Callback<List<CaseInfo>>() {
            @Override
            public void onResponse(Call<List<CaseInfo>> call, Response<List<CaseInfo>> response) {
                if (sent != generation) {
                    if (!isRefresh) {
                        refreshLayout.finishLoadMore();
                    }
                    return;
                }
                taskList(response.body());
                if (!isRefresh) {
                    if (response.body() == null || response.body().size() < limit) {
                        isMoreData(false);
                    } else {
                        isMoreData(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<CaseInfo>> call, Throwable t) {
                if (!isRefresh) {
                    if (sent == generation) {
                        Case.this.offset -= 1;
                    }
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }

    /**
     * Appends one page of results; a reload clears the lists before sending, so this method only
     * ever adds rows.
     */
    private void taskList(List<CaseInfo> taskList) {
        if (taskList != null && taskList.size() != 0) {

            no_result.setVisibility(View.GONE);
            result.setVisibility(View.VISIBLE);

            for (int i = 0; i < taskList.size(); i++) {
                CaseInfo caseInfo = taskList.get(i);

                CaseItem caseItem = new CaseItem();
                caseItem.setTitle(caseInfo.getTitle());
                caseItem.setType(caseInfo.getType());
                // The preview is the first 15 characters plus ....: a 20-character detail shows 15
                // characters and the dots, while one of 15 or fewer is shown whole.
                caseItem.setContent(caseInfo.getDetails().length() > 15 ? caseInfo.getDetails().substring(0, 15) + "...." : caseInfo.getDetails());
                caseItem.setTime(caseInfo.getCreatetime());

                infoList.add(caseInfo);

                caseAdapter.addData(caseItem);
            }
        } else {
            // An empty page switches to the no-result view only when nothing is listed yet, so an
            // empty last page during load-more keeps the existing rows visible.
            if ((taskList == null || taskList.size() == 0) && (pageList == null || pageList.size() == 0)) {
                result.setVisibility(View.GONE);
                no_result.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Both values are passed on as extras when a case is opened, and id is sent as the user in
        // every request.
        id = ((LawMainActivity) activity).getId();
        role = ((LawMainActivity) activity).getRole();
    }

    public void homeBtnClick() {
        Button homeBtn = (Button) view.findViewById(R.id.toolbar_left_btn);

        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the hosting activity, not just this fragment.
                getActivity().finish();
            }
        });
    }

    /**
     * 刷新
     */
    private void refresh() {
        refreshLayout.setRefreshHeader(new WaterDropHeader(getContext()));
        refreshLayout.setRefreshFooter(new BallPulseFooter(getContext()).setSpinnerStyle(SpinnerStyle.Scale));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-down reloads page 1 of whichever tab pageIndex names.
                offset = 1;
                infoList.clear();
                pageList.clear();
                caseAdapter.notifyDataSetChanged();
                if (pageIndex == 1) {
                    getTask(offset, true);
                } else if (pageIndex == 2) {
                    getTasked(offset, true);
                }
                // The header closes after a fixed one-second delay, whenever the reply arrives.
                refreshLayout.finishRefresh(1000, true);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Moves to the next page before sending; the failure path in getTask and getTasked
                // steps it back.
                offset += 1;
                if (pageIndex == 1) {
                    getTask(offset, false);
                } else if (pageIndex == 2) {
                    getTasked(offset, false);
                }
            }
        });
    }

    /**
     * 是否有更多数据
     */
    private void isMoreData(boolean b) {
        // The third argument of finishLoadMore is noMoreData, so passing false for b tells the
        // footer the list is complete and stops further load-more.
        if (b) {
            refreshLayout.finishLoadMore(1000, true, false);
        } else {
            refreshLayout.finishLoadMore(1000, true, true);
        }
    }
}
