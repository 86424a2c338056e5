/*
 * Camera-backed flashlight state. On entry it sends one capture request with the flash mode off
 * through the shared session, then blocks until that capture completes or fails. A lost session or
 * an access failure moves it to CameraIdleState; turning on moves to FlashOnWaitState.
 */
package com.core.flashlight.flashlight.v23;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.NonNull;

import java.util.concurrent.CountDownLatch;

@TargetApi(Build.VERSION_CODES.M)
class CameraState extends AbstractCameraDeviceState {
    /**
     * One latch per state object, counted down by the capture result, a capture failure or session
     * loss, so a session lost mid-wait also ends the wait.
     */
    private final CountDownLatch captureLatch = new CountDownLatch(1);

    /**
     * Runs on the camera thread on disconnect, or directly from onEnter on an access failure;
     * releasing the latch first lets a blocked onEnter return.
     */
    @Override
    public void onSessionInvalid() {
        captureLatch.countDown();
        transitionTo(new CameraIdleState());
    }

    @Override
    protected boolean isOn() {
        throw new AbstractMethodError();
    }

    @Override
    protected void onTurnOff() {
    }

    @Override
    protected void onTurnOn() {
        transitionTo(new FlashOnWaitState());
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        // May be the session handed over by transitionThen, in which case the device opened by the
        // previous state is reused.
        CameraSession cameraSession = getSession();
        try {
            CameraCaptureSession captureSession = cameraSession.getCaptureSession();
            CameraDevice cameraDevice = captureSession.getDevice();
            Surface surface = cameraSession.getSurface();
            // A preview-template request with FLASH_MODE_OFF, aimed at the session's off-screen
            // surface, sets the flash off for this one capture.
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
            builder.addTarget(surface);
            captureSession.capture(builder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
                    captureLatch.countDown();
                }

                @Override
                public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureFailure failure) {
                    captureLatch.countDown();
                }
            }, CameraSession.callbackHandler);
            captureLatch.await();
        } catch (CameraAccessException e) {
            // Handled like a lost session: the latch is released and the state moves to
            // CameraIdleState.
            onSessionInvalid();
        } catch (InterruptedException e) {
            // An interrupt is only logged; no transition happens.
            Log.w("Flashlight", "close flashlight interrupted", e);
        }
    }
}
