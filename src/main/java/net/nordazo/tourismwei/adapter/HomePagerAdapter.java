/*
 * Lets a ViewPager show a fixed list of views that are made once and reused, never recreated by
 * this adapter. Each page's key object is the view itself, so isViewFromObject is an identity
 * check and destroyItem only removes the view from its container.
 */
package net.nordazo.tourismwei.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages over views that the caller has already inflated, shown in list order.
 */
public class HomePagerAdapter extends PagerAdapter {
    private ArrayList<View> mViews;

    public HomePagerAdapter(ArrayList<View> mViews) {
        this.mViews = mViews;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViews.get(position);
        // A page view can have only one parent, so it is detached before being added again.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view stays in mViews after removal, so instantiateItem can add the same view back
        // when the page returns.
        container.removeView((View) object);
    }
}
