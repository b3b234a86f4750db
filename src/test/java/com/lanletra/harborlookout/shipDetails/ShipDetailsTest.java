/*
 * Robolectric tests of the ship details screen opened from MainActivity's ship list. Each test has
 * Host serve a data folder, launches MainActivity with launchShips, taps a ship by name with
 * tapShip, then checks one of these: the shown text, the paging of the notes list, the
 * ShipDetailsActivity started while MainActivity is stopped, or the Find on map button. After each
 * test, dropSubscribers destroys the ShipNoteRepository instance, which the first test builds
 * around its own data source.
 */
package com.lanletra.harborlookout.shipDetails;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanletra.harborlookout.Host;
import com.lanletra.harborlookout.R;
import com.lanletra.harborlookout.data.Ship;
import com.lanletra.harborlookout.data.service.ShipService;
import com.lanletra.harborlookout.data.source.ShipNoteRepository;
import com.lanletra.harborlookout.data.source.base.ShipNoteDataSource;
import com.lanletra.harborlookout.data.source.remote.ShipNoteRemoteDataSource;
import com.lanletra.harborlookout.main.MainActivity;
import com.lanletra.harborlookout.util.AppExecutors;
import com.lanletra.harborlookout.util.ResourceProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShipDetailsTest {

    @After
    public void dropSubscribers() {
        ShipNoteRepository.destroyInstance();
        Robolectric.buildService(ShipService.class).get().onUnbind(null);
    }

    /**
     * Waits until the ship list has a row, then clears the record of started activities. After
     * that, getNextStartedActivity returns only what the test's own taps start: the second test
     * fetches its ShipDetailsActivity intent that way, and the third expects null.
     */
    private static ActivityController<MainActivity> launchShips(String data) throws Exception {
        Host.serve(data);
        ActivityController<MainActivity> main = Host.launch(new Intent());
        StickyListHeadersListView ships = main.get().findViewById(R.id.ships_list);
        Host.await(() -> ships.getCount() > 0);
        shadowOf(main.get()).clearNextStartedActivities();
        return main;
    }

    /**
     * The loop stops only on a matching name, so the ship must be in the list. The click goes to a
     * row view that the adapter builds anew, which works whether or not that row is scrolled into
     * view.
     */
    private static void tapShip(MainActivity activity, String name) {
        StickyListHeadersListView list = activity.findViewById(R.id.ships_list);
        int row = 0;
        while (!((Ship) list.getAdapter().getItem(row)).getName().equals(name)) row++;
        list.getAdapter().getView(row, null, list).performClick();
        Host.idle();
    }

    /**
     * The whole screen text is the failure message, so a failing run prints what was actually
     * shown.
     */
    private static void assertShows(Activity activity, String... parts) {
        String screen = Host.screenText(activity);
        for (String part : parts) assertTrue(screen, screen.contains(part));
    }

    /** Scrolls to the bottom, and the frame after it, which Robolectric does not draw. */
    private static void scrollToBottom(MainActivity activity) {
        ScrollView scroll = activity.findViewById(R.id.ship_details_scroll_view);
        // ScrollView clamps the offset to its maximum, so scrolling by the full height of its one
        // child lands at the bottom.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // dispatchOnScrollChanged is hidden from the SDK, so it is reached by reflection to run
        // the scroll-changed listeners.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    @Test
    public void rowTapShowsShipInChosenUnitsAndPagesItsNotes() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("units_preference", "Metric").commit();
        ShipNoteDataSource remote = ShipNoteRemoteDataSource.getInstance(new AppExecutors(),
                new ResourceProvider(RuntimeEnvironment.getApplication()));
        List<Integer> asked = new ArrayList<>();
        ShipNoteRepository.getInstance((ship, index, max, callback) -> {
            asked.add(index);
            // The first page-down fails, so the next one asks for that page again.
            if (asked.size() == 2) callback.onDataNotAvailable();
            else remote.getShipNotes(ship, index, max, callback);
        });
        MainActivity activity = launchShips("stubs/data").get();
        tapShip(activity, "Arrowhead Spirit");
        ListView notes = activity.findViewById(R.id.ship_note_list);
        Host.await(() -> notes.getCount() == 10);

        assertShows(activity, "Arrowhead Spirit\nUnited States\nETA:\n", "Duluth, MN\n46.90120 / -91.80340\n",
                "226° / 21.1 km/h\n26.3 km\n8 m\nUnder way\nLimestone\nCargo\n1979\n222 m x 23 m\n7711111\n366111111\nWDA1101\n",
                "Find on map\nDue at the Duluth canal\n");
        // The first scroll asks for index 10 and fails, leaving 10 rows. The second asks for index
        // 10 again and adds three more rows, giving 13.
        scrollToBottom(activity);
        scrollToBottom(activity);
        Host.await(() -> notes.getCount() == 13);
        assertEquals("Due at the Duluth canal", ((TextView) activity.findViewById(R.id.current_note)).getText().toString());
        // A third scroll must ask for nothing more, so asked holds only the first load at 0, the
        // failed request at 10 and its retry.
        scrollToBottom(activity);
        assertEquals(Arrays.asList(0, 10, 10), asked);
    }

    @Test
    public void fallbackActivityShowsTheSameShipAndAFailedNotesLoad() throws Exception {
        ActivityController<MainActivity> main = launchShips("src/test/resources/oneship");
        main.pause().stop();
        tapShip(main.get(), "Apostle Islander");
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        ShipDetailsActivity details = Robolectric.buildActivity(ShipDetailsActivity.class, started).setup().get();
        Host.await(() -> Host.screenText(details).contains("Ship notes could not be loaded."));
        assertShows(details, "Apostle Islander\nMarshall Islands\n", "Superior, WI\n46.81230 / -91.70500\n241° / 11.6 mph\n",
                "Ship notes could not be loaded.");

        // No answer at all, as with no network, ends the same way.
        Host.stop();
        ShipDetailsActivity offline = Robolectric.buildActivity(ShipDetailsActivity.class, started).setup().get();
        Host.await(() -> Host.screenText(offline).contains("Ship notes could not be loaded."));
        assertShows(offline, "Ship notes could not be loaded.");
    }

    @Test
    public void findOnMapOpensTheMapAtTheShipOrSaysWhyNot() throws Exception {
        MainActivity activity = launchShips("stubs/data").get();
        tapShip(activity, "Split Rock");
        activity.findViewById(R.id.find_on_map_button).performClick();
        Host.idle();
        assertShows(activity, "This ship's position is not available.");
        assertNull(shadowOf(activity).getNextStartedActivity());
        LayerDrawable button = (LayerDrawable) activity.findViewById(R.id.find_on_map_button).getBackground();
        // A ship with no position shows a message and starts nothing. The first layer of its
        // button's background is recoloured gray by an SRC filter.
        assertEquals(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.SRC), button.getDrawable(0).getColorFilter());

        // The wait for rows comes before the next tap because tapShip reads the list's adapter.
        activity.onBackPressed();
        Host.await(() -> ((StickyListHeadersListView) activity.findViewById(R.id.ships_list)).getCount() > 0);
        tapShip(activity, "Arrowhead Spirit");
        activity.findViewById(R.id.find_on_map_button).performClick();
        ActivityController<MainActivity> map = Host.launch(shadowOf(activity).getNextStartedActivity());
        MapView view = map.get().findViewById(R.id.map_view);
        // The centre must match, to 0.001 degrees, the 46.90120 / -91.80340 shown for this ship in
        // the first test.
        assertEquals(46.9012, view.getMapCenter().getLatitude(), 0.001);
        assertEquals(-91.8034, view.getMapCenter().getLongitude(), 0.001);
        assertEquals(14.0, view.getZoomLevelDouble(), 0);
        map.pause().stop();
    }
}
