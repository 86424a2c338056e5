package standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Runs the stand-in server in-process and points the app's update and ad hosts at it.
 */
public final class LocalServer {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = StandInServer.start(port, new File("stubs/standin"));
        String host = "127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("flashlight.update.host", host);
        System.setProperty("flashlight.ads.host", host);
        return server;
    }

    /**
     * Work from background threads lands on the paused main looper, so it is idled while waiting.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
