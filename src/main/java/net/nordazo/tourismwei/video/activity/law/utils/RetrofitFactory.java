/*
 * Builds Retrofit instances that parse JSON with Gson, each pointed at a base URL from
 * UrlConstant. The two OkHttpClient fields are built once when the class loads and are shared by
 * every Retrofit these methods return. Each call still builds a new Retrofit object.
 */
package net.nordazo.tourismwei.video.activity.law.utils;

import java.util.concurrent.TimeUnit;

import net.nordazo.tourismwei.video.base.UrlConstant;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    /**
     * Three-minute connect, read and write limits; only createPoliceRetrofit uses this client.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.MINUTES)//设置连接超时时间
            .readTimeout(3, TimeUnit.MINUTES)//设置读取超时时间
            .writeTimeout(3, TimeUnit.MINUTES)//设置写入超时时间
            .build();

    /**
     * Targets TEST_BASE_URL and sends requests through the one-minute httpClient, not the
     * three-minute client declared above.
     */
    public static Retrofit createRetrofit() {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(UrlConstant.TEST_BASE_URL)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }



    /**
     * One-minute limits. A static field can be used by createRetrofit even though it is declared
     * below it, because the method only runs after class loading has set every static field.
     */
    private static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(1, TimeUnit.MINUTES)//设置连接超时时间
            .readTimeout(1, TimeUnit.MINUTES)//设置读取超时时间
            .writeTimeout(1, TimeUnit.MINUTES)//设置写入超时时间
            .build();

    public static Retrofit createPoliceRetrofit() {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(UrlConstant.POLICE_BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }


}
