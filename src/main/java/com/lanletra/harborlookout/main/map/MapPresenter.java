/*
 * Loads ships from the repository and hands the map view those that have a position. The
 * constructor registers the presenter with its view, and start triggers a load whose callback
 * stores the full list, then filters it before display. Results are dropped whenever the view
 * reports itself inactive, so a late response cannot update a view that has stopped. The binder is
 * only stored and returned here, for whoever uses the service client side.
 */
package com.lanletra.harborlookout.main.map;

import kotlin.jvm.internal.Intrinsics;

import com.lanletra.harborlookout.data.Ship;
import com.lanletra.harborlookout.data.service.ShipService;
import com.lanletra.harborlookout.data.source.ShipRepository;
import com.lanletra.harborlookout.data.source.base.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Retrieves the ships and updates the map view as required.
 */
public final class MapPresenter implements MapContract.Presenter {

    private final ShipRepository shipsRepository;
    private final MapContract.View mapView;

    /**
     * Holds the unfiltered list from the last successful load, even though the view receives a
     * filtered copy.
     */
    public List<Ship> ships;

    private ShipService.ShipBinder binder;


    public MapPresenter(ShipRepository shipsRepository, MapContract.View mapView) {
        this.shipsRepository = shipsRepository;
        this.mapView = mapView;

        // Registering here means the view can call back into the presenter as soon as construction
        // ends.
        this.mapView.setPresenter(this);
    }


    // Implement ShipsServiceClient interface
    @Override
    public void setBinder(ShipService.ShipBinder binder) {
        this.binder = binder;
    }

    // Implement ShipsServiceClient interface
    @Override
    public ShipService.ShipBinder getBinder() {
        return binder;
    }


    public final MapContract.View getMapView() {
        return mapView;
    }

    public final ShipRepository getShipsRepository() {
        return shipsRepository;
    }

    /**
     * Throws instead of returning null until a load has assigned the list.
     */
    public final List<Ship> getShips() {
        List<Ship> ships = this.ships;
        if (ships == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ships");
            throw null;
        }
        return ships;
    }

    public final void setShips(List<Ship> list) {
        this.ships = list;
    }


    @Override
    public final void start() {
        loadShips(false);
    }


    @Override
    public final void loadShips(boolean forceUpdate) {

        shipsRepository.getItems(new DataSource.DataCallback() {
            @Override
            public void onDataLoaded(List items) {
                // Checked before storing, so an inactive view leaves the previous list untouched.
                if (!getMapView().isActive()) {
                    return;
                }
                ships = items;
                processShips(items);
            }

            @Override
            public void onDataNotAvailable() {
                if (!getMapView().isActive()) {
                    return;
                }
            }
        });
    }

    @Override
    public final void openShipDetails(Ship requestedShip) {
        mapView.showShipDetails(requestedShip);
    }

    @Override
    public void processShips(List<Ship> ships) {
        // Remove ships without lat/lng
        List<Ship> filteredShips = new ArrayList<>();

        for (Ship ship : ships) {
            // Only the first history entry counts as the current position, so every ship needs at
            // least one entry or this throws.
            boolean hasPosition = (ship.getShipHistory()[0].getLatitude() != null
                    && ship.getShipHistory()[0].getLongitude() != null);
            if (hasPosition) {
                filteredShips.add(ship);
            }
        }
        // Default a missing heading to 0
        for (Ship s : filteredShips) {
            // Changes the shared ship objects in place, so a heading of null becomes 0 for every
            // holder of that ship.
            s.getShipHistory()[0].setHeading(s.getShipHistory()[0].getHeading() != null ? s.getShipHistory()[0].getHeading() : 0F);
        }
        mapView.showShips(filteredShips);
    }
}
