/*
 * Switches the torch on through the camera manager's torch mode on entry and reports the
 * flashlight as on. Turning off moves to TorchOffState, and a repeated turn-on is ignored.
 */
package com.core.flashlight.flashlight.v23;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraAccessException;
import android.os.Build;
import android.util.Log;

import events.ErrorEvent;
import events.UnsupportedEvent;

/**
 * In this torch state the torch is on. Stopping from here (onTurnOff) switches the torch off.
 */
@TargetApi(Build.VERSION_CODES.M)
class TorchOnState extends TorchState {
    @Override
    protected void onTurnOff() {
        transitionTo(new TorchOffState());
    }

    @Override
    protected void onTurnOn() {
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        try {
            getCameraManager().setTorchMode(getCameraId(), true);
        } catch (CameraAccessException e) {
            Log.e("Flashlight", "open flashlight failure", e);
            // An access failure takes the same fallback as a torch change reported while on.
            onTorchStateChanged();
        } catch (IllegalArgumentException e) {//CameraManager.setTorchMode
            Log.e("Flashlight", "open flashlight failure", e);
            fail(new UnsupportedEvent());
        }
    }

    @Override
    protected void onTorchStateChanged() {
        Log.i("Flashlight", "on flashlight state error");
        // With camera permission the torch is retried through the capture-session path; without it
        // the machine resets to TorchInitState and only then reports an ErrorEvent.
        if (hasCameraPermission()) {
            transitionTo(new FlashOnWaitState());
        } else {
            transitionThen(new TorchInitState(), this::reportTorchError);
        }
    }

    @Override
    protected boolean isOn() {
        return true;
    }

    private void reportTorchError() {
        fail(new ErrorEvent());
    }

}
