package com.fenrario.flashlight.pages.common;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.fenrario.flashlight.R;

/**
 * Tells that the camera, and with it the torch, is in use by another app.
 */
public class CameraOccupiedDialog extends CommonDialog {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHint(R.drawable.ic_flashlight_off, R.string.dialog_camera_occupied_message,
                R.string.dialog_camera_occupied_positive);
    }
}
