/*
 * Sends one preview capture request with the flash in torch mode and blocks the entering thread
 * until that capture completes or fails. Turning off moves to CameraState and turning on again
 * does nothing. A session that becomes invalid releases any wait and moves to IdleState.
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
class FlashOnWaitState extends AbstractCameraDeviceState {
    /**
     * One-shot: counted down by capture completion, capture failure or session invalidation; once
     * at zero, every later await returns at once.
     */
    private final CountDownLatch latch = new CountDownLatch(1);

    @Override
    protected void onEnter() {
        super.onEnter();

        CameraSession session = getSession();
        try {
            CameraCaptureSession captureSession = session.getCaptureSession();
            CameraDevice cameraDevice = captureSession.getDevice();
            Surface surface = session.getSurface();
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            builder.addTarget(surface);
            captureSession.capture(builder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
                    latch.countDown();
                }

                @Override
                public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureFailure failure) {
                    latch.countDown();
                }
            }, CameraSession.callbackHandler);
            // onEnter runs inside setState under the controller lock, so start and stop wait here
            // too; the capture callbacks must therefore arrive on CameraSession.callbackHandler's
            // thread, not this one.
            latch.await();
        } catch (CameraAccessException e) {
            onSessionInvalid();
        } catch (InterruptedException e) {
            Log.w("Flashlight", "open flashlight interrupted", e);
        }
    }

    @Override
    protected boolean isOn() {
        throw new AbstractMethodError();
    }

    @Override
    public void onSessionInvalid() {
        // Released before the transition so a thread blocked in onEnter can resume.
        latch.countDown();

        transitionTo(new IdleState());
    }

    @Override
    protected void onTurnOff() {
        transitionTo(new CameraState());
    }

    @Override
    protected void onTurnOn() {

    }

}
