/*
 * Shows alarm messages fetched through ServiceManager in a RecyclerView, with a status view for
 * the loading, error and empty states. initView binds the status view, the list with its
 * AlarmAdapter, and the home button. lazyLoad then calls getAlarmInfo, which puts the status view
 * into loading and passes ServiceManager.getAlarmMessage a listener. That listener copies a
 * successful, non-empty result into a fresh list and gives it to the adapter, or switches the
 * status view to error or empty.
 */
package net.nordazo.tourismwei.video.activity.video.Fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.uniview.airimos.listener.OnGetAlarmListener;
import com.uniview.airimos.manager.ServiceManager;
import com.uniview.airimos.obj.AlarmInfo;

import java.util.ArrayList;
import java.util.List;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.adapter.video.AlarmAdapter;
import net.nordazo.tourismwei.video.base.MultipleStatusView;
import net.nordazo.tourismwei.video.utils.CommonUiUtil;

import org.jetbrains.annotations.NotNull;

public class AlarmFragment extends BaseFragment {

    /**
     * Set only by the Companion factory and not read anywhere in this class.
     */
    private String mTitle;
    private AlarmAdapter alarmAdapter;


    @Override
    public int getLayoutId() {
        return R.layout.video_tab_alarm;
    }

    @Override
    public void initView() {
        MultipleStatusView multipleStatusView = view.findViewById(R.id.multipleStatusView);
        // getAlarmInfo switches this status view, so it must be set before lazyLoad runs.
        mLayoutStatusView = multipleStatusView;

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // The adapter starts with an empty list and is filled only when an alarm result arrives.
        alarmAdapter = new AlarmAdapter(new ArrayList<>(), getActivity(), R.layout.video_alarm_item, null);
        recyclerView.setAdapter(alarmAdapter);

        CommonUiUtil.homeBtnClick(view, getActivity());

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    public void getAlarmInfo(){
        mLayoutStatusView.showLoading();
        // A new list is built for each call, so items from an earlier request are not carried into
        // it.
        final List<AlarmInfo> list = new ArrayList<>();
        try{
            OnGetAlarmListener listener = new OnGetAlarmListener() {
                public void onGetAlarmResult(long errCode, String errDesc, List<AlarmInfo> alarmInfo) {
                    // Content is shown first on every result. The failure and empty branches below
                    // then override it.
                    mLayoutStatusView.showContent();
                    long code = errCode;
                    // A nonzero code or a null list both count as failure; for example, code 0
                    // with a null list still shows the error view.
                    if (code != 0L || alarmInfo == null) {
                        mLayoutStatusView.showError();
                    } else {
                        int size = alarmInfo.size();
                        if (size == 0) {
                            mLayoutStatusView.showEmpty();
                        }else{
                            for (int i = 0; i < size; i++) {
                                AlarmInfo alarmInfo1 = alarmInfo.get(i);
                                list.add(alarmInfo1);
                            }
                            alarmAdapter.setData(list);
                            alarmAdapter.notifyDataSetChanged();
                        }
                    }
                }
            };


            // The result comes back through the listener, not as a return value.
            ServiceManager.getAlarmMessage(100, listener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void lazyLoad() {
        getAlarmInfo();
    }

    public static final class Companion {
        @NotNull
        public static final AlarmFragment getInstance(@NotNull String title) {
            AlarmFragment fragment = new AlarmFragment();
            Bundle bundle = new Bundle();
            // The arguments bundle stays empty; the title is kept only on the instance field.
            fragment.setArguments(bundle);
            fragment.mTitle = title;
            return fragment;
        }
    }
}
