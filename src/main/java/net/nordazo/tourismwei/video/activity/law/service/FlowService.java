/*
 * Retrofit interface for workflow tasks. It gets paged lists of pending and handled cases for a
 * user, a task count and comments by pid, and it can complete a task or start a flow. The untyped
 * responses arrive as Object for the caller to interpret.
 */
package net.nordazo.tourismwei.video.activity.law.service;

import java.util.List;

import net.nordazo.tourismwei.video.activity.law.model.CaseInfo;
import net.nordazo.tourismwei.video.activity.law.model.FlowCondition;
import net.nordazo.tourismwei.video.activity.law.model.Variable;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface FlowService {
  /**
   * userId, offset and limit go as form fields; myTasked below uses the same three fields.
   */
  @FormUrlEncoded
  @POST("/flow/myTask")
  public Call<List<CaseInfo>> myTask(@Field("userId") String userId,
                                     @Field("offset") int offset,
                                     @Field("limit") int limit);

  @GET("/flow/getCount")
  public Call<Object> getCount(@Query("userId") String userId);

  @FormUrlEncoded
  @POST("/flow/myTasked")
  public Call<List<CaseInfo>> myTasked(@Field("userId") String userId,
                                       @Field("offset") int offset,
                                       @Field("limit") int limit);

  @GET("/flow/getComment")
  public Call<Object> getComment(@Query("pid") String pid);

  /**
   * The FlowCondition is encoded as the whole request body by the converter registered on the
   * Retrofit instance; it is not form-encoded.
   */
  @POST("/flow/complete/")
  public Call<Object> complete(@Body FlowCondition flowCondition);

  /**
   * The Variable is sent as one form field, so the server receives its string conversion and not
   * its separate fields.
   */
  @FormUrlEncoded
  @POST("/flow/start/")
  public Call<Object> start(@Field("businessKey") String businessKey,
                            @Field("vars") Variable variable,
                            @Field("reporter_id") String reporter_id);
}
