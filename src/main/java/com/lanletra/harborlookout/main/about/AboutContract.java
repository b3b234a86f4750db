/*
 * Pairs the about screen's view with its presenter. The presenter drives loading through
 * loadAboutInfo and reports back through the view's loading, info and not-available methods.
 */
package com.lanletra.harborlookout.main.about;

import com.lanletra.harborlookout.BasePresenter;
import com.lanletra.harborlookout.BaseView;
import com.lanletra.harborlookout.data.Info;

import java.util.List;

public interface AboutContract {
    interface View extends BaseView<Presenter>{
        void setLoadingIndicator(boolean active);
        void showInfo(List<Info> infos);
        void showInfoNotAvailable();
        boolean isActive();
        void setActive(boolean active);
    }

    interface Presenter extends BasePresenter{
        void loadAboutInfo(boolean forceUpdate);
    }
}
