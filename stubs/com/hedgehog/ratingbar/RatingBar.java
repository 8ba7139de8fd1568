// Stands in for com.hedgehog.ratingbar.RatingBar (the hedgehog RatingBar library).
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars filled up to the current star count (fractions fill part of a star). When the view is
 * clickable (android:clickable in the layout), a tap on the n-th star sets n stars and reports it.
 */
public class RatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChange(float RatingCount);
    }

    /**
     * Five stars of fixed size and colour are drawn as paths. The library takes the star count,
     * size, padding and drawables from the layout's attributes, which this stub ignores.
     */
    private static final int COUNT = 5;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    private final float mSize, mGap;
    private float mStarCount;
    private OnRatingChangeListener mListener;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mSize = 20 * density;
        mGap = 4 * density;
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI * i / 5 - Math.PI / 2;
            float r = (i % 2 == 0 ? 0.5f : 0.2f) * mSize;
            float x = mSize / 2 + (float) Math.cos(angle) * r, y = mSize / 2 + (float) Math.sin(angle) * r;
            if (i == 0) {
                mStar.moveTo(x, y);
            } else {
                mStar.lineTo(x, y);
            }
        }
        mStar.close();
    }

    public void setStar(float starCount) {
        mStarCount = Math.max(0, Math.min(COUNT, starCount));
        invalidate();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (COUNT * mSize + (COUNT - 1) * mGap) + getPaddingLeft() + getPaddingRight();
        int height = (int) mSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < COUNT; i++) {
            canvas.save();
            canvas.translate(getPaddingLeft() + i * (mSize + mGap), getPaddingTop());
            mPaint.setColor(0xFFDDDDDD);
            canvas.drawPath(mStar, mPaint);
            float fill = Math.max(0, Math.min(1, mStarCount - i));
            if (fill > 0) {
                canvas.clipRect(0, 0, fill * mSize, mSize);
                mPaint.setColor(0xFFFFB400);
                canvas.drawPath(mStar, mPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable() || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int star = (int) ((event.getX() - getPaddingLeft()) / (mSize + mGap)) + 1;
            setStar(Math.max(1, Math.min(COUNT, star)));
            if (mListener != null) {
                mListener.onRatingChange(mStarCount);
            }
        }
        return true;
    }
}
