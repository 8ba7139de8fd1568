/*
 * Links the area selection view to its presenter: two getCategoryData overloads, one filtered by a
 * type id and one with no argument, both deliver SceneryModel lists through showCategory, and
 * failures go to showError with a code.
 */
package net.nordazo.tourismwei.video.mvp.contract;

import java.util.ArrayList;

import net.nordazo.tourismwei.video.activity.ui.easyslidebar.SceneryModel;
import net.nordazo.tourismwei.video.activity.video.Contract.BaseView;
import net.nordazo.tourismwei.video.mvp.presenter.IPresenter;

public interface VideoSelectAreaContract {

    interface View extends BaseView {
        void showCategory(ArrayList<SceneryModel> categoryBeans);

        void showError(String msg, int errorCode);
    }

    interface Presenter extends IPresenter {

        /**
         * 获取分类信息
         */
        void getCategoryData(String typeId);

        /**
         * 获取分类信息
         *
         */
        void getCategoryData();
    }
}
