/*
 * Opens a camera device and a capture session aimed at an off-screen surface, on demand and only
 * once until released. Callers block on a latch while the camera callbacks run on a dedicated
 * handler thread. The device, session and surface fields are touched under this object's monitor.
 * On a device disconnect or error, waits are ended and everything is released, and a disconnect
 * also tells listeners the session is invalid. The next getCaptureSession or getSurface call then
 * starts over.
 */
package com.core.flashlight.flashlight.v23;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

@TargetApi(Build.VERSION_CODES.M)
class CameraSession {
    /**
     * Shared by every session and by CameraState's capture callback; callbacks run on this
     * separate thread, which lets the calling thread block on a latch without stalling them.
     */
    public static final Handler callbackHandler;

    static {
        HandlerThread handlerThread = new HandlerThread("Camera-Device");
        handlerThread.start();
        callbackHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Blocks the caller, holding this object's lock, until a device callback counts the latch
     * down. No permission check is made here; without the camera permission,
     * CameraManager.openCamera throws SecurityException.
     */
    @SuppressLint("MissingPermission")
    private synchronized void openCamera() throws CameraAccessException, InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        CameraDevice.StateCallback callback = new CameraDevice.StateCallback() {
            @Override
            public void onClosed(@NonNull CameraDevice camera) {
                latch.countDown();
            }

            @Override
            public void onDisconnected(@NonNull CameraDevice camera) {
                cameraDevice = camera;
                // A caller still waiting below, or in createCaptureSession, holds the lock that
                // release() takes, so it is let go first; it then fails with CameraAccessException.
                latch.countDown();
                if (sessionLatch != null) sessionLatch.countDown();
                // Listeners hear of the loss only after release, so a state reacting to it finds
                // the resources already cleared.
                release();
                for (SessionListener listener : listeners) {
                    listener.onSessionInvalid();
                }
            }

            @Override
            public void onError(@NonNull CameraDevice camera, int error) {
                // Unlike onDisconnected, this path releases without notifying listeners.
                cameraDevice = camera;
                latch.countDown();
                if (sessionLatch != null) sessionLatch.countDown();
                release();
            }

            @Override
            public void onOpened(@NonNull CameraDevice camera) {
                cameraDevice = camera;
                latch.countDown();
            }
        };
        cameraManager.openCamera(cameraId, callback, callbackHandler);
        latch.await();
    }

    /**
     * Creates a session whose only output is a Surface over a fresh SurfaceTexture that no view
     * displays, then waits for configuration to finish.
     */
    private synchronized void createCaptureSession() throws CameraAccessException, InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        sessionLatch = latch;
        CameraCaptureSession.StateCallback sessionCallback = new CameraCaptureSession.StateCallback() {
            @Override
            public void onClosed(@NonNull CameraCaptureSession session) {
                latch.countDown();
            }

            @Override
            public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                // The caller waiting below holds the lock, so the failed session is closed here
                // and the caller, woken, releases the camera.
                session.close();
                latch.countDown();
            }

            @Override
            public void onConfigured(@NonNull CameraCaptureSession session) {
                captureSession = session;
                latch.countDown();
            }
        };
        surfaceTexture = new SurfaceTexture(0);
        surface = new Surface(surfaceTexture);
        cameraDevice.createCaptureSession(Collections.singletonList(surface), sessionCallback, callbackHandler);

        latch.await();
        // Cleared after the wait, so the field only refers to a wait still in progress.
        sessionLatch = null;
        // A null here means configuration failed, the session closed or the device went away;
        // throwing makes ensureSession release the device.
        if (captureSession == null) {
            throw new CameraAccessException(CameraAccessException.CAMERA_ERROR);
        }
    }

    private final CameraManager cameraManager;
    private final String cameraId;

    /**
     * CopyOnWriteArrayList lets onDisconnected iterate on the camera thread while states add or
     * remove themselves from other threads.
     */
    private final List<SessionListener> listeners;
    @GuardedBy("this")
    private CameraDevice cameraDevice;
    @GuardedBy("this")
    private CameraCaptureSession captureSession;
    @GuardedBy("this")
    private SurfaceTexture surfaceTexture;
    @GuardedBy("this")
    private Surface surface;
    /**
     * createCaptureSession's wait while it runs, so that a device error ends it too.
     */
    private volatile CountDownLatch sessionLatch;

    public void addListener(SessionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SessionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Opens the camera and session first if needed, blocking the caller until done; a failure in
     * either step surfaces as CameraAccessException.
     */
    public synchronized CameraCaptureSession getCaptureSession() throws CameraAccessException {
        ensureSession();
        return captureSession;
    }

    public synchronized Surface getSurface() throws CameraAccessException {
        ensureSession();
        return surface;
    }

    /**
     * Returns at once while a session exists. Otherwise it opens the device and then creates the
     * session, in that order, because the session is created from cameraDevice. An interrupt
     * during either wait becomes a RuntimeException.
     */
    private synchronized void ensureSession() throws CameraAccessException {
        if (captureSession != null) {
            return;
        }

        try {
            openCamera();
            createCaptureSession();
        } catch (CameraAccessException e) {
            // The camera opened before the failure is closed, so the next call opens it afresh.
            release();
            throw e;
        } catch (InterruptedException ignored) {

            throw new RuntimeException("camera session init failure");

        }

    }

    public CameraSession(CameraManager cameraManager, String cameraId) {
        this.cameraManager = cameraManager;
        this.cameraId = cameraId;
        listeners = new CopyOnWriteArrayList<>();
        cameraDevice = null;
        captureSession = null;
    }

    /**
     * Closes and clears each resource that is set, so a second call finds nothing left to close.
     */
    private synchronized void release() {
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }

        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }

        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }

        if (surface != null) {
            surface.release();
            surface = null;
        }

    }

    /**
     * Called on the camera callback thread when the device disconnects; camera-backed states use
     * it to fall back to CameraIdleState.
     */
    public interface SessionListener {
        void onSessionInvalid();
    }
}
