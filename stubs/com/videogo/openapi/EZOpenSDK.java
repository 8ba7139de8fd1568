// Stand-in for the Ezviz open SDK, a camera cloud: no Ezviz account is signed in here; device
// lists are read from the stand-in back end: GET <tourism.server>/ezviz/devices?shared=0|1
// &pageStart=&pageSize= answering {"code":0,"msg":"","devices":[EZDeviceInfo...]}, a camera's
// recordings kept on its device from GET <tourism.server>/ezviz/records?deviceSerial=&cameraNo=
// &startTime=&stopTime= ("yyyy-MM-dd HH:mm:ss") answering {"code":0,"msg":"","files":[RemoteFileInfo...]}.
package com.videogo.openapi;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.remoteplayback.RemoteFileInfo;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class EZOpenSDK {
    private static final EZOpenSDK INSTANCE = new EZOpenSDK();
    private final OkHttpClient http = new OkHttpClient();

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        // Always false in this stub; the Ezviz SDK reports whether an access token is set.
        return false;
    }

    public List<EZDeviceInfo> getDeviceList(int pageStart, int pageSize) throws BaseException {
        // Reads the back end that the tourism.server system property names, while the Ezviz SDK
        // asks the Ezviz cloud with the account's token; without that property every call throws a
        // BaseException with code -1.
        return devices(0, pageStart, pageSize);
    }

    public List<EZDeviceInfo> getSharedDeviceList(int pageStart, int pageSize) throws BaseException {
        return devices(1, pageStart, pageSize);
    }

    public List<RemoteFileInfo> searchRecordFileFromDevice(String deviceSerial, int cameraNo, String startTime,
            String stopTime) throws BaseException {
        return get("/ezviz/records", "files", new TypeToken<List<RemoteFileInfo>>() {}.getType(),
                "deviceSerial", deviceSerial, "cameraNo", String.valueOf(cameraNo),
                "startTime", startTime, "stopTime", stopTime);
    }

    private List<EZDeviceInfo> devices(int shared, int pageStart, int pageSize) throws BaseException {
        return get("/ezviz/devices", "devices", new TypeToken<List<EZDeviceInfo>>() {}.getType(),
                "shared", String.valueOf(shared), "pageStart", String.valueOf(pageStart),
                "pageSize", String.valueOf(pageSize));
    }

    /** GETs path with the query (name, value, ...) and reads the list named field of the answer. */
    private <T> List<T> get(String path, String field, Type type, String... query) throws BaseException {
        String server = System.getProperty("tourism.server");
        HttpUrl url = server == null ? null : HttpUrl.parse(server + path);
        if (url == null) {
            throw new BaseException("no server", -1);
        }
        HttpUrl.Builder builder = url.newBuilder();
        for (int i = 0; i < query.length; i += 2) {
            builder.addQueryParameter(query[i], query[i + 1] == null ? "" : query[i + 1]);
        }
        url = builder.build();
        try (Response r = http.newCall(new Request.Builder().url(url).build()).execute()) {
            JsonObject o = r.isSuccessful() ? new Gson().fromJson(r.body().string(), JsonObject.class) : null;
            if (o == null || !o.has("code") || o.get("code").getAsInt() != 0) {
                throw new BaseException(o != null && o.has("msg") ? o.get("msg").getAsString() : "HTTP " + r.code(),
                        o != null && o.has("code") ? o.get("code").getAsInt() : r.code());
            }
            return new Gson().fromJson(o.get(field), type);
        } catch (BaseException e) {
            throw e;
        } catch (Exception e) {
            throw new BaseException(String.valueOf(e.getMessage()), -1);
        }
    }
}
