/*
 * Retrofit GET declarations for passenger flow info and video count, both untyped.
 */
package net.nordazo.tourismwei.video.activity.law.service;

import retrofit2.Call;
import retrofit2.http.GET;

public interface StatisticsAndVideoService {
    @GET("/tourist/getAllPassengerFlowInfo")
    public Call<Object> getAllPassengerFlowInfo();

    @GET("/video/getVideoCount")
    public Call<Object> getVideoCount();
}
