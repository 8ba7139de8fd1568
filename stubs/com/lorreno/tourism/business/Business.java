// Stand-in for the Lechange business API, a camera cloud: each device list is read from the
// stand-in back end, GET <tourism.server>/business/devices?kind=own|shared|beAuth answering
// {"code":0,"msg":"","channels":[ChannelInfo...]}, and sent to the handler as what 0 (success,
// resp = the list) or -1 (failure, mMsg = why), with a RetObject as obj.
package com.lorreno.tourism.business;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lorreno.tourism.business.entity.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Business {
    public static class RetObject {
        public Object resp;
        public String mMsg;
    }

    private static final Business INSTANCE = new Business();
    private final OkHttpClient http = new OkHttpClient();

    public static Business getInstance() {
        return INSTANCE;
    }

    public void getChannelList(Handler handler) {
        request("own", handler);
    }

    public void getSharedDeviceList(Handler handler) {
        request("shared", handler);
    }

    public void getBeAuthDeviceList(Handler handler) {
        request("beAuth", handler);
    }

    private void request(final String kind, final Handler handler) {
        new Thread(() -> {
            RetObject ret = new RetObject();
            int what = -1;
            String server = System.getProperty("tourism.server");
            try (Response r = http.newCall(new Request.Builder().url(server + "/business/devices?kind=" + kind).build()).execute()) {
                JsonObject o = r.isSuccessful() ? new Gson().fromJson(r.body().string(), JsonObject.class) : null;
                if (o != null && o.has("code") && o.get("code").getAsInt() == 0) {
                    List<ChannelInfo> list = new Gson().fromJson(o.get("channels"), new TypeToken<List<ChannelInfo>>() {}.getType());
                    ret.resp = list != null ? list : new ArrayList<ChannelInfo>();
                    what = 0;
                } else {
                    ret.mMsg = o != null && o.has("msg") ? o.get("msg").getAsString() : "HTTP " + r.code();
                }
            } catch (Exception e) {
                ret.mMsg = server == null ? "no server" : String.valueOf(e.getMessage());
            }
            handler.obtainMessage(what, ret).sendToTarget();
        }).start();
    }
}
