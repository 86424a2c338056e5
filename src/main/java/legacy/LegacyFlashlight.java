/*
 * Switches the torch through the old Camera API. start opens the camera, checks that torch flash
 * mode is offered, points the preview at an offscreen texture and starts it; stop undoes those
 * steps in reverse. Each failure is reported through notifyError as an ErrorEvent or
 * UnsupportedEvent, after anything already opened is released. Both methods are synchronized and
 * guarded by the camera field, so a second start while lit, or a stop while off, does nothing.
 */
package legacy;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;
import java.util.List;

import app.flashlight.camera.FlashlightController;
import events.ErrorEvent;
import events.UnsupportedEvent;

/**
 * The torch below API 23: the first camera is opened with its flash in torch mode and a preview
 * on an offscreen texture, and released when the light goes off.
 */
@SuppressWarnings("deprecation")
public class LegacyFlashlight extends FlashlightController {
    private Camera camera;
    private SurfaceTexture texture;

    @Override
    public synchronized void start() {
        if (camera != null) return;
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            // Another app holds the camera.
            notifyError(new ErrorEvent());
            return;
        }
        // Camera.open gives null when there is no camera it can open, which counts as unsupported
        // rather than as an error.
        if (camera == null) {
            notifyError(new UnsupportedEvent());
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes == null || !modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            // The camera is already open here, so it is released before reporting, or it would
            // stay held.
            stop();
            notifyError(new UnsupportedEvent());
            return;
        }
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        try {
            // The preview needs a target, and an offscreen texture serves because nothing is
            // displayed.
            texture = new SurfaceTexture(0);
            camera.setPreviewTexture(texture);
            camera.setParameters(parameters);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // Releases whatever was created before the failing step.
            stop();
            notifyError(new ErrorEvent());
        }
    }

    @Override
    public synchronized void stop() {
        if (camera == null) return;
        camera.stopPreview();
        camera.release();
        // Clearing the field lets the next start open the camera again.
        camera = null;
        // The texture is still null when stop runs from the flash-mode check.
        if (texture != null) texture.release();
        texture = null;
    }
}
