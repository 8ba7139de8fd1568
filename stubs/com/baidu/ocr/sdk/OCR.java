// Stand-in for the Baidu OCR SDK's OCR, a recognition service: there is no service here, so every
// request reports an OCRError.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

public class OCR {
    private static OCR instance;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /**
     * Has no license to hand back, unlike Baidu's OCR, which returns the license it loaded when it
     * was set up.
     */
    public String getLicense() {
        return "";
    }

    private static <T> void noService(final OnResultListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new OCRError("识别服务不可用"));
            }
        });
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        noService(listener);
    }

    /**
     * The ID card image and settings in params are never read, as the request fails before any
     * recognition.
     */
    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        noService(listener);
    }
}
