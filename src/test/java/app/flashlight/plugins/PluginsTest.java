/*
 * Checks how the plugin manager reacts to events outside the action itself: a torch failure, the
 * process moving to the background, and battery broadcasts. device builds a fresh device with or
 * without a flash and returns the manager fetched after it. nextDialog runs the main looper and
 * returns the class of the next started activity, or null, so each call consumes one start. The
 * process lifecycle state set through TestDevice.process decides whether dialogs may open.
 */
package app.flashlight.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.test.core.app.ApplicationProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import app.flashlight.SettingsStore;
import app.flashlight.TestDevice;
import com.fenrario.flashlight.pages.common.CameraOccupiedDialog;
import com.fenrario.flashlight.pages.common.LowPowerDialog;
import com.fenrario.flashlight.pages.common.RequestPermissionDialog;
import events.UnsupportedEvent;
import plugin.FlashlightAction;
import plugin.PluginManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginsTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    private final ShadowApplication shadowApp = shadowOf(app);

    private PluginManager device(boolean flash) throws ReflectiveOperationException {
        TestDevice.reset(app);
        // With flash false, starting any action makes the torch fail, which the first test relies
        // on.
        TestDevice.camera(app, flash);
        return PluginRegistry.getPluginManager(app);
    }

    private String nextDialog() {
        // Idles first so activity starts posted to the main looper have been made before one is
        // taken.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowApp.getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void torchErrorOpensTheDialogForThePermissionInTheForegroundAndEndsTheAction()
            throws ReflectiveOperationException {
        PluginManager manager = device(false);
        List<Boolean> heard = new ArrayList<>();
        manager.addListener(heard::add);
        TestDevice.process(Lifecycle.State.RESUMED);

        manager.start(FlashlightAction.steady("flashlight"));
        // Without a flash the action starts and ends at once, which listeners hear as true then
        // false.
        assertFalse(manager.isActive());
        assertEquals(List.of(true, false), heard);
        // The failure is logged under the Flashlight tag with an UnsupportedEvent as its
        // throwable.
        assertTrue(ShadowLog.getLogsForTag("Flashlight").stream()
                .anyMatch(log -> log.throwable instanceof UnsupportedEvent));
        // Without the camera permission the permission dialog opens; the following null shows it
        // opened only once.
        assertEquals(RequestPermissionDialog.class.getName(), nextDialog());
        assertNull(nextDialog());

        shadowApp.grantPermissions(Manifest.permission.CAMERA);
        manager.start(FlashlightAction.steady("flashlight"));
        // With the permission granted, the same failure opens the camera-occupied dialog instead.
        assertEquals(CameraOccupiedDialog.class.getName(), nextDialog());

        TestDevice.process(Lifecycle.State.STARTED);
        manager.start(FlashlightAction.steady("flashlight"));
        // In STARTED rather than RESUMED no dialog opens, though the action still fails.
        assertNull(nextDialog());
        assertFalse(manager.isActive());
    }

    @Test
    public void goingToTheBackgroundEndsTheLightUnlessKeptOpen() throws ReflectiveOperationException {
        // Runs the same steps twice, keep-open on first; device(true) gives each pass its own
        // fresh device and manager.
        for (boolean keepOpen : new boolean[] {true, false}) {
            PluginManager manager = device(true);
            SettingsStore.getInstance().setKeepOpen(keepOpen);
            Robolectric.buildActivity(Activity.class).setup();
            TestDevice.process(Lifecycle.State.RESUMED);
            manager.start(FlashlightAction.steady("flashlight"));
            // Dropping the process to CREATED moves the app to the background; the action and the
            // torch survive it only with keep-open set.
            TestDevice.process(Lifecycle.State.CREATED);
            assertEquals(keepOpen, manager.isActive());
            assertEquals(keepOpen, TestDevice.torch(app));
        }
    }

    @Test
    public void lowBatteryWhileLitOpensTheHintUnlessChargingOrTurnedOff() throws ReflectiveOperationException {
        PluginManager manager = device(true);
        TestDevice.process(Lifecycle.State.RESUMED);
        SettingsStore settings = SettingsStore.getInstance();
        // Threshold 10, while battery() always reports level 5 of scale 100, which is 5% and below
        // it.
        settings.setBatteryControlValue(10);
        manager.start(FlashlightAction.steady("flashlight"));

        settings.setBatteryControlEnabled(false);
        // With battery control off, even a discharging 5% report opens nothing.
        app.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertNull(nextDialog());
        settings.setBatteryControlEnabled(true);
        app.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING));
        // Charging holds the hint back even with control on.
        assertNull(nextDialog());
        app.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING));
        // Control on, discharging, lit and below threshold: the low-power dialog opens.
        assertEquals(LowPowerDialog.class.getName(), nextDialog());

        // Lit in the background, the hint starts once, not again at the next broadcast.
        settings.setKeepOpen(true);
        // Keep-open is set first so the light is still on after the move to CREATED.
        TestDevice.process(Lifecycle.State.CREATED);
        app.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING));
        app.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals(LowPowerDialog.class.getName(), nextDialog());
        assertNull(nextDialog());
    }

    /**
     * A battery-changed intent at level 5 of 100 with the given status, delivered through
     * sendBroadcast to the registered receivers.
     */
    private static Intent battery(int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, 5)
                .putExtra(BatteryManager.EXTRA_SCALE, 100);
    }
}
