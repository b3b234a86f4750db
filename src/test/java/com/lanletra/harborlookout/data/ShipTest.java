/*
 * Builds ships with one report holding chosen canal entry, canal exit and ETA times, and checks
 * which of the arriving, departing, arrived and departed flags each mix sets. The expected strings
 * list the set flags in that fixed order.
 */
package com.lanletra.harborlookout.data;

import com.lanletra.harborlookout.util.ShipFactory;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;

public class ShipTest {
    /** A ship whose latest report has the given canal entry, canal exit and derived ETA. */
    public static Ship ship(Date entry, Date exit, Date eta) {
        // Only the first history entry is edited.
        Ship ship = ShipFactory.INSTANCE.newShip(1, "Ship", "CALL", false, "", 1, "", false, false, false).build();
        ship.getShipHistory()[0].setCanalEntryTimestamp(entry);
        ship.getShipHistory()[0].setCanalExitTimestamp(exit);
        ship.getShipHistory()[0].setDerivedEta(eta);
        return ship;
    }

    public static Date minutesAgo(long minutes) {
        // A negative count gives a future time: minutesAgo(-90) is 90 minutes ahead.
        return new Date(System.currentTimeMillis() - minutes * 60_000);
    }

    private static String states(Ship ship) {
        return (ship.isArriving() ? "arriving " : "") + (ship.isDeparting() ? "departing " : "")
                + (ship.hasArrived() ? "arrived " : "") + (ship.hasDeparted() ? "departed " : "");
    }

    @Test
    public void canalTimestampsAndEtaGiveTheStates() {
        assertEquals("", states(ship(null, null, null)));
        assertEquals("arriving ", states(ship(null, null, minutesAgo(-90))));
        assertEquals("arrived ", states(ship(minutesAgo(30), null, minutesAgo(-90))));
        // An entry 90 minutes back with no exit and no ETA sets both departing and arrived.
        assertEquals("departing arrived ", states(ship(minutesAgo(90), null, null)));
        assertEquals("departed ", states(ship(null, minutesAgo(90), minutesAgo(-90))));
        assertEquals("arriving departed ", states(ship(null, minutesAgo(150), null)));
        // Entry and exit both past, with a future ETA, set no flag at all.
        assertEquals("", states(ship(minutesAgo(300), minutesAgo(150), minutesAgo(-90))));
    }
}
