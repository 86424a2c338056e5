/*
 * Starts the real application from the manifest and uses the main screen as a user would: taps,
 * touches on the seek bar, sensor events, back presses and lifecycle moves. It checks the torch,
 * the screen's views, dialogs, started screens and analytics events. setUp gives each test a fresh
 * flash device and a manager built for it; launch starts the screen from the launcher intent and
 * runs what is due. Time moves only through the paused main looper, so timers fire when idle()
 * reaches them. A recording crash handler is installed before the class and set again after each
 * test.
 */
package com.fenrario.flashlight.pages.flashlight;

import static com.fenrario.flashlight.TestShadows.EVENTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.test.core.app.ApplicationProvider;

import com.fenrario.flashlight.App;
import com.fenrario.flashlight.R;
import com.fenrario.flashlight.TestShadows;
import com.fenrario.flashlight.dialog.UpdateDialog;
import com.fenrario.flashlight.notification.NotificationService;
import com.fenrario.flashlight.pages.color.ColorScreenActivity;
import com.fenrario.flashlight.pages.common.NoFlashlightDialog;
import com.fenrario.flashlight.pages.common.PurchaseDialog;
import com.fenrario.flashlight.pages.map.LightMapActivity;
import com.fenrario.flashlight.pages.morse.MorseActivity;
import com.fenrario.flashlight.pages.setting.SettingActivity;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import app.flashlight.SettingsStore;
import app.flashlight.TestDevice;
import app.flashlight.plugins.PluginRegistry;
import app.update.UpdateChecker;
import billing.BillingManager;
import plugin.FlashlightAction;
import plugin.PluginManager;
import promo.SelfAdHelper;
import standin.LocalServer;
import ui.CompassHelpDialog;
import util.FileUtils;
import util.PrefStore;

/**
 * The app as it starts (App from the manifest) and its main screen, used as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestShadows.ShadowFlurryAgent.class)
public class FlashLightActivityTest {

    /**
     * Errors handed to the recording handler, read by the crash test.
     */
    private static final List<Throwable> CRASHES = new ArrayList<>();
    /**
     * Records each uncaught error instead of ending the process.
     */
    private static final Thread.UncaughtExceptionHandler EARLIER = (thread, error) -> CRASHES.add(error);
    /**
     * The JVM's handler before this class ran, put back after all tests.
     */
    private static Thread.UncaughtExceptionHandler original;

    private final Application app = ApplicationProvider.getApplicationContext();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private ActivityController<FlashLightActivity> screen;
    private FlashLightActivity activity;
    /**
     * Set only by the test that starts a server, and stopped in tearDown.
     */
    private HttpServer server;

    /**
     * The handler that each test's App finds when it starts (set again after each test).
     */
    @BeforeClass
    public static void installEarlierHandler() {
        original = Thread.getDefaultUncaughtExceptionHandler();
        // Installed before App first starts; the crash test shows that App's handler passes
        // crashes on to this one.
        Thread.setDefaultUncaughtExceptionHandler(EARLIER);
    }

    @AfterClass
    public static void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    /**
     * App has started already (it built the controller before the phone had a camera): a fresh
     * device with a flash, and the controller again as App makes it.
     */
    @Before
    public void setUp() throws ReflectiveOperationException {
        TestDevice.reset(app);
        TestDevice.camera(app, true);
        PluginRegistry.getPluginManager(app);
        // EVENTS is static and would otherwise hold entries from earlier tests.
        EVENTS.clear();
    }

    @After
    public void tearDown() {
        // Runs the rest of the lifecycle so that the next test starts with no live screen.
        if (screen != null) screen.close();
        if (server != null) server.stop(0);
        // App replaces the default handler when it starts, so the recording one is put back for
        // the next App start.
        Thread.setDefaultUncaughtExceptionHandler(EARLIER);
    }

    private void launch() {
        // The launcher intent as the package manager builds it, so the screen sees the same intent
        // as a start from the home screen.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        screen = Robolectric.buildActivity(FlashLightActivity.class, launcher).setup();
        activity = screen.get();
        // idle(0) runs work already due without moving the clock.
        idle(0);
    }

    private static void idle(long millis) {
        // idleFor moves the clock of the paused main looper and runs each task that falls due on
        // the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void tap(int id) {
        TestShadows.click(activity, id);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return TestShadows.text(activity, id);
    }

    private String nextScreen() {
        // Started activities queue on the application; each call takes the next one off, or null
        // when none is left.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private Fragment dialogOfTheScreen() {
        // Dialogs of the main fragment live in its child fragment manager under the tag "dialog";
        // the result is null when none is shown.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content)
                .getChildFragmentManager().findFragmentByTag("dialog");
    }

    private void assertLight(boolean on) {
        assertEquals(on, TestDevice.torch(app));
        // The toggle, the on/off label and the light circle must all agree with the torch; off,
        // the circle is INVISIBLE, not GONE.
        assertEquals(on, view(R.id.flashToggleIv).isSelected());
        assertEquals(app.getString(on ? R.string.on : R.string.off), text(R.id.onOffTv));
        assertEquals(on ? View.VISIBLE : View.INVISIBLE, view(R.id.v_circle_light).getVisibility());
    }

    /**
     * The torch ("1" on) at the middle of each step from the start of the next action.
     */
    private String torch(int steps, long stepMillis) {
        PluginManager manager = PluginRegistry.getPluginManager(app);
        // A one-element array so the lambda can write it; -1 means not started yet.
        long[] start = {-1};
        // Stamps the looper clock when an action becomes active; an end resets it to -1, so only
        // the latest start counts.
        PluginManager.Listener started = active -> start[0] = active ? SystemClock.uptimeMillis() : -1;
        manager.addListener(started);
        // Waits at most 200 steps of 10 ms, that is 2 s of looper time, for an action to start.
        for (int i = 0; i < 200 && start[0] < 0; i++) {
            idle(10);
        }
        manager.removeListener(started);
        StringBuilder torch = new StringBuilder();
        for (int i = 0; i < steps; i++) {
            // Moves to start + stepMillis/2 + i*stepMillis, the middle of step i, so a sample
            // never lands on an edge: with start 1000 and 200 ms steps it samples at 1100, 1300,
            // 1500. Math.max keeps the wait at zero when that time has passed.
            idle(Math.max(0, start[0] + stepMillis / 2 + i * stepMillis - SystemClock.uptimeMillis()));
            torch.append(TestDevice.torch(app) ? '1' : '0');
        }
        return torch.toString();
    }

    /**
     * A finger over the slot of the seek bar (of 11 slots; one beyond 10 is past the end).
     */
    private void touch(int action, int slot) {
        View seek = view(R.id.seekFl);
        // The centre of a slot: on a bar 1100 px wide, slot 0 is at x=50, slot 10 at 1050 and slot
        // 12 at 1250, beyond the bar's end.
        float x = (slot + 0.5f) * seek.getWidth() / 11;
        long now = SystemClock.uptimeMillis();
        // Every touch uses y=10 and no modifier keys.
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    private void slide(int slot) {
        touch(MotionEvent.ACTION_DOWN, slot);
        // Down and up in the same slot with no move between, like a tap.
        touch(MotionEvent.ACTION_UP, slot);
    }

    private Sensor sensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        // Added to the sensor manager so that a screen launched afterwards finds it.
        shadowOf(sensors).addSensor(sensor);
        return sensor;
    }

    private void sense(Sensor sensor, float... values) {
        // Delivers the event to each registered listener, stamped with the current elapsed time,
        // then runs what is due.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(values).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        idle(0);
    }

    @Test
    public void startShowsTheMainScreenLitByOpenAtLaunchUnlessItIsOff() throws Exception {
        for (boolean openAtLaunch : new boolean[] {true, false}) {
            // Each pass calls setUp again for a fresh device and manager.
            setUp();
            // Open-at-launch is on unless switched off here.
            if (!openAtLaunch) SettingsStore.getInstance().setLauncherOpen(false);
            launch();
            TestDevice.process(Lifecycle.State.STARTED);
            idle(0);
            assertTrue(app instanceof App);
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof FlashLightFragment);
            assertLight(openAtLaunch);
            // The launch light uses the action named flashlight.
            if (openAtLaunch) assertEquals("flashlight", PluginRegistry.getPluginManager(app).getAction().getName());
            screen.close();
        }
    }

    @Test
    public void theToggleSwitchesTheLightAndTheHintFollowsTurningItOff() throws Exception {
        launch();
        assertLight(false);
        tap(R.id.flashToggleIv);
        assertLight(true);
        // The banner shows while the light is on.
        assertEquals(View.VISIBLE, view(R.id.fl_banner).getVisibility());
        tap(R.id.flashToggleIv);
        assertLight(false);
        // Turning the light off logs how long the normal mode ran.
        assertTrue(EVENTS.stream().anyMatch(event -> event.startsWith("useFlashLightNormalModeTimeSecond")));

        // Once a bundled self-promotion banner has loaded: the progress dialog, then the ad.
        LocalServer.waitUntil(() -> SelfAdHelper.isReady(app));
        tap(R.id.flashToggleIv);
        tap(R.id.flashToggleIv);
        assertTrue(dialogOfTheScreen() instanceof ProgressDialog);
        // After 1.5 s of looper time the progress dialog is gone and the self-promotion dialog
        // shows.
        idle(1500);
        assertNull(dialogOfTheScreen());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.selfAdFl) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void adFreeHidesTheNoAdsButtonAndTheBanner() {
        launch();
        BillingManager.getInstance().init(app);
        BillingManager.getInstance().setAdFree(true);
        // Billing is initialised before ad-free is set, and the looper runs so the screen reacts
        // to the change.
        idle(0);
        assertEquals(View.GONE, view(R.id.iv_no_ad).getVisibility());
        tap(R.id.flashToggleIv);
        assertEquals(View.GONE, view(R.id.fl_banner).getVisibility());
    }

    @Test
    public void theConsentFormShowsAtStartWhenConsentIsRequired() {
        ConsentInformation consent = UserMessagingPlatform.getConsentInformation(app);
        consent.setConsentStatus(ConsentInformation.ConsentStatus.REQUIRED);
        try {
            launch();
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        } finally {
            // Consent status is kept by the app across tests, so it is put back even if the check
            // fails.
            consent.setConsentStatus(ConsentInformation.ConsentStatus.NOT_REQUIRED);
        }
    }

    @Test
    public void onTheInstallDayTheBannerShowsOnlyWhileTheLightIsOff() {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Install and update times set to now make today the install day.
        info.firstInstallTime = info.lastUpdateTime = Calendar.getInstance().getTimeInMillis();
        launch();
        assertEquals(View.GONE, view(R.id.fl_banner).getVisibility());
        tap(R.id.flashToggleIv);
        assertEquals(View.GONE, view(R.id.fl_banner).getVisibility());
        tap(R.id.flashToggleIv);
        assertEquals(View.VISIBLE, view(R.id.fl_banner).getVisibility());
    }

    @Test
    public void theSeekBarRunsSosSteadyAndFlashing() {
        // Animations off (a developer setting): the slider snaps at once.
        ValueAnimator.setDurationScale(0);
        launch();
        slide(0);
        // Slot 0 is SOS at one 200 ms unit per sample: S, letter gap, O, letter gap, S, the 7-unit
        // gap before it repeats, then the start of the next S.
        assertEquals("10101" + "000" + "11101110111" + "000" + "10101" + "0000000" + "101", torch(37, 200));
        slide(1);
        // Slot 1 is steady.
        assertEquals("1111", torch(4, 200));
        slide(5);
        // Slot 5 flashes at speed 5: 100 ms on, 100 ms off, 500/speed ms per half.
        assertEquals("10101010", torch(8, 100));
        // The analytics event carries the speed as a parameter map.
        assertTrue(EVENTS.contains("open flashing {speed=5}"));

        // Dragged past the end, the knob stops over the last slot, and is let go there.
        touch(MotionEvent.ACTION_DOWN, 5);
        touch(MotionEvent.ACTION_MOVE, 12);
        View seek = view(R.id.seekFl);
        View knob = ((ViewGroup) seek).getChildAt(0);
        // The knob is centred on slot 10: the slot centre at 10.5/11 of the bar, less half the
        // knob's width, within 1 px.
        assertEquals(10.5f * seek.getWidth() / 11 - knob.getWidth() / 2f, knob.getTranslationX(), 1);
        touch(MotionEvent.ACTION_UP, 12);
        // Idles so the action chosen on release starts and is logged.
        idle(1000);
        assertTrue(EVENTS.contains("open flashing {speed=10}"));
    }

    @Test
    public void autoCloseTurnsTheLightOffWhenTheTimeIsUp() {
        launch();
        tap(R.id.flashToggleIv);
        SettingsStore.getInstance().setAutoCloseTime(10_000);
        idle(9_900);
        // Set with the light already on; the light still holds at 9.9 s and is off by 10.1 s.
        assertTrue(TestDevice.torch(app));
        idle(200);
        assertLight(false);
        // Once the timer fires, the setting is reset to -1.
        assertEquals(-1, SettingsStore.getInstance().getAutoCloseTime());

        // The notification's light, on when the screen closes, is not ended by the screen's timer.
        PluginManager manager = PluginRegistry.getPluginManager(app);
        manager.start(FlashlightAction.steady("broadcast"));
        SettingsStore.getInstance().setAutoCloseTime(10_000);
        idle(0);
        screen.pause().stop().destroy();
        screen = null;
        idle(10_100);
        // The screen was destroyed before its timer fell due, and 10.1 s later the broadcast
        // action still runs.
        assertTrue(manager.isActive());
    }

    @Test
    public void aShakeTogglesTheLightOnlyWithShakeToSwitchOn() throws InterruptedException {
        Sensor accelerometer = sensor(Sensor.TYPE_ACCELEROMETER);
        launch();
        sense(accelerometer, 20, 5, 9.8f);
        // With shake-to-switch off, a large reading changes nothing.
        assertLight(false);

        SettingsStore.getInstance().setSharkOpen(true);
        // Shakes less than 500 ms apart (wall clock) count once.
        Thread.sleep(500);
        sense(accelerometer, 0, 5, 9.8f);
        assertLight(false);
        sense(accelerometer, 20, 5, 9.8f);
        // The change on x counts as a shake and turns the light on, with a 100 ms vibration.
        assertLight(true);
        assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        sense(accelerometer, 0, 20, 9.8f);
        // A shake right after it falls inside the 500 ms window and leaves the light on.
        assertLight(true);
    }

    @Test
    public void theCompassDialTurnsToTheHeadingOrTellsItIsNotAvailable() throws Exception {
        launch();
        // Without the sensors the compass says it is not available.
        assertEquals(View.VISIBLE, view(R.id.theCompassNotAvailableTv).getVisibility());
        tap(R.id.compassQuestionIv);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("compass_help") instanceof CompassHelpDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        screen.close();

        // A fresh device, this time with both sensors added before launch.
        setUp();
        Sensor accelerometer = sensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = sensor(Sensor.TYPE_MAGNETIC_FIELD);
        launch();
        assertEquals(View.GONE, view(R.id.theCompassNotAvailableTv).getVisibility());
        idle(500);
        sense(accelerometer, 0, 0, 9.8f);
        sense(magnetometer, -20, 0, -40);
        idle(500);
        sense(magnetometer, -20, 0, -40);
        idle(500);
        // Gravity on z and a field along negative x give the heading east, 90°, shown as E90°,
        // with the dial turned the opposite way.
        assertEquals("E90°", text(R.id.degreeTv));
        assertEquals(-90, view(R.id.compassIv).getRotation(), 0.5);
    }

    @Test
    public void withoutAFlashTheToggleOpensTheNoFlashlightDialog() {
        // Swaps the camera for one without a flash before launch.
        TestDevice.camera(app, false);
        launch();
        tap(R.id.flashToggleIv);
        // The toggle opens the no-flash dialog as its own activity and leaves the light off.
        assertEquals(NoFlashlightDialog.class.getName(), nextScreen());
        assertLight(false);
    }

    @Test
    public void theButtonsOpenTheirScreensAndTheLightWaitsForMorseAndTheScreenLight() {
        launch();
        tap(R.id.settingIv);
        assertEquals(SettingActivity.class.getName(), nextScreen());
        tap(R.id.compassFl);
        assertEquals(LightMapActivity.class.getName(), nextScreen());
        tap(R.id.iv_no_ad);
        assertTrue(dialogOfTheScreen() instanceof PurchaseDialog);

        tap(R.id.flashToggleIv);
        tap(R.id.colorTv);
        assertEquals(ColorScreenActivity.class.getName(), nextScreen());
        // While the color screen is open the torch is off.
        assertFalse(TestDevice.torch(app));
        screen.pause().stop().restart().resume();
        idle(0);
        // Returning to the main screen relights the torch.
        assertLight(true);
        tap(R.id.morseTv);
        assertEquals(MorseActivity.class.getName(), nextScreen());
        assertFalse(TestDevice.torch(app));
        screen.pause().stop().restart().resume();
        idle(0);
        assertLight(true);
    }

    @Test
    public void backEndsTheLightAndFromTheSecondLaunchShowsAReadySelfAdFirst() throws Exception {
        // The self-promotion banner is ready before the first launch, which still shows no ad on
        // back.
        LocalServer.waitUntil(() -> SelfAdHelper.isReady(app));
        launch();
        tap(R.id.flashToggleIv);
        activity.onBackPressed();
        assertFalse(TestDevice.torch(app));
        assertTrue(activity.isFinishing());
        // On the first launch, back turns the light off and finishes at once, with no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        screen.close();

        // A second app start makes the next launch the second one.
        TestDevice.restart(app);
        launch();
        LocalServer.waitUntil(() -> SelfAdHelper.isReady(app));
        activity.onBackPressed();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertFalse(activity.isFinishing());
        ad.findViewById(R.id.closeIv).performClick();
        // Back now shows the ad dialog, and the screen finishes only when its close button is
        // tapped.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSavedUpdateConfigPromptsAtStartAndTypeThreeQuits() throws Exception {
        // A handler under the store's package name, so the market link resolves.
        TestShadows.installHandler(Intent.ACTION_VIEW, "market", "com.android.vending");
        for (int type : new int[] {1, 3}) {
            FileUtils.writeText(new File(app.getFilesDir(), "UpdateChecker"),
                    "{\"update_type\":" + type + ",\"play_version\":92,\"package_name\":\"com.fenrario.flashlight\"}");
            // Marks the config as loaded at local version 91, below play_version 92.
            PrefStore.get("update_checker").putInt("local_version_when_config_load", 91);
            // Restarts App so it reads the saved config when it starts.
            TestDevice.restart(app);
            launch();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(app.getString(type == 1 ? R.string.update_dialog_title_1 : R.string.update_dialog_title_3),
                    ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(app.getString(type == 1 ? R.string.update_dialog_content_1 : R.string.update_dialog_content_3),
                    ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
            assertEquals(app.getString(type == 1 ? R.string.update_dialog_later : R.string.update_dialog_quit),
                    ((TextView) dialog.findViewById(R.id.btn_negative)).getText().toString());
            dialog.findViewById(R.id.btn_positive).performClick();
            idle(0);
            assertEquals("market://details?id=com.fenrario.flashlight", shadowOf(app).getNextStartedActivity().getDataString());
            assertEquals(type == 3, activity.isFinishing());
            // Type 1 keeps the screen and closes the dialog; type 3 finishes the screen and keeps
            // the dialog shown.
            assertEquals(type == 3, dialog.isShowing());
            screen.close();
        }
    }

    @Test
    public void aTypeTwoConfigFromTheServerPromptsAtStartAndOnEverySecondLightOff() throws Exception {
        server = LocalServer.start(0);
        TestDevice.restart(app);
        // Waits for the fetched config to give type 2 before launching.
        LocalServer.waitUntil(() -> UpdateChecker.getInstance().getUpdateType() == 2);
        launch();
        for (int off = 0; off <= 4; off++) {
            if (off > 0) {
                tap(R.id.flashToggleIv);
                tap(R.id.flashToggleIv);
            }
            long prompts = ShadowDialog.getShownDialogs().stream().filter(UpdateDialog.class::isInstance).count();
            // off counts light-off cycles: prompts are 1, 1, 2, 2, 3 for off = 0 to 4, the start
            // prompt plus one for every second turn-off.
            assertEquals(1 + off / 2, prompts);
        }
    }

    @Test
    public void theNotificationSettingStartsTheServiceAtLaunchAndStopsItWhenTurnedOff() throws Exception {
        // No service has started before the setting is turned on.
        assertNull(shadowOf(app).getNextStartedService());
        SettingsStore.getInstance().setNotificationEnabled(true);
        TestDevice.restart(app);
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        idle(0);
        // Drains the stop records left by the restart so that the next one read comes from the
        // change.
        while (shadowOf(app).getNextStoppedService() != null) {
            // stops before the change
        }
        SettingsStore.getInstance().setNotificationEnabled(false);
        idle(0);
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aCrashGoesToTheEarlierHandlerAndStartsTheAppAgain() {
        CRASHES.clear();
        RuntimeException crash = new RuntimeException("crash");
        // Calls the default handler that App installed, on the main thread, as a crash there
        // would.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), crash);
        assertEquals(List.of(crash), CRASHES);
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(FlashLightActivity.class.getName(), restart.getComponent().getClassName());
        // The handler passed the crash on and started the main screen again in a new task.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
