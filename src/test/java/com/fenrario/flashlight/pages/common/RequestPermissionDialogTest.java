/*
 * Drives the permission dialog activity, whose positive button requests the camera permission.
 * Granting finishes the dialog; refusing keeps it open with the grant label, and a second tap then
 * opens this app's settings page and finishes. askAndAnswer builds a fresh dialog each time and
 * hands the result straight to onRequestPermissionsResult, as the platform would after the user
 * answers.
 */
package com.fenrario.flashlight.pages.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.fenrario.flashlight.R;
import com.fenrario.flashlight.TestShadows;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestPermissionDialogTest {

    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    private RequestPermissionDialog askAndAnswer(int result) {
        RequestPermissionDialog dialog = Robolectric.buildActivity(RequestPermissionDialog.class).setup().get();
        dialog.findViewById(R.id.tv_positive).performClick();
        // The button asked for the camera permission and nothing else.
        assertArrayEquals(CAMERA, shadowOf(dialog).getLastRequestedPermission().requestedPermissions);
        // Request code 0, with one result for the one permission.
        dialog.onRequestPermissionsResult(0, CAMERA, new int[] {result});
        // The button takes clicks again once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void buttonAsksForTheCameraAndAfterARefusalOpensTheAppSettings() throws Exception {
        assertTrue(askAndAnswer(PackageManager.PERMISSION_GRANTED).isFinishing());

        RequestPermissionDialog dialog = askAndAnswer(PackageManager.PERMISSION_DENIED);
        assertFalse(dialog.isFinishing());
        TextView positive = dialog.findViewById(R.id.tv_positive);
        // After a refusal the button carries the grant-permission label.
        assertEquals(dialog.getString(R.string.dialog_grant_permission_positive), positive.getText().toString());

        // A handler for the settings intent must exist for it to start.
        TestShadows.installHandler(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package");
        TestShadows.click(dialog, R.id.tv_positive);
        Intent started = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // A package: URI naming this app, so settings opens this app's own page.
        assertEquals(Uri.parse("package:" + dialog.getPackageName()), started.getData());
        assertTrue(dialog.isFinishing());
    }
}
