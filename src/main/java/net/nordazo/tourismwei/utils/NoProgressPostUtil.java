/*
 * Sends the parameters as a form-encoded POST to Common.apiUri plus the path through HttpSender.
 * send takes an optional Runnable that goes along to HttpSender and is also run before the error
 * callback when the address is bad, which is how PostUtil closes its dialog in every case.
 */
package net.nordazo.tourismwei.utils;

import android.content.Context;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/** POST to the back end with the parameters as form fields, without a progress dialog. */
public class NoProgressPostUtil {

    /**
     * Protected so that PostUtil can check whether the context is an activity.
     */
    protected final Context context;
    protected final HttpCallback callback;

    public NoProgressPostUtil(Context context, HttpCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** Posts to Common.apiUri + path, e.g. Post("/Member/login", map). */
    public void Post(String path, Map<String, String> params) {
        send(path, params, null);
    }

    void send(String path, Map<String, String> params, Runnable done) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Null values become empty form fields rather than being left out.
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for an address it cannot parse,
            // instead of returning null as HttpUrl.parse does.
            request = new Request.Builder().url(Common.apiUri + path).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            if (done != null) {
                done.run();
            }
            callback.onHttpError(-1, -1, "地址错误: " + Common.apiUri + path);
            return;
        }
        HttpSender.send(request, callback, done);
    }
}
