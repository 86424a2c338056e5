/*
 * Reacts to flashlight errors by logging them and opening a dialog activity chosen by platform
 * level. Before API 23 it opens CameraPermissionDialog when PurchaseChecker reports no purchase,
 * and CameraOccupiedDialog otherwise. From API 23 on it opens RequestPermissionDialog when the
 * camera permission is not granted, and CameraOccupiedDialog otherwise. Every dialog is launched
 * only while the app process is resumed.
 */
package app.flashlight.plugins;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.fenrario.flashlight.pages.common.CameraOccupiedDialog;
import com.fenrario.flashlight.pages.common.CameraPermissionDialog;
import com.fenrario.flashlight.pages.common.RequestPermissionDialog;
import com.safedk.android.utils.Logger;

import checks.PurchaseChecker;
import plugin.FlashlightPlugin;

public class CameraErrorHintPlugin extends FlashlightPlugin {

    private final Context appContext;

    CameraErrorHintPlugin(Context context) {
        // Keeps the application context, so the plugin holds no activity reference; the dialogs
        // are started from this context.
        appContext = context.getApplicationContext();
    }

    private void showCameraStatusDialog() {
        final Intent intent;
        if (!PurchaseChecker.isPurchased(appContext)) {
            intent = new Intent(appContext, CameraPermissionDialog.class);
        } else {
            intent = new Intent(appContext, CameraOccupiedDialog.class);
        }
        launchIfResumed(intent);
    }

    /**
     * Only reached from onError on API 23 and up, where checkSelfPermission is available.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void showPermissionDialog() {
        final Intent intent;
        boolean getPermissions = appContext.checkSelfPermission(Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
        if (!getPermissions) {
            intent = new Intent(appContext, RequestPermissionDialog.class);
        } else {
            intent = new Intent(appContext, CameraOccupiedDialog.class);
        }
        launchIfResumed(intent);
    }

    private void launchIfResumed(Intent intent) {
        Lifecycle lifecycle = ProcessLifecycleOwner.get().getLifecycle();
        // The process lifecycle is resumed while any activity of the app is resumed; errors
        // arriving in the background show no dialog and are not kept for later.
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK;
            // setFlags replaces any flags already on the intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityWithLogging(appContext, intent);
        }
    }

    @Override
    protected void onError(@NonNull Throwable t) {
        Log.i("Flashlight", "on flashlight error", t);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            showCameraStatusDialog();
        } else {
            showPermissionDialog();
        }
    }

    // Logs the call and skips a null intent before starting the activity.
    public static void startActivityWithLogging(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
