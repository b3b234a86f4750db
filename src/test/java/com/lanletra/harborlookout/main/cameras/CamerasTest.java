/*
 * Checks the live-camera screen. Its ten thumbnail cards first show the loading art, then the
 * unavailable art when the served data has no images. After a refresh from data with images, each
 * card holds a Picasso drawable. all polls the first ImageView of every card against a given test,
 * and shows builds that test from the resource id a drawable was created from. Refresh runs by
 * calling SwipeRefreshLayout's private listener through reflection, without a swipe gesture.
 */
package com.lanletra.harborlookout.main.cameras;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanletra.harborlookout.Host;
import com.lanletra.harborlookout.R;
import com.lanletra.harborlookout.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Predicate;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CamerasTest {

    /** Whether every thumbnail passes, letting time pass on the main looper, which Picasso's delays follow. */
    static boolean all(ViewGroup cards, Predicate<ImageView> test) throws InterruptedException {
        // Up to 200 rounds. Each round sleeps 50 ms of real time for background loads and advances
        // the paused main looper by 100 ms, so a card that never matches fails after about 10 s of
        // real time.
        for (int i = 0; i < 200; i++) {
            boolean all = true;
            for (int card = 0; card < cards.getChildCount(); card++) {
                // &= still runs the test on every card after one has failed.
                all &= test.test((ImageView) ((ViewGroup) cards.getChildAt(card)).getChildAt(0));
            }
            if (all) return true;
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return false;
    }

    static Predicate<ImageView> shows(int art) {
        return image -> shadowOf(image.getDrawable()).getCreatedFromResId() == art;
    }

    @Test
    public void thumbnailsShowPlaceholderThenErrorArtAndReloadOnRefresh() throws Exception {
        Host.serve("target/no-data");
        MainActivity activity = Host.launch(new Intent()).get();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.live_cameras, 0);
        Host.idle();
        ViewGroup cards = (ViewGroup) activity.findViewById(R.id.duluth_bridge_card).getParent();
        assertEquals(10, cards.getChildCount());
        // Loading art must appear on all cards before the unavailable art, so the order of these
        // two waits matters.
        assertTrue(all(cards, shows(R.drawable.image_loading)));
        assertTrue(all(cards, shows(R.drawable.image_unavailable)));

        Host.serve("stubs/data");
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipe_view))).onRefresh();
        // Matched by simple class name, so any drawable class named PicassoDrawable passes.
        assertTrue(all(cards, image -> image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable")));

        activity.findViewById(R.id.wisconsin_point_card).performClick();
        // A camera card click must start an activity on that camera's website string.
        assertEquals(activity.getString(R.string.wisconsin_point_website), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
