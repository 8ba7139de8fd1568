package net.nordazo.tourismwei.video.api;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.nordazo.tourismwei.video.activity.ui.easyslidebar.SceneryModel;
import net.nordazo.tourismwei.video.entity.video.VideoCategoryBean;
import net.nordazo.tourismwei.video.entity.video.VideoPage;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The video back end's API. A null query value is left out of the request.
 */
public interface ApiService {

    /**
     * The first-level units (文化, 体育, 旅游, 广电), each a map with a String "id" and a "name".
     */
    @GET("video/getFirstLevelUnit")
    Call<List<Map<String, Object>>> getFirstLevelUnit();

    /**
     * The area types under the unit typeId, with their camera counts.
     */
    @GET("video/getVideoTypes")
    Observable<ArrayList<SceneryModel>> getVideoTypes(@Query("typeId") String typeId);

    /**
     * All area types; the one with id 0 carries the overall counts.
     */
    @GET("video/getVideoTypes")
    Observable<ArrayList<SceneryModel>> getVideoTypes();

    /**
     * The categories (scenic spots and other places) of the type typeId, filtered by name when
     * it is given.
     */
    @GET("video/getCategory")
    Observable<ArrayList<VideoCategoryBean>> getCategory(@Query("typeId") String typeId, @Query("name") String name);

    /**
     * One page of cameras: pageSize rows from row currentPage on.
     */
    @GET("video/getVideoList")
    Observable<VideoPage> getVideoList(@Query("videoName") String videoName, @Query("ssId") String ssId,
                                       @Query("ip") String ip, @Query("netState") String netState,
                                       @Query("currentPage") int currentPage, @Query("pageSize") int pageSize);
}
