package com.lanletra.harborlookout.main.cameras;

import com.lanletra.harborlookout.BasePresenter;
import com.lanletra.harborlookout.BaseView;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface CamerasContract {

    /**
     * The presenter reads isActive before it updates the view from asynchronous callbacks.
     * setActive switches it.
     */
    interface View extends BaseView<Presenter> {
        boolean isActive();

        void setActive(boolean active);
    }

    interface Presenter extends BasePresenter {

    }
}
