/*
 * Subclasses supply what taking and selecting a photo do; the dialog lays itself out along the
 * bottom of the screen and routes its three buttons to one click handler.
 */
package net.nordazo.tourismwei.video.activity.law.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import net.nordazo.tourismwei.R;

/**
 * Bottom dialog offering to take a photo or pick from the album; the caller says what each does.
 * The dialog closes on any choice.
 */
public abstract class Dialogchoosephoto extends Dialog implements View.OnClickListener {

    public Dialogchoosephoto(Context context) {
        super(context);
    }

    /** 从相册选择 */
    public abstract void btnPickBySelect();

    /** 拍照 */
    public abstract void btnPickByTake();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which otherwise throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.law_dialog_choose_photo);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width and content height, so the dialog sits as a strip along the bottom edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.choose_photo_take).setOnClickListener(this);
        findViewById(R.id.choose_photo_select).setOnClickListener(this);
        findViewById(R.id.choose_photo_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed first so the dialog is gone before the camera or the album opens; the cancel
        // button only does this.
        dismiss();
        if (v.getId() == R.id.choose_photo_take) {
            btnPickByTake();
        } else if (v.getId() == R.id.choose_photo_select) {
            btnPickBySelect();
        }
    }
}
