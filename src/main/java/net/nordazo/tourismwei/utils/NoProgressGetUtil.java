/*
 * Builds a GET request on Common.apiUri plus the path, adds each parameter to the query string,
 * and hands it to HttpSender with the callback and no completion step.
 */
package net.nordazo.tourismwei.utils;

import android.content.Context;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/** GET to the back end with the parameters in the query string, without a progress dialog. */
public class NoProgressGetUtil {

    private final HttpCallback callback;

    /** context is the screen that asks; the answer is posted to the main thread whatever it is. */
    public NoProgressGetUtil(Context context, HttpCallback callback) {
        this.callback = callback;
    }

    /** Calls Common.apiUri + path, e.g. Get("/Info/channel", map). */
    public void Get(String path, Map<String, String> params) {
        // HttpUrl.parse returns null for a malformed address; the callback then gets -1, -1 and
        // the "地址错误" message, and nothing is sent.
        HttpUrl parsed = HttpUrl.parse(Common.apiUri + path);
        if (parsed == null) {
            callback.onHttpError(-1, -1, "地址错误: " + Common.apiUri + path);
            return;
        }
        HttpUrl.Builder url = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // addQueryParameter encodes key and value; a null value is sent as an empty one,
                // e.g. {"q": null} gives ?q=.
                url.addQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        HttpSender.send(new Request.Builder().url(url.build()).get().build(), callback, null);
    }
}
