/*
 * Switches a FrameLayout between its layout children and four status views by changing visibility
 * only. Each show method creates its status view on the first call, adds it as a centered child
 * and records it in mStatusViews; showOnly then walks every child and leaves exactly one group
 * visible. Nothing is ever removed, so later calls only toggle visibility. Children added by other
 * code count as content.
 */
package net.nordazo.tourismwei.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows either its content (the children given in the layout) or one of the loading, empty,
 * error and no-network views, which are made on first use.
 */
public class MultipleStatusView extends FrameLayout {

    private View mLoadingView = null;
    private View mEmptyView = null;
    private View mErrorView = null;
    private View mNoNetworkView = null;
    /**
     * Tells status views apart from content children, which showOnly needs when it shows the
     * content.
     */
    private final List<View> mStatusViews = new ArrayList<>();

    public MultipleStatusView(Context context) {
        super(context);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showLoading() {
        if (mLoadingView == null) {
            mLoadingView = addStatusView(new ProgressBar(getContext()));
        }
        showOnly(mLoadingView);
    }

    public void showEmpty() {
        if (mEmptyView == null) {
            mEmptyView = addStatusView(statusText("暂无数据"));
        }
        showOnly(mEmptyView);
    }

    public void showError() {
        if (mErrorView == null) {
            mErrorView = addStatusView(statusText("加载失败"));
        }
        showOnly(mErrorView);
    }

    public void showNoNetwork() {
        if (mNoNetworkView == null) {
            mNoNetworkView = addStatusView(statusText("网络异常，请检查网络"));
        }
        showOnly(mNoNetworkView);
    }

    public void showContent() {
        showOnly(null);
    }

    private TextView statusText(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        // The size is in scaled pixels, the unit that setTextSize(float) uses.
        tv.setTextSize(16);
        return tv;
    }

    private View addStatusView(View v) {
        mStatusViews.add(v);
        // Added after the content children, so it draws above them, centered at its own size.
        addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return v;
    }

    /**
     * Shows only the given status view, or only the content for null.
     */
    private void showOnly(View shown) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Example: with children [list, progress], a null shown keeps list visible and hides
            // progress; shown set to progress hides list.
            boolean visible = shown == null ? !mStatusViews.contains(child) : child == shown;
            child.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
