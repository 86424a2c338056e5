/*
 * Checks that the update checker fetches its config from the local HTTP server, saves it to the
 * UpdateChecker file in the app's files directory and reads it back at a later setup, and that
 * after a failed fetch it retries on a main-looper timer. The saved file is the state shared
 * between checker instances.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.fenrario.flashlight.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.LocalServer;
import util.FileUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateCheckerTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    private final File saved = new File(app.getFilesDir(), "UpdateChecker");

    @Test
    public void configIsFetchedSavedAndReadBackOnTheNextSetup() throws Exception {
        HttpServer server = LocalServer.start(0);
        new UpdateChecker().setup(app, false);
        // The fetch finishes asynchronously, so the test waits for the saved file before stopping
        // the server.
        LocalServer.waitUntil(saved::exists);
        server.stop(0);

        UpdateChecker next = new UpdateChecker();
        // The server is gone, so this checker's values can only come from the saved file.
        next.setup(app, false);
        // versionCode 91, play_version 92
        assertEquals(2, next.getUpdateType());
        assertEquals("Version 9.12 is ready", next.getTitle());
        assertEquals("This version fixes bugs in the flash modes.", next.getContent());
    }

    @Test
    public void withTheServerDownARetryFetchesTheConfigLater() throws Exception {
        // A saved config with no title, so the title falls back to the type-2 string resource.
        FileUtils.writeText(saved, "{\"update_type\":2,\"play_version\":92}");
        HttpServer down = LocalServer.start(0);
        int port = down.getAddress().getPort();
        // A server is started and stopped only to get a port that nothing answers on, so the first
        // fetch fails.
        down.stop(0);

        UpdateChecker checker = new UpdateChecker();
        checker.setup(app, false);
        assertEquals(app.getString(R.string.update_dialog_title_2), checker.getTitle());
        // The failure schedules a new load 30 s later.
        LocalServer.waitUntil(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);

        HttpServer server = LocalServer.start(port);
        // Moving the looper clock 30 s runs the scheduled reload, which the server now on the same
        // port answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        LocalServer.waitUntil(() -> FileUtils.readText(saved).contains("title"));
        server.stop(0);
        // The same checker now returns the fetched title, so a reload updates an instance already
        // set up.
        assertEquals("Version 9.12 is ready", checker.getTitle());
    }
}
