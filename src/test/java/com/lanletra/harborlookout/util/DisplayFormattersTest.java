/*
 * Robolectric tests of DisplayFormatters over the test application's resources. They cover the
 * arrival or departure text chosen from a ship's canal times and ETA, speed and distance text
 * under each units preference, and the labels for status and type codes. Ships and times come from
 * ShipTest's ship and minutesAgo helpers.
 */
package com.lanletra.harborlookout.util;

import android.support.v7.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.lanletra.harborlookout.data.ShipTest.minutesAgo;
import static com.lanletra.harborlookout.data.ShipTest.ship;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DisplayFormattersTest {
    private final DisplayFormatters formatters = new DisplayFormatters(new ResourceProvider(RuntimeEnvironment.getApplication()));

    @Test
    public void etaOrEtdWhileUnderWayElseTheCanalTime() {
        Date eta = minutesAgo(-90), entry = minutesAgo(30), exit = minutesAgo(90);
        String etaText = new SimpleDateFormat("M/d/yy HH:mm").format(eta);
        // With no canal times, or an entry from minutesAgo(90), the ETA is shown in M/d/yy HH:mm
        // form. An entry from minutesAgo(30) shows Arrived with its time instead, so the cutoff
        // lies between the two. An exit from minutesAgo(90) still shows Departed.
        assertEquals(etaText, formatters.formatEtaEtd(ship(null, null, eta)));
        assertEquals(etaText, formatters.formatEtaEtd(ship(minutesAgo(90), null, eta)));
        assertEquals("Arrived " + new SimpleDateFormat("HH:mm").format(entry), formatters.formatEtaEtd(ship(entry, null, eta)));
        assertEquals("Departed " + new SimpleDateFormat("HH:mm").format(exit), formatters.formatEtaEtd(ship(null, exit, eta)));
        // With no ETA, the old entry gives Unknown, and the far-off ETA below gives Unknown too.
        assertEquals("Unknown", formatters.formatEtaEtd(ship(minutesAgo(90), null, null)));
        assertEquals("Unknown", formatters.formatEtaEtd(ship(null, null, new Date(8099, 11, 31, 17, 59, 59))));
    }

    /**
     * The same formatters instance gives different text after each commit, so the preference is
     * read on every call.
     */
    private String inUnits(String units) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("units_preference", units).commit();
        return formatters.formatSpeed(10f) + ", " + formatters.formatLongDistance(10f) + ", " + formatters.formatShortDistance(100f);
    }

    @Test
    public void speedsAndDistancesFollowTheUnitsPreference() {
        // The 10 in each call is read as knots or nautical miles, and the 100 as metres. For
        // example, 10 × 1.852 gives 18.5 km/h, 10 × 1.151 gives 11.5 mph, and 100 m is 328 ft.
        // Nautical keeps short distances in feet.
        assertEquals("11.5 mph, 11.5 mi, 328 ft", inUnits("English"));
        assertEquals("18.5 km/h, 18.5 km, 100 m", inUnits("Metric"));
        assertEquals("10.0 kn, 10.0 nmi, 328 ft", inUnits("Nautical"));
        assertEquals("Not set", formatters.formatSpeed(null));
    }

    @Test
    public void statusAndTypeCodesGetTheirLabels() {
        StringBuilder labels = new StringBuilder();
        // Status 9 and 15 give Not defined. Status 16, type 38 and null in both tables give
        // Unavailable.
        for (Integer code : new Integer[] {0, 5, 8, 14, 9, 15, 16, null}) labels.append(formatters.formatStatus(code)).append(", ");
        for (Integer code : new Integer[] {29, 32, 57, 60, 79, 80, 99, 38, null}) labels.append(formatters.formatType(code)).append(", ");
        assertEquals("Under way, Moored, Under way, AIS-SART active, Not defined, Not defined, Unavailable, Unavailable, "
                + "Wing in ground, Towing, Local vessel, Passenger, Cargo, Tanker, Other, Unavailable, Unavailable, ", labels.toString());
    }
}
