/*
 * Loading-indicator callbacks that a view exposes so callers can show and hide progress.
 */
package net.nordazo.tourismwei.video.activity.video.Contract;

public interface BaseView {
    public void showLoading();
    public void dismissLoading();
}
