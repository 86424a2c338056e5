package app.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.common.util.CompassLiveData;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;

import app.consent.IntHolder;
import app.flashlight.camera.FlashlightController;
import app.flashlight.plugins.PluginRegistry;
import app.update.UpdateChecker;
import promo.SelfAdHelper;
import utils.ActivityTracker;

/**
 * The phone for a test: static singletons made fresh, a camera, the torch and the process
 * lifecycle.
 */
public final class TestDevice {

    /**
     * Forgets the controller with its plugins, the torch backend, the top activity, the compass
     * (which then reads the sensors the test gives before it is first used) and the
     * self-promotion ads (kept with an earlier test's context), takes clicks again (a click of an
     * earlier test left pending blocks ButterKnife's listeners), gives the process lifecycle a new
     * registry in CREATED (so plugins of earlier tests hear nothing), and sets SettingsStore up on
     * the context. Call it first, before camera(..).
     */
    public static void reset(Context context) throws ReflectiveOperationException {
        for (String name : new String[] {"toggleState", "pluginManager", "cameraManager"}) {
            set(PluginRegistry.class, null, name, null);
        }
        set(FlashlightController.class, null, "instance", null);
        set(ActivityTracker.class, null, "topComponent", null);
        set(CompassLiveData.class, null, "instance", null);
        set(SelfAdHelper.class, null, "selfAdManager", null);
        set(DebouncingOnClickListener.class, null, "enabled", true);
        IntHolder.setValue(0);
        Object owner = ProcessLifecycleOwner.get();
        LifecycleRegistry registry = new LifecycleRegistry(ProcessLifecycleOwner.get());
        registry.setCurrentState(Lifecycle.State.CREATED);
        set(owner.getClass(), owner, "registry", registry);
        SettingsStore.init(context);
    }

    /**
     * The app's next start: reset(..), UpdateChecker without the config it has read (the one
     * instance stays, as its requests under way answer to it), and the application starting
     * again; stored files and settings, the launch count among them, stay.
     */
    public static void restart(Application app) throws ReflectiveOperationException {
        reset(app);
        set(UpdateChecker.class, UpdateChecker.getInstance(), "config", null);
        app.onCreate();
    }

    /**
     * Gives the device camera "0" facing back, with or without a flash unit, and the matching
     * camera-flash system feature; an earlier camera "0" is replaced.
     */
    public static void camera(Context context, boolean flash) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        ShadowCameraManager cameras = shadowOf(cameraManager(context));
        try {
            cameras.removeCamera("0");
        } catch (IllegalArgumentException noCameraYet) {
            // nothing to replace
        }
        cameras.addCamera("0", characteristics);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
    }

    /**
     * The torch of camera "0"; false if it was never set.
     */
    public static boolean torch(Context context) {
        try {
            return shadowOf(cameraManager(context)).getTorchMode("0");
        } catch (RuntimeException neverSet) {
            return false;
        }
    }

    /**
     * Moves the process lifecycle (ProcessLifecycleOwner) to the state, as the app's activities
     * going to the foreground (RESUMED) or the background (CREATED) would.
     */
    public static void process(Lifecycle.State state) {
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).setCurrentState(state);
    }

    private static CameraManager cameraManager(Context context) {
        return (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    private static void set(Class<?> owner, Object target, String name, Object value)
            throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
