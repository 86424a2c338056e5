/*
 * Base for flashlight states driven by CameraManager torch callbacks, which are registered on the
 * main thread while the state is entered. Callbacks for other camera ids are dropped. Until the
 * reported torch mode first matches isOn(), reports are treated as stale. After that, a
 * mismatching mode or an unavailable torch calls onTorchStateChanged, which subclasses turn into a
 * transition.
 */
package com.core.flashlight.flashlight.v23;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraManager.TorchCallback;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

import com.core.flashlight.flashlight.v23.CameraFlashlight.FlashlightState;

@TargetApi(Build.VERSION_CODES.M)
abstract class TorchState extends FlashlightState {
    private final Object lock = new Object();
    // Torch callbacks are ignored until the reported mode first matches this state.
    @GuardedBy("lock")
    private boolean pendingMismatch = true;
    private final TorchCallback torchCallback = new TorchCallback() {
        @Override
        public void onTorchModeChanged(@NonNull String cameraId, boolean enabled) {
            if (!cameraId.equals(getCameraId())) {
                return;
            }
            synchronized (lock) {
                if (pendingMismatch) {
                    // Registering delivers the current mode at once. For example, in TorchOffState
                    // a report of enabled=true keeps the flag set, and a later enabled=false
                    // clears it.
                    pendingMismatch = (enabled != isOn());
                    return;
                }

                if (enabled != isOn()) {
                    onTorchStateChanged();
                }
            }
        }

        @Override
        public void onTorchModeUnavailable(@NonNull String cameraId) {
            // Before the first matching report this is ignored like any stale report; afterwards,
            // losing the torch counts as a state change.
            if (!cameraId.equals(getCameraId()) || pendingMismatch) {
                return;
            }
            onTorchStateChanged();
        }
    };

    @Override
    protected void onEnter() {
        Handler handler = new Handler(Looper.getMainLooper());
        getCameraManager().registerTorchCallback(torchCallback, handler);
    }

    @Override
    protected void onExit() {
        getCameraManager().unregisterTorchCallback(torchCallback);
    }

    protected abstract void onTorchStateChanged();
}
