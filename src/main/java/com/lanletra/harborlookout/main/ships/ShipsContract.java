/*
 * Declares the ship list roles: the view reports activity, shows loading, errors, an empty state
 * or the ships, and the presenter loads them and opens details.
 */
package com.lanletra.harborlookout.main.ships;

import com.lanletra.harborlookout.BasePresenter;
import com.lanletra.harborlookout.BaseView;
import com.lanletra.harborlookout.data.Ship;
import com.lanletra.harborlookout.data.service.ShipsServiceClient;

import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface ShipsContract {

    interface View extends BaseView<Presenter> {

        boolean isActive();

        void setActive(boolean active);

        void setLoadingIndicator(boolean active);

        void showLoadingShipsError();

        void showNoShips();

        void showShipDetails(Ship ship);

        void showShips(List<Ship> ships);

        /**
         * The flag chooses between the ship list and the message box, and the presenter passes
         * true only when ships exist.
         */
        void toggleShipListAndMessageBoxVisibility(boolean active);

    }

    /**
     * Also a service client, so it carries the ship service binder.
     */
    interface Presenter extends BasePresenter, ShipsServiceClient {

        void loadShips(boolean forceUpdate);

        void openShipDetails(Ship ship);

    }
}
