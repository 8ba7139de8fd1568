// Stand-in for the iFlytek SDK's RecognizerDialog: there is no speech service here, so show()
// displays the dialog with the error and reports a SpeechError to the listener.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;

public class RecognizerDialog extends Dialog {
    private final TextView message;
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, final InitListener initListener) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(48, 48, 48, 48);
        message = new TextView(context);
        message.setText("请说话");
        TextView link = new TextView(context);
        link.setTag("textlink");
        layout.addView(message);
        layout.addView(link);
        setContentView(layout);
        if (initListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(SpeechUtility.getUtility() != null ? 0 : 21001);
                }
            });
        }
    }

    /**
     * This does nothing here. The SDK's dialog applies each setting, such as language or result
     * type, to dictation.
     */
    public void setParameter(String key, String value) {
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        SpeechError error = new SpeechError("语音服务不可用");
        message.setText(error.getMessage());
        if (listener != null) {
            listener.onError(error);
        }
    }
}
