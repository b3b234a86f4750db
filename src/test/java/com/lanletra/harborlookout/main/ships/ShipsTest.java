/*
 * Covers the ships list tab: the order of ships and their port headers, a row's fields and how the
 * details preference hides rows, and the messages for no ships, a failed request and no answer at
 * all. Without the UI, it also covers ShipsPresenter's two comparators and
 * DisplayFormatters.formatDestination. The comparator test builds ships from JSON through
 * Converters, so each ship has one history entry holding only the given fields. pullToRefresh
 * calls SwipeRefreshLayout's private listener through reflection to reload.
 */
package com.lanletra.harborlookout.main.ships;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lanletra.harborlookout.Host;
import com.lanletra.harborlookout.R;
import com.lanletra.harborlookout.data.Ship;
import com.lanletra.harborlookout.main.MainActivity;
import com.lanletra.harborlookout.util.Converters;
import com.lanletra.harborlookout.util.DisplayFormatters;
import com.lanletra.harborlookout.util.ResourceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ShipsTest {

    @Test
    public void shipsListShowsSortedShipsUnderPortHeadersAndReloads() throws Exception {
        Host.serve("stubs/data");
        MainActivity activity = Host.launch(new Intent()).get();
        StickyListHeadersListView list = activity.findViewById(R.id.ships_list);
        Host.await(() -> list.getCount() > 0);

        StickyListHeadersAdapter adapter = (StickyListHeadersAdapter) list.getAdapter();
        List<String> names = new ArrayList<>(), headers = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((Ship) adapter.getItem(i)).getName());
            // Header id and port name per item. Ships at the same port share an id, and ids run 1
            // to 5 in port order: Duluth, Superior, Two Harbors, Silver Bay, then Unknown last.
            headers.add(adapter.getHeaderId(i) + " " + text(adapter.getHeaderView(i, null, list), R.id.port_name));
        }
        assertEquals(Arrays.asList("Arrowhead Spirit", "Northern Voyager", "Iron Range", "Apostle Islander",
                "Split Rock", "Beaver River", "Lakehead Trader"), names);
        assertEquals(Arrays.asList("1 Duluth, MN", "1 Duluth, MN", "1 Duluth, MN", "2 Superior, WI",
                "3 Two Harbors, MN", "4 Silver Bay, MN", "5 Unknown"), headers);

        // A null convertView builds a fresh row, so each call reflects the preferences as they are
        // now.
        View row = adapter.getView(0, null, list);
        assertEquals("Arrowhead Spirit", text(row, R.id.ship_name));
        assertEquals("12/17/26 20:30", text(row, R.id.ship_eta));
        assertEquals(View.VISIBLE, row.findViewById(R.id.eta_badge).getVisibility());
        assertNotNull(((android.widget.ImageView) row.findViewById(R.id.ship_flag)).getDrawable());
        assertEquals(View.VISIBLE, row.findViewById(R.id.second_row).getVisibility());
        assertEquals("Cargo", text(row, R.id.ship_type));
        assertEquals("Limestone", text(row, R.id.ship_cargo));
        assertEquals("13.1 mph", text(row, R.id.ship_speed));

        // With details off, a freshly built row hides its second and sixth rows.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(activity.getString(R.string.details_preference), false).commit();
        row = adapter.getView(0, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.second_row).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.sixth_row).getVisibility());

        // A data set with no ships hides the list and shows the no_ships_list header.
        Host.serve("src/test/resources/no-ships");
        pullToRefresh(activity);
        Host.await(() -> list.getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.no_ships_list), text(activity.getWindow().getDecorView(), R.id.message_box_header));

        // A failed request fills both the message header and body with the internal error texts.
        Host.serve("target/no-data");
        pullToRefresh(activity);
        Host.await(() -> activity.getString(R.string.internal_error_message).equals(
                text(activity.getWindow().getDecorView(), R.id.message_box)));
        assertEquals(activity.getString(R.string.internal_error_header),
                text(activity.getWindow().getDecorView(), R.id.message_box_header));

        // No answer at all, as with no network, ends the same way.
        Host.stop();
        MainActivity offline = Host.launch(new Intent()).get();
        Host.await(() -> offline.getString(R.string.internal_error_message).equals(
                text(offline.getWindow().getDecorView(), R.id.message_box)));
        assertEquals(offline.getString(R.string.internal_error_message), text(offline.getWindow().getDecorView(), R.id.message_box));
    }

    @Test
    public void comparatorsOrderByPreferredPortPortSequenceEtaRulesAndName() {
        // presenter.new creates the inner comparator classes bound to this presenter instance.
        ShipsPresenter presenter = new ShipsPresenter(null, new ShipsFragment(),
                new ResourceProvider(RuntimeEnvironment.getApplication()));
        Comparator<Ship> ships = presenter.new ShipComparator();
        Comparator<String> ports = presenter.new DestinationComparator();

        // Superior, WI sorts before Silver Bay, MN, though Silver is alphabetically first, so
        // ports follow a fixed sequence. An unknown port sorts before null, and two unknown ports,
        // or two nulls, are equal.
        assertEquals(-1, Integer.signum(ports.compare("Superior, WI", "Silver Bay, MN")));
        assertEquals(1, ports.compare(null, "Nowhere"));
        assertEquals(-1, ports.compare("Nowhere", null));
        assertEquals(0, ports.compare("Nowhere", "Elsewhere"));
        assertEquals(0, ports.compare(null, null));

        String soon = "2026-12-17T14:30:00Z", later = "2026-12-17T16:00:00Z";
        // Port outranks name: a Duluth ship named B comes before a Superior ship named A.
        assertEquals(-1, Integer.signum(ships.compare(ship("B", "Duluth, MN", soon, null, null),
                ship("A", "Superior, WI", soon, null, null))));
        // Within a port, a ship with an ETA precedes one without, and the sooner ETA comes first.
        assertEquals(-1, Integer.signum(ships.compare(ship("B", "Nowhere", soon, null, null),
                ship("A", "Nowhere", null, null, null))));
        assertEquals(-1, Integer.signum(ships.compare(ship("B", "Superior, WI", soon, null, null),
                ship("A", "Superior, WI", later, null, null))));
        // A ship with a canal entry timestamp sorts after one whose ETA is 30 s later and has no
        // entry.
        assertEquals(1, ships.compare(ship("A", "Superior, WI", soon, soon, null),
                ship("B", "Superior, WI", "2026-12-17T14:30:30Z", null, null)));
        // Exit timestamps 10 and 20 minutes from now. The ship with the later exit sorts after the
        // one with the sooner exit, even though its ETA is earlier.
        String exitSoon = iso(new Date(System.currentTimeMillis() + 600000));
        String exitLater = iso(new Date(System.currentTimeMillis() + 1200000));
        assertEquals(1, Integer.signum(ships.compare(ship("A", "Superior, WI", soon, null, exitLater),
                ship("B", "Superior, WI", later, null, exitSoon))));
        // With no times at all, the order falls back to name, so A comes first.
        assertEquals(-1, Integer.signum(ships.compare(ship("A", "Superior, WI", null, null, null),
                ship("B", "Superior, WI", null, null, null))));

        // With Silver Bay as the preferred port, a Silver Bay ship precedes a Duluth ship despite
        // a later ETA.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RuntimeEnvironment.getApplication().getString(R.string.port_preference), "Silver Bay, MN").commit();
        assertEquals(1, ships.compare(ship("A", "Duluth, MN", soon, null, null),
                ship("B", "Silver Bay, MN", later, null, null)));
    }

    @Test
    public void formatDestinationStandardizesPortNames() {
        DisplayFormatters formatters = new DisplayFormatters(new ResourceProvider(RuntimeEnvironment.getApplication()));
        String[] ports = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.ports);
        assertEquals(ports[0], formatters.formatDestination("DULUTH-SUPERIOR"));
        assertEquals(ports[1], formatters.formatDestination(" superior wi "));
        assertEquals(ports[2], formatters.formatDestination("TWO HARBORS"));
        assertEquals(ports[2], formatters.formatDestination("HARBORS 2"));
        assertEquals(ports[3], formatters.formatDestination("SILVER BAY MN"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unknown), formatters.formatDestination("THUNDER BAY"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unavailable), formatters.formatDestination(" "));
    }

    private static Ship ship(String name, String destination, String eta, String entry, String exit) {
        // The JSON uses unquoted keys and single-quoted values; a null argument leaves its key out
        // instead of writing null.
        return Converters.INSTANCE.shipFromJsonString("{id:1,mostRecentShipHistoryGuid:'g',name:'" + name
                + "',callSign:'c',hasTypeException:false,shipHistory:[{destination:'" + destination + "'"
                + (eta == null ? "" : ",derivedEta:'" + eta + "'")
                + (entry == null ? "" : ",canalEntryTimestamp:'" + entry + "'")
                + (exit == null ? "" : ",canalExitTimestamp:'" + exit + "'") + "}]}");
    }

    private static String iso(Date date) {
        // Instant.toString gives ISO-8601 UTC with a Z suffix, the same form as the literal
        // timestamps above.
        return java.time.Instant.ofEpochMilli(date.getTime()).toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void pullToRefresh(MainActivity activity) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.refresh_layout))).onRefresh();
    }
}
