/*
 * Drives the main flashlight screen. It starts and stops the shared light action from user
 * toggles, shakes, mode changes and an auto-close countdown, and mirrors the light state, the
 * compass heading and the ad-free status into the view. attachView must run first: it registers
 * this object as a lifecycle observer, and the ON_CREATE, ON_RESUME and ON_DESTROY handlers then
 * wire and unwire the LiveData, the plugin listener and the shake sensor. It also decides when to
 * show the update dialog and its follow-up actions.
 */
package com.fenrario.flashlight.pages.flashlight;

import android.app.Dialog;
import android.content.Context;
import android.hardware.SensorManager;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import billing.BillingLiveData;

import com.android.common.util.CompassLiveData;
import com.android.common.util.SampleObserver;
import com.fenrario.flashlight.R;
import com.fenrario.flashlight.dialog.UpdateDialog;

import ads.AdController;
import ads.AdFlags;
import app.flashlight.SettingsStore;
import app.flashlight.UsageEvents;
import app.holder.Flag;
import app.flashlight.plugins.PluginRegistry;
import app.flashlight.plugins.ToggleStatePlugin;
import app.consent.IntHolder;
import shake.ShakeSensor;
import app.update.UpdateChecker;
import org.greenrobot.eventbus.EventBus;
import plugin.FlashlightAction;
import plugin.PluginManager;

public class FlashLightPresenter implements FlashLightContract.Presenter,
                                            LifecycleObserver, ShakeSensor.Listener {

    /**
     * The shared action runner. Its listener reports on/off changes to onToggleChanged, and start,
     * finish and isActive are used to drive and query the light.
     */
    private final PluginManager actionHelper;
    private ShakeSensor shakeSensor;
    private FlashLightContract.View view;
    private final ToggleStatePlugin toggleState;
    private final CompassLiveData compassData;
    private final Context context;
    private final AdController adController = AdController.getInstance();
    private final Vibrator vibrator;
    private final BillingLiveData billingData;
    /**
     * Holds the single pending auto-close countdown, or null when none is scheduled.
     */
    private CountdownTimer countdown = null;
    /**
     * Starts at 0, so the first shake always passes the 500 ms gap check in onShake.
     */
    private long lastShakeTime = 0;
    private int flashMode = 1; // 0: SOS pattern, 1: steady light, other values: flashing
    private SettingsStore settings;

    FlashLightPresenter(Context context) {
        this.context = context;
        compassData = CompassLiveData.getInstance(context);
        billingData = BillingLiveData.getInstance(context);
        settings = SettingsStore.getInstance();
        actionHelper = PluginRegistry.getPluginManager(context);
        toggleState = PluginRegistry.getToggleState(context);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        shakeSensor = new ShakeSensor(this);
        // Sensitivity is passed through to ShakeSensor as given; onShake is called back when it
        // fires.
        shakeSensor.setSensitivity(19);
    }

    /**
     * Method-reference fields keep one listener instance, so removeListener and removeObserver in
     * onDestroy get the same object that was added in onCreate.
     */
    private PluginManager.Listener actionListener = this::onToggleChanged;

    private Observer<Long> timeoutObserver = this::onTimeoutChanged;

    /**
     * Nothing starts on a device without a flashlight; the user only gets a hint. fromUser is true
     * only for a user toggle, which is the only path that may show an ad.
     */
    private void startFlash(boolean fromUser) {
        if (!view.hasFlashlight()) {
            view.showNoFlashlight();
            return;
        }
        if (fromUser)
            showAd();
        FlashlightAction action;
        // The mode picks the action. Mode 0 starts the "sos" pattern, mode 1 starts steady light,
        // and any other mode value is passed to flashing() as its own parameter.
        if (flashMode == 0) // SOS
            action = FlashlightAction.pattern("flashlight", "sos");
        else if (flashMode == 1) {    // steady light
            UsageEvents.startNormalModeUsage();
            action = FlashlightAction.steady("flashlight");
        } else {        // flashing
            UsageEvents.logOpenFlashing(flashMode);
            action = FlashlightAction.flashing("flashlight", flashMode);
        }
        actionHelper.start(action);
        // Toggling on
        EventBus.getDefault().post(new Flag(false));
    }

    /**
     * Cancels any earlier countdown first, so at most one is pending. A stored auto-close time of
     * 0 or less, such as the -1 written when the light turns off, means no countdown.
     */
    private void startTimer() {
        cancelTimer();
        long trackingTimeMs = SettingsStore.getInstance().getAutoCloseTime();
        if (trackingTimeMs <= 0) {
            return;
        }
        countdown = new CountdownTimer(trackingTimeMs);
        countdown.start();
    }

    /**
     * When the running action is named "broadcast" and the screen is visible, it forces the shown
     * mode back to 1 (steady) in both the field and the view.
     */
    private void resumeBroadcastMode() {
        FlashlightAction action = actionHelper.getAction();
        if (action != null && action.getName().equals("broadcast")
                && isViewStarted()) {
            flashMode = 1;
            view.setModeIndex(1);
        }
    }

    private void restartTimerIfActive() {
        if (actionHelper.isActive()) {
            startTimer();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void onCreate() {
        // Observers bound to the view as LifecycleOwner are removed by LiveData when the view is
        // destroyed. The compass heading is negated before display, so an azimuth of 90 turns the
        // dial to -90.
        compassData.observe(view, SampleObserver.create(500, this::onCompassChanged));
        toggleState.getState().observe(view, this::onLightChanged);
        billingData.observe(view, view::setAdFree);
        // observeForever has no owner, so it is removed by hand in onDestroy. Any change to the
        // auto-close time restarts the countdown while the light is on.
        settings.getAutoCloseTimeLiveData().observeForever(timeoutObserver);
        actionHelper.addListener(actionListener);
    }

    /**
     * Stops the sensor, ends this screen's own action and its auto-close countdown (which another
     * action may still be running under) before unregistering. It resets the stored auto-close
     * time to -1 and only then drops the view, so later isViewStarted checks return false.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        shakeSensor.stop();
        finishAction();
        cancelTimer();
        settings.getAutoCloseTimeLiveData().removeObserver(timeoutObserver);
        settings.setAutoCloseTime(-1);
        actionHelper.removeListener(actionListener);
        view.getLifecycle().removeObserver(this);
        view = null;
    }

    /**
     * wasActiveBeforePause is tri-state: null means nothing is pending. True restarts the light
     * once without an ad, and the value is cleared either way.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        if (!compassData.isAvailable()) {
            view.showCompassNotAvailable();
        }
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shakeSensor.start(sensorManager, SensorManager.SENSOR_DELAY_GAME);
        if (wasActiveBeforePause != null) {
            if (wasActiveBeforePause) {
                startFlash(false);
            }
            wasActiveBeforePause = null;
        }
        view.setFlashState(actionHelper.isActive());
        view.setModeIndex(flashMode);
        resumeBroadcastMode();
    }

    private void cancelTimer() {
        if (countdown != null) {
            countdown.cancel();
            countdown = null;
        }
    }

    /**
     * Ends the current action only when this screen started it (name "flashlight"). Actions such
     * as "map" keep running.
     */
    private void finishAction() {
        FlashlightAction action = actionHelper.getAction();
        if (action != null && "flashlight".equals(action.getName())) {
            actionHelper.finish();
        }
    }

    private void showHint() {
        if (isViewStarted() && !adController.isHintBlocked() && !AdFlags.isHintBlocked()) {
            view.showHint();
        }
    }

    private void showAd() {
        if (isViewStarted() && !adController.isPermissionRequestBlocked()) {
            view.showAd();
        }
    }

    /**
     * Ends whatever action is running, unlike finishAction. Usage is closed under the current
     * flashMode, so SOS (0) and flashing both go through logCloseFlashing.
     */
    private void finishFlash(boolean showHint) {
        if (showHint) {
            showHint();
        }
        // Record usage
        if (flashMode == 1) { // steady light
            UsageEvents.endNormalModeUsage();
        } else {            // SOS or flashing
            UsageEvents.logCloseFlashing(flashMode);
        }
        // Finish action
        actionHelper.finish();
        // Toggling off
        EventBus.getDefault().post(new Flag(true));
    }

    private boolean isViewStarted() {
        return view != null
                && view.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    /**
     * Plugin listener. The view update is skipped when the screen is not at least STARTED, but the
     * timer logic always runs. Turning on schedules auto-close, and turning off cancels it and
     * clears the stored time to -1.
     */
    private void onToggleChanged(boolean active) {
        if (isViewStarted()) {
            view.setFlashState(active);
        }
        if (!active) {
            cancelTimer();
            settings.setAutoCloseTime(-1);
        } else {
            // Switch back to the steady mode while a broadcast action is running
            resumeBroadcastMode();
            startTimer();
        }
    }

    private void onTimeoutChanged(Long unused) {
        restartTimerIfActive();
    }

    private void onCompassChanged(CompassLiveData.Orientation position) {
        if (position == null) return;
        view.setCompassRotation(-(float) position.getAzimuth());
    }

    private void onLightChanged(Boolean on) {
        view.setGlowVisible(on);
    }

    @Override
    public void stopFlashIfActive() {
        if (actionHelper.isActive()) {
            finishFlash(false);
        }
    }

    @Override
    public void openColorScreen() {
        // The shake sensor is stopped and the current light state is saved in
        // wasActiveBeforePause. This screen's own action is ended, and onResume restarts the light
        // without an ad when the user comes back.
        shakeSensor.stop();
        wasActiveBeforePause = actionHelper.isActive();
        finishAction();
        view.showColorScreen();

    }

    @Override
    public void onShake() { // shake callback
        // Shakes closer than 500 ms to the last accepted one are dropped. For example, shakes at
        // 1000, 1300 and 1600 ms: 1300 is dropped (gap 300), and 1600 is accepted (gap 600 from
        // 1000).
        long currentMills = System.currentTimeMillis();
        if (currentMills - lastShakeTime < 500) {
            return;
        }
        lastShakeTime = currentMills;
        vibrateAndToggle();
    }

    private void vibrateAndToggle() {
        // Shake toggling works only when the isSharkOpen setting is on; otherwise the shake is
        // ignored before any vibration.
        if (!settings.isSharkOpen())
            return;

        vibrator.vibrate(100);
        toggle();
    }

    private Boolean wasActiveBeforePause = null;

    @Override
    public void checkUpdate(FragmentActivity activity, boolean isSwitch) {
        Log.d("hhh", "checkUpdate");
        if (activity == null)
            return;

        UpdateChecker checker = UpdateChecker.getInstance();
        int checkType = checker.getUpdateType();
        int updateInterval = IntHolder.getValue();
        Log.d("hhh", "updateType:" + checkType);
        // Only automatic checks (isSwitch false) of type 2 advance the counter stored in
        // IntHolder.
        if (checkType == 2 && !isSwitch) {
            // count the automatic checks for the interval dialog
            updateInterval++;
            Log.d("hhh", "updateInterval:" + updateInterval);
            IntHolder.setValue(updateInterval);
        }
        // The dialog shows for type 1 or 2 on a switch check, for type 3 always, and for type 2
        // when the counter is a multiple of the interval. With an interval of 3, automatic checks
        // raise the counter to 1, 2 and 3, and only the third shows it.
        if ((checkType == 1 && isSwitch)
                || (checkType == 2 && isSwitch)
                || (checkType == 2 && updateInterval % checker.getInterval() == 0)
                || checkType == 3) {
            final UpdateDialog dialog = new UpdateDialog(activity);
            String title = checker.getTitle();
            String content = checker.getContent();

            // An empty server title falls back to a string resource named by type, e.g.
            // update_dialog_title_2 for type 2; content does the same below.
            if (TextUtils.isEmpty(title)) {
                int titleId = activity.getResources().
                        getIdentifier("update_dialog_title_" + checkType,
                                "string",
                                activity.getPackageName());

                title = activity.getResources().getString(titleId);
            }

            if (TextUtils.isEmpty(content)) {
                int contentId = activity.getResources().
                        getIdentifier("update_dialog_content_" + checkType,
                                "string",
                                activity.getPackageName());

                content = activity.getResources().getString(contentId);
            }
            dialog.setTitle(title);
            dialog.setContent(content);
            if (checkType == 3)
                dialog.setNegativeText(activity.getString(R.string.update_dialog_quit));
            dialog.setListener(new UpdateDialog.UpdateListener() {
                @Override
                public void onCancel(Dialog targetDialog) {
                    // For type 3, both buttons stop the light and close the activity instead of
                    // just dismissing the dialog.
                    if (checkType != 3) {
                        checker.logPushCancel(isSwitch);
                        targetDialog.dismiss();
                    } else {
                        checker.logPushExit(isSwitch);
                        stopFlashIfActive();
                        activity.finish();
                    }
                }

                @Override
                public void onConfirm(Dialog targetDialog) {
                    checker.logPushOk(isSwitch);
                    if (checkType != 3) {
                        targetDialog.dismiss();
                    } else {
                        stopFlashIfActive();
                        activity.finish();
                    }
                }
            });
            checker.logPushShow(isSwitch);
            dialog.show();
        }
    }

    @Override
    public void openMorse() {
        if (!view.hasFlashlight()) {
            view.showNoFlashlight();
            return;
        }
        // Same hand-off as openColorScreen, but it runs only on a device with a flashlight.
        shakeSensor.stop();
        wasActiveBeforePause = actionHelper.isActive();
        finishAction();
        view.showMorse();
    }

    @Override
    public void attachView(@NonNull FlashLightContract.View view) {
        // A presenter serves one view for its lifetime. view is cleared in onDestroy, but a second
        // attach before that throws.
        if (this.view != null) throw new RuntimeException("already attach view");
        this.view = view;
        view.getLifecycle().addObserver(this);
    }

    @Override
    public void setFlashMode(int mode) {
        // The light on is closed, and logged, under its own mode before the new one starts.
        stopFlashIfActive();
        flashMode = mode;
        view.setModeIndex(mode);
        // The light is always started in the new mode, even if it was off before, and without an
        // ad.
        startFlash(false);
    }

    @Override
    public void openMap() {
        if (!view.hasFlashlight()) {
            view.showNoFlashlight();
            return;
        }
        shakeSensor.stop();
        // Records the light state for onResume, but does not end the running action before the map
        // opens.
        wasActiveBeforePause = actionHelper.isActive();
        view.showMap();
    }

    @Override
    public void openSettings() {
        if (!view.hasFlashlight()) {
            view.showNoFlashlight();
            return;
        }
        view.showSettings();
    }

    @Override
    public void toggle() {
        // Turning off shows the hint and then, when the context is an activity, runs an automatic
        // update check. Turning on is the only path marked fromUser, so it may show an ad.
        if (actionHelper.isActive()) {
            finishFlash(true);

            if (context instanceof FragmentActivity) {
                checkUpdate((FragmentActivity) context, false);
            }

        } else {
            startFlash(true);
        }
    }

    /**
     * The interval equals the total time and onTick does nothing, so only onFinish matters. It
     * turns the light off with the hint and clears the stored auto-close time.
     */
    private class CountdownTimer extends CountDownTimer {
        CountdownTimer(long trackTime) {
            super(trackTime, trackTime);
        }

        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            finishFlash(true);
            settings.setAutoCloseTime(-1);
        }
    }
}
