/*
 * Drives the back camera's flash as a state machine. The controller keeps one current
 * FlashlightState and forwards start and stop to it under its lock. Each state moves the machine
 * on by asking setState to replace itself with a successor. States reach the camera manager, the
 * chosen camera id and the app context only through the controller they are attached to.
 */
package com.core.flashlight.flashlight.v23;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.annotation.GuardedBy;

import app.flashlight.camera.FlashlightController;

@TargetApi(Build.VERSION_CODES.M)
public class CameraFlashlight extends FlashlightController {
    private static final Handler handler;
    static {
        // 创建子线程的Handler对象
        HandlerThread handlerThread = new HandlerThread("Flashlight");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private final Context appContext;
    private final CameraManager cameraManager;
    private final String cameraId;

    @GuardedBy("this")
    private FlashlightState state = null;

    public CameraFlashlight(Context context) {
        appContext = context.getApplicationContext();
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager == null) {
            throw new RuntimeException("cameraManager == null");
        }
        // Null when no back camera has a flash or the list cannot be read; construction still
        // continues with that null id.
        cameraId = findFlashCameraId(cameraManager);
        // The current state is still null, so passing null as previous lets this first transition
        // through.
        setState(null, new TorchInitState(), null);
    }

    /**
     * Returns the first id, in the manager's list order, whose lens faces back and whose flash is
     * reported available; a missing characteristic counts as a mismatch.
     */
    private String findFlashCameraId(CameraManager cameraManager) {
        try {
            String[] cameraIdList = cameraManager.getCameraIdList();
            for (final String id : cameraIdList) {
                final CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(id);
                Integer lensFacing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                Boolean flashAvailable = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (lensFacing == null || !lensFacing.equals(CameraCharacteristics.LENS_FACING_BACK)
                        || flashAvailable == null || !flashAvailable.equals(true))
                    continue;
                return id;
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
            return null;
        } catch (AssertionError e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Only the current state may replace itself, so a late call from a superseded state is
     * dropped. The new state is stored before onExit, attach and onEnter run. A transition
     * requested inside onEnter therefore finds it current, nests through the reentrant lock and is
     * accepted.
     */
    private synchronized void setState(FlashlightState previous, FlashlightState next, Runnable callback) {
        if (next == null) {
            throw new NullPointerException("nextState == null");
        }
        Log.i("Flashlight", "set state");
        if (previous != state) {
            //调用方必须仍是当前状态才处理
            return;
        }
        Log.i("Flashlight", "set state");
        state = next;
        if (previous != null) previous.onExit();
        next.attach(this);
        next.onEnter();
        if (callback != null) callback.run();
    }

    @Override
    public synchronized void start() {
        state.onTurnOn();
    }

    @Override
    public synchronized void stop() {
        state.onTurnOff();
    }

    /**
     * Every helper below that needs the controller first checks the back-reference set by attach,
     * and throws IllegalStateException when it is missing.
     */
    abstract static class FlashlightState {
        @GuardedBy("this")
        private CameraFlashlight flashlight;

        protected abstract void onEnter();

        protected abstract void onExit();

        protected abstract void onTurnOn();

        protected abstract void onTurnOff();

        protected abstract boolean isOn();

        private synchronized void ensureAttached() {
            if (flashlight == null) throw new IllegalStateException("flashlight == null");
        }

        private synchronized void attach(CameraFlashlight flashlight) {
            this.flashlight = flashlight;
        }

        protected void fail(RuntimeException error) {
            ensureAttached();
            flashlight.notifyError(error);
        }

        protected final synchronized String getCameraId() {
            ensureAttached();
            return flashlight.cameraId;
        }

        protected final synchronized CameraManager getCameraManager() {
            ensureAttached();
            return flashlight.cameraManager;
        }

        protected boolean hasCameraPermission() {
            ensureAttached();
            return flashlight.appContext.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        }

        protected void transitionTo(FlashlightState state) {
            transitionThen(state, null);
        }

        /**
         * Passes this as the expected current state; the callback runs after the successor's
         * onEnter, and only if the swap was accepted.
         */
        protected void transitionThen(FlashlightState state, Runnable callback) {
            ensureAttached();
            flashlight.setState(this, state, callback);
        }
    }

}
