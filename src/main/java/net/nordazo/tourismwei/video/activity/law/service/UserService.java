/*
 * Retrofit interface for user lookups: it lists the users of a role as maps and resolves an
 * account name to its integer user id.
 */
package net.nordazo.tourismwei.video.activity.law.service;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 *  用户信息服务
 */

public interface UserService {
    @FormUrlEncoded
    @POST("/mgr/userListByRole/")
    public Call<List<Map<String, Object>>> getUser(@Field("roleId") Integer roleId);

    @FormUrlEncoded
    @POST("/mgr/getuserIdByAccount/")
    public Call<Integer> getUserId(@Field("account") String account);
}
