/*
 * Checks the contact form of MainActivity. A valid address and message start EmailService, which
 * posts the form, shows a success toast and clears both fields. With the server gone it shows an
 * error toast instead. An invalid address or empty message sets a field error and starts no email
 * service. Robolectric records started services instead of running them, so runEmailService finds
 * the recorded EmailService intent and runs it itself. The server is started once for the class.
 */
package com.lanletra.harborlookout.main.contact;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.lanletra.harborlookout.Host;
import com.lanletra.harborlookout.R;
import com.lanletra.harborlookout.data.service.EmailService;
import com.lanletra.harborlookout.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    static MainActivity openContact() {
        MainActivity activity = Host.launch(new Intent()).get();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.contact, 0);
        Host.idle();
        return activity;
    }

    static void submit(MainActivity activity, String address, String message) {
        ((EditText) activity.findViewById(R.id.email_address)).setText(address);
        ((EditText) activity.findViewById(R.id.message_box)).setText(message);
        activity.findViewById(R.id.submit_form).performClick();
    }

    /** Creates the EmailService that the app started, as the host does, and waits for its last toast. */
    static void runEmailService(MainActivity activity, int toast) throws InterruptedException {
        Intent started;
        // Skips services other than EmailService. If none was recorded, getNextStartedService
        // returns null and the loop throws a NullPointerException.
        do {
            started = shadowOf(activity.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(EmailService.class.getName()));
        // Builds the IntentService with the recorded intent and delivers it as a start command.
        // The result toast can come later, hence the wait.
        Robolectric.buildIntentService(EmailService.class, started).create().startCommand(0, 1);
        Host.await(() -> ShadowToast.showedToast(activity.getString(toast)));
        // The sending toast comes first, so it is checked only after the final toast has appeared.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.sending_email)));
        assertTrue(ShadowToast.showedToast(activity.getString(toast)));
    }

    static String text(MainActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @BeforeClass
    public static void serve() throws Exception {
        Host.serve("stubs/data");
    }

    @Test
    public void validFormIsPostedAndClearedAndFailedSendShowsError() throws Exception {
        MainActivity activity = openContact();
        // nanoTime makes the message unique, so the outbox's last line can only match this
        // submission.
        String message = "Which ship is at the canal? " + System.nanoTime();
        submit(activity, "watcher@example.com", message);
        runEmailService(activity, R.string.email_sent_successfully);
        List<String> outbox = Files.readAllLines(Host.OUTBOX.toPath());
        // The outbox's last line must equal this JSON body exactly, field order included.
        assertEquals("{\"emailAddress\":\"watcher@example.com\",\"message\":\"" + message + "\"}", outbox.get(outbox.size() - 1));
        assertEquals("", text(activity, R.id.email_address));
        assertEquals("", text(activity, R.id.message_box));

        // The stand-in is down.
        ProcessHandle.of(Long.getLong("stub.pid")).ifPresent(stub -> stub.destroy());
        // Waiting on onExit makes sure the server process is gone before the next submit, so that
        // send cannot reach it.
        ProcessHandle.of(Long.getLong("stub.pid")).ifPresent(stub -> stub.onExit().join());
        submit(activity, "watcher@example.com", "Hello");
        runEmailService(activity, R.string.error_sending_email);
        // Serving again restores the state @BeforeClass set up, for tests that run after this one.
        Host.serve("stubs/data");
    }

    @Test
    public void badAddressOrEmptyMessageShowsFieldErrorAndSendsNothing() {
        MainActivity activity = openContact();
        TextInputLayout address = activity.findViewById(R.id.email_address_input);
        TextInputLayout message = activity.findViewById(R.id.message_input);
        // This address is rejected while the message error stays null, and the field keeps the
        // typed text.
        submit(activity, "watcher@example", "Hello");
        assertEquals("Invalid email address", address.getError());
        assertNull(message.getError());
        assertEquals("watcher@example", text(activity, R.id.email_address));

        // Each clear button empties only its own field and removes that field's error.
        activity.findViewById(R.id.clear_email).performClick();
        assertEquals("", text(activity, R.id.email_address));
        assertEquals("Hello", text(activity, R.id.message_box));
        assertNull(address.getError());

        submit(activity, "watcher@example.com", "");
        assertNull(address.getError());
        assertEquals("Message required", message.getError());
        ((EditText) activity.findViewById(R.id.message_box)).setText("Hello");
        activity.findViewById(R.id.clear_message).performClick();
        assertEquals("", text(activity, R.id.message_box));
        assertEquals("watcher@example.com", text(activity, R.id.email_address));
        assertNull(message.getError());

        Intent started;
        // Drains every service started during the test. Each one must be ShipService, so a
        // rejected form never started EmailService.
        while ((started = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
            assertEquals(started.getComponent().getClassName(), "com.lanletra.harborlookout.data.service.ShipService");
        }
    }
}
