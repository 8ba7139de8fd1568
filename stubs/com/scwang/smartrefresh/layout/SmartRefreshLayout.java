// Stands in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.SmartRefreshLayout.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps one content view. Pulling down past the header's height while the content is at its top
 * calls the refresh listener; pulling up past the footer's height at its end calls the load-more
 * listener. The header or footer stays shown until finishRefresh or finishLoadMore.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private View mHeader, mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true, mEnableLoadMore = true, mNoMoreData;
    private int mState = IDLE;
    private final int mTouchSlop, mBarHeight;
    private float mDownY, mStartY;
    private boolean mDragging, mPullDown;
    private int mOffset;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mBarHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This stub always installs a ClassicsHeader and a ClassicsFooter, so header or footer
        // views declared as XML children are not adopted and the first of them counts as content;
        // SmartRefreshLayout 1.x instead takes its header and footer from those children.
        setRefreshHeader(new ClassicsHeader(getContext()));
        setRefreshFooter(new ClassicsFooter(getContext()));
    }

    /** The first child that is neither header nor footer. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    @Override
    public RefreshLayout setRefreshHeader(View header) {
        mHeader = replace(mHeader, header);
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(View footer) {
        mFooter = replace(mFooter, footer);
        return this;
    }

    private View replace(View old, View bar) {
        if (old != null) {
            removeView(old);
        }
        addView(bar, new MarginLayoutParams(LayoutParams.MATCH_PARENT, mBarHeight));
        bar.setTranslationY(mOffset);
        return bar;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableNestedScroll(boolean enabled) {
        setNestedScrollingEnabled(enabled);
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed, final boolean success) {
        return later(delayed, new Runnable() {
            @Override
            public void run() {
                if (mState == REFRESHING) {
                    label(mHeader, success ? "刷新完成" : "刷新失败");
                    moveTo(0);
                    mState = IDLE;
                }
            }
        });
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, mNoMoreData);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success, mNoMoreData);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed, final boolean success, final boolean noMoreData) {
        return later(delayed, new Runnable() {
            @Override
            public void run() {
                mNoMoreData = noMoreData;
                if (mState == LOADING) {
                    label(mFooter, noMoreData ? "没有更多数据了" : success ? "加载完成" : "加载失败");
                    moveTo(0);
                    mState = IDLE;
                }
            }
        });
    }

    private RefreshLayout later(int delayed, Runnable r) {
        if (delayed > 0) {
            postDelayed(r, delayed);
        } else {
            r.run();
        }
        return this;
    }

    private void startRefresh() {
        mState = REFRESHING;
        label(mHeader, "正在刷新...");
        moveTo(mBarHeight);
        mRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        mState = LOADING;
        label(mFooter, "正在加载...");
        moveTo(-mBarHeight);
        mLoadMoreListener.onLoadMore(this);
    }

    private static void label(View bar, String text) {
        if (bar instanceof TextView) {
            ((TextView) bar).setText(text);
        }
    }

    /** Shifts content, header and footer by offset px (positive: header shown). */
    private void moveTo(int offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
        if (mFooter instanceof BallPulseFooter && ((BallPulseFooter) mFooter).getSpinnerStyle() == SpinnerStyle.Scale) {
            mFooter.setPivotY(0);
            mFooter.setScaleY(Math.min(1f, -offset / (float) mBarHeight));
        }
    }

    private static boolean canScroll(View v, int direction) {
        if (v == null || v.getVisibility() != VISIBLE) {
            return false;
        }
        if (v.canScrollVertically(direction)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void tryStartDrag(float y) {
        float dy = y - mDownY;
        if (mDragging || mState != IDLE || Math.abs(dy) < mTouchSlop) {
            return;
        }
        if (dy > 0 && mEnableRefresh && mRefreshListener != null && !canScroll(content(), -1)) {
            mPullDown = true;
        } else if (dy < 0 && mEnableLoadMore && !mNoMoreData && mLoadMoreListener != null
                && !canScroll(content(), 1)) {
            mPullDown = false;
        } else {
            return;
        }
        mDragging = true;
        mStartY = y;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            tryStartDrag(ev.getY());
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                tryStartDrag(ev.getY());
                if (mDragging) {
                    int pull = (int) ((ev.getY() - mStartY) / 2);
                    if (mPullDown) {
                        moveTo(Math.max(0, Math.min(pull, 3 * mBarHeight)));
                        label(mHeader, mOffset >= mBarHeight ? "释放立即刷新" : "下拉刷新");
                    } else {
                        moveTo(Math.min(0, Math.max(pull, -3 * mBarHeight)));
                        label(mFooter, -mOffset >= mBarHeight ? "释放立即加载" : "上拉加载更多");
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mPullDown && mOffset >= mBarHeight) {
                        startRefresh();
                    } else if (!mPullDown && -mOffset >= mBarHeight) {
                        startLoadMore();
                    } else {
                        moveTo(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        View content = content();
        if (content != null) {
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            width = content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height = content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        int barWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int barHeight = MeasureSpec.makeMeasureSpec(mBarHeight, MeasureSpec.EXACTLY);
        for (View bar : new View[]{mHeader, mFooter}) {
            if (bar != null) {
                bar.measure(barWidth, barHeight);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = content();
        if (content != null) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin, top = getPaddingTop() + lp.topMargin;
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        if (mHeader != null) {
            mHeader.layout(0, -mBarHeight, r - l, 0);
        }
        if (mFooter != null) {
            mFooter.layout(0, b - t, r - l, b - t + mBarHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
