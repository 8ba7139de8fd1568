// Stands in for com.zyyoona7.popup.EasyPopup (the EasyPopup library): a PopupWindow builder.
package com.zyyoona7.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.PopupWindow;

/** Builds a PopupWindow from a layout; with background dim, the window under it is darkened while it shows. */
public class EasyPopup {

    private final PopupWindow mPopup = new PopupWindow();
    private View mContentView;
    private boolean mDim;
    private ColorDrawable mDimDrawable;
    private ViewGroup mDimmed;

    public static EasyPopup create() {
        return new EasyPopup();
    }

    public EasyPopup setContentView(Context context, int layoutId) {
        mContentView = LayoutInflater.from(context).inflate(layoutId, null, false);
        mPopup.setContentView(mContentView);
        return this;
    }

    public EasyPopup setWidth(int width) {
        mPopup.setWidth(width);
        return this;
    }

    /** true: the popup takes focus and a touch outside it closes it; false: neither. */
    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        mPopup.setFocusable(enable);
        mPopup.setOutsideTouchable(enable);
        return this;
    }

    public EasyPopup setBackgroundDimEnable(boolean enable) {
        mDim = enable;
        return this;
    }

    public EasyPopup apply() {
        if (mPopup.getHeight() == 0) {
            mPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (mPopup.getWidth() == 0) {
            mPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mPopup.setBackgroundDrawable(new ColorDrawable(0));
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mDimmed != null) {
                    mDimmed.getOverlay().remove(mDimDrawable);
                    mDimmed = null;
                }
            }
        });
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return mContentView == null ? null : (T) mContentView.findViewById(id);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        View root = parent.getRootView();
        if (mDim && mDimmed == null && root instanceof ViewGroup) {
            mDimmed = (ViewGroup) root;
            mDimDrawable = new ColorDrawable(0xB3000000);
            mDimDrawable.setBounds(0, 0, mDimmed.getWidth(), mDimmed.getHeight());
            ViewGroupOverlay overlay = mDimmed.getOverlay();
            overlay.add(mDimDrawable);
        }
        mPopup.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        mPopup.dismiss();
    }
}
