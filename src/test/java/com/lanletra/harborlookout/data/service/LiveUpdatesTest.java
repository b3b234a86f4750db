/*
 * Checks that ShipService polls reach the ships list and the map while their fragments are
 * started, and that each fragment drops its binder once it leaves the screen. Host.serve switches
 * the data between polls, and the list's row count and the map's overlay count show which data set
 * each screen last received.
 */
package com.lanletra.harborlookout.data.service;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;

import com.lanletra.harborlookout.Host;
import com.lanletra.harborlookout.R;
import com.lanletra.harborlookout.main.MainActivity;
import com.lanletra.harborlookout.main.map.MapFragment;
import com.lanletra.harborlookout.main.ships.ShipsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.function.BooleanSupplier;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveUpdatesTest {

    /** A poll by a ShipService as the host creates it, on the data given, until the screen shows it. */
    private static void poll(String data, BooleanSupplier shown) throws Exception {
        Host.serve(data);
        // A second service created here polls on its own; it is destroyed before the assertion, so
        // a condition still unmet after Host.await's 200 rounds of 50 ms (about 10 s) fails here.
        ServiceController<ShipService> service = Robolectric.buildService(ShipService.class).create();
        Host.await(shown);
        service.destroy();
        assertTrue(shown.getAsBoolean());
    }

    @Test
    public void pollsReachTheStartedScreensUntilTheyStop() throws Exception {
        // The clients of earlier tests are gone, as after their last unbind.
        Robolectric.buildService(ShipService.class).get().onUnbind(null);
        Host.serve("stubs/data");
        ActivityController<MainActivity> main = Host.launch(new Intent());
        MainActivity activity = main.get();
        StickyListHeadersListView list = activity.findViewById(R.id.ships_list);
        // Seven rows are expected from stubs/data, before the one-ship data is served.
        Host.await(() -> list.getCount() == 7);
        ShipsFragment ships = (ShipsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        poll("src/test/resources/oneship", () -> list.getCount() == 1);

        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.map_tab_item);
        Host.idle();
        // Leaving the ships tab must clear its presenter's binder and record one unbind.
        assertNull(ships.getPresenter().getBinder());
        assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
        MapFragment map = (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        MapView mapView = activity.findViewById(R.id.map_view);
        // 13 overlays are expected while the one-ship data is still served; polling stubs/data
        // again is expected to bring 23.
        Host.await(() -> mapView.getOverlays().size() == 13);
        poll("stubs/data", () -> mapView.getOverlays().size() == 23);
        // The list keeps its single row, since its fragment no longer receives polls.
        assertEquals(1, list.getCount());

        // Stopping the activity unbinds the map as well, which makes two unbound connections.
        main.pause().stop();
        assertNull(map.getPresenter().getBinder());
        assertEquals(2, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
    }
}
