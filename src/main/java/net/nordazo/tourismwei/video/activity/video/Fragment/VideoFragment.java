/*
 * Hosts the video monitoring screen: a ViewPager holding one VideoCategoryFragment, an
 * online-count label and a title bar. On lazy load, VideoAreaPresenter is attached to this
 * fragment and asked for category data; showCategory writes the total of the entry with id 0 into
 * the online label. Tapping the online row opens VideoStatusActivity with the current typeId and
 * name. When a result with request code 18 arrives, the returned type name, id and online count
 * update the labels and fields, and VideoCategoryPresenter, attached to the inner category
 * fragment, reloads data for that id.
 */
package net.nordazo.tourismwei.video.activity.video.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.activity.ui.easyslidebar.SceneryModel;
import net.nordazo.tourismwei.video.activity.video.VideoStatusActivity;
import net.nordazo.tourismwei.video.adapter.video.BaseFragmentAdapter;
import net.nordazo.tourismwei.video.mvp.contract.VideoSelectAreaContract;
import net.nordazo.tourismwei.video.mvp.presenter.VideoAreaPresenter;
import net.nordazo.tourismwei.video.mvp.presenter.VideoCategoryPresenter;
import net.nordazo.tourismwei.video.utils.CommonUiUtil;

/**
 * 视频监控主界面
 */

public class VideoFragment extends BaseFragment implements VideoSelectAreaContract.View{

    private String mTitle = null;
    private List<String> tabList = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Defaults sent by the online-row click until a result replaces them.
     */
    private String name = "景区";
    private String typeId = "-0";

    private VideoCategoryFragment videoCategoryFragment = null;

    private VideoAreaPresenter videoAreaPresenter = new VideoAreaPresenter();
    /**
     * Attached to the inner category fragment, not to this one, when a result arrives.
     */
    private VideoCategoryPresenter mPresenter = new VideoCategoryPresenter();

    public static VideoFragment getInstance(String title) {
        VideoFragment fragment = new VideoFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        fragment.mTitle = title;
        return fragment;
    }

    @Override
    public void showCategory(ArrayList<SceneryModel> categoryList) {
        TextView tv_online = (TextView) view.findViewById(R.id.tv_online);
        // Only entries with id 0 touch the label; if several match, the last one's total stays,
        // and if none match, the text is left unchanged.
        for(SceneryModel sceneryModel:categoryList){
            if(sceneryModel.getId() == 0){
                tv_online.setText(sceneryModel.getTotal()+"");
            }
        }
    }

    @Override
    public void showError(String errorMsg, int errorCode) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.video_fragment_video;
    }

    @Override
    public void initView() {

        // One empty tab title pairs with the single fragment added below, so the adapter gets
        // lists of equal length.
        tabList.add("");
        CommonUiUtil.homeBtnClick(view, getActivity());
        // "-0" matches the starting typeId, so the first page and the later reload use the same
        // form for id 0.
        videoCategoryFragment = VideoCategoryFragment.Companion.getInstance("", "-0");
        fragments.add(videoCategoryFragment);
        LinearLayout v_online = (LinearLayout) view.findViewById(R.id.v_online);

        ViewPager mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);

        mViewPager.setAdapter(new BaseFragmentAdapter(getChildFragmentManager(),fragments,tabList));


        v_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), VideoStatusActivity.class);
                // Sends whatever name and typeId the latest result set, including the "-0" rewrite
                // below.
                intent.putExtra("typeId", typeId);
                intent.putExtra("name", name);
                intent.putExtra("state", "");
                startActivity(intent);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 18: {
                if (data != null) {

                    name = data.getStringExtra("typeName");
                    typeId = data.getStringExtra("typeId");

                    // Falls back to 0 when the result carries no online count.
                    int online = data.getIntExtra("online", 0);

                    TextView tv_online = (TextView) view.findViewById(R.id.tv_online);
                    tv_online.setText(online+"");

                    TextView tv = (TextView) view.findViewById(R.id.toolbar_title_tv);
                    tv.setText(name);

                    // Results of the reload go to the category fragment shown in the pager.
                    mPresenter.attachView(videoCategoryFragment);

                    // Only "0" is rewritten, to "-0"; another id such as "5" passes unchanged, and
                    // the field keeps the rewritten value.
                    if("0".equals(typeId)){
                        typeId = "-" + typeId;
                    }
                    mPresenter.getCategoryData(typeId,null);
                }
            }
            break;
        }
    }

    @Override
    public void lazyLoad() {
        // The view is attached before the request, so the presenter has a view to report to.
        videoAreaPresenter.attachView(this);
        videoAreaPresenter.getCategoryData();
    }

    /**
     * Builds the fragment the same way as the static getInstance above.
     */
    public static final class Companion {
        public static final VideoFragment getInstance(String title) {
            VideoFragment fragment = new VideoFragment();
            Bundle bundle = new Bundle();
            fragment.setArguments(bundle);
            fragment.mTitle = title;
            return fragment;
        }
    }
}
