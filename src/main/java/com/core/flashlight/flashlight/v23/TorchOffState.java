/*
 * Torch state that switches the torch off through CameraManager on entry. A later mismatching
 * torch report, or an access failure on entry, moves to CameraState when camera permission is
 * held. Otherwise it returns to TorchInitState with an ErrorEvent. An invalid camera id fails with
 * UnsupportedEvent.
 */
package com.core.flashlight.flashlight.v23;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraAccessException;
import android.os.Build;
import android.util.Log;

import events.ErrorEvent;
import events.UnsupportedEvent;

@TargetApi(Build.VERSION_CODES.M)
class TorchOffState extends TorchState {
    @Override
    protected void onEnter() {
        super.onEnter();
        try {
            getCameraManager().setTorchMode(getCameraId(), false);
        } catch (CameraAccessException cae) {
            Log.e("Flashlight", "close flashlight failure", cae);
            onTorchStateChanged();
        } catch (IllegalArgumentException e) {
            Log.e("Flashlight", "close flashlight failure", e);
            fail(new UnsupportedEvent());
        }
    }

    @Override
    protected boolean isOn() {
        return false;
    }

    @Override
    protected void onTorchStateChanged() {
        if (hasCameraPermission()) {
            transitionTo(new CameraState());
        } else {
            // The failure is handed to transitionThen as its action, so it goes with the move back
            // to TorchInitState.
            transitionThen(new TorchInitState(), this::reportError);
        }
    }

    @Override
    protected void onTurnOff() {
    }

    @Override
    protected void onTurnOn() {
        transitionTo(new TorchOnState());
    }

    private void reportError() {
        fail(new ErrorEvent());
    }
}
