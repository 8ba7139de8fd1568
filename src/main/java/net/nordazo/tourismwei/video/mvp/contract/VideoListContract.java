/*
 * Defines how the video list screen and its presenter talk. The presenter fetches either a first
 * page or a further page of server video records, filtered by name, ssId, ip and net state. It can
 * also fetch a page of shared devices. It answers through setVideoList with the rows and total,
 * through setVideoEzList with device info, or through showError with a message.
 */
package net.nordazo.tourismwei.video.mvp.contract;

import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

import net.nordazo.tourismwei.video.activity.video.Contract.BaseView;
import net.nordazo.tourismwei.video.entity.video.VideoBean;
import net.nordazo.tourismwei.video.mvp.presenter.IPresenter;

public interface VideoListContract {

    interface View extends BaseView {

        void setVideoList(List<VideoBean> videoBeans, int total);

        void setVideoEzList(List<EZDeviceInfo> ezDeviceInfos);
        void showError(String msg);
    }

    interface Presenter extends IPresenter {
        /**
         * 获取列表
         */
        void getVideoListData(String videoName, String ssId, String ip
                , String netState, int currentPage, int pageSize);

        /**
         * 加载更多列表
         */
        void loadMoreData(String videoName, String ssId, String ip
                , String netState, int currentPage, int pageSize);

        /**
         * 获取萤石云共享设备列表
         */
        public void getEZDeviceInfos(int pageIndex, int pageSize);
    }
}
