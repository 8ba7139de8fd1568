/*
 * Wraps the remote getVideoTypes endpoint in two overloads, with and without a type id, each
 * returning an Observable composed with SchedulerUtils.ioToMain(). The request is made only when a
 * presenter such as VideoAreaPresenter subscribes.
 */
package net.nordazo.tourismwei.video.mvp.model;

import io.reactivex.Observable;

import java.util.ArrayList;

import net.nordazo.tourismwei.video.activity.ui.easyslidebar.SceneryModel;
import net.nordazo.tourismwei.video.mvp.scheduler.SchedulerUtils;
import net.nordazo.tourismwei.video.net.RetrofitManager;

public class VideoAreaModel {

    public Observable<ArrayList<SceneryModel>> getVideoAreaData(String typeId) {
        Observable<ArrayList<SceneryModel>> data = RetrofitManager.getService().getVideoTypes(typeId).compose(SchedulerUtils.ioToMain());
        return data;
    }

    public Observable<ArrayList<SceneryModel>> getVideoAreaData() {

        return RetrofitManager.getService().getVideoTypes().compose(SchedulerUtils.ioToMain());
    }
}
