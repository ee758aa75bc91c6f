/*
 * JUnit rule for tests that run the app against EPaperService, which serves files from
 * stubs/service/data. before starts the server and routes plain HTTP through it by the http.proxy
 * properties; after stops it and puts the properties back. The static helpers start activities
 * under Robolectric and pump the main looper so that results posted by background tasks are
 * delivered.
 */
package com.zalnorel.e_paper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.EPaperService;

/**
 * Starts the e-paper service stand-in on a free port and points the JDK's HTTP proxy setting at it,
 * so that the app's own URLs reach it; restores the setting after the test.
 */
public class ServiceRule extends ExternalResource {
    /**
     * Read when the rule is constructed, before the before method overrides them, so after
     * restores the values the test run started with.
     */
    private final String proxyHost = System.getProperty("http.proxyHost");
    private final String proxyPort = System.getProperty("http.proxyPort");
    private HttpServer server;

    /** Starts the stand-in (again, after stop). */
    @Override
    public void before() throws IOException {
        // Port 0 lets the system pick a free port, which is then read back from the server's
        // address.
        server = EPaperService.start(0, new File("stubs/service/data"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Stops the stand-in: the setting still points at its port, where nothing answers. */
    public void stop() {
        if (server != null) {
            server.stop(0);
            // Nulled so that the stop in after does nothing when a test has already stopped the
            // server.
            server = null;
        }
    }

    @Override
    protected void after() {
        stop();
        restore("http.proxyHost", proxyHost);
        restore("http.proxyPort", proxyPort);
    }

    private static void restore(String key, String value) {
        if (value == null) {
            // A property that was unset before the test is removed again.
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    /** Starts the activity of the manifest's launch intent, as the launcher does. */
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(intent);
    }

    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through its create, start and resume callbacks before
        // returning it.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Runs the main looper while background work goes on, until done holds or ten seconds pass. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up silently after 1000 rounds, so callers must assert on the outcome themselves.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Idling runs the handler posts that deliver onPostExecute on the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
