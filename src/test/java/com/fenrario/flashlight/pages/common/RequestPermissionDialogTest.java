package com.fenrario.flashlight.pages.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestPermissionDialogTest {

    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    private RequestPermissionDialog askAndAnswer(int result) {
        RequestPermissionDialog dialog = Robolectric.buildActivity(RequestPermissionDialog.class).setup().get();
        dialog.findViewById(R.id.tv_positive).performClick();
        assertArrayEquals(CAMERA, shadowOf(dialog).getLastRequestedPermission().requestedPermissions);
        dialog.onRequestPermissionsResult(0, CAMERA, new int[] {result});
        // The button takes clicks again once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void buttonAsksForTheCameraAndAfterARefusalOpensTheAppSettings() {
        assertTrue(askAndAnswer(PackageManager.PERMISSION_GRANTED).isFinishing());

        RequestPermissionDialog dialog = askAndAnswer(PackageManager.PERMISSION_DENIED);
        assertFalse(dialog.isFinishing());
        TextView positive = dialog.findViewById(R.id.tv_positive);
        assertEquals(dialog.getString(R.string.dialog_grant_permission_positive), positive.getText().toString());

        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + dialog.getPackageName()));
        ResolveInfo settingsPage = new ResolveInfo();
        settingsPage.activityInfo = new ActivityInfo();
        settingsPage.activityInfo.packageName = "com.android.settings";
        settingsPage.activityInfo.name = "AppDetails";
        shadowOf(dialog.getPackageManager()).addResolveInfoForIntent(details, settingsPage);
        positive.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals(details.getData(), started.getData());
        assertTrue(dialog.isFinishing());
    }
}
