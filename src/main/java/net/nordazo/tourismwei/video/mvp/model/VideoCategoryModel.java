/*
 * Forwards a type id and name to the remote getCategory endpoint and returns the category list as
 * an Observable composed with SchedulerUtils.ioToMain(), which VideoCategoryPresenter subscribes
 * to.
 */
package net.nordazo.tourismwei.video.mvp.model;

import io.reactivex.Observable;

import java.util.ArrayList;

import net.nordazo.tourismwei.video.entity.video.VideoCategoryBean;
import net.nordazo.tourismwei.video.mvp.scheduler.SchedulerUtils;
import net.nordazo.tourismwei.video.net.RetrofitManager;

public class VideoCategoryModel {

    public Observable<ArrayList<VideoCategoryBean>> getCategoryData(String typeId, String name) {
        return RetrofitManager.getService().getCategory(typeId, name).compose(SchedulerUtils.ioToMain());
    }
}
