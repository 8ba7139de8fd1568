/*
 * Feeds the video list screen from two sources. getVideoListData and loadMoreData both subscribe
 * to the same VideoBeanModel request and pass the page rows and total to setVideoList. Only
 * getVideoListData shows and hides loading and refreshes the view reference, so loadMoreData
 * relies on an earlier getVideoListData call. getEZDeviceInfos asks the application's open SDK for
 * shared devices directly, without Rx.
 */
package net.nordazo.tourismwei.video.mvp.presenter;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import net.nordazo.tourismwei.TourismApplication;
import net.nordazo.tourismwei.video.entity.video.VideoPage;
import net.nordazo.tourismwei.video.mvp.contract.VideoListContract;
import net.nordazo.tourismwei.video.mvp.model.VideoBeanModel;

public class VideoListPresenter extends BasePresenter implements VideoListContract.Presenter {

    /**
     * Assigned in getVideoListData and getEZDeviceInfos; loadMoreData reuses whatever value those
     * stored last.
     */
    private VideoListContract.View vcView = null;

    @Override
    public void getVideoListData(String videoName, String ssId, String ip, String netState, int currentPage, int pageSize) {
        checkViewAttached();
        vcView = (VideoListContract.View) getmRootView();
        if (vcView != null) {
            vcView.showLoading();
        }
        VideoBeanModel videoBeanModel = new VideoBeanModel();
        videoBeanModel.getVideoListData(videoName, ssId, ip, netState, currentPage, pageSize)
                .subscribe(new Observer<VideoPage>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Adding the Disposable to the base presenter's container lets detachView
                        // cancel the page request.
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(VideoPage videoPage) {
                        // 关闭加载动画
                        vcView.dismissLoading();
                        vcView.setVideoList(videoPage.getRows(), videoPage.getTotal());
                    }

                    @Override
                    public void onError(Throwable e) {
                        vcView.showError("请求错误");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void loadMoreData(String videoName, String ssId, String ip, String netState, int currentPage, int pageSize) {
        VideoBeanModel videoBeanModel = new VideoBeanModel();
        videoBeanModel.getVideoListData(videoName, ssId, ip, netState, currentPage, pageSize)
                .subscribe(new Observer<VideoPage>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(VideoPage videoPage) {
                        // There is no dismissLoading here because loadMoreData never showed the
                        // loading indicator.
                        vcView.setVideoList(videoPage.getRows(), videoPage.getTotal());
                    }

                    @Override
                    public void onError(Throwable e) {
                        vcView.showError("请求错误");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void getEZDeviceInfos(int pageIndex, int pageSize) {
        try {
            vcView = (VideoListContract.View) getmRootView();
            if (vcView != null) {
                vcView.showLoading();
            }
            // getSharedDeviceList is called directly on the caller's thread, so this method blocks
            // until the SDK returns; pageIndex and pageSize pass through unchanged.
            List<EZDeviceInfo> result = TourismApplication.getOpenSDK()
                    .getSharedDeviceList(pageIndex,pageSize);
            vcView.dismissLoading();
            vcView.setVideoEzList(result);
        } catch (BaseException e) {
            // The SDK's BaseException carries an ErrorInfo whose errorCode is appended to the text
            // passed to showError.
            ErrorInfo errorInfo = e.getObject();
            vcView.showError("错误码：" + errorInfo.errorCode);
        }
    }
}
