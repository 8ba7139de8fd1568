/*
 * Keeps the clear icon in the right compound-drawable slot in step with the text. init sizes the
 * icon and installs a watcher, and after every change showDelete shows the icon only while there
 * is text. onTouchEvent treats a finger lifted over the icon at the right edge as a clear, which
 * fires the watcher again and hides the icon.
 */
package net.nordazo.tourismwei.video.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * A search field with a clear mark at its right end while it holds text; touching the mark empties
 * the field.
 */
public class EditTextWithDel extends EditText {

    private Drawable delete;

    public EditTextWithDel(Context context) {
        super(context);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        delete = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is 1.5 times the text size, e.g. 42 px square for 28 px text; bounds are needed
        // because setCompoundDrawables does not size drawables itself.
        int size = (int) (getTextSize() * 1.5f);
        delete.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showDelete();
            }
        });
        // Covers text set from XML attributes in the super constructor, before the watcher
        // existed.
        showDelete();
    }

    private void showDelete() {
        Drawable[] drawables = getCompoundDrawables();
        // The other three slots are passed back unchanged, so drawables set elsewhere survive.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? delete : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is the icon's width just inside the right padding, measured from the view's
        // right edge. Other touches fall through to normal editing.
        if (event.getAction() == MotionEvent.ACTION_UP && length() > 0
                && event.getX() > getWidth() - getPaddingRight() - delete.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
