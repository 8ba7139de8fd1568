/*
 * Holder for a Retrofit interface listing the passenger flow endpoints and the visitor attribute
 * endpoints. Each method returns a Call, which sends nothing until it is executed or enqueued, and
 * Retrofit converts the body into the named result type. The paths are relative, so they resolve
 * against the base URL of the Retrofit that creates the service.
 */
package net.nordazo.tourismwei.video.activity.statistics.service;

import java.util.List;

import net.nordazo.tourismwei.video.activity.ui.easyslidebar.SceneryModel;
import net.nordazo.tourismwei.video.entity.statistics.Flow7DayResult;
import net.nordazo.tourismwei.video.entity.statistics.FlowAllScenryResult;
import net.nordazo.tourismwei.video.entity.statistics.FlowGeneralResult;
import net.nordazo.tourismwei.video.entity.statistics.FlowSceneryListResult;
import net.nordazo.tourismwei.video.entity.statistics.FlowSingleSceneryResult;
import net.nordazo.tourismwei.video.entity.statistics.PsgAttrAgeStatistic;
import net.nordazo.tourismwei.video.entity.statistics.PsgAttrCountryStatistic;
import net.nordazo.tourismwei.video.entity.statistics.PsgAttrDomesticStatistic;
import net.nordazo.tourismwei.video.entity.statistics.PsgAttrProvinceStatistic;
import net.nordazo.tourismwei.video.entity.statistics.PsgAttrSexStatistic;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class HttpApi {
    /**
     * Query arguments become URL parameters. For example, getFlowHistoryResult(3, s, e) requests
     * getScneryHistory?ssId=3&startDate=s&endDate=e, and Retrofit leaves out any parameter whose
     * value is null. getSingleScenery puts ssId into the path instead, so 12 gives
     * getScneryPsgFlow/12, and Retrofit rejects a null path value. getSceneryList pages its
     * results by pageNum and pageSize. sumBySex and sumByAge are POST requests but send their
     * arguments as query parameters and have no body.
     */
    public interface HttpService {
        /********************************************* 客流统计模块API **************************************************/
        //获取客流统计综合数据
        @GET("getAllPassengerFlow")
        Call<FlowGeneralResult> getFlowGeneral();
        //获取所有景点列表
        @GET("getAllScenery")
        Call<List<SceneryModel>> getAllScenry();
        //获取所有景点的综合统计信息(包含经纬度)
        @GET("getPassengerList")
        Call<List<FlowAllScenryResult>> getAllScenryFlow();
        //获取流量统计列表，包含景点名、类型
        @GET("getPassengerFlowList")
        Call<FlowSceneryListResult> getSceneryList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);
        //获取单个景区统计数据
        @GET("getScneryPsgFlow/{ssId}")
        Call<FlowSingleSceneryResult> getSingleScenery(@Path("ssId") Integer ssId);
        //获取近七天某个经区客流统计信息
        @GET("getScneryHistory")
        Call<Flow7DayResult> getFlowHistoryResult(@Query("ssId") Integer ssId, @Query("startDate") String startDate, @Query("endDate") String endDate);

        /********************************************* 游客属性统计模块API **************************************************/
        //境内自然省、市区属性分布统计
        @GET("getPsgDomesticAttr")
        Call<PsgAttrDomesticStatistic> getDomesticStatistic(@Query("ssId") Integer ssId, @Query("startDate") String startDate, @Query("endDate") String endDate);
        //境外、国内自然省属性分布统计
        @GET("getPsgProvinceAttr")
        Call<PsgAttrProvinceStatistic> getProvinceStatistic(@Query("ssId") Integer ssId, @Query("startDate") String startDate, @Query("endDate") String endDate);
        //境内、境外属性分布统计
        @GET("getPsgCountryAttr")
        Call<PsgAttrCountryStatistic> getCountryStatistic(@Query("ssId") Integer ssId, @Query("startDate") String startDate, @Query("endDate") String endDate);
        //男女性别统计
        @POST("sumBySex")
        Call<PsgAttrSexStatistic> getSexStatistic(@Query("ssId") Integer ssId, @Query("startDate") String startDate, @Query("endDate") String endDate);
        //年龄段统计
        @POST("sumByAge")
        Call<PsgAttrAgeStatistic> getAgeStatistic(@Query("ssId") Integer ssId, @Query("startDate") String startDate, @Query("endDate") String endDate);
    }
}
