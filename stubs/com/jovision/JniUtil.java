// Stand-in for the Jovision SDK's JniUtil: there is no native player here; setting up only makes
// sure the log folder exists. A device's recordings of a day are read from the stand-in back end:
// GET <tourism.server>/jovision/records?devNum=&channel=&date=yyyy-MM-dd answering
// {"code":0,"msg":"","files":[RemoteRecord...]}.
package com.jovision;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jovision.bean.RemoteRecord;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class JniUtil {
    private static final OkHttpClient HTTP = new OkHttpClient();

    public static void initSDK(Context context, String logPath, String params) throws IOException {
        File dir = new File(logPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + logPath);
        }
    }

    public static List<RemoteRecord> searchRemoteList(String devNum, int channel, String date) throws IOException {
        String server = System.getProperty("tourism.server");
        HttpUrl url = server == null ? null : HttpUrl.parse(server + "/jovision/records");
        if (url == null) {
            throw new IOException("no server");
        }
        url = url.newBuilder().addQueryParameter("devNum", devNum)
                .addQueryParameter("channel", String.valueOf(channel))
                .addQueryParameter("date", date).build();
        try (Response r = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            JsonObject o = r.isSuccessful() ? new Gson().fromJson(r.body().string(), JsonObject.class) : null;
            if (o == null || !o.has("code") || o.get("code").getAsInt() != 0) {
                throw new IOException(o != null && o.has("msg") ? o.get("msg").getAsString() : "HTTP " + r.code());
            }
            List<RemoteRecord> files = new Gson().fromJson(o.get("files"), new TypeToken<List<RemoteRecord>>() {}.getType());
            return files != null ? files : new ArrayList<RemoteRecord>();
        } catch (RuntimeException e) {
            throw new IOException(String.valueOf(e.getMessage()), e);
        }
    }
}
