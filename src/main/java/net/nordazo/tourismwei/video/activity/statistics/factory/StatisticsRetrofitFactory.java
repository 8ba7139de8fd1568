package net.nordazo.tourismwei.video.activity.statistics.factory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class StatisticsRetrofitFactory {
    /**
     * Each call builds a new Retrofit instance. Service paths resolve against this base URL, and
     * Gson parses the responses.
     */
    public static Retrofit createRetrofit(){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://203.0.113.10/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit;
    }
}
