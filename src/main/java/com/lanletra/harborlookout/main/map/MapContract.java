/*
 * Declares the map screen's roles: the view shows ships and one ship's details, and the presenter
 * loads ships and opens details for the view.
 */
package com.lanletra.harborlookout.main.map;

import com.lanletra.harborlookout.BasePresenter;
import com.lanletra.harborlookout.BaseView;
import com.lanletra.harborlookout.data.Ship;
import com.lanletra.harborlookout.data.service.ShipsServiceClient;

import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface MapContract {

    interface View extends BaseView<Presenter> {

        boolean isActive();

        void setActive(boolean active);

        void showShipDetails(Ship ship);

        void showShips(List<Ship> ships);

    }

    /**
     * Extending the service client adds binder access, so a presenter also holds the ship service
     * binder.
     */
    interface Presenter extends BasePresenter, ShipsServiceClient {

        void loadShips(boolean forceUpdate);

        void openShipDetails(Ship ship);

    }
}
