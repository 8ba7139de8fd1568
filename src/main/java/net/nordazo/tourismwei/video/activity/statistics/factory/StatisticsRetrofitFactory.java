/*
 * Builds a Retrofit client rooted at UrlConstant.H5_URL that converts JSON responses with Gson.
 */
package net.nordazo.tourismwei.video.activity.statistics.factory;

import net.nordazo.tourismwei.video.base.UrlConstant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class StatisticsRetrofitFactory {
    /**
     * Each call builds a new Retrofit instance; nothing is cached between calls.
     */
    public static Retrofit createRetrofit(){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UrlConstant.H5_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit;
    }
}
