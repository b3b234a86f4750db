/*
 * Declares the contact screen's view and presenter roles, with form submission and field clearing
 * handled on the view side.
 */
package com.lanletra.harborlookout.main.contact;

import com.lanletra.harborlookout.BasePresenter;
import com.lanletra.harborlookout.BaseView;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface ContactContract {

    interface View extends BaseView<Presenter> {

        boolean isActive();

        void setActive(boolean active);

        void submitContactForm(android.view.View view);

        /**
         * Takes both an input id and its layout id, so each can be reached.
         */
        void clearField(android.view.View view, int inputId, int inputLayoutId);
    }

    interface Presenter extends BasePresenter {

    }
}
