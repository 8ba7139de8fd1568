/*
 * Retrofit declaration of a POST to the checking endpoint with an untyped response.
 */
package net.nordazo.tourismwei.video.activity.law.service;

import retrofit2.Call;
import retrofit2.http.POST;

public interface CheckingService {
  @POST("/checking//")
  public Call<Object> checking(String caseId);
}
