package com.fenrario.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.startup.InitializationProvider;
import androidx.test.core.app.ApplicationProvider;

import com.fenrario.flashlight.pages.flashlight.FlashLightActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.flashlight.TestDevice;
import app.flashlight.plugins.PluginRegistry;
import standin.LocalServer;

/**
 * The README's start: the app as its users start it, on a phone that Robolectric plays. The
 * stand-in server answers on 127.0.0.1 for the update and ad servers; App comes from the manifest;
 * FlashLightActivity is launched from the launcher; the window is saved as
 * target/start/main-screen.png. Not a test: surefire runs it only when named with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private static HttpServer server;

    /**
     * Before App starts, so its first requests go to the stand-in.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        server = LocalServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void start() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The phone: a back camera with a flash (Robolectric adds it once App exists, so the
        // flashlight controller is made again for it), and the app's startup provider.
        TestDevice.reset(app);
        TestDevice.camera(app, true);
        PluginRegistry.getPluginManager(app);
        Robolectric.setupContentProvider(InitializationProvider.class);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        FlashLightActivity activity = Robolectric.buildActivity(FlashLightActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        File png = new File("target/start/main-screen.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("App started: " + app.getClass().getName() + ", screen "
                + activity.getClass().getSimpleName() + ", torch " + (TestDevice.torch(app) ? "on" : "off"));
        System.out.println("Main screen saved to " + png.getAbsolutePath());
    }
}
