/*
 * Shows one type's categories in a two-column grid, fed through the VideoCategoryContract.View
 * callbacks of a VideoCategoryPresenter. A result may arrive before the view exists: showCategory
 * always keeps the list in mCategoryList and fills the adapter only once initView has created it,
 * and initView then replays the kept list. lazyLoad requests typeId's categories itself only when
 * no request has yet gone through this view. The presenter is attached in lazyLoad and detached in
 * onDestroy.
 */
package net.nordazo.tourismwei.video.activity.video.Fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.adapter.video.VideoCategoryAdapter;
import net.nordazo.tourismwei.video.entity.video.VideoCategoryBean;
import net.nordazo.tourismwei.video.mvp.contract.VideoCategoryContract;
import net.nordazo.tourismwei.video.mvp.presenter.VideoCategoryPresenter;

import org.jetbrains.annotations.NotNull;

/**
 * The categories (scenic spots and places) of one area type, two to a row. The host may attach
 * its own presenter to this view and load another type; otherwise the fragment loads its typeId
 * itself when first shown.
 */
public class VideoCategoryFragment extends BaseFragment implements VideoCategoryContract.View {

    private String mTitle;
    /**
     * The default when neither the factory nor the arguments give a type. lazyLoad prefers the
     * "typeId" argument, which survives recreation of the fragment, while this field set by the
     * factory does not.
     */
    private String typeId = "-0";
    private VideoCategoryAdapter mAdapter = null;
    private ArrayList<VideoCategoryBean> mCategoryList = null;
    /** Set once any request for this view has started, the host's or its own. */
    private boolean requested = false;
    private VideoCategoryPresenter mPresenter = new VideoCategoryPresenter();

    @Override
    public int getLayoutId() {
        return R.layout.video_fragment_category;
    }

    @Override
    public void initView() {
        mLayoutStatusView = view.findViewById(R.id.multipleStatusView);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mAdapter = new VideoCategoryAdapter(new ArrayList<>(), getActivity(), R.layout.video_item_category, null);
        recyclerView.setAdapter(mAdapter);
        // A result that came before the view existed is shown now.
        if (mCategoryList != null) {
            showCategory(mCategoryList);
        }
    }

    @Override
    public void lazyLoad() {
        // requested becomes true only in showLoading, so a request counts as started here only
        // once showLoading has been called on this view.
        if (!requested) {
            Bundle args = getArguments();
            if (args != null) {
                typeId = args.getString("typeId", typeId);
            }
            mPresenter.attachView(this);
            mPresenter.getCategoryData(typeId, null);
        }
    }

    @Override
    public void showCategory(ArrayList<VideoCategoryBean> categoryBeans) {
        mCategoryList = categoryBeans;
        if (mAdapter == null) {
            return;
        }
        // The adapter gets a copy, so later changes to the kept list do not reach the adapter's
        // data.
        mAdapter.setData(new ArrayList<>(categoryBeans));
        // Only the empty case switches the status view; for a non-empty result, dismissLoading
        // shows the content.
        if (categoryBeans.isEmpty()) {
            mLayoutStatusView.showEmpty();
        }
    }

    @Override
    public void showError(String msg, int errorCode) {
        if (mLayoutStatusView != null) {
            mLayoutStatusView.showError();
        }
    }

    @Override
    public void showLoading() {
        requested = true;
        if (mLayoutStatusView != null) {
            mLayoutStatusView.showLoading();
        }
    }

    @Override
    public void dismissLoading() {
        if (mLayoutStatusView != null) {
            mLayoutStatusView.showContent();
        }
    }

    @Override
    public void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }

    /**
     * Factory: the title and the type whose categories are listed.
     */
    public static final class Companion {
        @NotNull
        public static final VideoCategoryFragment getInstance(@NotNull String title, @NotNull String typeId) {
            VideoCategoryFragment fragment = new VideoCategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putString("typeId", typeId);
            fragment.setArguments(bundle);
            // mTitle and typeId are set directly as well as in the bundle, but lazyLoad reads back
            // only the bundle's typeId.
            fragment.mTitle = title;
            fragment.typeId = typeId;
            return fragment;
        }
    }
}
