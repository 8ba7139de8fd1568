/*
 * Pager adapter that makes one full-size ImageView per URL. Glide loads the URL, and each view is
 * also its page key. Taps call the optional listener with the page's position and URL. destroyItem
 * removes the view that instantiateItem added.
 */
package net.nordazo.tourismwei.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Full-screen pages over full image URLs; a tap on a page is reported with its position and URL.
 */
public class PreviewPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<String> list;
    private OnItemClickListener onItemClickListener;

    /**
     * Gets the tapped page's position and its URL from the list.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, String image);
    }

    public PreviewPagerAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        // A null list shows no pages.
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key instantiateItem returns is the ImageView itself, so identity is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // A new view for every page; pages are not recycled.
        ImageView imageView = new ImageView(context);
        // FIT_CENTER shows the whole image inside the page and keeps its proportions.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The URLs are loaded as given: callers already prefix Common.imgUri.
        Glide.with(context).load(list.get(position)).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after setAdapter still applies.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, list.get(position));
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the ImageView added in instantiateItem.
        container.removeView((View) object);
    }
}
