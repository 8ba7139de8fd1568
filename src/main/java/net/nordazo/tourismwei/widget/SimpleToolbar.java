/*
 * Toolbar whose whole content is one FrameLayout built in code: a white back icon pinned left, a
 * white single-line title centred, and a right icon pinned right that stays gone until a drawable
 * is set. Callers fill it through setMainTitle, setRightTitleDrawable and the two click-listener
 * setters. setTitle is emptied, so the platform title never draws over the custom one.
 */
package net.nordazo.tourismwei.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.nordazo.tourismwei.R;

/** The detail screens' bar: a back arrow on the left, a centred title and an optional right icon. */
public class SimpleToolbar extends Toolbar {

    private final ImageView goBack;
    private final TextView mainTitle;
    private final ImageView rightTitle;

    public SimpleToolbar(Context context) {
        this(context, null);
    }

    public SimpleToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.toolbarStyle);
    }

    public SimpleToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Zero insets let the FrameLayout reach both edges; with the default start inset the back
        // icon would sit indented.
        setContentInsetsAbsolute(0, 0);
        // Each icon is a 48dp square converted to pixels, e.g. 144 px at a density of 3; the
        // padding is a quarter of that, 36 px, which leaves a 72 px drawable area.
        int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics()));
        int pad = size / 4;
        FrameLayout bar = new FrameLayout(context);

        goBack = new ImageView(context);
        goBack.setImageResource(R.drawable.abc_ic_ab_back_material);
        goBack.setColorFilter(Color.WHITE);
        goBack.setPadding(pad, pad, pad, pad);
        bar.addView(goBack, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));

        mainTitle = new TextView(context);
        mainTitle.setTextColor(Color.WHITE);
        mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mainTitle.setSingleLine(true);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Side margins equal to one icon width keep a long centred title from running under either
        // icon, and setSingleLine keeps it to one line instead of wrapping.
        titleParams.leftMargin = size;
        titleParams.rightMargin = size;
        bar.addView(mainTitle, titleParams);

        rightTitle = new ImageView(context);
        rightTitle.setPadding(pad, pad, pad, pad);
        // Hidden by default, so screens with no right action show nothing there; only
        // setRightTitleDrawable makes it visible, and nothing here hides it again.
        rightTitle.setVisibility(View.GONE);
        bar.addView(rightTitle, new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));

        addView(bar, new Toolbar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMainTitle(String text) {
        mainTitle.setText(text);
    }

    /** The window title that setSupportActionBar hands over is not shown; only the main title is. */
    @Override
    public void setTitle(CharSequence title) {
    }

    public void setGoBackClickListener(OnClickListener listener) {
        goBack.setOnClickListener(listener);
    }

    /** Shows the right icon, e.g. the collect state. */
    public void setRightTitleDrawable(int resId) {
        rightTitle.setImageResource(resId);
        rightTitle.setVisibility(View.VISIBLE);
    }

    public void setRightTitleClickListener(OnClickListener listener) {
        rightTitle.setOnClickListener(listener);
    }
}
