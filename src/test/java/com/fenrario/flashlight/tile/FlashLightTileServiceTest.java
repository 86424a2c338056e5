/*
 * Checks the quick-settings tile service against the test device's torch and the plugin manager. A
 * click either starts the flashlight activity or toggles the light, depending on whether the app
 * is ad-free and whether its process is started. The tile also follows light changes made
 * elsewhere and the back camera's availability. setUp resets the device, creates the service and
 * calls onStartListening before any tile is read.
 */
package com.fenrario.flashlight.tile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.service.quicksettings.Tile;

import androidx.lifecycle.Lifecycle;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.flashlight.TestDevice;
import app.flashlight.plugins.PluginRegistry;
import billing.BillingManager;
import com.fenrario.flashlight.R;
import plugin.FlashlightAction;
import plugin.PluginManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlashLightTileServiceTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    private FlashLightTileService service;
    private PluginManager manager;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // TestDevice is reset before its camera is set up and before the plugin manager is taken
        // from the registry.
        TestDevice.reset(app);
        TestDevice.camera(app, true);
        manager = PluginRegistry.getPluginManager(app);
        service = Robolectric.buildService(FlashLightTileService.class).create().get();
        // Tiles are read only after listening has started.
        service.onStartListening();
    }

    /**
     * The tile's state and its icon; the light must agree.
     */
    private void assertTile(int state, int icon) {
        // The torch check ties the tile to the light: active must mean on, and any other state
        // must mean off.
        Tile tile = service.getQsTile();
        assertEquals(state, tile.getState());
        assertEquals(icon, tile.getIcon().getResId());
        assertEquals(state == Tile.STATE_ACTIVE, TestDevice.torch(app));
    }

    /**
     * Calls a camera callback on the CameraManager shadow by its method name, for camera id "0".
     */
    private void backCamera(String callback) {
        ReflectionHelpers.callInstanceMethod(shadowOf((CameraManager) app.getSystemService(
                Application.CAMERA_SERVICE)), callback, ClassParameter.from(String.class, "0"));
    }

    @Test
    public void clickOpensTheAppUnlessAdFreeInTheBackgroundThenToggles() {
        assertTile(Tile.STATE_INACTIVE, R.drawable.ic_flashlight_off);
        // Not ad-free yet, so the click starts FlashLightActivity and the light stays off.
        service.onClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.fenrario.flashlight.pages.flashlight.FlashLightActivity",
                started.getComponent().getClassName());
        assertTile(Tile.STATE_INACTIVE, R.drawable.ic_flashlight_off);

        BillingManager.getInstance().init(app);
        BillingManager.getInstance().setAdFree(true);
        // Ad-free with the process not started, clicks toggle the light through an action named
        // "tile" and start no activity.
        service.onClick();
        assertEquals("tile", manager.getAction().getName());
        assertTile(Tile.STATE_ACTIVE, R.drawable.ic_flashlight_on);
        service.onClick();
        assertFalse(manager.isActive());
        assertTile(Tile.STATE_INACTIVE, R.drawable.ic_flashlight_off);
        assertNull(shadowOf(app).getNextStartedActivity());

        // With the process started, the click opens the activity again and leaves the light off.
        TestDevice.process(Lifecycle.State.STARTED);
        service.onClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName()
                .endsWith(".FlashLightActivity"));
        assertFalse(manager.isActive());
    }

    @Test
    public void tileFollowsTheLightStartedElsewhere() {
        // A steady action started through the manager, not through the tile, still makes the tile
        // active.
        manager.start(FlashlightAction.steady("broadcast"));
        assertTile(Tile.STATE_ACTIVE, R.drawable.ic_flashlight_on);
        manager.finish();
        assertTile(Tile.STATE_INACTIVE, R.drawable.ic_flashlight_off);
    }

    @Test
    public void unavailableBackCameraBlocksClicksUntilAvailableAgain() {
        BillingManager.getInstance().init(app);
        BillingManager.getInstance().setAdFree(true);
        // Ad-free, so a click would toggle the light if the tile were not unavailable.
        backCamera("triggerOnCameraUnavailable");
        assertEquals(Tile.STATE_UNAVAILABLE, service.getQsTile().getState());
        service.onClick();
        assertFalse(manager.isActive());

        backCamera("triggerOnCameraAvailable");
        // Once the camera is available again, the tile returns to inactive with the off icon.
        assertTile(Tile.STATE_INACTIVE, R.drawable.ic_flashlight_off);
    }
}
