package com.lanletra.harborlookout;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanletra.harborlookout.data.service.ShipService;
import com.lanletra.harborlookout.main.MainActivity;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.distribute.Distribute;

import org.osmdroid.config.Configuration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Android host's part, as Robolectric plays it for the start and the tests: serves the back
 * end's stand-in (stubs/) on this machine, points the App Center SDK at this machine, creates the
 * ShipService that the app starts and binds, keeps the map's tile downloads on this machine,
 * launches MainActivity and idles the main looper. Robolectric takes MapHost's shadow from
 * robolectric.properties.
 */
public final class Host {
    public static final int PORT = 8443;
    public static final File OUTBOX = new File("target/outbox.txt");

    private Host() {}

    /**
     * (Re)starts the stand-in, in a process of its own, on the data in dataDir; a missing file
     * there answers 500.
     */
    public static void serve(String dataDir) throws Exception {
        stop();
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/StubServer.java",
                String.valueOf(PORT), dataDir, "target/stub-keystore.p12", "changeit", OUTBOX.getPath())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        System.setProperty("stub.pid", String.valueOf(server.pid()));
        server.getInputStream().read();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
    }

    /** Stops the stand-in: the app's requests fail as they do with no network. */
    public static void stop() {
        Long running = Long.getLong("stub.pid");
        if (running != null) ProcessHandle.of(running).ifPresent(stub -> {
            stub.destroy();
            stub.onExit().join();
        });
    }

    public static ActivityController<MainActivity> launch(Intent intent) {
        String local = "https://localhost:" + PORT;
        AppCenter.setLogUrl(local);
        Distribute.setApiUrl(local);
        Distribute.setInstallUrl(local);
        // osmdroid's tile downloads go to a closed port on this machine: tiles stay unloaded.
        Configuration.getInstance().setHttpProxy(new Proxy(Proxy.Type.HTTP,
                new InetSocketAddress(InetAddress.getLoopbackAddress(), 9)));
        ShipService service = Robolectric.buildService(ShipService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(RuntimeEnvironment.getApplication(), ShipService.class),
                new ComponentName(RuntimeEnvironment.getApplication(), ShipService.class),
                service.onBind(null));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for the app's network and disk threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /** The text of every shown TextView, a line each, in layout order. */
    public static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
