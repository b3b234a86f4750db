package com.lanletra.harborlookout.main.ships;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.lanletra.harborlookout.data.Ship;
import com.lanletra.harborlookout.data.service.ShipService;
import com.lanletra.harborlookout.data.source.ShipRepository;
import com.lanletra.harborlookout.data.source.base.DataSource;
import com.lanletra.harborlookout.util.ResourceProvider;

import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Retrieves the ships, sorts them and updates the ship list view as required.
 */
public final class ShipsPresenter implements ShipsContract.Presenter {

    private final ShipRepository shipsRepository;
    private final ShipsContract.View shipsView;
    private final ResourceProvider resourceProvider; // source of the preferred port and the port sequence

    private List<Ship> ships;

    private ShipService.ShipBinder binder;


    public ShipsPresenter(ShipRepository shipsRepository, ShipsContract.View shipsView, ResourceProvider resourceProvider) {
        this.shipsRepository = shipsRepository;
        this.shipsView = shipsView;
        this.resourceProvider = resourceProvider;

        this.shipsView.setPresenter(this);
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


    public final ShipsContract.View getShipsView() {
        return shipsView;
    }


    public final ResourceProvider getResourceProvider() {
        return resourceProvider;
    }


    @Override
    public final void start() {
        loadShips(false);
    }


    @Override
    public final void loadShips(boolean forceUpdate) {

        shipsView.setLoadingIndicator(true);
        shipsRepository.getItems(new DataSource.DataCallback() {
            @Override
            public void onDataLoaded(List items) {
                // Results that arrive after the view went inactive are dropped without updating
                // it.
                if (!getShipsView().isActive()) {
                    return;
                }
                ships = items;
                processShips(items);
            }

            @Override
            public void onDataNotAvailable() {
                if (!getShipsView().isActive()) {
                    return;
                }
                getShipsView().setLoadingIndicator(false);
                getShipsView().toggleShipListAndMessageBoxVisibility(false);
                getShipsView().showLoadingShipsError();
            }
        });

        shipsView.setLoadingIndicator(false);
    }

    @Override
    public final void openShipDetails(Ship requestedShip) {

        shipsView.showShipDetails(requestedShip);
    }

    @Override
    public void processShips(List<Ship> ships) {

        shipsView.setLoadingIndicator(false);
        // The list is shown only when there are ships. Otherwise the message box is shown.
        shipsView.toggleShipListAndMessageBoxVisibility(!ships.isEmpty());
        if (ships.isEmpty()) {
            shipsView.showNoShips();
        } else if (!ships.isEmpty()) {
            shipsView.showShips(sortByDestinationThenEta(ships));
        }

    }

    /**
     * The order is preferred port first, then position in the port sequence, then the ETA rules,
     * then name.
     */
    private List<Ship> sortByDestinationThenEta(List<Ship> ships) {
        return CollectionsKt.sortedWith(ships, new ShipComparator());
    }

    /**
     * This is an inner class so that it can read the presenter's ResourceProvider.
     */
    public final class ShipComparator implements Comparator<Ship> {

        @Override
        public int compare(Ship s1, Ship s2) {

            // Only the first history entry decides the order, so each ship needs at least one
            // entry.
            String destination1 = s1.getShipHistory()[0].getDestination();
            String destination2 = s2.getShipHistory()[0].getDestination();
            // The preference is read on every comparison, so a change applies to the next sort.
            String destinationPreference = getResourceProvider().getPortPreference().getName();

            // Destination Preference takes top priority in sort
            if (Intrinsics.areEqual(destination1, destinationPreference) && !Intrinsics.areEqual(destination2, destinationPreference)) {
                return -1;
            } else if (Intrinsics.areEqual(destination2, destinationPreference) && !Intrinsics.areEqual(destination1, destinationPreference)) {
                return 1;
            }

            // Second priority is customized port location list
            int destinationComparisonResult = new DestinationComparator().compare(destination1, destination2);
            if (destinationComparisonResult != 0) { return destinationComparisonResult; }

            // Third priority is ETAs (canal_exit_timestamp and derived_eta)
            Date now = new Date();
            // Canal exits up to an hour in the past still count. For example, at 14:30 an exit at
            // 13:45 is after 13:30, so it qualifies.
            now.setHours(now.getHours() - 1); // go back an hour

            Date eta1 = s1.getShipHistory()[0].getDerivedEta();
            Date eta2 = s2.getShipHistory()[0].getDerivedEta();
            Date canalExitTimestamp1 = s1.getShipHistory()[0].getCanalExitTimestamp();
            Date canalExitTimestamp2 = s2.getShipHistory()[0].getCanalExitTimestamp();
            Date canalEntryTimestamp1 = s1.getShipHistory()[0].getCanalEntryTimestamp();
            Date canalEntryTimestamp2 = s2.getShipHistory()[0].getCanalEntryTimestamp();


            // If one eta is null, return null date to bottom of sort
            if (eta1 == null && eta2 != null) {
                return 1;
            } else if (eta1 != null && eta2 == null) {
                return -1;
            } else if (eta1 != null && eta2 != null) {

                // Within a minute of ETA, ships without a canal entry timestamp are placed above ships with one
                if (Math.abs(eta1.getTime() - eta2.getTime()) < 60000) {
                    if (canalEntryTimestamp1 != null && canalEntryTimestamp2 == null) {
                        // Ship 1 has already entered the canal, so it sorts below ship 2.
                        return 1;
                    } else if (canalEntryTimestamp1 == null && canalEntryTimestamp2 != null) {
                        return -1;
                    }
                }
                // Ships with canal exit timestamps later than an hour ago sort by that timestamp (ascending)
                if (canalExitTimestamp1 != null && canalExitTimestamp2 != null && canalExitTimestamp1.after(now) && canalExitTimestamp2.after(now) && canalExitTimestamp1.compareTo(canalExitTimestamp2) != 0) {
                    return canalExitTimestamp1.compareTo(canalExitTimestamp2);
                } else if (eta1.compareTo(eta2) != 0) {
                    return eta1.compareTo(eta2);
                }
            }

            // Otherwise sort by canal exit timestamps later than an hour ago
            if (canalExitTimestamp1 != null && canalExitTimestamp2 != null && canalExitTimestamp1.after(now) && canalExitTimestamp2.after(now) && canalExitTimestamp1.compareTo(canalExitTimestamp2) != 0) {
                return canalExitTimestamp1.compareTo(canalExitTimestamp2);
            }

            // Finally, compare by names
            return s1.getName().compareTo(s2.getName());
        }
    }

    /**
     * Compares destination ports by their position in the customized port sequence.
     *
     * Takes two port names and returns an integer value based on their positions in the sequence.
     */
    public final class DestinationComparator implements Comparator<String> {

        @Override
        public int compare(String d1, String d2) {

            // Nulls are rotated to the bottom
            if (d1 == null) {
                // A null destination sorts after any named one and ties with another null.
                return d2 == null ? 0 : 1;
            } else if (d2 == null) {
                return -1;
            } else {
                // Get customized port sequence
                Map<String, Integer> destSeq = new LinkedHashMap<>();
                int count = 0;

                // Make a map of destination port names with integer values denoting their position in the customized sequence
                for (String d : getResourceProvider().getPorts()) {
                    // Positions start at 0 and follow the getPorts order. A repeated name keeps
                    // its later position.
                    destSeq.put(d, count++);
                }
                // Get the position in sequence for both incoming ports
                Integer dest1 = destSeq.get(d1);
                Integer dest2 = destSeq.get(d2);

                // Unknown ports are placed after all known ports
                if (dest1 == null) {
                    // Unknown ports tie with each other, so the ETA rules decide between them.
                    dest1 = 99;
                }
                if (dest2 == null) {
                    dest2 = 99;
                }

                // The result is negative when d1 comes first. For example, positions 2 and 5 give
                // -3.
                return dest1 - dest2;
            }
        }
    }
}
