/*
 * Sizes a ViewPager to the height of one page's view. Pages put their views into pageViews by
 * position, and resetHeight stores the chosen position in current and asks for a new layout.
 * onMeasure then measures that view at the pager's width with no height limit and measures the
 * pager again at exactly that height. Until a view is registered for current, the pager keeps
 * whatever height its parent gives it.
 */
package net.nordazo.tourismwei.video.activity.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * A ViewPager as high as the content of its current page, so it can sit in a scrolling screen.
 * Each page registers its view with setObjectForPosition; resetHeight switches to a page's height.
 */
public class WrapContentViewPager extends ViewPager {

    /**
     * Keyed by page position; a later call for the same position replaces the earlier view.
     */
    private final SparseArray<View> pageViews = new SparseArray<>();
    private int current;

    public WrapContentViewPager(Context context) {
        super(context);
    }

    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectForPosition(View view, int position) {
        pageViews.put(position, view);
    }

    /** Measures the pager again with the height of the page at position. */
    public void resetHeight(int position) {
        current = position;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass lets the pager create its pages, which register their views.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View page = pageViews.get(current);
        if (page != null) {
            int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
            // UNSPECIFIED lets the page report its full content height rather than a height capped
            // by the pager's own spec.
            page.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }
}
