/*
 * Builds a Ship with ShipFactory's builder and checks that the builder writes the id and history
 * GUID into the ship's first ShipHistory. It then checks that Converters turns the ship into JSON
 * and back into an equal Ship whose history keeps its id, ship id, derived ETA, latitude and
 * uncertainty flag.
 */
package com.lanletra.harborlookout.util;

import com.lanletra.harborlookout.data.Ship;
import com.lanletra.harborlookout.data.ShipHistory;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ConvertersTest {

    @Test
    public void aBuiltShipGoesToJsonAndBackWhole() {
        Date eta = new Date(1797000000000L);
        // The 9 passed to newShip comes back as the history's own id, while withId(6) sets the
        // history's ship id.
        Ship ship = ShipFactory.INSTANCE.newShip(5, "Alpha", "C5", false, "g1", 9, "Duluth, MN", true, false, false)
                .withId(6).withHistoryGuid("g2").withDerivedEta(eta).withLatitude(46.7).withLength(200.5f)
                .withCreatedDate(eta).withFlag("US").build();
        ShipHistory built = ship.getShipHistory()[0];
        assertEquals(6, built.getShipId());
        assertEquals("g2", built.getShipHistoryGuid());
        assertEquals("g2", ship.getMostRecentShipHistoryGuid());

        String json = Converters.INSTANCE.shipToJsonString(ship);
        // Checks the JSON text itself for the name and destination keys, not only the round trip.
        assertTrue(json, json.contains("\"name\":\"Alpha\"") && json.contains("\"destination\":\"Duluth, MN\""));
        Ship back = Converters.INSTANCE.shipFromJsonString(json);
        assertEquals(ship, back);
        ShipHistory history = back.getShipHistory()[0];
        assertEquals(9, history.getId());
        assertEquals(6, history.getShipId());
        assertEquals(eta, history.getDerivedEta());
        assertEquals(46.7, history.getLatitude(), 0);
        assertTrue(history.isEtaUncertain());
    }
}
