/*
 * Lifecycle pair each presenter implements: attach a view before requests and detach it
 * afterwards.
 */
package net.nordazo.tourismwei.video.mvp.presenter;

import net.nordazo.tourismwei.video.activity.video.Contract.BaseView;

public interface IPresenter<View> {
    void attachView(BaseView view);

    void detachView();
}
