/*
 * Retrofit interface for case statistics. Both calls post userId, timeType and roleId as form
 * fields; the count call returns one map, and the type call returns a list of maps.
 */
package net.nordazo.tourismwei.video.activity.law.service;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 案件统计服务
 */

public interface StatisticsService {
    @FormUrlEncoded
    @POST("case/getCaseCountByTime/")
    public Call<Map<String, Object>> getCaseCountByTime(@Field("userId") int userId, @Field("timeType") int timeType, @Field("roleId") int roleId);

    @FormUrlEncoded
    @POST("case/getCaseTypeByTime")
    public Call<List<Map<String, Object>>> getCaseTypeByTime(@Field("userId") int userId, @Field("timeType") int timeType, @Field("roleId") int roleId);
}
