/*
 * Checks the settings screen. It shows its defaults, stores chosen values, and changes what the
 * ships list shows. A list dialog left open across recreation still sets its preference, and
 * ResourceProvider reads back every offered port and unit. Preferences are driven through the
 * fragment's list rows by position: choose clicks a row and picks an entry in the dialog it opens,
 * and click toggles or opens a row. Positions follow the on-screen order: port, units, camera
 * markers, details.
 */
package com.lanletra.harborlookout.settings;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.TwoStatePreference;
import android.view.View;
import android.widget.TextView;

import com.lanletra.harborlookout.Host;
import com.lanletra.harborlookout.R;
import com.lanletra.harborlookout.data.Ship;
import com.lanletra.harborlookout.main.MainActivity;
import com.lanletra.harborlookout.util.ResourceProvider;

import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsShowDefaultsKeepChangesAndTheShipsListFollows() throws Exception {
        Host.serve("stubs/data");
        ActivityController<MainActivity> launched = Host.launch(new Intent());
        MainActivity main = launched.get();
        // The first launch starts SettingsActivity for a result. Robolectric only records that
        // start, so the test builds the activity from the recorded intent.
        Intent first = shadowOf(main).getNextStartedActivityForResult().intent;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, first).setup().get();
        Host.idle();
        // Titles and summaries appear in screen order, with Duluth, MN and English as default
        // summaries.
        assertEquals("Settings\nPort\nDuluth, MN\nUnits\nEnglish\nCamera markers on the map\nShip details in the list\nShips\nMap\n",
                Host.screenText(settings));
        assertTrue(((TwoStatePreference) fragmentOf(settings).findPreference("camera_preference")).isChecked());
        assertTrue(((TwoStatePreference) fragmentOf(settings).findPreference("details_preference")).isChecked());

        PreferenceFragmentCompat fragment = openSettings(main);
        choose(fragment, 0, 1);   // Superior, WI
        choose(fragment, 1, 2);   // Metric
        click(fragment, 2);       // camera markers off
        // Copying into a TreeMap sorts the keys, so the string form is the same on every run.
        assertEquals("{camera_preference=false, details_preference=true, port_preference=Superior, WI, units_preference=Metric}",
                new TreeMap<>(PreferenceManager.getDefaultSharedPreferences(main).getAll()).toString());

        StickyListHeadersListView list = showShips(main);
        View row = list.getAdapter().getView(0, null, list);
        // With Superior preferred, the first ship is now Apostle Islander, and speed and size use
        // metric units.
        assertEquals("Apostle Islander", ((Ship) list.getAdapter().getItem(0)).getName());
        assertEquals("18.7 km/h", ((TextView) row.findViewById(R.id.ship_speed)).getText().toString());
        assertEquals("147 m x 23 m", ((TextView) row.findViewById(R.id.ship_size)).getText().toString());

        fragment = openSettings(main);
        assertEquals("Superior, WI", fragment.findPreference("port_preference").getSummary());
        assertFalse(((TwoStatePreference) fragment.findPreference("camera_preference")).isChecked());
        // Details off hides the second row while the ETA stays visible.
        click(fragment, 3);       // details off
        list = showShips(main);
        row = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.second_row).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ship_eta).getVisibility());
        launched.pause().stop();   // the list unsubscribes from the service, whose subscribers outlive a test
    }

    /** A dialog left open while the screen is made anew still sets the preference that the new screen shows. */
    @Test
    public void anOpenChoiceOutlivesRecreation() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Position 1 opens the units dialog, which is still open when the activity is recreated.
        // Entry 0 picked after recreation must reach the new fragment's preference.
        click(fragmentOf(controller.get()), 1);
        controller.recreate();
        Host.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(0);
        Host.idle();
        assertEquals("Nautical", ((ListPreference) fragmentOf(controller.get()).findPreference("units_preference")).getValue());
    }

    /** Every port and unit offered is one that the screens read back. */
    @Test
    public void everyOfferedValueIsReadBack() {
        ResourceProvider provider = new ResourceProvider(RuntimeEnvironment.getApplication());
        for (String port : provider.getPorts()) {
            put("port_preference", port);
            assertEquals(port, provider.getPortPreference().getName());
        }
        String[] units = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.units);
        for (int i = 0; i < units.length; i++) {
            put("units_preference", units[i]);
            // Each unit's index must equal its position in the units array.
            assertEquals(i, provider.getUnitsPreference().getIndex());
        }
        put("port_preference", "Thunder Bay, ON");
        // A stored port outside the offered list makes getPortPreference throw with this message.
        assertEquals("Preference not recognized: Thunder Bay, ON",
                assertThrows(RuntimeException.class, provider::getPortPreference).getMessage());
    }

    private static void put(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
    }

    private static PreferenceFragmentCompat fragmentOf(SettingsActivity activity) {
        // SettingsActivity hosts its preference fragment in contentFrame; inside MainActivity it
        // is shown in frame_layout instead.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    private static PreferenceFragmentCompat openSettings(MainActivity main) {
        // Calls the options handler directly with a Robolectric menu item rather than through the
        // toolbar menu.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        Host.idle();
        return (PreferenceFragmentCompat) main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    private static StickyListHeadersListView showShips(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.ships_tab_item).performClick();
        Host.idle();
        StickyListHeadersListView list = main.findViewById(R.id.ships_list);
        Host.await(() -> list.getCount() > 0);
        return list;
    }

    private static void choose(PreferenceFragmentCompat fragment, int position, int entry) {
        click(fragment, position);
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(entry);
        Host.idle();
    }

    private static void click(PreferenceFragmentCompat fragment, int position) {
        // getChildAt counts only laid-out rows, so a position matches a preference only while
        // every row up to it is on screen.
        fragment.getListView().getChildAt(position).performClick();
        Host.idle();
    }
}
