/*
 * Builds the flashlight PluginManager lazily, once per process, along with the camera and
 * toggle-state plugins it hands out. It uses double-checked locking on volatile fields. Each
 * getter calls ensureInitialized first, so the first caller supplies the context used by the
 * launch-open, low-power and error-hint plugins.
 */
package app.flashlight.plugins;

import android.content.Context;

import app.flashlight.camera.FlashlightController;
import cameracontrol.CameraController;
import plugin.PluginManager;
import utils.ActivityTracker;

/**
 * A global registry of pluginManager.
 */
public class PluginRegistry {

    private static volatile ToggleStatePlugin toggleState;

    private static volatile PluginManager pluginManager;
    private static volatile CameraController cameraManager;

    private static void ensureInitialized(Context context) {
        if (pluginManager == null) {
            synchronized (PluginRegistry.class) {
                // Only pluginManager is checked, so it must be assigned last. toggleState and
                // cameraManager are written before it, and the volatile write of pluginManager
                // makes them visible to any thread that sees it as non-null.
                if (pluginManager == null) {
                    FlashlightController flashlight = FlashlightController.getInstance(context.getApplicationContext());
                    // The launch-open and background-close plugins read the top activity.
                    ActivityTracker.register(context);
                    cameraManager = new CameraController();
                    toggleState = new ToggleStatePlugin();
                    pluginManager = new PluginManager.Builder(flashlight)
                            .add(cameraManager)
                            .add(toggleState)
                            .add(new LaunchOpenFlashlightPlugin(context))
                            .add(new LowPowerHintFlashlightPlugin(context))
                            .add(new BackgroundCloseFlashlightPlugin())
                            .add(new CameraErrorHintPlugin(context))
                            .build();
                }
            }
        }
    }

    public static ToggleStatePlugin getToggleState(Context context) {
        ensureInitialized(context);
        return toggleState;
    }

    public static PluginManager getPluginManager(Context context) {
        ensureInitialized(context);
        return pluginManager;
    }

    public static CameraController getCameraManager(Context context) {
        ensureInitialized(context);
        return cameraManager;
    }
}
