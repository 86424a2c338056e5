/*
 * Runs the flashlight. startSequence and stopSequence switch the FlashlightController on, using
 * the pattern for the current mode and interval, or off, and mirror that change in
 * TorchController. Each on toggle that this presenter requested starts a TickTimer whose length is
 * read from CountdownStore, and when the timer finishes it stops the light and clears the stored
 * time. a registers the listener, may auto-start according to AutoStartPolicy, and attaches
 * timeData to the store's remaining-time data. c refreshes the view, and f stops the light and
 * undoes each of those links.
 */
package com.core.flashlight.contract.flashlight;

import android.arch.lifecycle.e;
import android.arch.lifecycle.h;
import android.arch.lifecycle.n;
import android.os.CountDownTimer;

import com.core.flashlight.contract.data.AutoStartPolicy;
import com.core.flashlight.contract.data.CountdownStore;
import com.core.flashlight.contract.base.BasePresenter;
import com.core.flashlight.flashlight.controller.FlashlightController;
import com.core.flashlight.flashlight.controller.PatternBuilder;

public class FlashLightPresenter extends BasePresenter<FlashLightContract.View2> implements FlashLightContract.Presenter, FlashlightController.StateListener {
    /**
     * NORMAL mode hands this null pattern to turnOn. The other patterns are built once, when the
     * class loads, by PatternBuilder.
     */
    private static final int[] normalPattern = null;
    private static final int[] sosPattern = PatternBuilder.fromText("sos");
    private static final int[] oneSpeedPattern = PatternBuilder.fromInterval(1);
    private static final int[] twoSpeedPattern = PatternBuilder.fromInterval(2);
    private static final int[] threeSpeedPattern = PatternBuilder.fromInterval(3);

    private FlashlightController lightSource;

    private AutoStartPolicy autoStartPolicy;

    private CountdownStore countdownStore;

    private FlashLightContract.Mode mode;
    private FlashLightContract.IntervalLevel interval;
    private TickTimer countDown;
    private n<Long> timeData;
    /**
     * This is a Boolean so that null can mean "nothing to restore". c restarts the light only when
     * it holds true, and always resets it to null afterwards.
     */
    private Boolean restoreOnResume;
    /**
     * This flag marks an on toggle that this presenter asked for. onTorchToggled starts a
     * countdown only while the flag is set, and any off toggle clears it.
     */
    private boolean pendingTorchOn;
    private void stopSequence(boolean updateTorch) {
        if (updateTorch && view.d().a().a(e.b.STARTED)) {
            view.showStopped();
        }

        applyTorch(false);
    }

    private void cancelCountDown() {
        if (countDown != null) {
            countDown.cancel();
            countDown = null;

            // The displayed countdown is reset to 0 only when a timer was actually running, so
            // repeated cancels leave the view alone.
            if (view.d().a().a(e.b.RESUMED)) {
                view.showCountDown(0L);
            }
        }
    }

    private void applyTorch(boolean on) {
        if (lightSource != null) {
            if (on) {
                // The flag is raised before turnOn, so the on toggle that follows is recognised as
                // this presenter's own and starts the countdown.
                pendingTorchOn = true;
                lightSource.turnOn(currentPattern());
                turnOnLight();
            } else {
                lightSource.setOn(false);
                turnOffLight();
            }
        }
    }

    @Override
    public void onTorchToggled(boolean on) {
        //only when we are running on update ui
        if (view.d().a().a(e.b.RESUMED)) {
            view.showTorchState(on);
        }

        // An off toggle from any source ends the countdown and zeroes the stored time, so a later
        // start does not resume the old remaining time.
        if (!on) {
            //torch was turn off somehow
            cancelCountDown();
            countdownStore.setRemaining(0L);
            pendingTorchOn = false;
        } else if (pendingTorchOn) {
            startCountDown();
        }
    }


    private void startSequence(boolean updateTorch) {
        if (updateTorch && view.d().a().a(e.b.STARTED)) {
            view.showStarted();
        }

        applyTorch(true);
    }

    private void startCountDown() {
        // Any running timer is cancelled first, so at most one TickTimer exists at a time. A
        // stored value of 0 or less starts nothing; for example, 0 leaves the light on with no
        // countdown.
        cancelCountDown();
        long remainning = countdownStore.getRemaining();

        if (remainning > 0) {
            countDown = new TickTimer(remainning);
            countDown.start();
        }
    }

    private void turnOnLight() {
        // mode must be set before the light is switched on or off, because switching on a null
        // enum throws a NullPointerException.
        switch (mode) {
            case NORMAL:
                com.core.flashlight.util.TorchController.startNormal();
                break;
            case SOS:
                com.core.flashlight.util.TorchController.startSos();
                break;
            case INTERVAL:
                com.core.flashlight.util.TorchController.startInterval(interval.ordinal());
                break;
        }
    }

    private void turnOffLight() {
        switch (mode) {
            case NORMAL:
                com.core.flashlight.util.TorchController.stopNormal();
                break;
            case SOS:
                com.core.flashlight.util.TorchController.stopSos();
                break;
            case INTERVAL:
                com.core.flashlight.util.TorchController.stopInterval(interval.ordinal());
                break;
        }
    }

    /**
     * Maps mode and interval to a pattern. For example, INTERVAL with TWO returns the array from
     * fromInterval(2), SOS returns the array built from the text "sos", and NORMAL returns null.
     */
    private int[] currentPattern() {
        switch (mode) {
            case NORMAL:
                return normalPattern;
            case INTERVAL:
                switch (interval) {
                    case ONE:
                        return oneSpeedPattern;
                    case TWO:
                        return twoSpeedPattern;
                    case THREE:
                        return threeSpeedPattern;
                }
                throw new RuntimeException("unknown interval");
            case SOS:
                return sosPattern;
        }
        throw new RuntimeException("unknown mode");
    }

    @Override
    public void a(h owner) {
        super.a(owner);
        // Registered before the auto-start, so its on-toggle starts the countdown.
        lightSource.addStateListener(this);
        // Passing false skips showStarted here. The view picks up the torch state from
        // showTorchState in c and from onTorchToggled.
        if (autoStartPolicy.shouldAutoStart()) {
            startSequence(false);
        }

        /*
        attach the observer to the countdown data; it is detached again when the presenter is destroyed
         */
        countdownStore.getRemainingData().a(timeData); //liveData observe
    }

    @Override
    public void c(h owner) {
        super.c(owner);
        // Mode, interval and torch state are pushed every time c runs, so a view that comes back
        // shows the current values.
        view.showMode(mode);
        view.showInterval(interval);
        view.showTorchState(lightSource.isOn());

        if (restoreOnResume != null && restoreOnResume) {
            startSequence(false);
            restoreOnResume = null;
        }

        restoreOnResume = null;
    }

    @Override
    public void f(h owner) {
        super.f(owner);
        // The light is stopped before the listener is removed, so if the controller reports the
        // off toggle, this presenter still receives it and clears its countdown state.
        stopSequence(false);
        countdownStore.getRemainingData().b(timeData);
        countdownStore.setRemaining(0);
        cancelCountDown();
        lightSource.removeStateListener(this);
    }


    private class TickTimer extends CountDownTimer {
        TickTimer(long millisInFuture) {
            // The timer ticks every 16 ms. For example, 5000 ms remaining gives up to about 312
            // tick updates to the countdown display.
            super(millisInFuture, 16);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (view.d().a().a(e.b.RESUMED)) {
                view.showCountDown(millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            // Passing true lets the view show the stopped state. The store is then cleared, so the
            // next start runs without a countdown.
            stopSequence(true);
            countdownStore.setRemaining(0);
        }
    }
}
