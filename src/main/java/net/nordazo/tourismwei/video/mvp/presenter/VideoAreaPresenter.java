/*
 * Loads scenic area lists for the area selection screen. Each getCategoryData overload casts the
 * attached view to the contract view, shows loading, builds a VideoAreaModel and subscribes. The
 * Disposable is registered with the base class so detachView can cancel the request. A result
 * hides loading and passes the list to showCategory, while any error reports error code 1 with a
 * fixed message.
 */
package net.nordazo.tourismwei.video.mvp.presenter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import net.nordazo.tourismwei.video.activity.ui.easyslidebar.SceneryModel;
import net.nordazo.tourismwei.video.mvp.contract.VideoSelectAreaContract;
import net.nordazo.tourismwei.video.mvp.model.VideoAreaModel;

public class VideoAreaPresenter extends BasePresenter implements VideoSelectAreaContract.Presenter {

    /**
     * Set at the start of each request from the attached view and read later by the callbacks when
     * the response arrives.
     */
    private VideoSelectAreaContract.View vcView = null;

    @Override
    public void getCategoryData(String typeId) {
        checkViewAttached();
        // The cast requires the attached view to implement VideoSelectAreaContract.View; any other
        // BaseView here throws ClassCastException.
        vcView = (VideoSelectAreaContract.View) getmRootView();
        if (vcView != null) {
            vcView.showLoading();
        }
        VideoAreaModel videoBeanModel = new VideoAreaModel();
        videoBeanModel.getVideoAreaData(typeId).subscribe(new Observer<ArrayList<SceneryModel>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registering the Disposable here lets detachView clear the request, so no
                // callbacks run after the view is detached.
                addSubscription(d);
            }

            @Override
            public void onNext(ArrayList<SceneryModel> videoPage) {
                vcView.dismissLoading();
                vcView.showCategory(videoPage);
            }

            @Override
            public void onError(Throwable e) {
                vcView.showError("请求错误", 1);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void getCategoryData() {
        checkViewAttached();
        vcView = (VideoSelectAreaContract.View) getmRootView();
        if (vcView != null) {
            vcView.showLoading();
        }
        VideoAreaModel videoBeanModel = new VideoAreaModel();
        videoBeanModel.getVideoAreaData().subscribe(new Observer<ArrayList<SceneryModel>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(ArrayList<SceneryModel> videoPage) {
                vcView.dismissLoading();
                vcView.showCategory(videoPage);
            }

            @Override
            public void onError(Throwable e) {
                vcView.showError("请求错误", 1);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
