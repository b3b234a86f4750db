/*
 * Drives MainActivity's About screen under Robolectric on a tall, 400dp-wide screen, checking
 * where the info cards come from and how they expand. Repository, database and InfoCardAdapter are
 * singletons that live across tests in one JVM, so the @Before step resets them all. openAbout
 * reaches the screen and waits for a given number of cards. assertCard checks one shown card
 * against the adapter's list. rows counts stored Info rows so a test can wait until the database
 * has been filled.
 */
package com.lanletra.harborlookout.main.about;

import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;

import com.lanletra.harborlookout.Host;
import com.lanletra.harborlookout.R;
import com.lanletra.harborlookout.data.source.InfoRepository;
import com.lanletra.harborlookout.data.source.local.AppDatabase;
import com.lanletra.harborlookout.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class AboutTest {

    /** A fresh start: no repository, database or shown cards left by another test. */
    @Before
    public void fresh() {
        InfoRepository.Companion.destroyInstance();
        AppDatabase.destroyInstance();
        InfoCardAdapter.INSTANCE.setInfoList(Collections.emptyList());
        // -1 means no card is expanded. A leftover index from another test would make a card start
        // open and break the expanded=false checks.
        InfoCardAdapter.INSTANCE.setMExpandedPosition(-1);
    }

    static RecyclerView openAbout(MainActivity activity, int count) throws InterruptedException {
        // Emptying the adapter list first means the wait below can only pass on cards delivered by
        // this visit, not ones still held from an earlier one.
        InfoCardAdapter.INSTANCE.setInfoList(Collections.emptyList());
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.contact, 0);
        // Going to the contact screen first makes the about action below open the About screen
        // anew, so a second call in the same activity loads the cards again.
        Host.idle();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.about, 0);
        Host.idle();
        RecyclerView cards = activity.findViewById(R.id.card_recycler);
        // If the wait ends without reaching count, the assertion that follows fails the test with
        // the actual child count.
        Host.await(() -> cards.getChildCount() == count);
        assertEquals(count, cards.getChildCount());
        return cards;
    }

    /**
     * position is used both as the child index in the recycler and as the index in the adapter's
     * list. That only holds while every card is laid out, which the tall screen allows for three
     * cards. Expansion is read from whether info_content is shown. The last assertion needs the
     * card to show the very image object held in the list.
     */
    static void assertCard(RecyclerView cards, int position, String title, boolean expanded) {
        InfoCardView card = (InfoCardView) cards.getChildAt(position);
        assertEquals(title, card.getTitle());
        assertEquals(expanded, card.findViewById(R.id.info_content).isShown());
        assertNotNull(InfoCardAdapter.INSTANCE.getInfoList().get(position).getImage());
        assertSame(InfoCardAdapter.INSTANCE.getInfoList().get(position).getImage(), card.getImage());
    }

    static int rows(MainActivity activity) {
        // Reads every row of the Info table straight through the open helper, outside the
        // repository; try-with-resources closes the cursor after counting.
        try (Cursor rows = AppDatabase.getInstance(activity).getOpenHelper().getReadableDatabase().query("SELECT * FROM Info")) {
            return rows.getCount();
        }
    }

    @Test
    public void cardsComeFromStandInThenDatabaseThenCache() throws Exception {
        // The first launch gets three cards from the served data. Clicking card 1 expands it;
        // clicking card 2 then collapses card 1 and expands card 2, so only one card is open at a
        // time.
        Host.serve("stubs/data");
        MainActivity activity = Host.launch(new Intent()).get();
        RecyclerView cards = openAbout(activity, 3);
        assertTrue(cards.getLayoutManager() instanceof LinearLayoutManager);
        assertTrue(Host.screenText(activity).contains("v1.0.0-246-g4b548b0"));
        assertCard(cards, 0, "The harbor", false);
        cards.getChildAt(1).performClick();
        Host.idle();
        assertCard(cards, 1, "The lift bridge", true);
        assertTrue(Host.screenText(activity).contains("Ships enter through the canal under the aerial lift bridge."));
        cards.getChildAt(2).performClick();
        Host.idle();
        assertCard(cards, 1, "The lift bridge", false);
        assertCard(cards, 2, "Ore docks", true);

        activity.findViewById(R.id.about_page_saturn_logo).performClick();
        // The logo click must start an activity whose data string is the website resource.
        assertEquals(activity.getString(R.string.rba_website), shadowOf(activity).getNextStartedActivity().getDataString());

        // A later launch, with the stand-in serving no info: the cards come from the database.
        Host.serve("target/no-data");
        // Waiting for three stored rows makes sure the first launch's cards were saved before the
        // repository is dropped, so the later launch has rows to read.
        Host.await(() -> rows(activity) == 3);
        // Destroying the repository singleton makes the next launch build a new one that cannot
        // reuse the old in-memory cards.
        InfoRepository.Companion.destroyInstance();
        MainActivity later = Host.launch(new Intent()).get();
        assertCard(openAbout(later, 3), 0, "The harbor", false);

        // Without the image files the database answers nothing: a second visit comes from the cache.
        for (String file : new String[] {"harbor.png", "lift_bridge.png", "ore_dock.png"}) later.deleteFile(file);
        // Card 2 is expected open because the adapter singleton still holds expanded position 2
        // from the click on the first launch; nothing resets it between launches inside one test.
        assertCard(openAbout(later, 3), 2, "Ore docks", true);
    }

    /**
     * The land qualifier gives a landscape configuration, in which the cards use a two-span
     * StaggeredGridLayoutManager instead of the LinearLayoutManager checked in portrait.
     */
    @Test
    @Config(qualifiers = "land")
    public void noDataShowsMessageAndLandscapeShowsTwoColumns() throws Exception {
        // No answer at all, as with no network, and then a 500 both show the message.
        Host.stop();
        MainActivity activity = Host.launch(new Intent()).get();
        // With a count of 0 the recycler wait passes at once, so the message needs its own wait.
        openAbout(activity, 0);
        Host.await(() -> Host.screenText(activity).contains("Info Not Available."));
        assertTrue(Host.screenText(activity).contains("Info Not Available."));

        Host.serve("target/no-data");
        RecyclerView cards = openAbout(activity, 0);
        Host.await(() -> Host.screenText(activity).contains("Info Not Available."));
        assertTrue(Host.screenText(activity).contains("Info Not Available."));
        assertEquals(2, ((StaggeredGridLayoutManager) cards.getLayoutManager()).getSpanCount());
    }
}
