/*
 * Retrofit GET endpoints under index_rest.php/H5, each with no parameters and returning
 * CommonRest. Paired methods hit the same path and differ only by a fixed query value: city=1 asks
 * for city data instead of province data, and gender=1 or gender=2 picks men or women by age
 * group. The relative paths resolve against the base URL of whichever Retrofit creates the
 * service.
 */
package net.nordazo.tourismwei.video.activity.statistics.service;

import net.nordazo.tourismwei.video.activity.statistics.model.CommonRest;

import retrofit2.Call;
import retrofit2.http.GET;

public interface AllStatisticsService {
    /**
     * 按自然省和地级市做客人来源比例统计
     * @return
     */
    @GET("index_rest.php/H5/provinceStatistics")
    Call<CommonRest> getStatisticsByProvince();

    /**
     * 按自然省和地级市做客人来源比例统计
     * @return
     */
    @GET("index_rest.php/H5/provinceStatistics?city=1")
    Call<CommonRest> getStatisticsByCity();

    /**
     * 按性别占比统计
     * @return
     */
    @GET("index_rest.php/H5/genderStatistics")
    Call<CommonRest> genderStatistics();

    /**
     * 不同年龄段的男性占比统计
     * @return
     */
    @GET("index_rest.php/H5/genderRatio?gender=1")
    Call<CommonRest> genderRatioOfMan();

    /**
     * 不同年龄段的女性占比统计
     * @return
     */
    @GET("index_rest.php/H5/genderRatio?gender=2")
    Call<CommonRest> genderRatioOfWoman();

}
