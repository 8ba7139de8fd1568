/*
 * Retrofit interface for case reports: security info by ID number, case detail as a map, adding a
 * case that returns an Integer, and multipart image upload. Paths without a leading slash resolve
 * against the base URL's path, and those with one resolve against the host root.
 */
package net.nordazo.tourismwei.video.activity.law.service;

import java.util.Map;

import net.nordazo.tourismwei.video.activity.law.model.CaseInfo;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * 案件服务
 */

public interface ReportService {
    @FormUrlEncoded
    @POST("case/getSecurityInfo/")
    public Call<String> getSecurityInfo(@Field("idNum") String idNum);

    @FormUrlEncoded
    @POST("/case/detail/")
    public Call<Map<String, Object>> getName(@Field("caseId") Integer caseId);

    @POST("case/caseAdd/")
    public Call<Integer> addCase(@Body CaseInfo report);

    /**
     * 图片上传
     */
    @Multipart
    @POST("case/uploadFile/")
    public Call<String> uploadImg(@PartMap Map<String, RequestBody> map);
}
