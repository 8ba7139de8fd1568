// Stands in for com.youth.banner.Banner (the Banner library).
package com.youth.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the images that its loader shows, optionally turning the page every delay ms,
 * with dots or a title and "n/total" bar, and reports taps with the page's position.
 */
public class Banner extends FrameLayout {

    private final ViewPager mPager;
    private final LinearLayout mBar;
    private List<?> mImages = new ArrayList<>();
    private List<String> mTitles;
    private ImageLoader mLoader;
    private OnBannerListener mListener;
    private int mStyle = BannerConfig.CIRCLE_INDICATOR;
    private int mGravity = BannerConfig.CENTER;
    private int mDelay = 2000;
    private boolean mAutoPlay = true;
    private boolean mStarted;

    /**
     * Nothing pauses this on touch here, unlike the library's Banner, which stops auto-play while
     * a finger is down.
     */
    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            int count = mImages.size();
            if (count > 1) {
                // After the last page this scrolls back across every page to the first; the
                // library's Banner adds extra end pages so the loop keeps going forward instead.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count, true);
                postDelayed(this, mDelay);
            }
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBar = new LinearLayout(context);
        mBar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(8);
        mBar.setPadding(pad, pad, pad, pad);
        addView(mBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    public Banner setImages(List<?> images) {
        mImages = images == null ? new ArrayList<>() : images;
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        mTitles = titles;
        return this;
    }

    public Banner setImageLoader(ImageLoader loader) {
        mLoader = loader;
        return this;
    }

    public Banner setBannerStyle(int style) {
        mStyle = style;
        return this;
    }

    public Banner setIndicatorGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public Banner setBannerAnimation(ViewPager.PageTransformer transformer) {
        mPager.setPageTransformer(true, transformer);
        return this;
    }

    public Banner setDelayTime(int delay) {
        mDelay = delay;
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    /** Builds the pages from the images set so far; call after the setters. */
    public Banner start() {
        final List<ImageView> pages = new ArrayList<>();
        for (int i = 0; i < mImages.size(); i++) {
            ImageView page = new ImageView(getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mLoader.displayImage(getContext(), mImages.get(i), page);
            final int position = i;
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnBannerClick(position);
                    }
                }
            });
            pages.add(page);
        }
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        showIndicator(0);
        mStarted = true;
        removeCallbacks(mTurn);
        if (mAutoPlay) {
            postDelayed(mTurn, mDelay);
        }
        return this;
    }

    private void showIndicator(int position) {
        mBar.removeAllViews();
        mBar.setBackgroundColor(0);
        int count = mImages.size();
        if (count == 0) {
            return;
        }
        // Only the dots style and the title style draw anything here; the library's other styles,
        // such as NUM_INDICATOR, leave this bar empty in the stub.
        if (mStyle == BannerConfig.NUM_INDICATOR_TITLE) {
            mBar.setBackgroundColor(0x66000000);
            mBar.setGravity(Gravity.CENTER_VERTICAL);
            TextView title = text(mTitles != null && position < mTitles.size() ? mTitles.get(position) : "");
            mBar.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            mBar.addView(text((position + 1) + "/" + count));
        } else if (mStyle == BannerConfig.CIRCLE_INDICATOR && count > 1) {
            // Any gravity but CENTER, including the library's LEFT, puts the dots at the end here;
            // the library puts LEFT dots at the left.
            mBar.setGravity(mGravity == BannerConfig.CENTER ? Gravity.CENTER : Gravity.END | Gravity.CENTER_VERTICAL);
            for (int i = 0; i < count; i++) {
                View dot = new View(getContext());
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);
                shape.setColor(i == position ? 0xFFFFFFFF : 0x88FFFFFF);
                dot.setBackground(shape);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
                lp.setMargins(dp(3), 0, dp(3), 0);
                mBar.addView(dot, lp);
            }
        }
    }

    private TextView text(String s) {
        TextView tv = new TextView(getContext());
        tv.setTextColor(0xFFFFFFFF);
        tv.setSingleLine();
        tv.setText(s);
        return tv;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mStarted && mAutoPlay) {
            removeCallbacks(mTurn);
            postDelayed(mTurn, mDelay);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }
}
