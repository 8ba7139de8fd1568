// Stand-in for the camera platform SDK's ServiceManager. Requests go in order, one at a time, as
// form POSTs to http://<login server>:<port>/platform/...; each answer is JSON {"code":0,"desc":""}
// plus its data, and listeners are called on the main thread. Live and replay sessions are handed
// out by the platform to a logged-in client; streams are read from the media port the login answer names.
package com.uniview.airimos.manager;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.uniview.airimos.listener.OnGetAlarmListener;
import com.uniview.airimos.listener.OnKeepaliveListener;
import com.uniview.airimos.listener.OnLoginListener;
import com.uniview.airimos.listener.OnQueryReplayListener;
import com.uniview.airimos.listener.OnStartLiveListener;
import com.uniview.airimos.listener.OnStartReplayListener;
import com.uniview.airimos.listener.OnStopLiveListener;
import com.uniview.airimos.listener.OnStopReplayListener;
import com.uniview.airimos.obj.AlarmInfo;
import com.uniview.airimos.obj.RecordInfo;
import com.uniview.airimos.parameter.LoginParam;
import com.uniview.airimos.parameter.QueryReplayParam;
import com.uniview.airimos.parameter.StartLiveParam;
import com.uniview.airimos.parameter.StartReplayParam;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ServiceManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "platform");
        t.setDaemon(true);
        return t;
    });
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final Gson GSON = new Gson();

    private static JsonObject answer(long code, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("desc", desc);
        return o;
    }

    /** Posts the form (name, value, ...) to the platform; a failed call answers code -1. */
    private static JsonObject post(String baseUrl, String path, String... form) {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1] == null ? "" : form[i + 1]);
        }
        try (Response r = HTTP.newCall(new Request.Builder().url(baseUrl + path).post(body.build()).build()).execute()) {
            if (!r.isSuccessful()) {
                return answer(-1, "HTTP " + r.code());
            }
            JsonObject o = GSON.fromJson(r.body().string(), JsonObject.class);
            return o != null && o.has("code") ? o : answer(-1, "bad answer");
        } catch (Exception e) {
            return answer(-1, String.valueOf(e.getMessage()));
        }
    }

    /** A call that needs the login session; without one it answers code -1. */
    private static JsonObject postLoggedIn(String path, String... form) {
        String session = InfoManager.getSession();
        if (session == null) {
            return answer(-1, "未登录");
        }
        String[] all = new String[form.length + 2];
        all[0] = "session";
        all[1] = session;
        System.arraycopy(form, 0, all, 2, form.length);
        return post(InfoManager.getBaseUrl(), path, all);
    }

    private static long code(JsonObject o) {
        return o.get("code").getAsLong();
    }

    private static String desc(JsonObject o) {
        JsonElement d = o.get("desc");
        return d == null || d.isJsonNull() ? "" : d.getAsString();
    }

    private static <T> List<T> list(JsonObject o, String name, TypeToken<List<T>> type) {
        return code(o) == 0 && o.has(name) ? GSON.<List<T>>fromJson(o.get(name), type.getType()) : null;
    }

    public static void login(final LoginParam param, final OnLoginListener listener) {
        WORKER.execute(() -> {
            String baseUrl = "http://" + param.getServer() + ":" + param.getPort();
            JsonObject o = post(baseUrl, "/platform/login", "user", param.getUserName(), "password", param.getPassword());
            if (code(o) == 0) {
                String session = o.has("session") ? o.get("session").getAsString() : UUID.randomUUID().toString();
                InfoManager.login(baseUrl, param.getServer(), session, o.has("mediaPort") ? o.get("mediaPort").getAsInt() : 0);
            } else {
                InfoManager.clear();
            }
            MAIN.post(() -> listener.onLoginResult(code(o), desc(o)));
        });
    }

    public static void keepalive(final OnKeepaliveListener listener) {
        WORKER.execute(() -> {
            JsonObject o = postLoggedIn("/platform/keepalive");
            MAIN.post(() -> listener.onKeepaliveResult(code(o), desc(o)));
        });
    }

    public static void getAlarmMessage(final int count, final OnGetAlarmListener listener) {
        WORKER.execute(() -> {
            JsonObject o = postLoggedIn("/platform/alarms", "count", String.valueOf(count));
            List<AlarmInfo> alarms = list(o, "alarms", new TypeToken<List<AlarmInfo>>() {});
            MAIN.post(() -> listener.onGetAlarmResult(code(o), desc(o), alarms));
        });
    }

    public static void queryReplay(final QueryReplayParam param, final OnQueryReplayListener listener) {
        WORKER.execute(() -> {
            JsonObject o = postLoggedIn("/platform/records", "cameraCode", param.getCameraCode(),
                    "beginTime", param.getBeginTime(), "endTime", param.getEndTime(),
                    "offset", String.valueOf(param.getCondition().getOffset()),
                    "limit", String.valueOf(param.getCondition().getLimit()));
            List<RecordInfo> records = list(o, "records", new TypeToken<List<RecordInfo>>() {});
            MAIN.post(() -> listener.onQueryReplayResult(code(o), desc(o), records));
        });
    }

    /** Asks the platform for a play session of the camera (live) or of a recording (replay). */
    private static void startSession(final String path, final SessionResult result, final String... form) {
        WORKER.execute(() -> {
            JsonObject o = postLoggedIn(path, form);
            final String session = code(o) == 0 && o.has("playSession") ? o.get("playSession").getAsString() : null;
            MAIN.post(() -> result.done(code(o), desc(o), session));
        });
    }

    private interface SessionResult {
        void done(long code, String desc, String session);
    }

    public static void startLive(StartLiveParam param, final OnStartLiveListener listener) {
        startSession("/platform/live", listener::onStartLiveResult, "cameraCode", param.getCameraCode());
    }

    public static void startReplay(StartReplayParam param, final OnStartReplayListener listener) {
        RecordInfo record = param.getRecodeInfo();
        startSession("/platform/replay", listener::onStartReplayResult, "cameraCode", param.getCameraCode(),
                "beginTime", record == null ? "" : record.getBeginTime(), "endTime", record == null ? "" : record.getEndTime());
    }

    /** Ends the play session on the platform, which then closes its stream. */
    private static void stopSession(final String session, final OnStopLiveListener result) {
        WORKER.execute(() -> {
            JsonObject o = post(InfoManager.getBaseUrl(), "/platform/stop", "playSession", session);
            if (result != null) {
                MAIN.post(() -> result.onStopLiveResult(code(o), desc(o)));
            }
        });
    }

    public static void stopLive(String playSession, OnStopLiveListener listener) {
        stopSession(playSession, listener);
    }

    public static void stopReplay(String playSession, final OnStopReplayListener listener) {
        stopSession(playSession, listener == null ? null : listener::onStopReplayResult);
    }
}
