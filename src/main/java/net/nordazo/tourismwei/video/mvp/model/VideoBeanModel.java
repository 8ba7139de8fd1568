/*
 * Turns the list filters and paging values into one remote getVideoList call and returns its
 * VideoPage Observable, composed with SchedulerUtils.ioToMain(); VideoListPresenter sends both
 * first-page and later-page requests through it.
 */
package net.nordazo.tourismwei.video.mvp.model;

import io.reactivex.Observable;

import net.nordazo.tourismwei.video.entity.video.VideoPage;
import net.nordazo.tourismwei.video.mvp.scheduler.SchedulerUtils;
import net.nordazo.tourismwei.video.net.RetrofitManager;

public class VideoBeanModel {
    public Observable<VideoPage> getVideoListData(String videoName, String ssId, String ip
            , String netState, int currentPage, int pageSize) {
        return RetrofitManager.getService().getVideoList(videoName, ssId, ip, netState, currentPage, pageSize)
                .compose(SchedulerUtils.ioToMain());
    }
}
