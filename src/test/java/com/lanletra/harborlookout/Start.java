package com.lanletra.harborlookout;

import android.content.Intent;
import android.view.View;

import com.lanletra.harborlookout.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The start: runs the app as Android would, with Robolectric as the host, against the back end's
 * stand-in on the data in -Ddata (stubs/data by default), and prints what the screen shows.
 * mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        Host.serve(System.getProperty("data", "stubs/data"));
        MainActivity activity = Host.launch(new Intent(Intent.ACTION_MAIN)).get();
        StickyListHeadersListView ships = activity.findViewById(R.id.ships_list);
        View message = activity.findViewById(R.id.message_box);
        Host.await(() -> ships.getCount() > 0 || message.getVisibility() == View.VISIBLE);
        System.out.println(Host.screenText(activity));
    }
}
