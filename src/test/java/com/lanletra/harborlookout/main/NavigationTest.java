/*
 * Drives MainActivity's bottom tabs, toolbar menu and logo, checking which fragment the frame
 * shows and that repeating a choice keeps the same fragment instance. It also checks that
 * recreating the activity keeps the back stack. SettingsActivity and ShipDetailsActivity are
 * checked to send the up button to their caller and their tabs to MainActivity with a START_FRAG
 * extra. Each test serves target/no-data, so only navigation is under test, and pauses and stops
 * what it launched.
 */
package com.lanletra.harborlookout.main;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.lanletra.harborlookout.Host;
import com.lanletra.harborlookout.R;
import com.lanletra.harborlookout.main.about.AboutFragment;
import com.lanletra.harborlookout.main.cameras.CamerasFragment;
import com.lanletra.harborlookout.main.contact.ContactFragment;
import com.lanletra.harborlookout.main.map.MapFragment;
import com.lanletra.harborlookout.main.ships.ShipsFragment;
import com.lanletra.harborlookout.settings.SettingsActivity;
import com.lanletra.harborlookout.settings.SettingsFragment;
import com.lanletra.harborlookout.shipDetails.ShipDetailsActivity;
import com.lanletra.harborlookout.util.Converters;
import com.lanletra.harborlookout.util.ShipFactory;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void tabsIconAndMenuOpenWhatTheyName() throws Exception {
        Host.serve("target/no-data");
        ActivityController<MainActivity> launched = Host.launch(new Intent());
        MainActivity main = launched.get();
        // The ships fragment shown at launch must stay the same object when its tab is tapped
        // again.
        Fragment ships = shown(main);
        tap(main, R.id.ships_tab_item);
        assertSame(ships, shown(main));
        tap(main, R.id.map_tab_item);
        Fragment map = shown(main);
        assertTrue(map instanceof MapFragment);
        tap(main, R.id.map_tab_item);
        assertSame(map, shown(main));
        // Clicking this image is expected to return from the map to the ships list.
        main.findViewById(R.id.imageView).performClick();
        Host.idle();
        assertTrue(shown(main) instanceof ShipsFragment);

        // items and screens are parallel arrays: items[i] is expected to open screens[i].
        int[] items = {R.id.settings, R.id.about, R.id.contact, R.id.live_cameras};
        Class<?>[] screens = {SettingsFragment.class, AboutFragment.class, ContactFragment.class, CamerasFragment.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(main.onOptionsItemSelected(new RoboMenuItem(items[i])));
            Host.idle();
            Fragment opened = shown(main);
            assertEquals(screens[i], opened.getClass());
            // Choosing the same item again must not replace the fragment, so the opened instance
            // is still shown.
            main.onOptionsItemSelected(new RoboMenuItem(items[i]));
            Host.idle();
            assertSame(opened, shown(main));
        }
        while (shadowOf(main).getNextStartedActivity() != null) ;
        main.onOptionsItemSelected(new RoboMenuItem(R.id.lsmma));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The website item is expected to open a VIEW intent on the lssma_website string.
        assertEquals(Uri.parse(main.getString(R.string.lssma_website)), web.getData());
        launched.pause().stop();
        // Picasso keeps its dispatcher, with delays on the clock that each test resets, in a static.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
    }

    @Test
    public void aRecreatedScreenKeepsItsPlaceInTheBackStack() throws Exception {
        Host.serve("target/no-data");
        ActivityController<MainActivity> launched = Host.launch(new Intent());
        tap(launched.get(), R.id.map_tab_item);
        // recreate makes a new activity, so each check reads launched.get() again.
        launched.recreate();
        Host.idle();
        assertTrue(shown(launched.get()) instanceof MapFragment);
        tap(launched.get(), R.id.ships_tab_item);
        launched.recreate();
        Host.idle();
        assertTrue(shown(launched.get()) instanceof ShipsFragment);
        // Back pops from ships to the map, then a second back returns to the ships screen from the
        // launch.
        launched.get().onBackPressed();
        Host.idle();
        assertTrue(shown(launched.get()) instanceof MapFragment);
        // After the pop the manager is expected to hold a single fragment, the map.
        assertEquals(1, launched.get().getSupportFragmentManager().getFragments().size());
        launched.get().onBackPressed();
        Host.idle();
        assertTrue(shown(launched.get()) instanceof ShipsFragment);
        launched.pause().stop();
    }

    @Test
    public void settingsAndDetailsGoUpToTheirStarterAndTheirTabsOpenMain() throws Exception {
        Host.serve("target/no-data");
        // The details screen gets a factory-built ship turned into JSON under the SHIP_JSON extra.
        String ship = Converters.INSTANCE.shipToJsonString(ShipFactory.INSTANCE.newShip(7, "Alpha", "C7", false, "g", 1,
                "Duluth, MN", false, false, false).build());
        AppCompatActivity[] screens = {
                Robolectric.buildActivity(SettingsActivity.class).setup().get(),
                Robolectric.buildActivity(ShipDetailsActivity.class, new Intent().putExtra("SHIP_JSON", ship)).setup().get()};
        Intent map = null;
        for (AppCompatActivity screen : screens) {
            ComponentName starter = new ComponentName(screen, MainActivity.class);
            // The calling activity is set so the up intent can be compared with it.
            shadowOf(screen).setCallingActivity(starter);
            assertEquals(starter, upTo(screen).getComponent());

            screen.findViewById(R.id.map_tab_item).performClick();
            map = shadowOf(screen).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), map.getComponent().getClassName());
            // The map tab sends "MAP" under MainActivity.START_FRAG; the ships tab sends "SHIPS".
            assertEquals("MAP", map.getStringExtra(MainActivity.START_FRAG));
            screen.findViewById(R.id.ships_tab_item).performClick();
            assertEquals("SHIPS", shadowOf(screen).getNextStartedActivity().getStringExtra(MainActivity.START_FRAG));
        }
        // map keeps the intent from the last screen's map tab; launching MainActivity with it must
        // show the map and select the map tab.
        ActivityController<MainActivity> opened = Host.launch(map);
        assertTrue(shown(opened.get()) instanceof MapFragment);
        assertEquals(R.id.map_tab_item, ((BottomNavigationView) opened.get().findViewById(R.id.bottom_navigation)).getSelectedItemId());
        opened.pause().stop();   // the map unsubscribes from the service: its subscribers outlive a test
    }

    /** The intent that the up button hands to the system's navigateUpTo. */
    private static Intent upTo(AppCompatActivity screen) throws Exception {
        // Swaps the platform's ActivityClient controller for a proxy that records navigateUpTo
        // intents and answers false or null to every call, then restores the previous controller
        // in finally so later tests see it unchanged.
        Class<?> client = Class.forName("android.app.ActivityClient");
        Class<?> controller = Class.forName("android.app.IActivityClientController");
        List<Intent> up = new ArrayList<>();
        Object recorder = Proxy.newProxyInstance(controller.getClassLoader(), new Class<?>[]{controller}, (proxy, method, args) -> {
            // The second argument is taken as the up intent.
            if (method.getName().equals("navigateUpTo")) up.add((Intent) args[1]);
            // Methods returning boolean get a boxed false, because a null return for a primitive
            // type would throw.
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
        Object system = ReflectionHelpers.callStaticMethod(client, "setActivityClientController", ClassParameter.from(controller, recorder));
        try {
            shadowOf(screen).clickMenuItem(android.R.id.home);
        } finally {
            ReflectionHelpers.callStaticMethod(client, "setActivityClientController", ClassParameter.from(controller, system));
        }
        // One click on home is expected to make exactly one navigateUpTo call.
        assertEquals(1, up.size());
        return up.get(0);
    }

    private static void tap(MainActivity main, int tab) {
        // Idling runs the fragment transaction the click commits before the caller checks the
        // frame.
        main.findViewById(tab).performClick();
        Host.idle();
    }

    /**
     * Reads the fragment now in frame_layout, the container every main screen here is shown in.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }
}
