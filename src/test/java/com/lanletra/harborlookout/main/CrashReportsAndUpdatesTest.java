/*
 * Checks that launching MainActivity configures App Center with Crashes and Distribute enabled,
 * that pausing turns Distribute off until resume, and that destroying the activity leaves it off.
 */
package com.lanletra.harborlookout.main;

import android.content.Intent;

import com.lanletra.harborlookout.Host;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.crashes.Crashes;
import com.microsoft.appcenter.distribute.Distribute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashReportsAndUpdatesTest {

    @Test
    public void crashesAndUpdatesStartAndUpdatesTurnOffOnPauseUntilResumeAndOnDestroy() throws Exception {
        // The SDK keeps its services in statics: start this launch from none started.
        for (Class<?> sdk : new Class<?>[]{AppCenter.class, Crashes.class, Distribute.class}) {
            ReflectionHelpers.callStaticMethod(sdk, "unsetInstance");
        }
        // No data files are expected under target/no-data, so the server answers with errors; only
        // the SDK state is checked here.
        Host.serve("target/no-data");
        ActivityController<MainActivity> controller = Host.launch(new Intent());
        assertTrue(AppCenter.isConfigured());
        assertTrue(Crashes.isEnabled().get());
        assertTrue(Distribute.isEnabled().get());

        // Only Distribute is expected to change on pause.
        controller.pause();
        assertFalse(Distribute.isEnabled().get());
        controller.resume();
        assertTrue(Crashes.isEnabled().get());
        assertTrue(Distribute.isEnabled().get());
        // Destroy follows pause and stop, as Android calls them, and Distribute must still be off
        // after it.
        controller.pause().stop().destroy();
        assertFalse(Distribute.isEnabled().get());
    }
}
