/*
 * Pairs the category view with its presenter: getCategoryData requests categories for a type id
 * and type, and the view then gets the list through showCategory or a message and code through
 * showError.
 */
package net.nordazo.tourismwei.video.mvp.contract;

import java.util.ArrayList;

import net.nordazo.tourismwei.video.activity.video.Contract.BaseView;
import net.nordazo.tourismwei.video.entity.video.VideoCategoryBean;
import net.nordazo.tourismwei.video.mvp.presenter.IPresenter;

public interface VideoCategoryContract {

    interface View extends BaseView {
        void showCategory(ArrayList<VideoCategoryBean> categoryBeans);

        void showError(String msg, int errorCode);
    }

    interface Presenter extends IPresenter {

        /**
         * 获取分类信息
         */
        void getCategoryData(String typeId, String type);
    }
}
