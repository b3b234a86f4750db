/*
 * Exercises the map tab of MainActivity on osmdroid's MapView: the starting center and zoom, the
 * camera and ship markers, what tapping a marker does, the limits on zoom and panning, and the tab
 * with camera markers off and no network. openMapTab selects the tab and waits for more than one
 * overlay. markers renders every Marker overlay as text, so the whole set can be compared in one
 * string. Taps go through MapHost.tap at a geographic point.
 */
package com.lanletra.harborlookout.main.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.preference.PreferenceManager;
import android.view.View;

import com.lanletra.harborlookout.Host;
import com.lanletra.harborlookout.MapHost;
import com.lanletra.harborlookout.R;
import com.lanletra.harborlookout.main.MainActivity;
import com.lanletra.harborlookout.shipDetails.ShipDetailsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    private static MapView openMapTab(MainActivity activity) throws InterruptedException {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.map_tab_item);
        Host.idle();
        MapView map = activity.findViewById(R.id.map_view);
        Host.await(() -> map.getOverlays().size() > 1);
        return map;
    }

    /** Ships as name, rotation and icon, cameras as their names. */
    private static String markers(MapView map) {
        StringBuilder text = new StringBuilder();
        for (Overlay overlay : map.getOverlays()) {
            if (!(overlay instanceof Marker)) continue;
            Marker m = (Marker) overlay;
            // Every marker icon must be a BitmapDrawable or the cast throws. The icon is
            // identified by the resource its bitmap was created from.
            int icon = shadowOf(((BitmapDrawable) m.getIcon()).getBitmap()).getCreatedFromResId();
            // Untitled markers are written as their snippet. Titled ones become title, rotation
            // truncated to int, and moving or stopped for the two ship icons, with nothing added
            // for other icons. For example, a title of Arrowhead Spirit, a rotation of 134.x and
            // ship_map_icon give "Arrowhead Spirit 134 moving".
            text.append(m.getTitle() == null ? m.getSnippet() : m.getTitle() + " " + (int) m.getRotation()
                    + (icon == R.drawable.ship_map_icon ? " moving" : icon == R.drawable.ship_stopped_map_icon_small ? " stopped" : ""))
                    .append(", ");
        }
        return text.toString();
    }

    @Test
    public void mapShowsShipsAndCamerasAndOpensThemOnTap() throws Exception {
        Host.serve("stubs/data");
        ActivityController<MainActivity> main = Host.launch(new Intent());
        MainActivity activity = main.get();
        // Clearing earlier starts means the null check after the first tap sees only activities
        // started by that tap.
        shadowOf(activity).clearNextStartedActivities();
        MapView map = openMapTab(activity);
        assertEquals(46.77965, map.getMapCenter().getLatitude(), 0.001);
        assertEquals(-92.0906, map.getMapCenter().getLongitude(), 0.001);
        assertEquals(12.0, map.getZoomLevelDouble(), 0);
        assertEquals("Duluth Aerial Lift Bridge, Duluth Ship Canal, Great Lakes Aquarium, Bayfront Park, Duluth Harbor, "
                + "Duluth Hillside, Wisconsin Point, Silver Bay Marina, Two Harbors Boat Launch, Two Harbors Depot, "
                + "Arrowhead Spirit 134 moving, Arrowhead Spirit 0, Northern Voyager 270 stopped, Northern Voyager 0, "
                + "Iron Range 180 stopped, Iron Range 0, Apostle Islander 119 moving, Apostle Islander 0, "
                + "Beaver River 315 stopped, Beaver River 0, Lakehead Trader 312 moving, Lakehead Trader 0, ", markers(map));

        // The first tap on the camera shows its info text and starts nothing; a second tap at the
        // same point opens its website.
        MapHost.tap(map, 46.778886, -92.099884);
        assertTrue(Host.screenText(activity).contains("Great Lakes Aquarium\nClick camera for live images\n"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        MapHost.tap(map, 46.778886, -92.099884);
        assertEquals(activity.getString(R.string.duluth_aquarium_website), shadowOf(activity).getNextStartedActivity().getDataString());

        // Zoom 5 is raised to 10. The center asked for at 40,-80 is held back so the view's south
        // and east edges stay near 46.19 and -89.61. Zoom 20 is then capped at 18.
        map.getController().setZoom(5.0);
        map.getController().setCenter(new GeoPoint(40.0, -80.0));
        assertEquals(10.0, map.getZoomLevelDouble(), 0);
        assertEquals(46.192507, map.getBoundingBox().getLatSouth(), 0.01);
        assertEquals(-89.611403, map.getBoundingBox().getLonEast(), 0.01);
        map.getController().setZoom(20.0);
        assertEquals(18.0, map.getZoomLevelDouble(), 0);

        map.getController().setCenter(new GeoPoint(46.7622, -92.1011));
        // Tapping a ship marker replaces the main frame with ShipDetailsFragment for that ship.
        MapHost.tap(map, 46.7622, -92.1011);
        Host.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof ShipDetailsFragment);
        assertTrue(Host.screenText(activity).contains("Iron Range\n"));

        // With camera markers off and no active network, reopening the tab must list ship markers
        // first and show the offline view.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("camera_preference", false).commit();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        map = openMapTab(activity);
        assertTrue(markers(map).startsWith("Arrowhead Spirit 134 moving, "));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.map_offline).getVisibility());
        main.pause().stop();
    }
}
