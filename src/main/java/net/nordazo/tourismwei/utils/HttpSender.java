/*
 * Runs one request on the shared OkHttp client and routes the outcome back to the main thread. A
 * network failure becomes code -1 with a fixed message, a non-2xx reply becomes its status with a
 * message carrying it, and a 2xx reply becomes its body text. The optional done step runs first,
 * then the callback if one was given.
 */
package net.nordazo.tourismwei.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Sends a request on OkHttp's threads and hands the outcome to the callback on the main thread. */
final class HttpSender {

    /**
     * One client for all requests, so connections and threads are reused; each phase gives up
     * after 10 seconds.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();

    private HttpSender() {
    }

    /** done, if not null, runs on the main thread just before the callback. */
    static void send(final Request request, final HttpCallback callback, final Runnable done) {
        final String url = request.url().toString();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(false, -1, "网络连接失败,请检查网络!");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read on OkHttp's thread, since reading the body is network work, which Android
                // forbids on the main thread.
                String body = response.body() == null ? "" : response.body().string();
                int code = response.code();
                if (response.isSuccessful()) {
                    deliver(true, code, body);
                } else {
                    // The error body is dropped; callers get only the code inside the message,
                    // e.g. "服务器错误(404)".
                    deliver(false, code, "服务器错误(" + code + ")");
                }
            }

            private void deliver(final boolean ok, final int code, final String text) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // done runs on every outcome, even when callback is null.
                        if (done != null) {
                            done.run();
                        }
                        if (callback == null) {
                            return;
                        }
                        if (ok) {
                            callback.onHttpSuccess(code, text, url);
                        } else {
                            callback.onHttpError(code, code, text);
                        }
                    }
                });
            }
        });
    }
}
