package com.fenrario.flashlight.pages.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.Nullable;

import com.fenrario.flashlight.R;

/**
 * Asks for the camera permission below API 23, where it is granted on the app's settings page,
 * which the button opens.
 */
public class CameraPermissionDialog extends CommonDialog {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHint(R.drawable.ic_request_permission, R.string.dialog_camera_permission_message,
                R.string.dialog_camera_permission_positive);
    }

    @Override
    protected void onPositiveClicked() {
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName())));
        finish();
    }
}
