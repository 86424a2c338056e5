/*
 * Process-wide flashlight control with one lazily created instance, chosen by platform level:
 * CameraFlashlight on API 23 and later, LegacyFlashlight before that. Subclasses implement start
 * and stop and report failures through notifyError. notifyError passes each failure to the
 * listener set by setErrorListener, or drops it when none is set.
 */
package app.flashlight.camera;

import android.content.Context;
import android.os.Build;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.core.flashlight.flashlight.v23.CameraFlashlight;
import legacy.LegacyFlashlight;

public abstract class FlashlightController {

    public interface ErrorListener {
        void onError(@NonNull RuntimeException error);
    }

    @GuardedBy("FlashlightController.class")
    private static FlashlightController instance;

    @GuardedBy("this")
    private ErrorListener errorListener;

    @NonNull
    public synchronized static FlashlightController getInstance(Context context) {
        // The class lock on this synchronized static method makes concurrent first calls create
        // only one instance; only the first caller's context reaches the constructor.
        if (instance == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                instance = new CameraFlashlight(context);
            } else {
                instance = new LegacyFlashlight();
            }
        }
        return instance;
    }

    protected final synchronized void notifyError(@NonNull RuntimeException error) {
        if (errorListener == null) {
            return;
        }
        errorListener.onError(error);
    }

    public final synchronized void setErrorListener(@Nullable ErrorListener listener) {
        errorListener = listener;
    }

    public abstract void start();

    public abstract void stop();
}
