/*
 * Checks the first launch of MainActivity: it starts SettingsActivity for a result, shows the
 * ships list in the frame, and has two bottom tabs and five toolbar menu items. A second launch in
 * the same test is expected to start no settings screen. The server is started once for the class
 * in serve.
 */
package com.lanletra.harborlookout.main;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.Toolbar;

import com.lanletra.harborlookout.Host;
import com.lanletra.harborlookout.R;
import com.lanletra.harborlookout.main.ships.ShipsFragment;
import com.lanletra.harborlookout.settings.SettingsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @BeforeClass
    public static void serve() throws Exception {
        Host.serve("stubs/data");
    }

    @Test
    public void firstLaunchOpensSettingsOnceAndShowsShips() {
        MainActivity first = Host.launch(new Intent()).get();
        // The settings request is read from the shadow's queue of activities started for a result.
        ShadowActivity.IntentForResult settings = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertTrue(first.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof ShipsFragment);

        BottomNavigationView navigation = first.findViewById(R.id.bottom_navigation);
        assertEquals(2, navigation.getMenu().size());
        assertEquals(R.id.ships_tab_item, navigation.getSelectedItemId());
        Toolbar toolbar = first.findViewById(R.id.toolbar);
        // Five items are expected in the toolbar's menu after the launch.
        assertEquals(5, toolbar.getMenu().size());

        // This launch follows the first in the same test and is expected not to request settings
        // again.
        MainActivity second = Host.launch(new Intent()).get();
        assertNull(shadowOf(second).getNextStartedActivityForResult());
    }
}
