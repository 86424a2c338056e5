/*
 * Robolectric tests drive LightMapActivity and check four behaviours: how it centres the map, how
 * its location-permission dialog flows, how its torch button shares the light with other screens,
 * and how its compass cover is drawn. Every test starts from setUp's reset device with a camera
 * and opens the screen through open(). The tests then push fake location fixes, permission answers
 * or sensor events in through Robolectric shadows of the system services the activity reads. They
 * assert on the map, the views and the torch state that TestDevice reports.
 */
package com.fenrario.flashlight.pages.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;

import com.fenrario.flashlight.R;
import com.fenrario.flashlight.TestShadows;
import com.google.android.gms.maps.model.CameraPosition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import app.flashlight.TestDevice;
import app.flashlight.plugins.PluginRegistry;
import plugin.FlashlightAction;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LightMapActivityTest {

    /**
     * The only permission the screen asks for, kept as an array because granting, denying and the
     * permission-result extras all take arrays.
     */
    private static final String[] FINE = {Manifest.permission.ACCESS_FINE_LOCATION};

    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Reset comes first so the camera setup lands on a fresh device, whatever an earlier test
        // left on the shared application.
        TestDevice.reset(app);
        TestDevice.camera(app, true);
    }

    /** Opens the screen and lets the map report ready. */
    private ActivityController<LightMapActivity> open() {
        ActivityController<LightMapActivity> screen = Robolectric.buildActivity(LightMapActivity.class).setup();
        // Runs the tasks queued on the main looper during setup; until they run, the state checked
        // through screen.map may not be in place yet.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private void lastKnown(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Marks the provider enabled as well as storing the fix, so the fix is served for that
        // provider.
        ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
        locations.setProviderEnabled(provider, true);
        locations.setLastKnownLocation(provider, location);
    }

    /**
     * Compares exactly, with a delta of 0, and also requires the zoom 17 that the screen uses when
     * it centres on a fix.
     */
    private static void assertCamera(LightMapActivity screen, double latitude, double longitude) {
        CameraPosition camera = screen.map.getCameraPosition();
        assertEquals(latitude, camera.target.latitude, 0);
        assertEquals(longitude, camera.target.longitude, 0);
        assertEquals(17, camera.zoom, 0);
    }

    private static LocationPermissionDialog dialog(LightMapActivity screen) {
        // Returns null once the dialog has been dismissed, which the permission test relies on.
        return (LocationPermissionDialog) screen.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private static void tapInDialog(LightMapActivity screen, int id) {
        dialog(screen).requireView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system's answer to the location request the screen made (request code 3). */
    private static void answer(LightMapActivity screen, int result) {
        // The permission request shows up as an activity started for result; it is checked for
        // request code 3 and fine location, then answered through the same result path so the
        // activity receives it as its permission result.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(3, request.requestCode);
        assertEquals(FINE[0], request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, FINE)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void centresOnTheLastGpsFixElseTheNetworkOne() {
        // With the permission held, the my-location layer is on at once, but there is no camera
        // position until a fix is found.
        shadowOf(app).grantPermissions(FINE);
        LightMapActivity screen = open().get();
        assertTrue(screen.map.isMyLocationEnabled());
        assertNull(screen.map.getCameraPosition());

        // With only a network fix known, the locate button centres on it.
        lastKnown(LocationManager.NETWORK_PROVIDER, 48.21, 16.37);
        TestShadows.click(screen, R.id.locateBtn);
        assertCamera(screen, 48.21, 16.37);

        // Once a GPS fix exists, it wins: the camera moves to 51.5, -0.12 even though the network
        // fix is still stored.
        lastKnown(LocationManager.GPS_PROVIDER, 51.5, -0.12);
        TestShadows.click(screen, R.id.locateBtn);
        assertCamera(screen, 51.5, -0.12);
    }

    @Test
    public void withoutPermissionTheDialogAsksUntilItOpensSettingsAndAGrantLocates() throws Exception {
        // A GPS fix is stored while the permission is denied, so that the later grant can show the
        // screen centring on 40.4, -3.7.
        shadowOf(app).denyPermissions(FINE);
        lastKnown(LocationManager.GPS_PROVIDER, 40.4, -3.7);
        LightMapActivity screen = open().get();
        // Opening shows the dialog; the positive button asks the system, and after a denial the
        // dialog stays up, which is why the negative tap can still find it.
        tapInDialog(screen, R.id.tv_positive);
        answer(screen, PackageManager.PERMISSION_DENIED);
        tapInDialog(screen, R.id.tv_negative);
        // The negative button only dismisses; no further request or settings screen is started.
        assertNull(dialog(screen));
        assertNull(shadowOf(screen).getNextStartedActivityForResult());

        // Pressing locate brings the dialog back, and after the earlier denial its positive button
        // opens this app's details page in Settings instead of asking again; installHandler makes
        // that intent resolvable.
        TestShadows.click(screen, R.id.locateBtn);
        TestShadows.installHandler(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package");
        tapInDialog(screen, R.id.tv_positive);
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + screen.getPackageName(), settings.getDataString());
        assertFalse(screen.map.isMyLocationEnabled());

        shadowOf(app).grantPermissions(FINE);
        // The grant is delivered directly with request code 3, and the screen then enables the
        // layer and centres on the stored GPS fix.
        screen.onRequestPermissionsResult(3, FINE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(screen.map.isMyLocationEnabled());
        assertCamera(screen, 40.4, -3.7);
    }

    @Test
    public void lightButtonRunsAMapLightThatEndsWithTheScreenAndFollowsAMainScreenLightThatStays() {
        shadowOf(app).grantPermissions(FINE);
        ActivityController<LightMapActivity> screen = open();
        // The first tap starts a light named "map"; the button label then shows the off string,
        // the action a next tap would take.
        TestShadows.click(screen.get(), R.id.flashToggleBtn);
        assertTrue(TestDevice.torch(app));
        assertEquals("map", PluginRegistry.getPluginManager(app).getAction().getName());
        assertEquals(app.getString(R.string.off), TestShadows.text(screen.get(), R.id.flashToggleBtn));
        TestShadows.click(screen.get(), R.id.flashToggleBtn);
        assertFalse(TestDevice.torch(app));
        assertEquals(app.getString(R.string.on), TestShadows.text(screen.get(), R.id.flashToggleBtn));

        // The light is switched on again before leaving, to show that destroying the screen ends
        // the map's own light.
        TestShadows.click(screen.get(), R.id.flashToggleBtn);
        TestShadows.click(screen.get(), R.id.backIv);
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        // Idled so any stop posted during destroy runs before the torch is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(TestDevice.torch(app));

        // A light started under another name is reported by the button as on, and it survives the
        // screen's destruction.
        PluginRegistry.getPluginManager(app).start(FlashlightAction.steady("flashlight"));
        screen = open();
        assertEquals(app.getString(R.string.off), TestShadows.text(screen.get(), R.id.flashToggleBtn));
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestDevice.torch(app));

        screen = open();
        // The button still switches off a light it did not start.
        TestShadows.click(screen.get(), R.id.flashToggleBtn);
        assertFalse(TestDevice.torch(app));
        assertEquals(app.getString(R.string.on), TestShadows.text(screen.get(), R.id.flashToggleBtn));
    }

    @Test
    public void compassReadingsTurnTheCover() {
        ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Sensors are added before opening so the activity can find and register them when it
        // starts.
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
        LightMapActivity screen = open().get();
        // Lying flat, the phone's top pointing east: magnetic north lies along its -x axis.
        sensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.81f}).build());
        sensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(magnetometer, new float[] {-20, 0, -40}).build());

        // ShadowCanvas records text draws in order; index 0 is north and index 1 is east. On a
        // 400-pixel canvas, x or y below 100 places a label in the left or top quarter.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        screen.compassCoverV.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // North is drawn on the left of the ring, east at its top.
        assertEquals(screen.getString(R.string.north), drawn.getDrawnTextEvent(0).text);
        assertTrue(drawn.getDrawnTextEvent(0).x < 100);
        assertEquals(screen.getString(R.string.east), drawn.getDrawnTextEvent(1).text);
        assertTrue(drawn.getDrawnTextEvent(1).y < 100);
    }
}
