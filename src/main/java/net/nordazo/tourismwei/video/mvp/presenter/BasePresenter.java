/*
 * Holds the state shared by the video presenters: the attached view and a CompositeDisposable that
 * collects the subscriptions they start. attachView must come before a request so subclasses can
 * read the view through getmRootView. detachView drops the view and clears pending subscriptions
 * so responses stop arriving.
 */
package net.nordazo.tourismwei.video.mvp.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import net.nordazo.tourismwei.video.activity.video.Contract.BaseView;

public class BasePresenter implements IPresenter {

    private BaseView mRootView;

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private void setMRootView(BaseView mRootView) {
        this.mRootView = mRootView;
    }

    @Override
    public void attachView(BaseView mRootView) {
        this.mRootView = mRootView;
    }

    @Override
    public void detachView() {
        this.mRootView = null;
        if (!compositeDisposable.isDisposed()) {
            // clear disposes the held subscriptions but keeps the container usable, so the
            // presenter can be attached and used again; after dispose, any later add would be
            // disposed at once.
            compositeDisposable.clear();
        }
    }

    private boolean isViewAttached() {
        return mRootView != null;
    }

    public void checkViewAttached() {
        if (!isViewAttached()) {
        }
    }

    public void addSubscription(Disposable subscription) {
        compositeDisposable.add(subscription);
    }

    public BaseView getmRootView() {
        return mRootView;
    }

    public void setmRootView(BaseView mRootView) {
        this.mRootView = mRootView;
    }

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    public void setCompositeDisposable(CompositeDisposable compositeDisposable) {
        this.compositeDisposable = compositeDisposable;
    }
}
