/*
 * A dialog without a title that the user cannot cancel, whose layout shows the given message; the
 * message is stored at construction and put into the text view when the dialog is first created.
 */
package net.nordazo.tourismwei.video.activity.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import net.nordazo.tourismwei.R;

/**
 * Loading dialog: a spinner with a message, e.g. "加载中...". It cannot be cancelled by the user;
 * the screen dismisses it when its request ends.
 */
public class CustomDialog extends Dialog {

    private final String message;

    public CustomDialog(Context context, String message) {
        super(context);
        this.message = message;
        // Neither the back key nor a touch outside closes it; only a dismiss in code does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_loading_dialog);
        if (getWindow() != null) {
            // Clears the default dialog frame so only the layout's own background shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ((TextView) findViewById(R.id.custom_dialog_message)).setText(message);
    }
}
