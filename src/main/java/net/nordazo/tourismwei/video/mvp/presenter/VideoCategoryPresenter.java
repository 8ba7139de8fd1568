/*
 * Fetches video categories for a type id and type and shows them on the attached category view.
 * Loading is shown first, and the subscription is registered with the base class so it is
 * cancelled on detach. The result, or an error with code 0, is then passed back to the view.
 */
package net.nordazo.tourismwei.video.mvp.presenter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import net.nordazo.tourismwei.video.entity.video.VideoCategoryBean;
import net.nordazo.tourismwei.video.mvp.contract.VideoCategoryContract;
import net.nordazo.tourismwei.video.mvp.model.VideoCategoryModel;

public class VideoCategoryPresenter extends BasePresenter implements VideoCategoryContract.Presenter {

    /**
     * Package-visible view reference, refreshed from getmRootView on each request and used by the
     * callbacks.
     */
    VideoCategoryContract.View vcView = null;

    @Override
    public void getCategoryData(String typeId, String type) {
        checkViewAttached();
        vcView = (VideoCategoryContract.View) getmRootView();
        if (vcView != null) {
            vcView.showLoading();
        }
        VideoCategoryModel categoryModel = new VideoCategoryModel();
        categoryModel.getCategoryData(typeId, type).subscribe(new Observer<ArrayList<VideoCategoryBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(ArrayList<VideoCategoryBean> videoCategoryBeans) {
                // 关闭加载动画
                vcView.dismissLoading();
                vcView.showCategory(videoCategoryBeans);
            }

            @Override
            public void onError(Throwable e) {
                // This presenter reports code 0, while the area presenter reports 1 for the same
                // message.
                vcView.showError("请求错误", 0);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
