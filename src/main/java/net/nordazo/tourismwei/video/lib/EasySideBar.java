/*
 * Draws a vertical strip of index letters (A to Z and # by default) along the right or left edge
 * and reports which letter is touched. onMeasure shrinks the font until the strip fits the view
 * height. It also works out the strip width, the rectangle where a touch may start, and the first
 * letter's baseline. onDraw enlarges, fades and pushes inward the letters near the finger, using
 * getItemScale on the last touch position. onTouchEvent turns the touch Y into an index through
 * getSelectedIndex and calls the listener on every down and move, or only on up and cancel when
 * lazy response is set. Setters that change the strip's geometry request a new layout; setters
 * that change only its look redraw it.
 */
package net.nordazo.tourismwei.video.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class EasySideBar extends View {

    /**
     * 右侧边栏导航区域字母数组
     */
    private static final String[] DEFAULT_INDEX_ITEMS = {"A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z", "#"};

    public static final int POSITION_RIGHT = 0;
    public static final int POSITION_LEFT = 1;
    public static final int TEXT_ALIGN_CENTER = 0;
    public static final int TEXT_ALIGN_LEFT = 1;
    public static final int TEXT_ALIGN_RIGHT = 2;

    /**
     * In dp; the farthest sideways shift of a fully enlarged letter, converted to pixels in the
     * constructor.
     */
    private static final int DEFAULT_MAX_OFFSET = 80;
    /**
     * In sp; the starting font size, which onMeasure may lower to make the strip fit.
     */
    private static final int DEFAULT_TEXT_SIZE = 14;

    /**
     * 字母列表
     */
    private String[] mIndexItems;
    private int MaxHeight;
    /**
     * Baseline of the first letter; letter i sits at this value plus i item heights.
     */
    private float mFirstItemBaseLineY;
    /**
     * Height of one letter slot, taken from fm.bottom - fm.top of the current font.
     */
    private float mIndexItemHeight;
    private float mBarHeight;
    private float mBarWidth;
    private int MaxWidth;
    private int mSideBarPosition; // 侧边栏位置  0是右边，1是左边
    private Paint mPaint;
    private int mTextColor;
    private float mMaxOffset;
    private float mTextSize;
    private int mTextAlignment;
    private DisplayMetrics mDisplayMetrics;
    /**
     * Only ACTION_DOWN is tested against this rectangle; later moves may leave it.
     */
    private RectF mStartTouchingArea;
    /**
     * True from a DOWN inside the strip until UP or CANCEL; move callbacks fire only while it is
     * set.
     */
    private boolean mStartTouching;
    /**
     * 当前选中字母的下标
     */
    private int mCurrentIndex;
    /**
     * 当前手指所在Y轴坐标点
     */
    private float mCurrentY;
    /**
     * When true, the listener is called once, on UP or CANCEL, instead of on every DOWN and MOVE.
     */
    private boolean mLazyRespond;

    private OnSelectIndexItemListener onSelectIndexItemListener;

    public EasySideBar(Context context) {
        this(context, null);
    }

    public EasySideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasySideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // -1 means nothing is selected, which makes getItemScale return 0 so no letter is
        // enlarged.
        mCurrentIndex = -1;
        mCurrentY = -1;
        mStartTouchingArea = new RectF();
        mStartTouching = false;
        mLazyRespond = false;

        mDisplayMetrics = context.getResources().getDisplayMetrics();
        mTextColor = Color.GRAY;
        mMaxOffset = dp2px(DEFAULT_MAX_OFFSET);
        mSideBarPosition = POSITION_RIGHT;
        mTextAlignment = TEXT_ALIGN_CENTER;
        mTextSize = sp2px(DEFAULT_TEXT_SIZE);
        mIndexItems = DEFAULT_INDEX_ITEMS;

        // Must run after color, size and alignment are set, because the Paint copies those values
        // once here.
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);

        switch (mTextAlignment) {
            case TEXT_ALIGN_CENTER:
                mPaint.setTextAlign(Paint.Align.CENTER);
                break;
            case TEXT_ALIGN_LEFT:
                mPaint.setTextAlign(Paint.Align.LEFT);
                break;
            case TEXT_ALIGN_RIGHT:
                mPaint.setTextAlign(Paint.Align.RIGHT);
                break;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the spec sizes are kept for the strip math; super.onMeasure has already set the
        // view's measured size.
        MaxHeight = MeasureSpec.getSize(heightMeasureSpec);
        MaxWidth = MeasureSpec.getSize(widthMeasureSpec);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        mIndexItemHeight = fm.bottom - fm.top;
        mBarHeight = mIndexItems.length * mIndexItemHeight;
        // 如果侧边栏高度大于控件高度（正常不超过），减少字号
        while (MaxHeight > 0 && mBarHeight >= MaxHeight) {
            mTextSize -= 1f;
            mPaint.setTextSize(mTextSize);
            fm = mPaint.getFontMetrics();
            mIndexItemHeight = fm.bottom - fm.top;
            mBarHeight = mIndexItems.length * mIndexItemHeight;
        }
        // mBarWidth is never reset, so it holds the widest letter seen over all measure passes.
        for (String indexItem : mIndexItems) {
            mBarWidth = Math.max(mBarWidth, mPaint.measureText(indexItem));
        }

        // On the right, the strip starts one strip width plus the right padding in from the view's
        // right edge; on the left it starts at 0.
        float startX = mSideBarPosition == POSITION_LEFT ? 0 : MaxWidth - mBarWidth - getPaddingRight();
        float endX = mSideBarPosition == POSITION_LEFT ?
                startX + getPaddingLeft() + mBarWidth : 1.6843096E07F;
        // The strip is centered vertically: with an 800px view and a 540px strip it spans 130 to
        // 670.
        float startY = MaxHeight / 2 - mBarHeight / 2;
        float endY = startY + mBarHeight;
        mStartTouchingArea.set(startX, startY, endX, endY);
        // 确定第一个Item BaseLine的坐标，后面的直接由第一个基准推导
        mFirstItemBaseLineY = MaxHeight / 2 - (mIndexItems.length * mIndexItemHeight) / 2
                + (mIndexItemHeight / 2 - (fm.descent - fm.ascent) / 2) - fm.ascent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mIndexItems.length; i++) {
            // Despite the name, this is the text baseline that drawText expects.
            float textCenterY = mFirstItemBaseLineY + mIndexItemHeight * i;

            float scale = getItemScale(i);
            // 当前被选中的Item显示为不透明，其他随偏移增大而逐渐透明
            mPaint.setAlpha(i == mCurrentIndex ? 0xff : (int) (0xff * (1 - scale)));

            // A letter grows to twice the base size at scale 1.
            mPaint.setTextSize(mTextSize + mTextSize * scale);
            float textCenterX = 0f;
            if (mSideBarPosition == POSITION_LEFT) {
                // 侧边栏在左侧
                switch (mTextAlignment) {
                    case TEXT_ALIGN_CENTER:
                        // On the left edge the offset pushes the letter to the right, into the
                        // view; the right-edge cases below subtract it for the same inward push.
                        textCenterX = getPaddingLeft() + mBarWidth / 2 + mMaxOffset * scale;
                        break;
                    case TEXT_ALIGN_LEFT:
                        textCenterX = getPaddingLeft() + mMaxOffset * scale;
                        break;
                    case TEXT_ALIGN_RIGHT:
                        textCenterX = getPaddingLeft() + mBarWidth + mMaxOffset * scale;
                        break;
                }
            } else {
                // 侧边栏在右侧
                switch (mTextAlignment) {
                    case TEXT_ALIGN_CENTER:
                        textCenterX = getWidth() - getPaddingRight() - mBarWidth / 2 - mMaxOffset * scale;
                        break;
                    case TEXT_ALIGN_LEFT:
                        textCenterX = getWidth() - getPaddingRight() - mBarWidth - mMaxOffset * scale;
                        break;
                    case TEXT_ALIGN_RIGHT:
                        textCenterX = getWidth() - getPaddingRight() - mMaxOffset * scale;
                        break;
                }
            }
            canvas.drawText(mIndexItems[i], textCenterX, textCenterY, mPaint);
        }
        // 恢復默认值，否则会影响下次绘制
        mPaint.setAlpha(0xff);
        mPaint.setTextSize(mTextSize);
    }

    /**
     * 获取当前Item缩放倍数
     */
    private float getItemScale(int position) {
        if (mCurrentIndex == -1) {
            return 0;
        }
        // The distance is counted in slot heights from the finger to the slot's center, and the
        // scale is 1 - d²/16. For example, d = 0 gives 1, d = 2 gives 0.75, and d = 4 or more
        // gives 0.
        float distance = Math.abs(mCurrentY -
                (mIndexItemHeight * position + mIndexItemHeight / 2f)) / mIndexItemHeight;
        return Math.max(1 - distance * distance / 16, 0f);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handle = true;
        // With an empty letter array, touches fall through to the default View handling.
        if (mIndexItems.length != 0) {
            final float y = event.getY();
            final float x = event.getX();
            mCurrentIndex = getSelectedIndex(y);

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    // 判断触点是不是在索引区域，如果不是直接drop
                    if (mStartTouchingArea.contains(x, y)) {
                        mStartTouching = true;
                        // 非惰性响应时直接回调
                        if (!mLazyRespond && onSelectIndexItemListener != null) {
                            onSelectIndexItemListener.onSelectIndexItem(mCurrentIndex, mIndexItems[mCurrentIndex]);
                        }
                        invalidate();
                    } else {
                        mCurrentIndex = -1;
                        handle = false;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // 惰性响应时在手指抬起时回调
                    if (mLazyRespond && onSelectIndexItemListener != null) {
                        onSelectIndexItemListener.onSelectIndexItem(mCurrentIndex, mIndexItems[mCurrentIndex]);
                    }
                    // Clearing the index makes the next onDraw show every letter at normal size
                    // and full opacity.
                    mCurrentIndex = -1;
                    mStartTouching = false;
                    invalidate();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // 滑动过程中，非惰性响应时回调
                    if (mStartTouching && !mLazyRespond && onSelectIndexItemListener != null) {
                        onSelectIndexItemListener.onSelectIndexItem(mCurrentIndex, mIndexItems[mCurrentIndex]);
                    }
                    invalidate();
                    break;
                default:
                    handle = super.onTouchEvent(event);
                    break;
            }
        } else {
            handle = super.onTouchEvent(event);
        }
        return handle;
    }

    /**
     * 根据触点Y坐标计算索引下标值
     */
    private int getSelectedIndex(float eventY) {
        // Measures Y from the strip top, using the same centering as onMeasure. With an 800px
        // height, a 540px strip and a touch at 200, this gives 70, which is index 3 for 20px
        // slots. Touches above the strip clamp to 0 and touches below clamp to the last index.
        mCurrentY = (eventY - (getHeight() / 2 - mBarHeight / 2));
        int selectedIndex;
        if (mCurrentY <= 0) {
            selectedIndex = 0;
        } else {
            selectedIndex = (int) (mCurrentY / mIndexItemHeight);
            if (selectedIndex >= mIndexItems.length) {
                selectedIndex = mIndexItems.length - 1;
            }
        }
        return selectedIndex;
    }

    private float dp2px(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mDisplayMetrics);
    }

    private float sp2px(int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, mDisplayMetrics);
    }

    /**
     * 设置索引字母表
     */
    public void setIndexItems(String[] indexItems) {
        // The array must be non-null, because its length is read while measuring, drawing and
        // touching; requestLayout makes onMeasure recompute the sizes for the new count.
        this.mIndexItems = indexItems;
        requestLayout();
    }

    /**
     * 设置字母表字体颜色
     */
    public void setTextColor(int color) {
        mTextColor = color;
        mPaint.setColor(mTextColor);
        invalidate();
    }

    /**
     * 设置侧边栏位置，0为右，1为左
     */
    public void setPosition(int position) {
        if (position != POSITION_RIGHT && position != POSITION_LEFT) {
            throw new IllegalArgumentException("the position must be POSITION_RIGHT or POSITION_LEFT");
        }
        mSideBarPosition = position;
        requestLayout();
    }

    /**
     * 设置侧边栏字母表最大偏移量
     */
    public void setMaxOffset(int offset) {
        // Only the drawing uses the offset, so a redraw is enough and no new layout is needed.
        mMaxOffset = dp2px(offset);
        invalidate();
    }

    /**
     * 设置惰性响应（手指抬起时回调）or直接响应
     */
    public void setLazyRespond(boolean response) {
        // Takes effect on the next touch event and needs no redraw.
        mLazyRespond = response;
    }

    /**
     * 设置字母表文字对其方式
     */
    public void setTextAlign(int textAlign) {
        // A value equal to the current alignment returns at once, so an invalid value is rejected
        // only when it differs from the current one.
        if (mTextAlignment != textAlign) {
            switch (textAlign) {
                case TEXT_ALIGN_CENTER:
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    break;
                case TEXT_ALIGN_LEFT:
                    mPaint.setTextAlign(Paint.Align.LEFT);
                    break;
                case TEXT_ALIGN_RIGHT:
                    mPaint.setTextAlign(Paint.Align.RIGHT);
                    break;
                default:
                    throw new IllegalArgumentException("the alignment must be " +
                            "TEXT_ALIGN_CENTER, TEXT_ALIGN_LEFT or TEXT_ALIGN_RIGHT");
            }
            mTextAlignment = textAlign;
            invalidate();
        }
    }

    /**
     * 设置索引选定监听
     */
    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        onSelectIndexItemListener = listener;
    }

    /**
     * 选定索引回调接口
     */
    public interface OnSelectIndexItemListener {

        /**
         * position indexes the letter array, and letter is the entry at that position.
         */
        void onSelectIndexItem(int position, String letter);
    }
}
